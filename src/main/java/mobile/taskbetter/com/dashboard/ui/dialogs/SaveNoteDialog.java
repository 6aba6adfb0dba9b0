/*
 * Names a text or voice note and files it under a category or subcategory chosen by stepping
 * through lists fetched from the server. level, myCategory, mySubCategory and their names are
 * shared by the list click handler, the back button and the save path. These fields decide both
 * what the list shows and which id the note is saved under. A note with an id above zero is
 * edited; otherwise a text note is created directly. A voice note is first uploaded to Firebase
 * Storage, and its download link becomes part of the new note. Save and Cancel are disabled while
 * a request runs, and every failure path turns them back on.
 */
package mobile.taskbetter.com.dashboard.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import mobile.taskbetter.com.MainActivity;
import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ui.notes.CategoryNoteAdapter;
import mobile.taskbetter.com.dashboard.ui.notes.NoteActivity;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.BaseModel;
import mobile.taskbetter.com.model.CategoryNoteData;
import mobile.taskbetter.com.model.CategoryNoteResponse;
import mobile.taskbetter.com.model.NoteResponse;
import mobile.taskbetter.com.util.JsonRequest;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaveNoteDialog extends DialogFragment {

    public TextView tvTitle, tvCategory;
    public ImageView ivBack;
    public MaterialButton btnCancel, btnSave;
    public EditText etName;
    public RecyclerView rvCategoryNote;
    /**
     * level 0 lists top categories, 1 lists the subcategories of myCategory, and 2 lists the notes
     * and subcategories inside mySubCategory; an id of 0 means nothing chosen at that depth.
     */
    public int level = 0, myCategory = 0, mySubCategory = 0;
    public String sCategory = "", sSubcategory = "";
    private Context mContext;
    private FirebaseStorage storage;
    private NoteResponse note;
    /**
     * Local path of the recorded audio, read only for new voice notes.
     */
    private String fileName;
    private SharedPreferences user;
    public CategoryNoteAdapter categoryNoteAdapter;

    /**
     * note must be set before the dialog is shown, because onViewCreated and every save path read
     * it. For a new voice note, fileName must point to the recording.
     */
    public static SaveNoteDialog newInstance(Context mContext, FirebaseStorage storage, NoteResponse note, String fileName) {
        SaveNoteDialog frag = new SaveNoteDialog();
        frag.setmContext(mContext);
        frag.setStorage(storage);
        frag.setNote(note);
        frag.setFileName(fileName);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_save_note, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        user = getmContext().getSharedPreferences("login_details", Context.MODE_PRIVATE);
        tvTitle = view.findViewById(R.id.tvTitle);
        etName = view.findViewById(R.id.tiet_item);
        tvCategory = view.findViewById(R.id.tvCategory);
        ivBack = view.findViewById(R.id.ivBack);
        rvCategoryNote = view.findViewById(R.id.rvCategoryNote);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnSave = view.findViewById(R.id.btnSave);
        if (getNote().getType() == 0) {
            tvTitle.setText("Enter name to save text note");
            etName.setText(getNote().getTitle());
        } else {
            tvTitle.setText("Enter name to save voice note");
        }
        // The current title is prefilled for both note types, not only text notes.
        etName.setText(getNote().getTitle());
        etName.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Only clicks the adapter reports with pos 0 are handled, and their item is treated as a
        // CategoryNoteResponse; other positions do nothing.
        categoryNoteAdapter = new CategoryNoteAdapter(1, new ArrayList<>(), new ArrayList<>(), new Clicklistner() {
            @Override
            public void onItemClick(BaseModel note, int pos) {
                if (pos == 0) {
                    CategoryNoteResponse category = (CategoryNoteResponse) note;
                    // Example: at level 0, tapping id 7 "Work" sets level 1 and myCategory 7,
                    // shows "Work" and loads 7's subcategories. Then tapping id 12 "Q1" sets level
                    // 2 and mySubCategory 12, shows "Work -> Q1" and loads 12's contents.
                    switch (level) {
                        case 0:
                            level = 1;
                            myCategory = category.getId();
                            sCategory = category.getName();
                            tvCategory.setText(sCategory);
                            getCategories(myCategory);
                            break;
                        case 1:
                            level = 2;
                            mySubCategory = category.getId();
                            sSubcategory = category.getName();
                            tvCategory.setText(sCategory + " -> " + sSubcategory);
                            getCategories(mySubCategory);
                            break;
                        // Level 2 is the deepest; a further tap changes nothing.
                        case 2:
                            break;
                    }
                }
            }

            @Override
            public void itemDelete(BaseModel item, int position) {
            }

            @Override
            public boolean onItemEdit(BaseModel item, int pos) {
                return false;
            }
        });
        rvCategoryNote.setLayoutManager(new LinearLayoutManager(getmContext()));
        rvCategoryNote.addItemDecoration(new DividerItemDecoration(getmContext(), DividerItemDecoration.VERTICAL));
        rvCategoryNote.setAdapter(categoryNoteAdapter);

        ivBack.setOnClickListener(v -> {
            switch (level) {
                // At the top level, back only clears the chosen category; the list isn't
                // refetched.
                case 0:
                    myCategory = 0;
                    sCategory = "";
                    tvCategory.setText(sCategory);
                    break;
                // Back from level 1 returns to the top list but keeps myCategory and its label, so
                // that category stays the save target.
                case 1:
                    level = 0;
                    mySubCategory = 0;
                    sSubcategory = "";
                    tvCategory.setText(sCategory);
                    getCategories(0);
                    break;
                // Back from level 2 reloads the category's subcategories. mySubCategory and the
                // label are kept, so the subcategory remains the target until another is tapped or
                // back is pressed again at level 1.
                case 2:
                    level = 1;
                    getCategories(myCategory);
                    break;
            }
        });

        btnCancel.setOnClickListener(v -> getDialog().dismiss());
        btnSave.setOnClickListener(v -> submitSaveNote());
        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitSaveNote();
                    return true;
                }
                return false;
            }
        });
        // The first load shows the top-level categories.
        getCategories(0);
    }

    public void submitSaveNote() {
        String name = etName.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(getmContext(), "Please, enter valid name", Toast.LENGTH_SHORT).show();
        } else if (myCategory == 0 && mySubCategory == 0) {
            Toast.makeText(getmContext(), "Please, select a Category or Sub Category", Toast.LENGTH_SHORT).show();
        } else {
            // Both buttons stay disabled until a request ends, which blocks a second submit and
            // closing mid-save; each failure path enables them again.
            btnSave.setEnabled(false);
            btnCancel.setEnabled(false);
            // An existing note only changes its name and category, so a voice note isn't uploaded
            // again.
            if (getNote().getId() > 0) {
                editNote(getNote().getId(), name);
            } else {
                if (getNote().getType() == 0) {
                    insertNewNote(name, null);
                } else {
                    saveAudio(name);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
        }
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public FirebaseStorage getStorage() {
        return storage;
    }

    public void setStorage(FirebaseStorage storage) {
        this.storage = storage;
    }

    public NoteResponse getNote() {
        return note;
    }

    public void setNote(NoteResponse note) {
        this.note = note;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Uploads the recording, asks for its download link and creates the note with that link. Each
     * failure in the chain shows a toast and gives the buttons back.
     */
    private void saveAudio(String name) {
        File mFile = new File(fileName);

        // A missing recording file ends the save at once and gives the buttons back.
        if (!mFile.exists()) {
            Toast.makeText(getmContext(), "Please, Start Recording", Toast.LENGTH_SHORT).show();
            btnSave.setEnabled(true);
            btnCancel.setEnabled(true);
            return;
        }

        Uri uploadAudio = Uri.fromFile(mFile);
        // The storage path joins the user's stored email and the current time to the seconds under
        // "VoiceNotes/".
        StorageReference voiceNoteRef = getStorage().getReference().child("VoiceNotes/" + user.getString("email", "").trim() + " " + Utils.formatDate("yyyy-MM-dd HH:mm:ss", new Date()));

        // A failed upload, or a failed or empty download link, gives the buttons back.
        OnFailureListener uploadFailed = new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Toast.makeText(getmContext(), getString(R.string.somthing_happening_worn), Toast.LENGTH_SHORT).show();
                btnSave.setEnabled(true);
                btnCancel.setEnabled(true);
            }
        };
        voiceNoteRef.putFile(uploadAudio)
                .addOnFailureListener(uploadFailed)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        voiceNoteRef.getDownloadUrl().addOnFailureListener(uploadFailed).addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri downloadUrl) {
                                if (downloadUrl != null) {
                                    insertNewNote(name, downloadUrl.toString());
                                    // The local file is deleted right after the create request is
                                    // queued, not after the server answers; the delete result is
                                    // only logged.
                                    Log.e("Delete", String.valueOf(mFile.delete()));
                                } else {
                                    uploadFailed.onFailure(new IllegalStateException("No download URL"));
                                }
                            }
                        });
                    }
                });
    }

    /**
     * An id above 0 loads that category's subcategories and notes; 0 loads the top categories with
     * an empty note list.
     */
    private void getCategories(int category) {
        (category > 0 ? TaskApplication.getInstance().getEndPoints().getSubCategoriesNote(category) :
                TaskApplication.getInstance().getEndPoints().getCategoriesNote())
                .enqueue(new Callback<CategoryNoteData>() {
                    @Override
                    public void onResponse(Call<CategoryNoteData> call, Response<CategoryNoteData> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (category > 0)
                                categoryNoteAdapter.updateList(response.body().getSubcategories(), response.body().getNotes());
                            else {
                                categoryNoteAdapter.updateList(response.body().getCategories(), new ArrayList<>());
                            }
                        } else {
                            Toast.makeText(getContext(), Utils.findError(response), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CategoryNoteData> call, Throwable t) {
                    }
                });
    }

    private void insertNewNote(String name, String file) {
        try {
            // The note goes under the subcategory when one is chosen, otherwise under the
            // category: myCategory 7 with mySubCategory 0 gives 7, and with mySubCategory 12 gives
            // 12.
            JsonObject jsonObject = JsonRequest.createNote(mySubCategory <= 0 ? myCategory : mySubCategory, getNote().getType(), name, getNote().getContent(), file);
            TaskApplication.getInstance().getEndPoints().createNote(jsonObject).enqueue(new Callback<NoteResponse>() {
                @Override
                public void onResponse(Call<NoteResponse> call, Response<NoteResponse> response) {
                    // A successful response closes the dialog either way; the success message is
                    // shown only when a body came back, and otherwise the response's status
                    // message.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            Utils.showDialog(getmContext(), getString(R.string.Note_created_successfully), 0, new MainActivity(), 1, false);
                        } else {
                            Utils.showDialog(getmContext(), response.message(), 0, new MainActivity(), 0, false);
                        }
                        dismiss();
                    } else {
                        Toast.makeText(getmContext(), Utils.findError(response), Toast.LENGTH_SHORT).show();
                        btnSave.setEnabled(true);
                        btnCancel.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<NoteResponse> call, Throwable t) {
                    // A network failure only gives the buttons back, without a message.
                    btnSave.setEnabled(true);
                    btnCancel.setEnabled(true);
                }
            });
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    private void editNote(int idNote, String name) {
        try {
            // Only the target id and the new name are sent; the content and file link stay as they
            // are.
            JsonObject object = JsonRequest.editCategoryNote(mySubCategory <= 0 ? myCategory : mySubCategory, name);
            TaskApplication.getInstance().getEndPoints().editNote(idNote, object).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        // The context given to newInstance must be a NoteActivity here. Otherwise
                        // the cast throws after the dialog has already closed.
                        dismiss();
                        ((NoteActivity) mContext).getCategoriesForLevel();
                        Utils.showDialog(mContext, getString(R.string.Note_updated_successfully), 2, new MainActivity(), 1, false);
                    } else {
                        Utils.showDialog(mContext, response.message(), 2, new MainActivity(), 0, false);
                        btnSave.setEnabled(true);
                        btnCancel.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(mContext, mContext.getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                    btnSave.setEnabled(true);
                    btnCancel.setEnabled(true);
                }
            });
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
}
