/*
 * Shows who a category is shared with, marking each address as Admin or View, and lets admins add
 * or remove addresses before saving. newInstance fills the category fields, and onViewCreated
 * reads them to build the list. It also decides whether the user whose email is stored in the
 * "login_details" preferences may edit. Save rebuilds the shared and admin lists from the adapter
 * and sends them through editCategory with the other category fields unchanged. It then refetches
 * the category by id, hands it to the listener and closes.
 */
package mobile.taskbetter.com.dashboard.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ui.home.EmailAdapter;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.BaseModel;
import mobile.taskbetter.com.model.CategoryResponse;
import mobile.taskbetter.com.model.EmailModel;
import mobile.taskbetter.com.util.JsonRequest;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailDialog extends DialogFragment {

    private Context context;
    private Clicklistner mListener;
    private EmailAdapter adapter;
    public EditText etEmail;
    public LinearLayoutManager layoutManager;
    private int parentId;
    private String parentName, parentColor, parentIcon;

    private String parentShared, parentAdmin, parentSend, parentAccept;

    public EmailDialog() {
    }

    /**
     * Values are kept in plain fields, not in the fragment arguments, so an instance the framework
     * recreates through the empty constructor starts with them null or zero.
     */
    public static EmailDialog newInstance(Context context, int id, String name, String color, String icon, String shared, String admin, String send, String accept, Clicklistner mListener) {
        EmailDialog frag = new EmailDialog();
        frag.setContext(context);
        frag.setParentId(id);
        frag.setParentName(name);
        frag.setParentColor(color);
        frag.setParentIcon(icon);
        frag.setParentShared(shared);
        frag.setParentAdmin(admin);
        frag.setParentSend(send);
        frag.setParentAccept(accept);
        frag.setmListener(mListener);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_email, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stored email serves twice: as the default sole admin of an unshared category and in
        // the test of whether the current user may edit.
        SharedPreferences user = getContext().getSharedPreferences("login_details", Context.MODE_PRIVATE);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        RelativeLayout rlInput = view.findViewById(R.id.rlInput);
        RecyclerView rvEmail = view.findViewById(R.id.rv_email);
        etEmail = view.findViewById(R.id.tiet_item);
        ImageButton ibAdd = view.findViewById(R.id.ib_add);
        MaterialButton btnCancel = view.findViewById(R.id.btnCancel);
        MaterialButton btnSave = view.findViewById(R.id.btnSave);
        List<EmailModel> emailModels = new ArrayList<>();

        // Starts true so that a category with no shared list is editable by the current user.
        boolean isAdmin = true;
        if (getParentShared() != null && !getParentShared().isEmpty()) {
            String[] emailShared = getParentShared().replace("[", "").replace("]", "").split(",");
            String[] adminShared = getParentAdmin().replace("[", "").replace("]", "").split(",");

            for (int i = 0; i < emailShared.length; i++) {
                boolean isJustForAdmin = false;
                for (int j = 0; j < adminShared.length; j++) {
                    Log.e("Emails", adminShared[j] + " " + emailShared[i]);
                    if (adminShared[j].trim().equals(emailShared[i].trim())) {
                        isJustForAdmin = true;
                        break;
                    }
                }
                // The array index becomes the row id, and an address found in the admin list is
                // typed Admin.
                emailModels.add(new EmailModel(i, emailShared[i], isJustForAdmin ? "Admin" : "View"));
            }

            // Only admins may add participants or save changes
            if (!getParentAdmin().contains(user.getString("email", "").trim())) {
                rlInput.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                isAdmin = false;
            }
        } else {
            // A category not yet shared starts with the current user as its only Admin, with id 1.
            emailModels.add(new EmailModel(1, user.getString("email", "").trim(), "Admin"));
        }

        // Only viewers see a participant count in the title; admins keep the layout's title.
        if (!isAdmin)
            tvTitle.setText(emailModels.size() + " Participants");
        // isAdmin goes to the adapter, and a delete removes the row at the position the adapter
        // reports, from the same list that save later reads.
        adapter = new EmailAdapter(getContext(), emailModels, isAdmin, new Clicklistner() {
            @Override
            public void onItemClick(BaseModel colorList, int pos) {
            }

            @Override
            public void itemDelete(BaseModel item, int position) {
                adapter.removeItem(position);
            }

            @Override
            public boolean onItemEdit(BaseModel item, int pos) {
                return false;
            }
        });
        // The manager is kept in a field so saveEmail can scroll to a newly added row.
        rvEmail.setLayoutManager(layoutManager = new LinearLayoutManager(getContext()));
        rvEmail.setAdapter(adapter);
        etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Send action adds the typed address exactly as the add button
                // does.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    saveEmail();
                    return true;
                }
                return false;
            }
        });
        // The keyboard is forced open only for admins, since viewers have no input row.
        if (isAdmin) {
            etEmail.requestFocus();
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        ibAdd.setOnClickListener(v -> saveEmail());
        btnCancel.setOnClickListener(v -> getDialog().dismiss());
        btnSave.setOnClickListener(v -> {
            // An empty list is refused before any request is built.
            if (adapter.getItemCount() < 1) {
                Toast.makeText(getContext(), "Please enter emails to shared", Toast.LENGTH_SHORT).show();
                return;
            }
            List<String> adminList = new ArrayList<>();
            List<String> emailList = new ArrayList<>();
            for (EmailModel email : adapter.getList()) {
                emailList.add(email.getEmail().trim());
                if (email.getType().equals("Admin"))
                    adminList.add(email.getEmail().trim());
            }
            // Save requires at least one Admin to remain, so the last admin can't be demoted or
            // removed this way.
            if (adminList.isEmpty()) {
                Toast.makeText(getContext(), "As Unique Administrator, please assigned another Admin first before changing/deleting profile or erasing category", Toast.LENGTH_SHORT).show();
                return;
            }

            JsonObject jsonObject = JsonRequest.editCategory(getParentName(), getParentColor(), getParentIcon(), emailList.toString(),
                    adminList.toString(), getParentSend(), getParentAccept());
            TaskApplication.getInstance().getEndPoints().editCategory(getParentId(), jsonObject).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        // After a successful edit the category is fetched again, so the listener
                        // receives the server's copy, reported at position 0.
                        TaskApplication.getInstance().getEndPoints().getCategoryById(getParentId()).enqueue(new Callback<CategoryResponse>() {
                            @Override
                            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    getmListener().onItemClick(response.body(), 0);
                                    Toast.makeText(getContext(), getContext().getString(R.string.Category_updated_successfully), Toast.LENGTH_SHORT).show();
                                    // Does nothing when Cancel has already closed the dialog.
                                    dismiss();
                                } else {
                                    Toast.makeText(getContext(), Utils.findError(response), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                                Toast.makeText(getContext(), getContext().getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // An unsuccessful edit leaves the dialog open with the server's error
                        // shown, so the user can retry.
                        Toast.makeText(getContext(), Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(getContext(), getContext().getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    /**
     * Blank and malformed input get the same toast; a valid address is appended as View with id 5,
     * scrolled into view and cleared from the field. It isn't compared with the existing rows, so
     * the same address can be listed twice.
     */
    public void saveEmail() {
        String email = etEmail.getText().toString().trim();
        if (!email.isEmpty()) {
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                adapter.addItem(new EmailModel(5, email, "View"));
                layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                etEmail.setText("");
            } else {
                Toast.makeText(getContext(), "Insert a correct email", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Insert a correct email", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog fills the width and wraps its height, and because it isn't cancelable, back
        // and outside touches don't close it; only Cancel or a successful save does.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
        }
    }

    /**
     * Returns the context passed to newInstance rather than the host's, and the host's when the
     * framework has recreated the dialog without it. The preferences and toasts all use it.
     */
    @Override
    public Context getContext() {
        return context != null ? context : super.getContext();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentColor() {
        return parentColor;
    }

    public void setParentColor(String parentColor) {
        this.parentColor = parentColor;
    }

    public String getParentIcon() {
        return parentIcon;
    }

    public void setParentIcon(String parentIcon) {
        this.parentIcon = parentIcon;
    }

    public String getParentShared() {
        return parentShared;
    }

    public void setParentShared(String parentShared) {
        this.parentShared = parentShared;
    }

    public String getParentAdmin() {
        return parentAdmin;
    }

    public void setParentAdmin(String parentAdmin) {
        this.parentAdmin = parentAdmin;
    }

    public String getParentSend() {
        return parentSend;
    }

    public void setParentSend(String parentSend) {
        this.parentSend = parentSend;
    }

    public String getParentAccept() {
        return parentAccept;
    }

    public void setParentAccept(String parentAccept) {
        this.parentAccept = parentAccept;
    }

    public Clicklistner getmListener() {
        return mListener;
    }

    public void setmListener(Clicklistner mListener) {
        this.mListener = mListener;
    }
}
