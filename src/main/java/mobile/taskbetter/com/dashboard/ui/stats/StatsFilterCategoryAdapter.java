/*
 * Binds each StatsFilterCategory to a checkbox showing its name and its selected flag. The adapter
 * and the listener share the same list object. A toggle changes the model in place and passes that
 * list back, so the listener always sees every category's current state. updateList swaps the list
 * and redraws, and later toggles then write into the new list.
 */
package mobile.taskbetter.com.dashboard.ui.stats;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.dashboard.ui.dialogs.StatsCategoryDialog;
import mobile.taskbetter.com.model.StatsFilterCategory;

/**
 * Shows each filter category as a checkbox row. A toggle writes into the shared list and then
 * hands the whole list to the listener.
 */
public class StatsFilterCategoryAdapter extends RecyclerView.Adapter<StatsFilterCategoryAdapter.CategoryViewHolder> {

    private List<StatsFilterCategory> categoryList;
    private StatsCategoryDialog.CategoryDialogListener listener;

    public StatsFilterCategoryAdapter(List<StatsFilterCategory> categoryList, StatsCategoryDialog.CategoryDialogListener listener) {
        this.categoryList = categoryList;
        this.listener = listener;
    }

    /**
     * Later toggles write into this list, and it is the one handed to the listener.
     */
    public void updateList(List<StatsFilterCategory> list) {
        this.categoryList = list;
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_filter_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        StatsFilterCategory category = categoryList.get(position);
        holder.cbCategory.setText(category.getName());
        // A recycled checkbox still holds the previous row's listener. Removing it first stops the
        // setChecked below from flipping that other category.
        holder.cbCategory.setOnCheckedChangeListener(null);
        holder.cbCategory.setChecked(category.isSelected());
        holder.cbCategory.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Uses the position captured at this bind to pick which model to change.
            categoryList.get(position).setSelected(isChecked);
            // The listener gets the whole list rather than the single changed category, so it can
            // apply all selections at once.
            listener.onItemClick(categoryList);
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbCategory;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            cbCategory = itemView.findViewById(R.id.cbCategory);
        }
    }
}
