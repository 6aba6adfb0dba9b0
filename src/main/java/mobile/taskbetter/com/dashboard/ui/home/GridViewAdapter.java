/*
 * Shows a grid of task icons, each drawn from the drawable resource whose name is the model's
 * name, and reports a tapped icon with its position to the listener. The list is fixed at
 * construction.
 */
package mobile.taskbetter.com.dashboard.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.GridModel;

/**
 * The task icons, each shown by the drawable of its name.
 */
public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.GridViewHolder> {

    private Context mContext;
    private List<GridModel> gridList;
    private Clicklistner clicklistner;

    public GridViewAdapter(Context context, List<GridModel> gridList, Clicklistner clicklistner) {
        this.mContext = context;
        this.gridList = gridList;
        this.clicklistner = clicklistner;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        GridModel model = gridList.get(position);
        // getIdentifier looks the drawable up by name at bind time and returns 0 when no drawable
        // has that name.
        holder.ivGrid.setImageResource(mContext.getResources().getIdentifier(model.getName(), "drawable", mContext.getPackageName()));
        // The name also serves as the spoken description for accessibility services.
        holder.ivGrid.setContentDescription(model.getName());
        holder.ivGrid.setOnClickListener(v -> clicklistner.onItemClick(model, position));
    }

    @Override
    public int getItemCount() {
        return gridList.size();
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGrid;

        public GridViewHolder(View itemView) {
            super(itemView);
            ivGrid = itemView.findViewById(R.id.iv_grid);
        }
    }
}
