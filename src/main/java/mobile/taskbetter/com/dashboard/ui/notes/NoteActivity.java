/*
 * Shows a three-level browser of note categories, subcategories and notes, backed by the app's
 * REST endpoints through Retrofit. The fields level, categoryId and subCategoryId record where the
 * user is, and every fetch, back step, delete and dialog reads them to choose the endpoint and
 * parent id. Taps on the list go down a level and fetch that item's children, while back and the
 * up arrow step back by one level. Each reply is sorted by the chosen filter and then passed to
 * the adapter, and deleting an item asks for confirmation, calls the server and then reloads the
 * current level.
 */
package mobile.taskbetter.com.dashboard.ui.notes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ui.dialogs.CategoryNoteDialog;
import mobile.taskbetter.com.dashboard.ui.dialogs.SaveNoteDialog;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.listner.DefaultListener;
import mobile.taskbetter.com.model.BaseModel;
import mobile.taskbetter.com.model.CategoryNoteData;
import mobile.taskbetter.com.model.CategoryNoteResponse;
import mobile.taskbetter.com.model.NoteResponse;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoteActivity extends AppCompatActivity {

    /**
     * Held so the anonymous listeners and Retrofit callbacks can build intents, dialogs and toasts
     * without qualifying the outer class.
     */
    private Context mContext;
    /**
     * Shared by onCreate, which builds it with empty lists, and the fetch callback, which replaces
     * its contents with each accepted reply.
     */
    private CategoryNoteAdapter categoryNoteAdapter;

    // 0-> top level category; 1-> folder level; 2-> subfolder level;
    private int level = 0;
    /**
     * Id of the top-level category opened from level 0. It is the parent id when returning from
     * level 2 and when the category dialog is opened at level 1.
     */
    private int categoryId = 0;
    /**
     * Id of the subcategory opened from level 1, used by getCategoriesForLevel to reload level 2.
     */
    private int subCategoryId = 0;
    /**
     * Overwritten every time the filter dialog is opened; the checked-change lambda reads it
     * instead of its group parameter.
     */
    private RadioGroup radioGroup;
    /**
     * Either empty or one of the three labels "A to Z", "Created Date" and "Updated Date". The
     * empty value matches no case in getCategories, so the server's order is kept until a filter
     * is picked.
     */
    private String sort="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        
        mContext = this;
        setSupportActionBar(findViewById(R.id.toolbar_top));

        setUpActionBar("All Notes");

        // Item view type 0 is a category or subcategory (CategoryNoteResponse) and type 1 is a
        // note (NoteResponse). Each callback casts on that basis.
        categoryNoteAdapter = new CategoryNoteAdapter(0, new ArrayList<>(), new ArrayList<>(), new Clicklistner() {
            @Override
            public void onItemClick(BaseModel object, int itemAdapterViewType) {
                if(itemAdapterViewType==0) {
                    CategoryNoteResponse categoryNoteResponse = (CategoryNoteResponse) object;
                    // The level is raised before getCategories runs, because getCategories picks
                    // its endpoint from level. For example, tapping category 7 at level 0 sets
                    // level 1 and categoryId 7, then asks for the subcategories of 7. At level 2 a
                    // category tap leaves level and subCategoryId as they are but still fetches
                    // that item's children.
                    if(level==0) {
                        level=1;
                        categoryId=categoryNoteResponse.getId();
                    }
                    else if(level==1) {
                        level=2;
                        subCategoryId=categoryNoteResponse.getId();
                    }
                    getCategories(categoryNoteResponse.getId());
                }
                else {
                    NoteResponse noteResponse= (NoteResponse) object;
                    Intent intent;
                    // Note type 0 opens the text editor and any other type opens the voice editor.
                    // The same six extras are sent either way.
                    if(noteResponse.getType()==0) {
                        intent = new Intent(mContext, NewTextNoteActivity.class);
                    }
                    else
                         intent = new Intent(mContext, NewVoiceNoteActivity.class);
                    intent.putExtra("noteId",noteResponse.getId());
                    intent.putExtra("categoryNoteId",noteResponse.getCategoryNoteId());
                    intent.putExtra("type",noteResponse.getType());
                    intent.putExtra("title",noteResponse.getTitle());
                    intent.putExtra("content",noteResponse.getContent());
                    intent.putExtra("url",noteResponse.getUrl());
                    startActivity(intent);
                }
            }

            @Override
            public void itemDelete(BaseModel object, int itemAdapterViewType) {
                // Both branches only show a confirmation dialog; the server delete happens in
                // removeChild or removeNote once the user accepts.
                if(itemAdapterViewType==0) {
                    CategoryNoteResponse categoryNoteResponse = (CategoryNoteResponse) object;
                    deleteCategoryNote(categoryNoteResponse.getId());
                }
                else {
                    NoteResponse noteResponse=(NoteResponse) object;
                    deleteNote(noteResponse.getId());
                }
            }

            @Override
            public boolean onItemEdit(BaseModel object, int itemAdapterViewType) {
                // Only notes open the edit dialog. Category items do nothing here, yet the method
                // still returns true for both kinds.
                if(itemAdapterViewType==1) {
                    NoteResponse noteResponse = (NoteResponse) object;
                    SaveNoteDialog.newInstance(mContext, null, noteResponse,"").show(getSupportFragmentManager(), "emailDialog");

                }
                return true;
            }
        });

        RecyclerView rvCategoryNote = findViewById(R.id.rvCategoryNote);
        FloatingActionButton textNote = findViewById(R.id.textNote);
        FloatingActionButton voiceNote = findViewById(R.id.voiceNote);


        rvCategoryNote.setLayoutManager(new LinearLayoutManager(this));

        rvCategoryNote.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvCategoryNote.setAdapter(categoryNoteAdapter);

        // The two floating buttons start blank editors. A new note is never tied to the category
        // currently shown, because categoryNoteId is sent as 0.
        textNote.setOnClickListener(view -> addNewTextNote());
        voiceNote.setOnClickListener(view -> addNewVoiceNote());


        // level is still 0 here, so this call uses the top-level categories endpoint and the
        // argument is ignored.
        getCategories(0);
    }
    /**
     * Does nothing when the layout's toolbar did not become a support action bar. The title is set
     * once here and is not changed as the user goes deeper.
     */
    private void setUpActionBar(String msg) {
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(msg);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.note_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The dialog's parent id comes from the level. It is 0 at the top and categoryId inside a
        // category. At level 2 no dialog is made, but the item is still reported as handled.
        if (id == R.id.category_note) {
            DefaultListener listener = new DefaultListener() {
                @Override
                public void onSubmitClick() {
                    // After the dialog submits, the list for the level being shown is fetched
                    // again so a newly created item appears.
                    getCategoriesForLevel();
                }
                @Override
                public void onCancelClick() {

                }
            };
            CategoryNoteDialog categoryNoteDialog=null;
            if(level==0) {
                categoryNoteDialog = CategoryNoteDialog.newInstance(this, 0, listener);
            }
            else if(level==1) {
                categoryNoteDialog = CategoryNoteDialog.newInstance(this, categoryId, listener);
            }
            if(categoryNoteDialog!=null) {
                categoryNoteDialog.show(getSupportFragmentManager(), "categoryNoteDialog");
            }
            return true;
        }
        else if(id==R.id.filter) {
            showFilterDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Handles the toolbar up arrow the same way as back by moving up one level. It returns null,
     * so no parent activity intent is given, and the activity only finishes when level is 0.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        if(level==0) {
            finish();
        }
        else if(level==1) {
            level = 0;
            getCategories(0);
        }
        else if(level==2) {
            // From level 2 the display goes back to the children of categoryId. For example, with
            // categoryId 7 and subCategoryId 12, this lowers level to 1 and reloads the
            // subcategories of 7.
            level = 1;
            getCategories(categoryId);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Only at the top level does back leave the activity. Deeper levels reload their parent's
        // list, the same as getSupportParentActivityIntent.
        if(level==0) {
            super.onBackPressed();
        }
        else if(level==1) {
            level = 0;
            getCategories(0);
        }
        else if(level==2) {
            level = 1;
            getCategories(categoryId);
        }
    }

    @Override
    protected void onResume() {
        // level and the stored ids persist while the activity is alive, so on return from a note
        // editor this reloads the same level and parent.
        super.onResume();
        // Need to fetch all the categories/subcategories here for currently selected categories
        getCategoriesForLevel();
    }

    /**
     * Turns the stored navigation state into a fetch. Level 0 uses no id, level 1 uses categoryId
     * and level 2 uses subCategoryId. Any other level value makes no request.
     */
    public void getCategoriesForLevel() {
        if(level==0) {
            getCategories(0);
        }
        else if(level==1) {
            getCategories(categoryId);
        }
        else if(level==2) {
            getCategories(subCategoryId);
        }
    }

    private void showFilterDialog()
    {
        // A plain Dialog anchored to the bottom of the screen, holding the sort radio group.
        final Dialog dialog = new Dialog(this);
        Window window=dialog.getWindow();
        WindowManager.LayoutParams wlp=window.getAttributes();
        wlp.gravity= Gravity.BOTTOM;
        wlp.flags&= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_filter_note);
        radioGroup=dialog.findViewById(R.id.groupradio);//getting radio group from the view of dialog
        /*when user select a filter option, according to corresponding radio button the "sort"
       variable value will be changed, which is used in next operation*/
        if(sort.equals("A to Z")) {
            radioGroup.check(R.id.radio_az);
        }
        else if(sort.equals("Created Date")) {
            radioGroup.check(R.id.radio_created);
        }
        else if(sort.equals("Updated Date")) {
            radioGroup.check(R.id.radio_updated);
        }
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Guards against a cleared group. The id is then resolved to its button, and the
            // button's visible text is what selects the sort key.
            if(radioGroup.getCheckedRadioButtonId()!=-1){
                RadioButton rb= radioGroup.findViewById(checkedId);
                // The labels are matched without regard to case, and only the first comparison
                // trims the text. A button whose text matches none of the three leaves sort as it
                // was but still triggers a refetch.
                if(rb.getText().toString().trim().equalsIgnoreCase("A to Z")) { // A to Z
                    sort="A to Z";
                }
                else if(rb.getText().toString().equalsIgnoreCase("Created Date")) { // Date Created
                    sort="Created Date";
                }
                else if(rb.getText().toString().equalsIgnoreCase("Updated Date")) { // Date Updated
                    sort="Updated Date";
                }
                getCategoriesForLevel();
                }
            // Runs for every change event, so a single pick both applies the sort and closes the
            // dialog.
            dialog.dismiss();
        });
        dialog.show();
    }

    private void getCategories(int parentCategoryId) {
        // Stays null for a level outside 0 to 2. In that case nothing is sent.
        Call<CategoryNoteData> categoriesNote = null;
       if(level==0) {
            categoriesNote = TaskApplication.getInstance().getEndPoints().getCategoriesNote();
        }
        else if(level==1 || level==2) {
            categoriesNote = TaskApplication.getInstance().getEndPoints().getSubCategoriesNote(parentCategoryId);
        }
        if (categoriesNote != null) {
            // Captured so the callback can compare the level at send time with the level when the
            // reply arrives.
            final int requestLevel = level;
            categoriesNote.enqueue(new Callback<CategoryNoteData>() {
                @Override
                public void onResponse(Call<CategoryNoteData> call, Response<CategoryNoteData> response) {
                    // A reply that arrives after the user changed level is dropped.
                    if (requestLevel != level) {
                        return;
                    }
                    if (response.isSuccessful() && response.body() != null) {
                        // level, still the one the request was sent for, decides whether the
                        // body's categories or its subcategories and notes are shown.
                        if (level == 0) {
                            // The sort runs in place on the body's list before the adapter
                            // receives it. The comparators use compareTo on the getters' values,
                            // so names are ordered by Java's case-sensitive string order; "Zoo"
                            // sorts before "apple", for example.
                            switch (sort) {
                                case "Updated Date":
                                    Collections.sort(response.body().getCategories(), new Comparator<CategoryNoteResponse>() {
                                        @Override
                                        public int compare(CategoryNoteResponse a, CategoryNoteResponse b) {
                                            return a.getUpdatedAt().compareTo(b.getUpdatedAt());
                                        }
                                    });
                                    break;
                                case "A to Z":
                                    Collections.sort(response.body().getCategories(), new Comparator<CategoryNoteResponse>() {
                                        @Override
                                        public int compare(CategoryNoteResponse a, CategoryNoteResponse b) {
                                            return a.getName().compareTo(b.getName());
                                        }
                                    });
                                    break;
                                case "Created Date":
                                    Collections.sort(response.body().getCategories(), new Comparator<CategoryNoteResponse>() {
                                        @Override
                                        public int compare(CategoryNoteResponse a, CategoryNoteResponse b) {
                                            return a.getCreatedAt().compareTo(b.getCreatedAt());
                                        }
                                    });
                                    break;
                            }
                            // At the top level only categories are shown, so an empty note list
                            // goes with them.
                            categoryNoteAdapter.updateList(response.body().getCategories(),new ArrayList<>());
                        } else if (level == 1 || level == 2) {
                            // Inside a category, each sort reorders the subcategories and notes
                            // separately. The adapter gets the two lists as separate arguments.
                            switch (sort) {
                                case "Updated Date":
                                    Collections.sort(response.body().getSubcategories(), new Comparator<CategoryNoteResponse>() {
                                        @Override
                                        public int compare(CategoryNoteResponse a, CategoryNoteResponse b) {
                                            return a.getUpdatedAt().compareTo(b.getUpdatedAt());
                                        }
                                    });
                                    Collections.sort(response.body().getNotes(), new Comparator<NoteResponse>() {
                                        @Override
                                        public int compare(NoteResponse a, NoteResponse b) {
                                            // A note missing its updated time sorts after one
                                            // that has it.
                                            if (a.getUpdatedAt()!=null && b.getUpdatedAt()!=null) {
                                                return a.getUpdatedAt().compareTo(b.getUpdatedAt());
                                            } else {
                                                // Boolean.compare puts false before true, so the
                                                // entry whose time is not null comes first. If a has
                                                // a time and b does not, compare(false, true) gives
                                                // -1 and a sorts first. Two missing times compare as
                                                // 0 and keep their relative order, because
                                                // Collections.sort is stable.
                                                return Boolean.compare(a.getUpdatedAt() == null, b.getUpdatedAt() == null);
                                            }
                                        }
                                    });
                                    break;
                                case "A to Z":
                                    Collections.sort(response.body().getSubcategories(), new Comparator<CategoryNoteResponse>() {
                                        @Override
                                        public int compare(CategoryNoteResponse a, CategoryNoteResponse b) {
                                            return a.getName().compareTo(b.getName());
                                        }
                                    });
                                    Collections.sort(response.body().getNotes(), new Comparator<NoteResponse>() {
                                        @Override
                                        public int compare(NoteResponse a, NoteResponse b) {
                                                return a.getTitle().compareTo(b.getTitle());
                                        }
                                    });
                                    break;
                                case "Created Date":
                                    Collections.sort(response.body().getSubcategories(), new Comparator<CategoryNoteResponse>() {
                                        @Override
                                        public int compare(CategoryNoteResponse a, CategoryNoteResponse b) {
                                            return a.getCreatedAt().compareTo(b.getCreatedAt());
                                        }
                                    });
                                    Collections.sort(response.body().getNotes(), new Comparator<NoteResponse>() {
                                        @Override
                                        public int compare(NoteResponse a, NoteResponse b) {
                                            return a.getCreatedAt().compareTo(b.getCreatedAt());
                                        }
                                    });
                                    break;

                            }
                            categoryNoteAdapter.updateList(response.body().getSubcategories(), response.body().getNotes());
                        }
                    } else {
                        // An unsuccessful reply or an empty body keeps the current list and shows
                        // the message that Utils.findError builds from the response.
                        Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                // A network failure leaves the list unchanged and shows nothing.
                @Override
                public void onFailure(Call<CategoryNoteData> call, Throwable t) {

                }
            });
        }
    }

    private void deleteCategoryNote(int categoryNoteId) {
        String itemName;
        String message;
        // The wording depends on the level being shown. Items at level 0 are top-level categories
        // and deeper items are subcategories, and the message says which children go with them.
        if(level==0) {
             itemName = "Category";
             message="Are you sure you want to delete this Category?\nRelated subcategories and notes will be deleted.";
        }
        else {
             itemName="Sub Category";
             message="Are you sure you want to delete this Sub Category?\nRelated notes will be deleted.";
        }
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("Delete "+itemName)
                .setCancelable(true)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Runs only on the positive button. The negative button and cancelling
                        // just close the dialog.
                        removeChild(categoryNoteId);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .create();
        // The button layout is only available once the dialog is shown, so the negative button
        // gets a 16 pixel right margin here.
        dialog.setOnShowListener(di -> {
            Button negative = ((AlertDialog) di).getButton(DialogInterface.BUTTON_NEGATIVE);
            LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btnLayoutParams.setMargins(0, 0, 16, 0);
            negative.setLayoutParams(btnLayoutParams);
        });
        dialog.show();
    }
    private void removeChild(int categoryNoteId) {
        try {
            TaskApplication.getInstance().getEndPoints().deleteCategoryNote(categoryNoteId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // The current level is reloaded before the toast. The toast text is picked by
                    // the level when the reply arrives, which may differ from the level when
                    // delete was pressed.
                    if (response.isSuccessful()) {
                        getCategoriesForLevel();
                        if(level==0) {
                            Toast.makeText(mContext, getString(R.string.Category_deleted_successfully), Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(mContext, getString(R.string.Subcategory_deleted_successfully), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Used when the request never gets a server reply. An error status from the
                    // server goes to the else branch above instead.
                    Toast.makeText(mContext, getResources().getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch (Exception e) {
            e.getStackTrace();
        }
    }
    private void deleteNote(int noteId) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("Delete Note")
                .setCancelable(true)
                .setMessage("Are you sure you want to delete this Note?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The note's id is captured from the enclosing call, so each dialog
                        // deletes only the note it was opened for.
                        removeNote(noteId);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .create();
        dialog.setOnShowListener(di -> {
            Button negative = ((AlertDialog) di).getButton(DialogInterface.BUTTON_NEGATIVE);
            LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btnLayoutParams.setMargins(0, 0, 16, 0);
            negative.setLayoutParams(btnLayoutParams);
        });
        dialog.show();
    }
    private void removeNote(int noteId) {
        try {
            TaskApplication.getInstance().getEndPoints().deleteNote(noteId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        // A successful delete reloads the level currently shown, so the removed
                        // note disappears from the list.
                        getCategoriesForLevel();
                            Toast.makeText(mContext, getString(R.string.Note_deleted_successfully), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(mContext, getResources().getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Uses the same six extra keys as tapping an existing note, filled with 0 and empty strings.
     * Type 0 matches the value onItemClick sends to the text editor.
     */
    private void addNewTextNote() {
        Intent intent=new Intent(this,NewTextNoteActivity.class);
        intent.putExtra("noteId",0);
        intent.putExtra("categoryNoteId",0);
        intent.putExtra("type",0);
        intent.putExtra("title","");
        intent.putExtra("content","");
        intent.putExtra("url","");
        startActivity(intent);
    }
    private void addNewVoiceNote() {
        Intent intent=new Intent(this,NewVoiceNoteActivity.class);
        intent.putExtra("noteId",0);
        intent.putExtra("categoryNoteId",0);
        // Type 1 is the value onItemClick sends to the voice editor for existing voice notes.
        intent.putExtra("type",1);
        intent.putExtra("title","");
        intent.putExtra("content","");
        intent.putExtra("url","");
        startActivity(intent);
    }

}
