/*
 * Asks for a folder name and, on save, sends parentId and the trimmed name to the server to create
 * the folder. The listener hears of a cancel at once, but of a save only after the server accepts
 * it. A rejected or failed request keeps the dialog open with a toast so the user can try again.
 */
package mobile.taskbetter.com.dashboard.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.listner.DefaultListener;
import mobile.taskbetter.com.model.CategoryNoteResponse;
import mobile.taskbetter.com.util.JsonRequest;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Names a new note folder under the given parent folder (0 for a top folder) and creates it.
 */
public class CategoryNoteDialog extends DialogFragment {

    /**
     * Set by newInstance rather than taken from the fragment, and used for the toasts.
     */
    private Context mContext;
    private int parentId;
    private DefaultListener listener;

    /**
     * Values go straight into fields, not into fragment arguments, so they live only as long as
     * this instance.
     */
    public static CategoryNoteDialog newInstance(Context context, int parentId, DefaultListener listener) {
        CategoryNoteDialog dialog = new CategoryNoteDialog();
        dialog.mContext = context;
        dialog.parentId = parentId;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_category_note, container, false);
        EditText etName = view.findViewById(R.id.et_name);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnSave = view.findViewById(R.id.btn_save);
        btnCancel.setOnClickListener(v -> {
            listener.onCancelClick();
            dismiss();
        });
        btnSave.setOnClickListener(v -> {
            String name = etName.getText().toString().trim();
            // Blank or spaces-only names are refused before any request; for example, three spaces
            // trim to an empty name.
            if (name.isEmpty()) {
                Toast.makeText(mContext, getString(R.string.enter_folder_name), Toast.LENGTH_SHORT).show();
                return;
            }
            createCategoryNote(name);
        });
        return view;
    }

    private void createCategoryNote(String name) {
        TaskApplication.getInstance().getEndPoints().createCategoryNote(JsonRequest.createCategoryNote(parentId, name)).enqueue(new Callback<CategoryNoteResponse>() {
            @Override
            public void onResponse(Call<CategoryNoteResponse> call, Response<CategoryNoteResponse> response) {
                if (response.isSuccessful()) {
                    // The listener is told before dismissing, so the host learns of the new folder
                    // as the dialog closes.
                    listener.onSubmitClick();
                    dismiss();
                } else {
                    Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CategoryNoteResponse> call, Throwable t) {
                Toast.makeText(mContext, mContext.getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
