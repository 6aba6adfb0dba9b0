/*
 * Shows the icons of one catalogue group, each loaded from its URL with Glide, and passes a tapped
 * icon with its position to the listener. The host swaps the group, the selected icon and the
 * highlight colour through the three update methods, each of which redraws every row.
 */
package mobile.taskbetter.com.dashboard.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.CategoryImageResponse;

/**
 * The icons of a catalogue group; the selected icon stands on the given colour.
 */
public class CategoryImageAdapter extends RecyclerView.Adapter<CategoryImageAdapter.ImageViewHolder> {

    private Context mContext;
    /**
     * Compared with each icon's URL; the icon whose URL equals it is the selected one, and no icon
     * matches when it is null.
     */
    private String selectedUrl;
    /**
     * Parsed with Color.parseColor only for the selected icon, so whenever some icon matches it
     * must be a colour string such as "#FF0000"; a value that cannot be parsed throws
     * IllegalArgumentException during binding.
     */
    private String colorCode;
    private List<CategoryImageResponse> imageList;
    private Clicklistner clicklistner;

    public CategoryImageAdapter(Context context, String selectedUrl, String colorCode, List<CategoryImageResponse> imageList, Clicklistner clicklistner) {
        this.mContext = context;
        this.selectedUrl = selectedUrl;
        this.colorCode = colorCode;
        this.imageList = imageList;
        this.clicklistner = clicklistner;
    }

    public void updateList(List<CategoryImageResponse> imageList) {
        this.imageList = imageList;
        notifyDataSetChanged();
    }

    public void updateSelectedImage(String selectedUrl) {
        this.selectedUrl = selectedUrl;
        notifyDataSetChanged();
    }

    public void updateColorCode(String colorCode) {
        this.colorCode = colorCode;
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        CategoryImageResponse image = imageList.get(position);
        // Every row sets its background, transparent when not selected, so a recycled row never
        // keeps an old highlight.
        holder.ivIcon.setBackgroundColor(image.getUrl().equals(selectedUrl) ? Color.parseColor(colorCode) : Color.TRANSPARENT);
        // Glide loads the image into the view, replacing what a recycled row showed before.
        Glide.with(mContext).load(image.getUrl()).into(holder.ivIcon);
        holder.ivIcon.setOnClickListener(v -> clicklistner.onItemClick(image, position));
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
