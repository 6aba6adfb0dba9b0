/*
 * Lists checklist items as check boxes in one of two modes fixed at construction. In edit mode the
 * boxes are disabled and a delete icon removes the row from the list straight away. Otherwise each
 * tick or untick is written into the model and reported to the listener. The list is shared with
 * the host and changed in place, so getChecklistModelList returns the items as they stand.
 */
package mobile.taskbetter.com.dashboard.ui.home.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.ChecklistModel;

/**
 * Checklist items. While a checklist is being written (editable) a row can be removed; otherwise
 * a row is ticked or unticked and reported through onItemClick.
 */
public class ChecklistAdapter extends RecyclerView.Adapter<ChecklistAdapter.ChecklistViewHolder> {

    /**
     * The list itself, not a copy; the delete icon and addItemList change it directly.
     */
    public List<ChecklistModel> checklistModelList;
    private boolean editable;
    private Clicklistner clicklistner;

    public ChecklistAdapter(List<ChecklistModel> checklistModelList, boolean editable, Clicklistner clicklistner) {
        this.checklistModelList = checklistModelList;
        this.editable = editable;
        this.clicklistner = clicklistner;
    }

    public List<ChecklistModel> getChecklistModelList() {
        return checklistModelList;
    }

    public void addItemList(ChecklistModel model) {
        checklistModelList.add(model);
        notifyItemInserted(checklistModelList.size() - 1);
    }

    public void updateList(List<ChecklistModel> list) {
        this.checklistModelList = list;
        notifyDataSetChanged();
    }

    @Override
    public ChecklistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checklist, parent, false);
        return new ChecklistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChecklistViewHolder holder, int position) {
        ChecklistModel model = checklistModelList.get(position);
        holder.cbItem.setText(model.getName());
        // The old listener is removed before setChecked; otherwise setChecked on a recycled row
        // would fire the previous row's listener and overwrite that model's state.
        holder.cbItem.setOnCheckedChangeListener(null);
        holder.cbItem.setChecked(model.isSelected());
        // Ticking is possible only outside edit mode; in edit mode the delete icon is shown
        // instead.
        holder.cbItem.setEnabled(!editable);
        holder.ivDelete.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.ivDelete.setOnClickListener(v -> {
            // Position read at tap time, so it stays right after earlier deletions.
            int removed = holder.getAdapterPosition();
            checklistModelList.remove(removed);
            notifyItemRemoved(removed);
        });
        holder.cbItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
            model.setSelected(isChecked);
            // The model is updated before the listener runs, so the host sees the new state.
            clicklistner.onItemClick(model, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return checklistModelList.size();
    }

    static class ChecklistViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbItem;
        ImageView ivDelete;

        public ChecklistViewHolder(View itemView) {
            super(itemView);
            cbItem = itemView.findViewById(R.id.cb_item);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
