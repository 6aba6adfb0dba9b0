/*
 * Builds one row per MatrixTaskModel with a title, a subtitle and a strip of day cells inflated
 * into llDays. The constructor fixes whether every row is read as a task or as a category. Day
 * state, progress and input come from Utils helpers keyed by the day strings in getDates. Cells
 * are rebuilt on every bind, so updateList followed by a full redraw is enough to refresh them.
 * Taps go to one MatrixClicklistner with the model, the row position, a day index and a tag
 * string.
 */
package mobile.taskbetter.com.dashboard.ui.matrix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.listner.MatrixClicklistner;
import mobile.taskbetter.com.model.MatrixTaskModel;
import mobile.taskbetter.com.model.TaskResponse;
import mobile.taskbetter.com.util.Utils;

/**
 * Matrix rows with a cell per day of getDates(). Type 0 rows are tasks: a cell shows the day's
 * state as the dashboard does, and a tap reports the day with the tag "Input" when it has no
 * input yet, else "Note". Type 1 rows are categories: a cell shows how many of its tasks the day
 * completed, and a tap on the row opens the category.
 */
public class MatrixCategoryAdapter extends RecyclerView.Adapter<MatrixCategoryAdapter.MatrixViewHolder> {

    private Context mContext;
    /**
     * Only the value 1 takes the category path. Any other value is drawn as a task row.
     */
    private int type;
    private List<MatrixTaskModel> list;
    private MatrixClicklistner clicklistner;
    /**
     * Fetched once when the adapter is built and shared by every cell's state drawing.
     */
    private Map<String, String> stateIcons;
    /**
     * Prints a whole number. For example, 66.67 becomes "67" and 0.4 becomes "0".
     */
    private DecimalFormat percentage = new DecimalFormat("#0");

    public MatrixCategoryAdapter(Context context, int type, List<MatrixTaskModel> list, MatrixClicklistner clicklistner) {
        this.mContext = context;
        this.type = type;
        this.list = list;
        this.clicklistner = clicklistner;
        this.stateIcons = Utils.stateIcons();
    }

    /**
     * Swaps in the new list and redraws every row.
     */
    public void updateList(List<MatrixTaskModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MatrixViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_row, parent, false);
        return new MatrixViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MatrixViewHolder holder, int position) {
        MatrixTaskModel model = list.get(position);
        holder.tvTitle.setText(model.getTitle());
        // A recycled holder still carries the cells of the row it showed before. Without clearing
        // them, new cells would pile up after the old ones.
        holder.llDays.removeAllViews();
        if (type == 1) {
            holder.tvSubtitle.setText(percentage.format(model.getProgress()) + "%");
            // Category rows report day index 0 and the tag "Category", whichever day the tap lands
            // on.
            holder.itemView.setOnClickListener(v -> clicklistner.onItemClick(model, position, 0, "Category"));
        } else {
            holder.tvSubtitle.setText(model.getTime() + "  " + model.getCategory());
            // Clears a click handler that a recycled holder may carry from an earlier category
            // row.
            holder.itemView.setOnClickListener(null);
        }
        for (int i = 0; i < model.getDates().size(); i++) {
            String day = model.getDates().get(i);
            View cell = LayoutInflater.from(mContext).inflate(R.layout.item_matrix_cell, holder.llDays, false);
            ImageView ivState = cell.findViewById(R.id.iv_state);
            TextView tvState = cell.findViewById(R.id.tv_state);
            ((TextView) cell.findViewById(R.id.tv_day)).setText(dayLabel(day));
            if (type == 1) {
                int completed = 0;
                // Counts the category's tasks whose status for this day is 1, treating that as
                // completed. For example, two of three tasks done gives 2.
                for (TaskResponse task : model.getTasks()) {
                    completed += Utils.dayStatus(task, day) == 1 ? 1 : 0;
                }
                // The full state shows only when every task is done. A category with no tasks also
                // matches, since 0 equals 0, and gets the full state with no count.
                Utils.showState(ivState, tvState, stateIcons, completed == model.getTasks().size() ? 1 : 0, false, null);
                // When some tasks are not done, the icon is swapped for a count. For example, 2 of
                // 3 shows "2/3".
                if (completed < model.getTasks().size()) {
                    ivState.setVisibility(View.GONE);
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText(completed + "/" + model.getTasks().size());
                }
            } else {
                TaskResponse task = model.getTask();
                // A task with a target or a checklist counts as measurable, and its progress for
                // the day is passed along to the drawing.
                boolean achievable = task.getTargetId() != 0 || task.getChecklistId() != 0;
                Utils.showState(ivState, tvState, stateIcons, Utils.dayStatus(task, day), achievable, Utils.dayProgress(task, day));
                // Copied into a final local so the click lambda captures this cell's index and not
                // the loop variable.
                final int dateIndex = i;
                // The tag is fixed at bind time, so entering input for a day only switches that
                // cell to "Note" after the row is rebound.
                String tag = Utils.dayInput(task, day) == null ? "Input" : "Note";
                cell.setOnClickListener(v -> clicklistner.onItemClick(model, position, dateIndex, tag));
            }
            holder.llDays.addView(cell);
        }
    }

    /**
     * Parses a yyyy-MM-dd key and re-formats it with the pattern EEE dd through Utils.formatDate.
     * A string that does not parse is shown unchanged.
     */
    private String dayLabel(String day) {
        try {
            return Utils.formatDate("EEE dd", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(day));
        } catch (ParseException e) {
            return day;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MatrixViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvSubtitle;
        LinearLayout llDays;

        public MatrixViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubtitle = itemView.findViewById(R.id.tv_subtitle);
            llDays = itemView.findViewById(R.id.ll_days);
        }
    }
}
