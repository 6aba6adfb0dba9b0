/*
 * Binds CategoryResponse rows into cards and sends clicks, long-presses and delete taps to a
 * Clicklistner. Rows with userId 0 get a white card with black text and no delete or edit, except
 * the one named "No Category", which uses its own color with white text. All other rows use their
 * own color, white text, a delete icon and long-press edit. The optional performance list, matched
 * by category id, fills in the task count and percentage. The shared icon appears when the accept
 * list has more than one entry.
 */
package mobile.taskbetter.com.dashboard.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.CategoryResponse;
import mobile.taskbetter.com.model.MatrixTaskResponse;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;
    private List<CategoryResponse> categoryList;
    private List<MatrixTaskResponse> performanceList;
    private Clicklistner clicklistner;

    /**
     * "#0" prints the percentage as a whole number; for example, 66.7 becomes "67".
     */
    DecimalFormat df = new DecimalFormat("#0");
    public CategoryAdapter(Context context, List<CategoryResponse> categoryList, Clicklistner clicklistner) {
        this.context = context;
        this.categoryList = categoryList;
        this.clicklistner = clicklistner;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void updateList(List<CategoryResponse> categoryList) {
        this.categoryList = categoryList;
        this.notifyDataSetChanged();
    }

    /**
     * May arrive separately from the category list; while it is null or empty, the amount and
     * performance fields stay blank.
     */
    public void updatePerformanceList(List<MatrixTaskResponse> performanceList) {
        this.performanceList = performanceList;
        this.notifyDataSetChanged();
    }

    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_adapter, parent, false);
        return new CategoryAdapter.CategoryViewHolder(view);

    }

    @Override
    public void onBindViewHolder(CategoryAdapter.CategoryViewHolder holder, int position) {

        CategoryResponse response = categoryList.get(position);

        // Recycled views keep state from earlier rows, so the shared icon, listeners, colors and
        // texts are reset on every bind.
        holder.iv_shared.setVisibility(View.GONE);

        if(response.getUserId() == 0) {
            holder.iv_deleteCategory.setVisibility(View.GONE);
            holder.iv_deleteCategory.setOnClickListener(null);

            holder.tv_category.setTextColor(context.getResources().getColor(R.color.black));
            holder.tv_amount.setTextColor(context.getResources().getColor(R.color.black));
            holder.tv_performance.setTextColor(context.getResources().getColor(R.color.black));
            holder.cv_item.setBackgroundColor(Color.parseColor("#FFFFFF"));

            // Within the userId 0 rows, only "No Category" takes the colored, white-text style of
            // user rows.
            if(response.getName().equals("No Category")) {
                holder.tv_category.setTextColor(context.getResources().getColor(R.color.white));
                holder.tv_amount.setTextColor(context.getResources().getColor(R.color.white));
                holder.tv_performance.setTextColor(context.getResources().getColor(R.color.white));

                holder.cv_item.setBackgroundColor(Color.parseColor(response.getColor().trim()));
            }

            holder.cv_item.setOnLongClickListener(null);
        } else {
            holder.iv_deleteCategory.setVisibility(View.VISIBLE);
            holder.iv_deleteCategory.setOnClickListener(v -> clicklistner.itemDelete(response, position));

            holder.tv_category.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_amount.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_performance.setTextColor(context.getResources().getColor(R.color.white));

            holder.cv_item.setBackgroundColor(Color.parseColor(response.getColor().trim()));

            // Long-press returns onItemEdit's boolean, so the listener decides whether the press
            // is consumed.
            holder.cv_item.setOnLongClickListener(v -> clicklistner.onItemEdit(response, position));

        }

        // Names longer than 30 characters are cut to 30 plus "..."; for example, a 35-character
        // name shows its first 30 characters followed by the ellipsis.
        holder.tv_category.setText(response.getName().length() > 30 ? response.getName().substring(0, 30) + "..." : response.getName());

        holder.cv_item.setOnClickListener(v -> clicklistner.onItemClick(response, position));
        holder.iv_deleteCategory.setColorFilter(context.getResources().getColor(R.color.white));


        String image = response.getIconName();

        // A null, empty, "no_icon" or "my_icon" value means no icon, so the image view is hidden.
        if(image!= null && !image.isEmpty() && !image.equals("no_icon") && !image.equals("my_icon")) {
            Glide.with(context).load(image).into(holder.iv_category);
            holder.iv_category.setVisibility(View.VISIBLE);
        } else {
            holder.iv_category.setVisibility(View.GONE);
        }

        // Cleared first so that a row with no matching entry shows nothing. If several entries
        // match, the last one wins.
        holder.tv_amount.setText("");
        holder.tv_performance.setText("");
        //If performance available then it should set here.
        if (performanceList != null && !performanceList.isEmpty()) {
            for (MatrixTaskResponse performanceResponse : performanceList) {

                Log.e("Parents", performanceResponse.getCategory().getParentId() + " " +response.getParentId());
                if (performanceResponse.getCategory().getId() == response.getId()) {

                    holder.tv_amount.setText(performanceResponse.getTasks().size()+"");
                    holder.tv_performance.setText(df.format(performanceResponse.getCategory().getPercentage())+ "%");
                }

            }
        }

        if(response.getAccept() != null && !response.getAccept().isEmpty()) {

            // Strips the brackets and splits on commas; "[3,7]" gives 2 entries and shows the
            // shared icon, while "[5]" or "[]" gives 1 entry and hides it.
            String[] share = response.getAccept().replace("[", "").replace("]", "").split(",");

            holder.iv_shared.setVisibility(share.length > 1 ? View.VISIBLE: View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        // categoryList must be non-null, because the count comes straight from it.
        return categoryList.size();
    }

//This code just create and store the view in view holder.
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        CardView cv_item;
        RelativeLayout rltCard;
        TextView tv_category;
        ImageView iv_category, iv_deleteCategory;
        TextView tv_amount, tv_performance;

        LinearLayout llPerformance;
        ImageView iv_shared;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            cv_item = itemView.findViewById(R.id.cv_item);
            rltCard = itemView.findViewById(R.id.rlt_item);
            tv_category = itemView.findViewById(R.id.tv_category);
            iv_category = itemView.findViewById(R.id.iv_category);
            iv_deleteCategory = itemView.findViewById(R.id.iv_deleteCategory);

            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_performance = itemView.findViewById(R.id.tv_performance);
            llPerformance = itemView.findViewById(R.id.llPerformance);

            iv_shared = itemView.findViewById(R.id.iv_shared);

        }
    }
}
