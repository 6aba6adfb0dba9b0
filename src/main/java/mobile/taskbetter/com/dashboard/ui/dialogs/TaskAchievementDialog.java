/*
 * Shows a bottom-aligned input dialog where the user enters a numeric achievement and notes for
 * one task item. newInstance fills the fields that the view and the request read later.
 * onViewCreated shows the target in the title, pre-fills the notes, focuses the value field and
 * forces the keyboard open. On save, a value of at least 1 is sent through inputTask together with
 * the calendar's time. The server reply goes to the TaskDetailDialog listener, and any response
 * closes the dialog. onAttach can replace the listener given to newInstance with the host context
 * when the host implements that interface.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import java.util.Calendar;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.model.ItemTaskResponse;
import mobile.taskbetter.com.util.JsonRequest;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskAchievementDialog extends DialogFragment {

    /**
     * Set to the activity in onViewCreated, and used later for the keyboard service, toasts and
     * the success text.
     */
    private Context mContext;
    private int taskId;
    private int taskItemId;
    private String target;
    private int targetUnit;
    private int targetCount;
    private String notes;
    private TaskDetailDialog.TaskDetailDialogListener listener;
    /**
     * Its time becomes the timestamp of the input sent by inputTask. A null value throws inside
     * that method's try block, where it is logged.
     */
    private Calendar calendar;

    /**
     * Every value is stored through a setter before the dialog is shown. The view and inputTask
     * read these fields later.
     */
    public static TaskAchievementDialog newInstance(int taskId, int taskItemId, String target, int targetUnit, int targetCount, String notes, Calendar calendar, TaskDetailDialog.TaskDetailDialogListener listener) {
        TaskAchievementDialog achievementDialog = new TaskAchievementDialog();
        achievementDialog.setTaskId(taskId);
        achievementDialog.setTaskItemId(taskItemId);
        achievementDialog.setTarget(target);
        achievementDialog.setTargetUnit(targetUnit);
        achievementDialog.setTargetCount(targetCount);
        achievementDialog.setNotes(notes);
        achievementDialog.setCalendar(calendar);
        achievementDialog.setListener(listener);
        return achievementDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_input_achievement, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // The AND keeps only the dim-behind bit of the current flags and clears all others. The
        // dim stays only if it was already set.
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        mContext = getActivity();
        TextView tvUnitTitle = view.findViewById(R.id.tv_unit_title);
        EditText spnrUnit = view.findViewById(R.id.spnr_unit);
        EditText etContent = view.findViewById(R.id.edit_content);
        Button btnSave = view.findViewById(R.id.bt_save);

        // For example, target "Steps", targetCount 10 and targetUnit 2 give "Steps (Target:
        // 10/2)".
        tvUnitTitle.setText(target + " (Target: " + targetCount + "/" + targetUnit + ")");
        etContent.setText(getNotes());
        etContent.requestFocus();

        // This second requestFocus wins over the one on etContent, so the numeric field takes
        // focus for the forced keyboard.
        spnrUnit.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        btnSave.setOnClickListener(view1 -> {
            // The keyboard is hidden before validating, so it closes even when the input is
            // rejected.
            imm.hideSoftInputFromWindow(spnrUnit.getWindowToken(), 0);

            // -1 survives a failed parse. Empty text, letters and numbers too large for an int all
            // end up rejected below.
            int val = -1;
            try {
                val = Integer.parseInt(spnrUnit.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Only values of at least 1 pass: "0" and "-4" both show the toast, while "5"
            // continues.
            if (val <= 0) {
                Toast.makeText(mContext, "Please, enter a valid numeric value", Toast.LENGTH_SHORT).show();
                return;
            }
            // status 3 marks an achievement input
            inputTask(getTaskId(), getTaskItemId(), 3, Integer.parseInt(spnrUnit.getText().toString()), etContent.getText().toString());
        });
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

    public int getTargetUnit() {
        return targetUnit;
    }

    public void setTargetUnit(int targetUnit) {
        this.targetUnit = targetUnit;
    }

    public int getTargetCount() {
        return targetCount;
    }

    public void setTargetCount(int targetCount) {
        this.targetCount = targetCount;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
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
     * JsonRequest.inputTaskItem builds the body from the mode, the value, an empty string, the
     * notes and the calendar's time. The call is then queued against the task and item ids.
     */
    public void inputTask(int taskId, int taskItemId, int mode, int value, String notes) {
        try {
            JsonObject object = JsonRequest.inputTaskItem(mode, value, "", notes, getCalendar().getTime());
            TaskApplication.getInstance().getEndPoints().inputTask(taskId, taskItemId, object).enqueue(new Callback<ItemTaskResponse>() {
                @Override
                public void onResponse(Call<ItemTaskResponse> call, Response<ItemTaskResponse> response) {
                    if (listener != null) {
                        // With no listener, the reply is discarded, but the dialog still closes.
                        if (response.isSuccessful()) {
                            listener.onInputTaskComplete(response.body(), mContext.getString(R.string.Task_updated_successfully));
                        } else {
                            listener.onInputTaskError(Utils.findError(response));
                        }
                    }
                    // Dismiss runs after both a successful and an unsuccessful response.
                    dismiss();
                }

                @Override
                public void onFailure(Call<ItemTaskResponse> call, Throwable t) {
                    // On failure the error is only logged, and the dialog stays open.
                    Log.e("ErrorInputTask", String.valueOf(t.getMessage()));
                }
            });
        } catch (Exception e) {
            Log.e("ErrorInputTask", e.getMessage());
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // If the host implements the listener, it replaces the one given to newInstance.
            // Otherwise the cast throws before the assignment, and the earlier listener is kept.
            listener = (TaskDetailDialog.TaskDetailDialogListener) context;
        } catch (ClassCastException e) {
            Log.e("TaskAchievemntDialog", "onAttach: " + e.getMessage());
        }
    }

}
