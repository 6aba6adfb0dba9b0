/*
 * Renders the flat reminder list built by NotificationActivity, where String entries are section
 * headers and NotificationResponse entries are reminder rows. The four stored indices mark header
 * positions. getItemViewType returns 0 at those positions and 1 elsewhere, and that value picks
 * the layout in onCreateViewHolder and the cast in onBindViewHolder. updateList swaps the list and
 * the indices together, then rebinds everything.
 */
package mobile.taskbetter.com.dashboard.ui.notification;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.NotificationResponse;
import mobile.taskbetter.com.util.Utils;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Mixed list of String headers and NotificationResponse rows; the header indices below must
     * match where the strings sit.
     */
    private List<Object> taskList;
    /**
     * Header positions in taskList. A value of -1, or one at or past the list size, matches no
     * position.
     */
    private int today;
    private int tomorrow;
    private int threeSeven;
    private int afterWeek;
    Clicklistner clicklistner;

    public NotificationAdapter(Context context, List<Object> taskList,int today,int tomorrow,
                               int threeSeven, int afterWeek,Clicklistner clicklistner) {
        this.context = context;
        this.taskList = taskList;
        this.today = today;
        this.tomorrow = tomorrow;
        this.threeSeven = threeSeven;
        this.afterWeek = afterWeek;
        this.clicklistner = clicklistner;
    }

    /**
     * The adapter keeps the caller's list itself rather than a copy. notifyDataSetChanged makes
     * every position's view type be worked out again from the new indices.
     */
    public void updateList(List<Object> mList,int today,int tomorrow,
                           int threeSeven,int afterWeek){
        taskList = mList;
        this.today = today;
        this.tomorrow = tomorrow;
        this.threeSeven = threeSeven;
        this.afterWeek = afterWeek;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Log.e("Positions",today + " "+tomorrow+" "+threeSeven+" "+afterWeek+" "+taskList.size());
        //range header
        if (today == position || tomorrow == position || threeSeven == position
                || afterWeek == position) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_range, parent, false);
            viewHolder= new RangeViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
            viewHolder= new ReminderViewHolder(itemView);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == 0) {

            final RangeViewHolder viewHolder = (RangeViewHolder) holder;
            // Header positions always hold the section title string set by the activity.
            final String title = (String) taskList.get(position);
            viewHolder.tv_title.setText(title);
        } else {

            final ReminderViewHolder viewHolder = (ReminderViewHolder) holder;
            final NotificationResponse response = (NotificationResponse) taskList.get(position);

            viewHolder.tv_title.setText(response.getTitle());
            viewHolder.tv_msg.setText(response.getDescription());
            viewHolder.tv_category.setText(response.getCategory());

            // Visibility is reset first because a recycled holder may have had its message hidden
            // for an earlier row.
            viewHolder.tv_msg.setVisibility(View.VISIBLE);
            if (response.getDescription().isEmpty()) {
                viewHolder.tv_msg.setVisibility(View.GONE);
            }

            try {
                // A white category color is replaced with black in the model itself. Later binds
                // and the click payload therefore see "#000000".
                if (Color.parseColor(response.getCategoryColor()) == Color.parseColor("#FFFFFF")) {
                    response.setCategoryColor("#000000");
                }
                int color = Color.parseColor(response.getCategoryColor());
                viewHolder.tv_category.setTextColor(color);
                viewHolder.ivEdit.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(response.getCategoryColor())));

            } catch (Exception e) {
                // If the color does not parse, the text color and tint keep whatever the recycled
                // holder last had.
                e.printStackTrace();
            }

            viewHolder.tv_time.setText(Utils.formatTime(context, Utils.formatSchedule(response.getSchedule())));
            // Clearing any pending Glide load and painting the tile white stops a recycled holder
            // from showing the previous row's image or color.
            Glide.with(context).clear(viewHolder.taskImage);
            viewHolder.taskImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // Empty, no_icon and my_icon mean there is no image to load, so the tile is filled
            // with the category color. A color that fails to parse leaves the tile white.
            if (!response.getCategoryIcon().isEmpty() && !response.getCategoryIcon().equals("no_icon") && !response.getCategoryIcon().equals("my_icon")) {
                try {
                    Glide.with(context)
                            .load(response.getCategoryIcon())
                            .centerCrop()
                            .into(viewHolder.taskImage);
                } catch (Exception ex) {
                    Log.e("LoadImage", ex.getMessage());
                }
            } else {
                try {
                    if (Color.parseColor(response.getCategoryColor()) == Color.parseColor("#FFFFFF")) {
                        response.setCategoryColor("#000000");
                    }
                    // Fills the tile with the category color, again using black in place of white.
                    viewHolder.taskImage.setBackgroundColor(Color.parseColor(response.getCategoryColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //----------------------CLICK--------------
            viewHolder.rltEdit.setOnClickListener(v -> {
                //go to update task screen
                clicklistner.onItemClick(response,position);
            });

        }
    }

    @Override
    public int getItemCount() {
        // Counts headers and rows together, since both are entries of the same list.
        return taskList.size();
    }

    /**
     * Holds the views of one reminder row; rltEdit is the tap target wired up in onBindViewHolder.
     */
    static class ReminderViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_category,tv_msg;
        ImageView taskImage;
        RelativeLayout rltEdit;
        TextView tv_time,tv_date;
        ImageView ivEdit;
        public ReminderViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_category = view.findViewById(R.id.tv_category);
            tv_msg = view.findViewById(R.id.tv_msg);
            taskImage = view.findViewById(R.id.task_image);
            rltEdit = view.findViewById(R.id.rlt_edit);
            tv_time = view.findViewById(R.id.tv_time);
            ivEdit = view.findViewById(R.id.iv_edit);
            tv_date = view.findViewById(R.id.tv_date);
        }
    }

    /**
     * Holds the single title view of a section header row.
     */
    static class RangeViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public RangeViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
