/*
 * Binds one list of dashboard tasks to rows, each with a state shown through Utils.showState, the
 * title and the time, and passes taps on to the Clicklistner given by the host. The host replaces
 * the whole list through setTaskList, which redraws every row. The editable flag, fixed at
 * construction, decides whether the done and not-done buttons are shown at all.
 */
package mobile.taskbetter.com.dashboard.ui.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.TaskDashboardModel;
import mobile.taskbetter.com.util.Utils;

/**
 * Rows of a dashboard group: the day's state icon, title and time. Editable rows (today and
 * tomorrow) also record progress (onItemEdit) and mark the day not done (itemDelete).
 */
public class TaskDashboardAdapter extends RecyclerView.Adapter<TaskDashboardAdapter.TaskViewHolder> {

    private Context mContext;
    private Clicklistner clicklistner;
    private boolean editable;
    private List<TaskDashboardModel> taskList = new ArrayList<>();
    /**
     * Icons for each state, looked up once in the constructor and shared by all rows.
     */
    private Map<String, String> stateIcons;

    public TaskDashboardAdapter(Context context, Clicklistner clicklistner, boolean editable) {
        this.mContext = context;
        this.clicklistner = clicklistner;
        this.editable = editable;
        this.stateIcons = Utils.stateIcons();
    }

    public void setTaskList(List<TaskDashboardModel> taskList) {
        // Keeps the given list itself rather than a copy, so later changes by the host show on the
        // next redraw.
        this.taskList = taskList;
        notifyDataSetChanged();
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_dashboard, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        TaskDashboardModel model = taskList.get(position);
        holder.tvTitle.setText(model.getTitle());
        holder.tvTime.setText(model.getTime());

        // Progress text: for a target task, the item's achievement, a slash and the target's unit;
        // for a checklist task, the number of ticked items from Utils.tickedCount. It stays null
        // when the task has no item.
        String progress = null;
        if (model.getItem() != null) {
            progress = model.isTarget() ? model.getItem().getAchievement() + "/" + model.getTarget().getUnit()
                    : String.valueOf(Utils.tickedCount(model.getItem().getChecklist()));
        }
        Utils.showState(holder.ivState, holder.tvState, stateIcons, model.getStatus(), model.isTarget() || model.isChecklist(), progress);

        // The position captured at bind time is handed to the listener together with the model.
        holder.itemView.setOnClickListener(v -> clicklistner.onItemClick(model, position));
        // Hidden buttons keep their listeners, but a gone view cannot be tapped, so only editable
        // rows can record progress or mark a day not done.
        holder.ivDone.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.ivNotDone.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.ivDone.setOnClickListener(v -> clicklistner.onItemEdit(model, position));
        holder.ivNotDone.setOnClickListener(v -> clicklistner.itemDelete(model, position));
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    /**
     * Holds the row's views, found once when the row is inflated, so binding doesn't search the
     * layout again.
     */
    static class TaskViewHolder extends RecyclerView.ViewHolder {
        ImageView ivState, ivDone, ivNotDone;
        TextView tvState, tvTitle, tvTime;

        public TaskViewHolder(View itemView) {
            super(itemView);
            ivState = itemView.findViewById(R.id.iv_state);
            tvState = itemView.findViewById(R.id.tv_state);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivDone = itemView.findViewById(R.id.iv_done);
            ivNotDone = itemView.findViewById(R.id.iv_not_done);
        }
    }
}
