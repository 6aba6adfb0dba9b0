/*
 * Shows each StatsFilterTask of a list as a checkbox row and writes each tick back into that
 * task's selected flag. After every change it hands the whole list to the dialog's listener, not
 * just the changed item, so the listener always sees the full current selection. The list is held
 * by reference, so ticks change the caller's task objects in place.
 */
package mobile.taskbetter.com.dashboard.ui.stats;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.dashboard.ui.dialogs.StatsTaskDialog;
import mobile.taskbetter.com.model.StatsFilterTask;

public class StatsFilterTaskAdapter extends RecyclerView.Adapter<StatsFilterTaskAdapter.TaskViewHolder> {

    private List<StatsFilterTask> taskList;
    private StatsTaskDialog.TaskDialogListener listener;

    public StatsFilterTaskAdapter(List<StatsFilterTask> taskList, StatsTaskDialog.TaskDialogListener listener) {
        this.taskList = taskList;
        this.listener = listener;
    }

    /**
     * Replaces the backing list and redraws every row. Later ticks change this new list and pass
     * it to the listener.
     */
    public void updateList(List<StatsFilterTask> list) {
        this.taskList = list;
        notifyDataSetChanged();
    }

    @Override
    public StatsFilterTaskAdapter.TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_stats_filter_task, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatsFilterTaskAdapter.TaskViewHolder holder, final int position) {
        StatsFilterTask task = taskList.get(position);
        holder.cbTask.setText(task.getName());
        // Detach the listener so that restoring the checked state does not fire it
        holder.cbTask.setOnCheckedChangeListener(null);
        holder.cbTask.setChecked(task.isSelected());

        // The listener is attached only after setChecked, so it reports user ticks and not the
        // state restored during binding.
        holder.cbTask.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position captured when the row was bound picks the task whose flag changes.
                // The whole list then goes to the listener.
                taskList.get(position).setSelected(isChecked);
                listener.onItemClick(taskList);
            }
        });

    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    static class TaskViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbTask;

        public TaskViewHolder(View itemView) {
            super(itemView);
            cbTask = itemView.findViewById(R.id.cbTask);
        }
    }
}
