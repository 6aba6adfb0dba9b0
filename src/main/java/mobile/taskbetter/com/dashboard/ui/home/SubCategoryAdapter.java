/*
 * Binds subcategory cards, each holding a nested task list. For every row, onBindViewHolder
 * filters the adapter's whole task list down to the tasks whose parent id equals the row's
 * category id. Those tasks go to a new MatrixCategoryAdapter in the row's inner RecyclerView.
 * Taps, long presses and delete taps are forwarded to the Clicklistner with the row position.
 * updateList and updateTaskList swap the data and redraw all rows.
 */
package mobile.taskbetter.com.dashboard.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.dashboard.ui.matrix.MatrixCategoryAdapter;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.listner.MatrixClicklistner;
import mobile.taskbetter.com.model.CategoryResponse;
import mobile.taskbetter.com.model.MatrixTaskModel;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.CategoryViewHolder> {

    private List<CategoryResponse> subCategoryList;
    /**
     * Shared across binds and overwritten for each row before use, so it only ever holds the color
     * of the row bound last.
     */
    String colorCode = "#e4844f";
    private Clicklistner clicklistner;
    private Context mContext;
    private MatrixClicklistner matrixClicklistner;
    private List<MatrixTaskModel> tasksList;
    private Object activity;


    public SubCategoryAdapter(Context context, Object activity, List<CategoryResponse> subCategoryList, List<MatrixTaskModel> tasksList, Clicklistner clicklistner, MatrixClicklistner matrixClicklistner) {
        this.mContext = context;
        this.subCategoryList = subCategoryList;
        this.tasksList = tasksList;
        this.clicklistner = clicklistner;
        this.matrixClicklistner = matrixClicklistner;
        this.activity = activity;


    }

    /**
     * Keeps the caller's list reference rather than a copy. Later changes the caller makes to that
     * list appear on the next redraw.
     */
    public void updateList(List<CategoryResponse> list) {
        this.subCategoryList = list;
        notifyDataSetChanged();
    }

    public void updateTaskList(List<MatrixTaskModel> list) {
        this.tasksList = list;
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cp_adapter, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {

        CategoryResponse model = subCategoryList.get(position);
        // Rows with userId 0 get no delete icon and no long-press edit. The listeners are cleared
        // explicitly because a recycled holder may still carry them from an earlier row.
        if (model.getUserId() == 0) {
            holder.imgDelete.setVisibility(View.GONE);
            holder.imgDelete.setOnClickListener(null);
            holder.rltCard.setOnLongClickListener(null);
        } else {
            holder.imgDelete.setVisibility(View.VISIBLE);
            holder.imgDelete.setOnClickListener(view -> clicklistner.itemDelete(model, position));
            holder.rltCard.setOnLongClickListener(view -> clicklistner.onItemEdit(model, position));
        }

        holder.tvTitle.setText(model.getName());

        // Missing, empty or white colors fall back to the default tag color
        colorCode = model.getColor();
        if (colorCode != null) {
            if (colorCode.isEmpty()) {
                colorCode = "#e4844f";
            } else {
                if (colorCode.equalsIgnoreCase("#FFFFFF")) {
                    colorCode = "#e4844f";
                }
            }
        } else {
            colorCode = "#e4844f";
        }

        holder.tag.setColorFilter(Color.parseColor(colorCode));

        // The captured position is the bind-time index. It stays correct only while the list is
        // redrawn after each change.
        holder.rltCard.setOnClickListener(v -> clicklistner.onItemClick(model, position));

        // Visibility is read at tap time. GONE opens the panel and shows ic_down, and any other
        // state hides the panel and shows ic_right.
        holder.showTask.setOnClickListener(l -> {
            int visible = holder.pnlTasks.getVisibility();
            Log.i("adpt subc", "onBindViewHolder: " + visible + " " + View.GONE);
            holder.pnlTasks.setVisibility(visible == View.GONE ? View.VISIBLE : View.GONE);
            holder.showTask.setImageResource(visible == View.GONE ? R.drawable.ic_down : R.drawable.ic_right);
        });
        // Filtering runs over the whole task list on every bind. A task appears under a row only
        // when its parent id equals that row's id.
        List<MatrixTaskModel> tasksListFiltered = filter(tasksList, model.getId());
        Log.e("SizeTaskList", String.valueOf(tasksListFiltered.size()));
        MatrixCategoryAdapter matrixAdapter = new MatrixCategoryAdapter(mContext, 0, tasksListFiltered, matrixClicklistner);
        // With tasks present, every bind reopens the panel and resets the icon, so a row the user
        // collapsed expands again when it is rebound.
        if (tasksListFiltered.size() == 0) {
            holder.showTask.setVisibility(View.GONE);
        } else {
            holder.showTask.setVisibility(View.VISIBLE);
            holder.pnlTasks.setVisibility(View.VISIBLE);
            holder.showTask.setImageResource(R.drawable.ic_down);
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);

        holder.rcvTasks.setLayoutManager(mLayoutManager);
        holder.rcvTasks.setItemAnimator(new DefaultItemAnimator());
        holder.rcvTasks.setAdapter(matrixAdapter);

    }

    /**
     * Returns a new list and leaves the input untouched. An empty input gives an empty list, and a
     * null input throws NullPointerException in the loop.
     */
    public List<MatrixTaskModel> filter(List<MatrixTaskModel> tasksList, int id) {
        List<MatrixTaskModel> tasks = new ArrayList<>();
        for (MatrixTaskModel tm : tasksList
        ) {
            if (tm.getParentId() == id)
                tasks.add(tm);
        }
        return tasks;
    }

    @Override
    public int getItemCount() {
        return subCategoryList.size();
    }

    /**
     * Caches the row's views once per inflated item so binding does no further lookups.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        LinearLayout rltCard;
        ImageView imgDelete, tag;
        ImageButton showTask;
        LinearLayout pnlTasks;
        RecyclerView rcvTasks;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.name);
            rltCard = itemView.findViewById(R.id.rlt_card);
            imgDelete = itemView.findViewById(R.id.img_delete);
            tag = itemView.findViewById(R.id.tag);
            showTask = itemView.findViewById(R.id.btn_show_task);
            pnlTasks = itemView.findViewById(R.id.pnl_tasks);
            rcvTasks = itemView.findViewById(R.id.rcv_tasks);

        }
    }
}
