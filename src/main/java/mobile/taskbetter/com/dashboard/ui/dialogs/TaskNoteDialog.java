/*
 * Shows a bottom-anchored note editor for one task item and saves the note together with a status
 * chosen by the caller. The title is derived from that status, and the text box starts with the
 * existing note. On Save, the achievement already recorded for the calendar's day is looked up
 * among the task's items. It is then sent along with the note through inputTask, which reports the
 * result to the listener.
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

import com.google.gson.JsonObject;

import java.util.Calendar;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.model.ItemTaskResponse;
import mobile.taskbetter.com.model.TaskResponse;
import mobile.taskbetter.com.util.JsonRequest;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskNoteDialog extends DialogFragment {


    private int taskId, taskItemId, status, unit;
    private String note;
    private Calendar calendar;
    private TaskDetailDialog.TaskDetailDialogListener listener;
    private Context mContext;
    /**
     * The achievement sent with the note. Save resets it to 0 and then fills it from the matching
     * day's item, so it stays 0 when the task has no item for that date.
     */
    int achievementTask = 0;
    private TaskResponse task;




    public TaskResponse getTask() {
        return task;
    }

    public void setTask(TaskResponse task) {
        this.task = task;
    }

    public static TaskNoteDialog newInstance(int taskId, int taskItemId, int status, String note, Calendar calendar, TaskResponse task, TaskDetailDialog.TaskDetailDialogListener listener) {

        TaskNoteDialog taskNoteDialog = new TaskNoteDialog();
        taskNoteDialog.setTaskId(taskId);
        taskNoteDialog.setTaskItemId(taskItemId);
        taskNoteDialog.setStatus(status);
        taskNoteDialog.setNote(note);
        taskNoteDialog.setCalendar(calendar);
        taskNoteDialog.setListener(listener);
        taskNoteDialog.setTask(task);

        return taskNoteDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_input_note, container);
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

        // Captured from the host activity for the string lookups made later in the network
        // callbacks.
        mContext = getActivity();

        TextView tvTitle = view.findViewById(R.id.tv_title);
        EditText editInputContent = view.findViewById(R.id.edit_content);
        Button btSave = view.findViewById(R.id.bt_save);

        // Status 0 gives "Input Done", 1 gives "Input Exempt" and 2 gives "Input Not Done"; any
        // other value leaves "Input " with a trailing space.
        tvTitle.setText("Input " + (getStatus() == 0 ? "Done" : (getStatus() == 1 ? "Exempt" : (getStatus() == 2 ? "Not Done" : ""))));

        editInputContent.setText(getNote());

        btSave.setOnClickListener((View v) -> {

            achievementTask = 0;
            // getTask() must be non-null here. A null or empty item list leaves achievementTask at
            // 0.
            if (getTask().getTaskItems() != null && !getTask().getTaskItems().isEmpty()) {
                for (ItemTaskResponse taskItem : getTask().getTaskItems()) {


                    // The first item whose inputDate string equals the calendar's day in
                    // yyyy-MM-dd form supplies the achievement, and any later match is skipped.
                    if (taskItem.getInputDate().equals(Utils.formatDate("yyyy-MM-dd", getCalendar().getTime()))) {
                        achievementTask = taskItem.getAchievement();
                        break;
                    }
                }
            }

            inputTask(editInputContent.getText().toString());

        });

    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Replaces the listener from newInstance when the host implements the interface.
            // Otherwise the cast failure is logged and the listener passed in stays.
            listener = (TaskDetailDialog.TaskDetailDialogListener) context;

        } catch (ClassCastException e) {
            Log.e("TaskNoteDialog", "onAttach: " + e.getMessage());
        }
    }


    public void inputTask(String notes) {
        try {

            // Sends an empty checklist string, so this dialog never carries checklist selections.
            JsonObject jsonObject = JsonRequest.inputTaskItem(getStatus(), achievementTask, "", notes, getCalendar().getTime());
            Log.e("Id's",getTaskId()+" "+getTaskItemId());
            TaskApplication.getInstance().getEndPoints().inputTask(getTaskId(), getTaskItemId(), jsonObject).enqueue(new Callback<ItemTaskResponse>() {
                @Override
                public void onResponse(Call<ItemTaskResponse> call, Response<ItemTaskResponse> response) {

                    if (listener != null) {

                        if (response.isSuccessful()) {

                            listener.onInputTaskComplete(response.body(), mContext.getString(R.string.Task_updated_successfully));

                        } else {

                            listener.onInputTaskError(Utils.findError(response));

                        }
                    }

                    // Dismisses after any server answer. onFailure below leaves the dialog open
                    // but, unlike the checklist dialog, also reports an error string to the
                    // listener.
                    dismiss();
                }

                @Override
                public void onFailure(Call<ItemTaskResponse> call, Throwable t) {
                    Log.e("ErrorInputTask", String.valueOf(t.getMessage()));
                    if (listener != null) {
                        listener.onInputTaskError(mContext.getString(R.string.onFailure));
                    }
                }
            });
        } catch (Exception e) {
            Log.e("ErrorInputTask", e.getMessage());
        }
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }


    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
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
}
