/*
 * Lists installed apps, each as a row with its name and the icon that PackageManager returns for
 * its package name. A tap records the row as the selection and reports the model and position to
 * the Clicklistner. Shading only moves when the host calls updateSelected, which stores the index
 * and rebinds every row. The list is held by reference: updateList swaps it without redrawing, and
 * a later notify call such as the one in updateSelected shows the new rows.
 */
package mobile.taskbetter.com.dashboard.ui.home.provider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.InstallAppModel;

/**
 * The installed apps that can be linked to a task; the picked one is highlighted.
 */
public class InstallAppAdapter extends RecyclerView.Adapter<InstallAppAdapter.AppViewHolder> {

    private Context mContext;
    private List<InstallAppModel> appList;
    private Clicklistner clicklistner;
    /**
     * The index of the shaded row. It starts at -1, which matches no position, so nothing is
     * shaded until a row is picked.
     */
    private int selected = -1;

    public InstallAppAdapter(Context context, List<InstallAppModel> appList, Clicklistner clicklistner) {
        this.mContext = context;
        this.appList = appList;
        this.clicklistner = clicklistner;
    }

    /**
     * Only replaces the reference. RecyclerView is not told, so the rows on screen still show the
     * old list until the next notify call.
     */
    public void updateList(List<InstallAppModel> appList) {
        this.appList = appList;
    }

    /**
     * Stores the index and rebinds all rows, so the old highlight is cleared and the new one drawn
     * in one pass.
     */
    public void updateSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_install_app, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        InstallAppModel model = appList.get(position);
        holder.tvApp.setText(model.getAppName());
        try {
            // The icon is looked up live by package name. A package that is no longer installed
            // throws NameNotFoundException, and the row falls back to ic_help.
            holder.ivApp.setImageDrawable(mContext.getPackageManager().getApplicationIcon(model.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.ivApp.setImageResource(R.drawable.ic_help);
        }
        // Both branches set a background, so a recycled row that was shaded before is reset when
        // it now shows an unselected app.
        holder.itemView.setBackgroundResource(position == selected ? R.color.gray_light : android.R.color.transparent);
        holder.itemView.setOnClickListener(v -> {
            // Reads the holder's current adapter position rather than the bound one. The field
            // changes here without a redraw, so the shading stays where it was until
            // updateSelected is called.
            selected = holder.getAdapterPosition();
            clicklistner.onItemClick(model, selected);
        });
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView ivApp;
        TextView tvApp;

        public AppViewHolder(View itemView) {
            super(itemView);
            ivApp = itemView.findViewById(R.id.iv_app);
            tvApp = itemView.findViewById(R.id.tv_app);
        }
    }
}
