/*
 * Lists the group names of the icon catalogue as tappable labels and passes the tapped group with
 * its position to the listener. The selection is kept as a name: the host marks a group with
 * updateSelectedName and supplies a new list through updateList, and both redraw every row.
 */
package mobile.taskbetter.com.dashboard.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.CategoryImageResponse;

/**
 * The group names of the icon catalogue; the selected group is highlighted.
 */
public class CategoryNameAdapter extends RecyclerView.Adapter<CategoryNameAdapter.NameViewHolder> {

    private Context mContext;
    /**
     * Matched by text against each group's name; every group with an equal name is highlighted,
     * and null highlights none.
     */
    private String selectedName;
    private List<CategoryImageResponse> nameList;
    private Clicklistner clicklistner;

    public CategoryNameAdapter(Context context, String selectedName, List<CategoryImageResponse> nameList, Clicklistner clicklistner) {
        this.mContext = context;
        this.selectedName = selectedName;
        this.nameList = nameList;
        this.clicklistner = clicklistner;
    }

    public void updateList(List<CategoryImageResponse> nameList) {
        this.nameList = nameList;
        notifyDataSetChanged();
    }

    public void updateSelectedName(String selectedName) {
        this.selectedName = selectedName;
        notifyDataSetChanged();
    }

    @Override
    public NameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_name, parent, false);
        return new NameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NameViewHolder holder, int position) {
        CategoryImageResponse group = nameList.get(position);
        // Both the background and the text colour are set on every bind, so recycled rows lose a
        // previous highlight: selected rows get the primary background with white text, the others
        // light gray with black.
        boolean selected = group.getName().equals(selectedName);
        holder.tvName.setText(group.getName());
        holder.tvName.setBackgroundResource(selected ? R.color.colorPrimary : R.color.gray_light);
        holder.tvName.setTextColor(mContext.getResources().getColor(selected ? R.color.white : R.color.black));
        holder.tvName.setOnClickListener(v -> clicklistner.onItemClick(group, position));
    }

    @Override
    public int getItemCount() {
        return nameList.size();
    }

    static class NameViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public NameViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
