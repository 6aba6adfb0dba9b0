/*
 * Shows a bottom-anchored checklist for one task item on one date, lets the user tick items and
 * edit a note, and sends the result to the server. onViewCreated first shows the stored note and
 * an empty adapter, then fetches the checklist's items by checklistId. When they arrive, each item
 * starts selected if its id appears in the stored checklistItem string, and the counter shows how
 * many ids that string holds. Ticking an item recounts the selections. Save collects the selected
 * ids into the same bracketed string form and passes them to inputTask, which reports the outcome
 * to the listener and closes the dialog.
 */
package mobile.taskbetter.com.dashboard.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ui.home.provider.ChecklistAdapter;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.BaseModel;
import mobile.taskbetter.com.model.ChecklistItemResponse;
import mobile.taskbetter.com.model.ChecklistModel;
import mobile.taskbetter.com.model.ItemTaskResponse;
import mobile.taskbetter.com.util.JsonRequest;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskChecklistDialog extends DialogFragment {

    /**
     * Supplied by newInstance and used for the RecyclerView layout manager and the success message
     * string; the getContext override below also returns it.
     */
    private Context context;
    private int taskId, taskItemId, checklistId;
    private String checklistName, checklistItem, notes;
    private Calendar calendar;
    /**
     * Set from newInstance, then replaced in onAttach when the host context implements the
     * listener interface. When the host does not, the cast failure is only logged and the value
     * from newInstance stays.
     */
    private TaskDetailDialog.TaskDetailDialogListener listener;
    /**
     * Created in onViewCreated with an empty list; the click callback and the Save button read its
     * checklistModelList directly, so they see whatever updateList last installed.
     */
    private ChecklistAdapter adapter;

    /**
     * Stores every value through the setters. The calendar must be non-null before Save, because
     * inputTask reads its time; if it is null, the request is never sent and only a log line
     * results.
     */
    public static TaskChecklistDialog newInstance(Context context, int taskId, int taskItemId, int checklistId, String checklistName, String checklistItem, String notes, Calendar calendar, TaskDetailDialog.TaskDetailDialogListener listener) {

        TaskChecklistDialog taskChecklistDialog = new TaskChecklistDialog();
        taskChecklistDialog.setContext(context);
        taskChecklistDialog.setTaskId(taskId);
        taskChecklistDialog.setTaskItemId(taskItemId);
        taskChecklistDialog.setChecklistId(checklistId);
        taskChecklistDialog.setChecklistName(checklistName);
        taskChecklistDialog.setChecklistItem(checklistItem);
        taskChecklistDialog.setNotes(notes);
        taskChecklistDialog.setCalendar(calendar);
        taskChecklistDialog.setListener(listener);
        return taskChecklistDialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_input_checklist, container);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Window window = getDialog().getWindow();

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        // keep only the dim-behind flag
        windowParams.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

        TextView tvChecklist = view.findViewById(R.id.tv_checklistAmount);
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        EditText editContent = view.findViewById(R.id.edit_content);
        Button btSave = view.findViewById(R.id.bt_save);

        // Placeholder count, shown until the item fetch below completes.
        tvChecklist.setText("Items: 0/0");
        editContent.setText(getNotes());

        adapter = new ChecklistAdapter(new ArrayList<>(), false, new Clicklistner() {
            @Override
            public void onItemClick(BaseModel baseModel, int index) {


                // Recounts from scratch on every click: with 5 items of which 2 are now selected,
                // the label reads "Items: 2/5".
                int count = 0;
                for (ChecklistModel item : adapter.checklistModelList) {

                    if (item.isSelected()) {
                        count++;
                    }
                }

                tvChecklist.setText("Items:" + " " + count + "/" + adapter.getItemCount());
            }

            @Override
            public boolean onItemEdit(BaseModel baseModel, int index) {
                return false;
            }

            @Override
            public void itemDelete(BaseModel baseModel, int index) {

            }
        });


        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.setAdapter(adapter);


        btSave.setOnClickListener((View v) -> {

            // Ids of the selected items, in adapter order. List.toString turns ids 3 and 7 into
            // "[3, 7]", the same bracketed, comma-and-space form that the load step below parses
            // from checklistItem.
            List<Integer> selectedId = new ArrayList<>();
            for (ChecklistModel item : adapter.checklistModelList) {

                if (item.isSelected()) {
                    selectedId.add(item.getId());
                }
            }

            // Sends the taskId and taskItemId fields with a fixed status of 4 and the note text as
            // typed.
            inputTask(taskId, taskItemId, 4, selectedId.toString(), editContent.getText().toString());
        });


        try {
            // Runs asynchronously, and Retrofit on Android delivers the callback on the main
            // thread, so the views captured here are filled in after the dialog is already
            // showing.
            TaskApplication.getInstance().getEndPoints().getItemsByChecklistId(getChecklistId()).enqueue(new Callback<List<ChecklistItemResponse>>() {
                @Override
                public void onResponse(Call<List<ChecklistItemResponse>> call, Response<List<ChecklistItemResponse>> response) {

                    // Without a listener the response is dropped entirely, so the list stays empty
                    // and the counter stays at 0/0.
                    if (listener != null) {

                        if (response.isSuccessful() && response.body() != null) {

                            // Example: a stored checklistItem of "[3, 7]" becomes "3,7" once
                            // brackets and spaces are removed and splits to {"3", "7"}, so fetched
                            // items 3 and 7 start selected and item 4 does not.
                            List<ChecklistModel> checklistModelList = new ArrayList<>();
                            for (ChecklistItemResponse item : response.body()) {

                                // An item starts selected when its id is one of the ids in the
                                // stored checklistItem string.
                                checklistModelList.add(new ChecklistModel(item.getId(), item.getName(), (Arrays.asList(getChecklistItem().replaceAll("[\\[\\] ]", "").split(",")).contains(String.valueOf(item.getId())))));
                            }

                            int count = 0;


                            // The count comes from the stored string, not from matched items: "[3,
                            // 7]" yields two parts, so the label shows 2 even if one of those ids
                            // is not among the fetched items.
                            String[] arrOfStr = getChecklistItem().replace("[", "").replace("]", "").split(",");

                            // Splitting an empty string still returns one element. "[]" reduces to
                            // "", whose split has length 1, so without this check an empty
                            // selection would read as 1.
                            if (!getChecklistItem().replace("[", "").replace("]", "").trim().isEmpty()) {

                                count = arrOfStr.length;
                            }

                            tvChecklist.setText("Items:" + " " + count + "/" + checklistModelList.size());


                            adapter.updateList(checklistModelList);

                        } else {
                            // A successful response with a null body also takes this branch.
                            listener.onInputTaskError(Utils.findError(response));
                        }

                    }
                }

                @Override
                public void onFailure(Call<List<ChecklistItemResponse>> call, Throwable t) {

                    // A network failure is only logged, and the user is left with the empty list
                    // and the 0/0 counter.
                    Log.e("ErrorInputTask", String.valueOf(t.getMessage()));
                }
            });
        } catch (Exception e) {
            Log.e("ErrorInputTask", e.getMessage());
        }
    }

    /**
     * Overrides Fragment.getContext, so callers get the context passed to newInstance rather than
     * the host's.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskItemId() {
        return taskItemId;
    }

    public void setTaskItemId(int taskItemId) {
        this.taskItemId = taskItemId;
    }

    public int getChecklistId() {
        return checklistId;
    }

    public void setChecklistId(int checklistId) {
        this.checklistId = checklistId;
    }

    public String getChecklistName() {
        return checklistName;
    }

    public void setChecklistName(String checklistName) {
        this.checklistName = checklistName;
    }

    public String getChecklistItem() {
        return checklistItem;
    }

    public void setChecklistItem(String checklistItem) {
        this.checklistItem = checklistItem;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public TaskDetailDialog.TaskDetailDialogListener getListener() {
        return listener;
    }

    public void setListener(TaskDetailDialog.TaskDetailDialogListener listener) {
        this.listener = listener;
    }


    /**
     * Sends one input record for the given task item with achievement 0, the selected-id string as
     * checklist data, the note, and the date from the calendar. Any exception while building or
     * enqueuing the call, including one from a null calendar, is caught and only logged.
     */
    public void inputTask(int taskID, int taskItemId, int status, String checklistItem, String notes) {
        try {
            JsonObject jsonObject = JsonRequest.inputTaskItem(status, 0, checklistItem, notes, getCalendar().getTime());
            TaskApplication.getInstance().getEndPoints().inputTask(taskID, taskItemId, jsonObject).enqueue(new Callback<ItemTaskResponse>() {
                @Override
                public void onResponse(Call<ItemTaskResponse> call, Response<ItemTaskResponse> response) {

                    if (listener != null) {

                        if (response.isSuccessful()) {

                            listener.onInputTaskComplete(response.body(), context.getString(R.string.Task_updated_successfully));

                        } else {

                            listener.onInputTaskError(Utils.findError(response));

                        }

                    }
                    // Closes the dialog after any server answer, whether success or error.
                    // onFailure does not close it, so the dialog stays open and Save can be
                    // pressed again.
                    dismiss();
                }

                @Override
                public void onFailure(Call<ItemTaskResponse> call, Throwable t) {
                    Log.e("ErrorInputTask", String.valueOf(t.getMessage()));
                }
            });
        } catch (Exception e) {
            Log.e("ErrorInputTask", e.getMessage());
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // onAttach runs when the fragment is attached, which is after newInstance, so a host
            // that implements the interface replaces the listener that was passed in.
            listener = (TaskDetailDialog.TaskDetailDialogListener) context;

        } catch (ClassCastException e) {
            Log.e("TaskAchievemntDialog", "onAttach: " + e.getMessage());
        }
    }
}
