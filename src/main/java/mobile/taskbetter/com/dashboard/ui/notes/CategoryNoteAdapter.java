/*
 * Shows categories and notes in one RecyclerView list. Positions below the category count bind
 * CategoryNoteResponse rows, and the rest bind NoteResponse rows offset by that count. Each row
 * gets an icon, a name and a reformatted date. Taps, long presses and delete taps go to the
 * Clicklistner with 0 for a category or 1 for a note. updateList swaps both lists and redraws
 * every row, and neither list may be null, because sizes are read on every bind and count.
 */
package mobile.taskbetter.com.dashboard.ui.notes;

import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.CategoryNoteResponse;
import mobile.taskbetter.com.model.NoteResponse;
import mobile.taskbetter.com.util.Utils;

public class CategoryNoteAdapter extends RecyclerView.Adapter<CategoryNoteAdapter.ViewHolder> {


    private Clicklistner clicklistner;
    private List<NoteResponse> noteList;
    private List<CategoryNoteResponse> categoryList;
    /**
     * When 0, rows show the delete icon by default; any other value hides it on every row.
     */
    private int type;

    public CategoryNoteAdapter(int type,
                               List<CategoryNoteResponse> categoryList,
                               List<NoteResponse> noteList,
                               Clicklistner clicklistner) {
        this.type = type;
        this.categoryList = categoryList;
        this.noteList = noteList;
        this.clicklistner = clicklistner;
    }


    /**
     * Keeps the given lists by reference rather than copying them, and rebinds all rows since no
     * finer change is reported.
     */
    public void updateList(List<CategoryNoteResponse> list, List<NoteResponse> noteList) {
        this.categoryList = list;
        this.noteList = noteList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_note, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are recycled, so the long-click and delete visibility are reset first; otherwise
        // a category row reusing a note's holder would keep the note's edit action.
        holder.mView.setOnLongClickListener(null);
        holder.ivDelete.setVisibility(View.GONE);
        if (type == 0) {
            holder.ivDelete.setVisibility(View.VISIBLE);
        }
        // With 3 categories and 5 notes, positions 0 to 2 are categories and 3 to 7 are notes, so
        // position 4 reads noteList index 1.
        if (position < categoryList.size()) {
            CategoryNoteResponse item = categoryList.get(position);
            holder.ivIcon.setBackgroundResource(R.drawable.ic_baseline_folder_24);
            holder.ivIcon.setBackgroundTintList(ColorStateList.valueOf(holder.mView.getResources().getColor(R.color.colorPrimary)));
            holder.tvName.setText(item.getName());
            // If parsing fails, the date keeps the current time, so the row shows "now". Parsing
            // reads from the start and stops after the minutes, so trailing seconds or zone text
            // is ignored.
            Date oldDate = new Date();
            try {
                oldDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH).parse(item.getUpdatedAt());
            } catch (ParseException e) {
                Log.e("ErrorParse", e.getMessage());
            }
            holder.tvDescription.setText(Utils.formatDate("MMM dd hh:mm aa", oldDate));
            // Categories with user id 0 never get a delete icon or handler, even when type is 0.
            if (item.getUserId() == 0) {
                holder.ivDelete.setVisibility(View.GONE);
                holder.ivDelete.setOnClickListener(null);
            } else {
                holder.ivDelete.setOnClickListener(view -> {
                    clicklistner.itemDelete(item, 0);
                });
            }
            holder.mView.setOnClickListener(view -> {
                clicklistner.onItemClick(item, 0);
            });
        } else {
            final NoteResponse item = noteList.get(position - categoryList.size());
            Date oldDate = new Date();
            try {
                oldDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH).parse(item.getCreatedAt());
            } catch (ParseException e) {
                Log.e("ErrorParse", e.getMessage());
            }
            // Type 1 gets the microphone icon, and every other type gets the text icon.
            if (item.getType() == 1) {
                holder.ivIcon.setBackgroundResource(R.drawable.ic_baseline_mic_24);
            } else {
                holder.ivIcon.setBackgroundResource(R.drawable.ic_baseline_text_snippet_24);
            }
            holder.ivIcon.setBackgroundTintList(ColorStateList.valueOf(holder.mView.getResources().getColor(R.color.colorPrimary)));
            holder.tvName.setText(item.getTitle());
            holder.tvDescription.setText(Utils.formatDate("MMM dd hh:mm aa", oldDate));
            holder.mView.setOnClickListener(view -> {
                clicklistner.onItemClick(item, 1);
            });
            // Returning true consumes the long press, so it does not also fire the click listener.
            holder.mView.setOnLongClickListener(view -> {
                clicklistner.onItemEdit(item, 1);
                return true;
            });
            // The handler is always set, but it can only be reached when type is 0, since
            // otherwise the icon stays hidden.
            holder.ivDelete.setOnClickListener(view -> {
                clicklistner.itemDelete(item, 1);
            });
        }
    }

    @Override
    public int getItemCount() {
        // Categories come first and notes follow, matching the index split in onBindViewHolder.
        return categoryList.size() + noteList.size();
    }

    /**
     * Looks up each row's views once, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        ImageView ivIcon;
        TextView tvName, tvCount, tvDescription;
        ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvName = mView.findViewById(R.id.tvName);
            tvDescription = mView.findViewById(R.id.tvDescription);
            tvCount = mView.findViewById(R.id.tvCount);
            ivDelete = mView.findViewById(R.id.ivDelete);
        }
    }
}
