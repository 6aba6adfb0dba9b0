/*
 * Shows each participant's email and role. The adapter edits the list it was given in place: a tap
 * on the role flips it, and addItem and removeItem change it, so getList hands the host the
 * current participants and roles. Removal is only requested through the listener's itemDelete; the
 * host decides and calls removeItem.
 */
package mobile.taskbetter.com.dashboard.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.EmailModel;

/**
 * The participants of a shared category with their Admin or View role; admins switch a row's role
 * with a tap on it and remove rows.
 */
public class EmailAdapter extends RecyclerView.Adapter<EmailAdapter.EmailViewHolder> {

    private Context mContext;
    private List<EmailModel> list;
    private boolean isAdmin;
    private Clicklistner clicklistner;

    public EmailAdapter(Context context, List<EmailModel> list, boolean isAdmin, Clicklistner clicklistner) {
        this.mContext = context;
        this.list = list;
        this.isAdmin = isAdmin;
        this.clicklistner = clicklistner;
    }

    /**
     * Returns the live list, not a copy, including roles changed by taps.
     */
    public List<EmailModel> getList() {
        return list;
    }

    public void addItem(EmailModel model) {
        list.add(model);
        // New rows go to the end, so only the last position is announced.
        notifyItemInserted(list.size() - 1);
    }

    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public EmailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_email, parent, false);
        return new EmailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmailViewHolder holder, int position) {
        EmailModel model = list.get(position);
        // Trimmed for display only; the stored email keeps any spaces.
        holder.tvEmail.setText(model.getEmail().trim());
        holder.tvType.setText(model.getType());
        holder.ivDelete.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        // getAdapterPosition gives the row's place at tap time, which stays right after earlier
        // rows were removed.
        holder.ivDelete.setOnClickListener(v -> clicklistner.itemDelete(model, holder.getAdapterPosition()));
        holder.tvType.setOnClickListener(isAdmin ? v -> {
            // Admin becomes View and any other value becomes Admin. For non-admins the listener is
            // null, so the role cannot be changed.
            model.setType(model.getType().equals("Admin") ? "View" : "Admin");
            notifyItemChanged(holder.getAdapterPosition());
        } : null);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class EmailViewHolder extends RecyclerView.ViewHolder {
        TextView tvEmail, tvType;
        ImageView ivDelete;

        public EmailViewHolder(View itemView) {
            super(itemView);
            tvEmail = itemView.findViewById(R.id.tv_email);
            tvType = itemView.findViewById(R.id.tv_type);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
