/*
 * Shows a list of StatsTaskModel rows in a RecyclerView, one item_stats_task view per row. The
 * adapter reads the list it was given by reference, and updateList swaps in a new list and rebinds
 * everything. onBindViewHolder copies the title, category, kind and a whole-number percentage into
 * text views that each holder finds once.
 */
package mobile.taskbetter.com.dashboard.ui.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.model.StatsTaskModel;

/**
 * This week's tasks with their category, kind and completed share.
 */
public class StatsTaskAdapter extends RecyclerView.Adapter<StatsTaskAdapter.StatsViewHolder> {

    private Context mContext;
    /**
     * Held by reference and never copied; getItemCount calls size() on it, so it must not be null.
     */
    private List<StatsTaskModel> taskList;
    /**
     * Pattern "#0" keeps no fraction digits, so 66.7 prints as "67" and 0.3 as "0".
     */
    private DecimalFormat percentage = new DecimalFormat("#0");

    public StatsTaskAdapter(Context context, List<StatsTaskModel> taskList) {
        this.mContext = context;
        this.taskList = taskList;
    }

    /**
     * notifyDataSetChanged rebinds every row and sends no per-item change events.
     */
    public void updateList(List<StatsTaskModel> taskList) {
        this.taskList = taskList;
        notifyDataSetChanged();
    }

    @Override
    public StatsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_task, parent, false);
        return new StatsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatsViewHolder holder, int position) {
        StatsTaskModel task = taskList.get(position);
        holder.tvTitle.setText(task.getTitle());
        holder.tvCategory.setText(task.getCategory());
        holder.tvType.setText(task.getType());
        holder.tvProgress.setText(percentage.format(task.getProgress()) + "%");
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    static class StatsViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvCategory, tvType, tvProgress;

        public StatsViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCategory = itemView.findViewById(R.id.tv_category);
            tvType = itemView.findViewById(R.id.tv_type);
            tvProgress = itemView.findViewById(R.id.tv_progress);
        }
    }
}
