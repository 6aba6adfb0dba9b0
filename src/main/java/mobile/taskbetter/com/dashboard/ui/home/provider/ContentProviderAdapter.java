/*
 * Binds each ContentProviderModelBase in the given list to a row inflated from
 * item_content_provider and shows its title in tv_link. A tap on that text passes the model and
 * its row position to the Clicklistner that the host supplied. The list is held by reference, and
 * the adapter has no method to replace it, so the row count follows whatever that list holds when
 * RecyclerView asks.
 */
package mobile.taskbetter.com.dashboard.ui.home.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.ContentProviderModelBase;

/**
 * Content links; a tapped link is opened by the host.
 */
public class ContentProviderAdapter extends RecyclerView.Adapter<ContentProviderAdapter.LinkViewHolder> {

    private Context mContext;
    private List<ContentProviderModelBase> list;
    private Clicklistner clicklistner;

    /**
     * The list and the listener are kept as given. Each bound row calls the listener, so it must
     * not be null once rows are shown.
     */
    public ContentProviderAdapter(Context context, List<ContentProviderModelBase> list, Clicklistner clicklistner) {
        this.mContext = context;
        this.list = list;
        this.clicklistner = clicklistner;
    }

    @Override
    public LinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_provider, parent, false);
        return new LinkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LinkViewHolder holder, int position) {
        ContentProviderModelBase model = list.get(position);
        holder.tvLink.setText(model.getTitle());
        // The lambda captures the model and the position from this bind. A tap reports the pair
        // that was current when the row was last bound.
        holder.tvLink.setOnClickListener(v -> clicklistner.onItemClick(model, position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class LinkViewHolder extends RecyclerView.ViewHolder {
        TextView tvLink;

        public LinkViewHolder(View itemView) {
            super(itemView);
            tvLink = itemView.findViewById(R.id.tv_link);
        }
    }
}
