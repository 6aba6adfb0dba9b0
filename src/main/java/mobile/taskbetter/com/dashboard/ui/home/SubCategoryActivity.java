/*
 * Shows the sub categories of one parent category next to a task matrix for that parent, and lets
 * the user open, create, edit, delete and share them. onCreate finds the views, reads the parent
 * category from the intent extras and wires the two floating buttons. It then builds the adapter
 * and sends two asynchronous requests: one for the tasks in a date window that depends on
 * orientation, one for the sub categories. Results land in subCategoryList and taskList, which
 * SubCategoryAdapter shares and receives through updateList and updateTaskList. Create and edit
 * run through one dialog whose picked color sits in the colorCode field, and every successful
 * create reloads the list from the server.
 */
package mobile.taskbetter.com.dashboard.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ui.dialogs.EmailDialog;
import mobile.taskbetter.com.dashboard.ui.dialogs.TaskDetailDialog;
import mobile.taskbetter.com.dashboard.ui.dialogs.TaskNoteDialog;
import mobile.taskbetter.com.dashboard.ui.home.provider.ContentProviderActivity;
import mobile.taskbetter.com.dashboard.ui.setting.PayPremiumActivity;
import mobile.taskbetter.com.entity.Role;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.listner.MatrixClicklistner;
import mobile.taskbetter.com.model.BaseModel;
import mobile.taskbetter.com.model.CategoryResponse;
import mobile.taskbetter.com.model.ItemTaskResponse;
import mobile.taskbetter.com.model.MatrixTaskModel;
import mobile.taskbetter.com.model.MatrixTaskResponse;
import mobile.taskbetter.com.model.TaskResponse;
import mobile.taskbetter.com.util.JsonRequest;
import mobile.taskbetter.com.util.Utils;

import petrov.kristiyan.colorpicker.ColorPicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubCategoryActivity extends AppCompatActivity {

    private FloatingActionButton createTask, createSubcategory;
    /**
     * The same list object is handed to the adapter at construction. getSubCategories clears and
     * refills it in place, and the positions the adapter reports index straight into it.
     */
    private List<CategoryResponse> subCategoryList;
    private SubCategoryAdapter subCategoryAdapter;
    /**
     * Parent category id from the "categoryId" extra, 0 when the extra is absent. It is the parent
     * for every create, edit and task request, and a value of 0 blocks deletion of sub categories.
     */
    public int categoryId;
    private String categoryName;
    private String categoryColor;
    private String categoryIcon;
    /**
     * Sharing fields start from the intent extras, are refreshed from the server before the email
     * dialog opens, and are overwritten again by that dialog's callback.
     */
    private String categoryShared;
    private String categoryAdmin;
    private String categorySend;
    private String categoryAccept;
    /**
     * Taken from the "userId" extra; 0, including a missing extra, hides the share menu item.
     */
    public int userId;
    private Context mContext;
    private RecyclerView rv_subCategory;
    private Toolbar toolbar;
    /**
     * Handed to the adapter at construction, but listMTD assigns a new list to this field, so
     * later task data reaches the adapter only through updateTaskList.
     */
    List<MatrixTaskModel> taskList = new ArrayList<>();
    private MenuItem menuItem;

    /**
     * Holds "#RRGGBB" text for the open sub category dialog. The color picker callbacks write it
     * and the dialog button reads it, so only one dialog's choice is held at a time.
     */
    String colorCode = "#e4844f";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        mContext = this;

        // Order matters: bindData finds the buttons that createTask and createSubCategory attach
        // listeners to, and getData sets categoryId before init sends requests with it.
        bindData();
        getData();
        createTask();
        createSubCategory();
        init();
    }

    private void bindData() {
        toolbar = findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        // setUpActionBar does nothing when getSupportActionBar() returns null, so the toolbar has
        // to be installed by setSupportActionBar first.
        setUpActionBar("Select sub category");

        rv_subCategory = findViewById(R.id.rv_sub_category);

        createTask = findViewById(R.id.create_task);
        createSubcategory = findViewById(R.id.create_sub_category);

    }


    /**
     * Without extras every field keeps its default: the ints stay 0 and the strings stay null.
     */
    private void getData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getInt("userId", 0);
            categoryId = bundle.getInt("categoryId", 0);
            categoryName = bundle.getString("categoryName");
            categoryColor = bundle.getString("categoryColor");
            categoryIcon = bundle.getString("categoryIcon");
            categoryShared = bundle.getString("categoryShared");
            categoryAdmin = bundle.getString("categoryAdmin");
            categorySend = bundle.getString("categorySend");
            categoryAccept = bundle.getString("categoryAccept");

        }
    }

    private void init() {

        subCategoryList = new ArrayList<>();
        // The first listener handles sub category rows (open, delete, edit). The second handles
        // taps on cells of the task matrix.
        subCategoryAdapter = new SubCategoryAdapter(mContext, this, subCategoryList, taskList, new Clicklistner() {
            @Override
            public void onItemClick(BaseModel model, int position) {
                CategoryResponse subCategoryResponse = (CategoryResponse) model;
                if (Utils.isNetworkConnected(mContext)) {
                    // Opens the task creation screen with the tapped row as the child category.
                    // The task extras are sent blank, with "no_icon" as the image.
                    Intent intent = new Intent(mContext, ContentProviderActivity.class);
                    //Parent category data
                    intent.putExtra("parentId", categoryId);
                    intent.putExtra("parentName", categoryName);
                    intent.putExtra("parentColor", categoryColor);
                    //Child Category Data
                    intent.putExtra("childId", subCategoryResponse.getId());
                    intent.putExtra("childName", subCategoryResponse.getName());
                    intent.putExtra("childColor", subCategoryResponse.getColor());
                    //Sending task detail
                    intent.putExtra("taskName", "");
                    intent.putExtra("taskDescription", "");
                    intent.putExtra("taskImage", "no_icon");

                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {
                    Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void itemDelete(BaseModel model, int position) {

                // Deletion is refused when no parent id was passed in. The size check makes the
                // tap do nothing while the list is still empty.
                if (categoryId != 0) {
                    if (subCategoryList.size() > 0) {

                        if (Utils.isNetworkConnected(mContext)) {
                            CategoryResponse sub = (CategoryResponse) model;

                            // The tapped position travels with the request so that the response
                            // handler can drop the same row.
                            getRemoveChild(position, sub.getId());
                        } else {
                            Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(mContext, "You can not delete", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean onItemEdit(BaseModel baseModel, int position) {
                // The row is read from subCategoryList by position, not from the model argument.
                // Passing it to addSubCategory opens the shared dialog in edit mode.
                CategoryResponse edit = subCategoryList.get(position);
                addSubCategory(edit);
                return true;
            }

        }, new MatrixClicklistner() {
            @Override
            public void onItemClick(BaseModel baseModel, int statusPosition, int position, String type) {
                if (Utils.isNetworkConnected(mContext)) {
                    try {
                        MatrixTaskModel data = (MatrixTaskModel) baseModel;

                        // position picks which of the task's dates the tapped cell stands for. The
                        // string is parsed as "yyyy-MM-dd" in Locale.ENGLISH, which gives midnight
                        // of that day in the default time zone. A string that does not parse is
                        // only logged, and no dialog opens.
                        String noteStatusEndDate = data.getDates().get(position);
                        Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(noteStatusEndDate);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);

                        // type decides the dialog in viewTaskById: "Input" opens the task detail,
                        // and any other value opens the note for this date's task item.
                        viewTaskById(data.getTaskId(), calendar, type);

                    } catch (ParseException e) {
                        Log.e("ErrorParse", e.getMessage());
                    }

                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void itemDelete(BaseModel model, int position) {

            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_subCategory.setLayoutManager(layoutManager);
        rv_subCategory.setItemAnimator(new DefaultItemAnimator());
        rv_subCategory.setAdapter(subCategoryAdapter);

        // Both loads run only when a network is present. Offline, the list and matrix stay empty
        // until a later reload.
        if (Utils.isNetworkConnected(this)) {
            int orientation = getResources().getConfiguration().orientation;
            // Landscape passes 1 and portrait 0. getTasksByParent turns this into a wider or
            // narrower date window.
            getTasksByParent(categoryId, orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);
            getSubCategories();
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Same launch as a row tap, but the child category is the first sub category. If the list is
     * still empty, for instance before getSubCategories has answered, it sends childId 0 with an
     * empty name and color.
     */
    private void createTask() {
        createTask.setOnClickListener((View v) -> {
            if (Utils.isNetworkConnected(mContext)) {
                Intent intent = new Intent(mContext, ContentProviderActivity.class);
                //Parent category data
                intent.putExtra("parentId", categoryId);
                intent.putExtra("parentName", categoryName);
                intent.putExtra("parentColor", categoryColor);
                //Child Category Data
                if (!subCategoryList.isEmpty()) {
                    intent.putExtra("childId", subCategoryList.get(0).getId());
                    intent.putExtra("childName", subCategoryList.get(0).getName());
                    intent.putExtra("childColor", subCategoryList.get(0).getColor());
                } else {
                    intent.putExtra("childId", 0);
                    intent.putExtra("childName", "");
                    intent.putExtra("childColor", "");
                }
                //Sending task detail
                intent.putExtra("taskName", "");
                intent.putExtra("taskDescription", "");
                intent.putExtra("taskImage", "no_icon");
                startActivity(intent);
                overridePendingTransition(0, 0);
            } else {
                Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void createSubCategory() {
        createSubcategory.setOnClickListener((View v) -> {
            if (Utils.isNetworkConnected(mContext)) {
                // null selects create mode in the dialog.
                addSubCategory(null);
            } else {
                Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void getSubCategories() {
        try {
            // enqueue returns at once. Retrofit on Android delivers the callbacks on the main
            // thread, so they can touch views and the shared list directly.
            TaskApplication.getInstance().getEndPoints().getSubCategories(categoryId).enqueue(new Callback<List<CategoryResponse>>() {
                @Override
                public void onResponse(Call<List<CategoryResponse>> call, Response<List<CategoryResponse>> response) {


                    // The body is checked for null before the success flag. A null body shows the
                    // message that Utils.findError extracts from the response.
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            // The list is emptied in place rather than replaced, because the
                            // adapter holds this very object.
                            if (subCategoryList.size() > 0) {
                                subCategoryList.clear();
                            }
                            for (CategoryResponse sub : response.body()) {


                                // Entries with a deletedAt value are skipped, so only live sub
                                // categories are shown.
                                if (sub.getDeletedAt() == null) {
                                    // Colors are normalised so that Color.parseColor in the edit
                                    // dialog cannot throw. A value shorter than 5 characters such
                                    // as "#FFF" (4) becomes "#FFFFFF", and so does a longer one
                                    // without "#" such as "FF0000".
                                    if (sub.getColor().length() < 5) {
                                        sub.setColor("#FFFFFF");
                                    } else {
                                        if (!sub.getColor().contains("#")) {
                                            sub.setColor("#FFFFFF");
                                        } else {
                                            // One that parseColor rejects, such as "#12XY34",
                                            // becomes "#FFFFFF" too.
                                            try {
                                                Color.parseColor(sub.getColor());
                                            } catch (IllegalArgumentException e) {
                                                sub.setColor("#FFFFFF");
                                            }
                                        }
                                    }

                                    sub.setDelete(true);
                                    subCategoryList.add(sub);
                                }
                            }
                            // Passes the refilled list, the same object the adapter already holds.
                            subCategoryAdapter.updateList(subCategoryList);
                        } else {
                            Toast.makeText(mContext, "No sub category is Found Regarding this Parent Category", Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }


                }

                @Override
                public void onFailure(Call<List<CategoryResponse>> call, Throwable t) {
                    Toast.makeText(mContext, getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Deletes the sub category by its own id through the category delete endpoint. A 422 reply
     * gets a dedicated "cannot be deleted" message, and any other failure shows the text that
     * Utils.findError extracts.
     */
    private void getRemoveChild(int position, int id) {
        try {
            TaskApplication.getInstance().getEndPoints().deleteCategory(id).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    if (response.isSuccessful()) {
                        // Any successful response removes the row locally. position was
                        // captured when the row was tapped, so it must still match the list.
                        subCategoryList.remove(position);
                        subCategoryAdapter.notifyItemChanged(position);
                        // notifyDataSetChanged redraws every row, so the adapter shows the
                        // shortened list whatever the earlier single-item notice did.
                        subCategoryAdapter.notifyDataSetChanged();

                        Toast.makeText(mContext, getString(R.string.Subcategory_deleted_successfully), Toast.LENGTH_SHORT).show();


                    } else {
                        if (response.code() != 422) {
                            Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(mContext, getString(R.string.Cannot_be_deleted_Subcategory), Toast.LENGTH_SHORT).show();

                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });

        } catch (Exception e) {
            e.getStackTrace();
        }


    }


    /**
     * One dialog serves both modes: null creates, and an existing item edits. colorCode is reset
     * on each open so a pick from an earlier dialog does not carry over; in edit mode it is then
     * replaced by the item's own color.
     */
    private void addSubCategory(CategoryResponse categoryResponse) {

        colorCode = "#e4844f";

        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_subcategory);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextInputEditText edtCategoryName;
        TextView tv_choose_color, tvTitleHeading;
        edtCategoryName = dialog.findViewById(R.id.edt_category_name);
        tv_choose_color = dialog.findViewById(R.id.tv_choose_color);
        tvTitleHeading = dialog.findViewById(R.id.tv_title_heading);


        edtCategoryName.setHint(getString(R.string.new_sub_category));
        tvTitleHeading.setText(getString(R.string.create_sub_category));

        if (categoryResponse != null) {
            tvTitleHeading.setText(getString(R.string.edit_sub_category));
            colorCode = categoryResponse.getColor();
            if (categoryResponse.getColor() != null) {
                // Color.parseColor throws IllegalArgumentException on a malformed string. Rows
                // come from getSubCategories, which has already normalised their colors.
                tv_choose_color.setBackgroundColor(Color.parseColor(categoryResponse.getColor()));
            }
            edtCategoryName.setText(categoryResponse.getName());
        }


        tv_choose_color.setOnClickListener((View view) -> {
            ColorPicker colorPicker = new ColorPicker(this);
            colorPicker.show();
            colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
                @Override
                public void onChooseColor(int position, int color) {
                    // Masking with 0xFFFFFF drops the alpha byte before formatting. For example,
                    // 0xFF3366CC becomes 0x3366CC, which is written as "#3366CC".
                    SubCategoryActivity.this.colorCode = String.format("#%06X", 0xFFFFFF & color);
                    tv_choose_color.setBackgroundColor(color);
                    Log.d("e2rrf ", colorCode);
                }

                @Override
                public void onCancel() {
                    // Cancelling restores the default code and paints the colorAccent resource. In
                    // edit mode this also replaces the item's own color with the default.
                    SubCategoryActivity.this.colorCode = "#e4844f";
                    tv_choose_color.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                }
            });
        });


        Button btnAddCategory = dialog.findViewById(R.id.btn_addcategory);

        btnAddCategory.setText(getString((categoryResponse == null ? R.string.add_subcategoryname : R.string.update_subcategoryname)));
        btnAddCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is passed exactly as typed, with no trimming or length check here.
                String subCategoryName = Objects.requireNonNull(edtCategoryName.getText()).toString();
                if (categoryResponse == null) {
                    // colorCode is read when the button is pressed, so the latest pick from the
                    // picker is the one used. The dialog is passed along so the response callback
                    // can close it.
                    addSubCategory(categoryId, subCategoryName, colorCode, dialog);
                } else {
                    editSubCategory(categoryResponse, categoryId, subCategoryName, colorCode, dialog);
                }

            }

        });
        dialog.show();

    }

    /**
     * Builds the body with JsonRequest.createSubCategory from the parent id, name and color. The
     * categoryName and colorCode parameters shadow the fields of the same name, so the values
     * passed in are the ones used.
     */
    private void addSubCategory(int parentId, String categoryName, String colorCode, final Dialog dialog) {
        try {
            JsonObject jsonObject = JsonRequest.createSubCategory(parentId, categoryName, colorCode);
            TaskApplication.getInstance().getEndPoints().createCategory(jsonObject).enqueue(new Callback<CategoryResponse>() {
                @Override
                public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                    // The dialog closes on any server reply, success or error. On a network
                    // failure it stays open.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (response.isSuccessful()) {
                        // On success the whole list is fetched again rather than the returned item
                        // being inserted.
                        getSubCategories();
                        Toast.makeText(mContext, getString(R.string.Subcategory_created_successfully), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<CategoryResponse> call, Throwable t) {
                    Toast.makeText(mContext, getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * The path carries the sub category's own id, while the body carries the parent categoryId.
     * The dialog closes and the list reloads only on HTTP 204; another successful reply leaves
     * the dialog open.
     */
    private void editSubCategory(CategoryResponse categoryResponse, int categoryId, String categoryName, String colorCode, final Dialog dialog) {
        try {

            // The body gets the parent id from the categoryId parameter, which shadows the field,
            // along with the new name and color.
            JsonObject jsonObject = JsonRequest.editSubCategory(categoryId, categoryName, colorCode);
            TaskApplication.getInstance().getEndPoints().editCategory(categoryResponse.getId(), jsonObject).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    if (response.isSuccessful()) {

                        if (dialog != null && response.code() == 204) {
                            dialog.dismiss();
                            getSubCategories();
                        }
                    } else {
                        // Only unsuccessful replies produce a message. A network failure shows the
                        // generic failure text and leaves the dialog open.
                        Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(mContext, getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    private void setUpActionBar(String title) {
        if (getSupportActionBar() != null) {
            // The up arrow shown here is handled by getSupportParentActivityIntent below.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sub_category_menu, menu);

        // The menu is built after onCreate, so userId has already been read from the extras.
        menuItem = menu.findItem(R.id.shared);
        if (userId == 0)
            menuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.shared) {


            // Access is decided by the first locally stored Role: a role named "Free" goes to the
            // payment screen. With no stored roles the tap does nothing, yet the event is still
            // consumed by returning true.
            List<Role> roles = Role.listAll(Role.class);
            if (!roles.isEmpty()) {
                Role role = roles.get(0);

                if (!role.getName().equals("Free")) {

                    // The category is fetched fresh so the email dialog starts from the server's
                    // sharing state, not the possibly stale extras.
                    TaskApplication.getInstance().getEndPoints().getCategoryById(categoryId).enqueue(new Callback<CategoryResponse>() {
                        @Override
                        public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                SubCategoryActivity.this.categoryName = response.body().getName();
                                SubCategoryActivity.this.categoryColor = response.body().getColor();
                                SubCategoryActivity.this.categoryIcon = response.body().getIconName();
                                SubCategoryActivity.this.categoryShared = response.body().getShared();
                                SubCategoryActivity.this.categoryAdmin = response.body().getAdmin();
                                SubCategoryActivity.this.categorySend = response.body().getSend();
                                SubCategoryActivity.this.categoryAccept = response.body().getAccept();

                                EmailDialog.newInstance(mContext, categoryId, categoryName, categoryColor, categoryIcon, categoryShared, categoryAdmin, categorySend, categoryAccept, new Clicklistner() {
                                    @Override
                                    public void onItemClick(BaseModel baseModel, int position) {
                                        CategoryResponse categoryResponse = (CategoryResponse) baseModel;

                                        SubCategoryActivity.this.categoryShared = categoryResponse.getShared();
                                        SubCategoryActivity.this.categoryAdmin = categoryResponse.getAdmin();
                                        SubCategoryActivity.this.categorySend = categoryResponse.getSend();
                                        SubCategoryActivity.this.categoryAccept = categoryResponse.getAccept();
                                        // After the dialog reports a change, the email stored in
                                        // the "login_details" preferences is searched for with
                                        // contains in the shared and admin strings. If it appears
                                        // in neither, the screen closes.
                                        SharedPreferences sharedPreferences = getSharedPreferences("login_details", MODE_PRIVATE);
                                        if (!SubCategoryActivity.this.categoryShared.contains(sharedPreferences.getString("email", "")) && !SubCategoryActivity.this.categoryAdmin.contains(sharedPreferences.getString("email", ""))) {
                                            finish();
                                        }

                                    }

                                    @Override
                                    public void itemDelete(BaseModel baseModel, int position) {

                                    }

                                    @Override
                                    public boolean onItemEdit(BaseModel baseModel, int position) {
                                        return false;
                                    }
                                }).show(getSupportFragmentManager(), "emailDialog");


                            } else {
                                Toast.makeText(getApplicationContext(), Utils.findError(response), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CategoryResponse> call, Throwable t) {

                        }
                    });

                } else {
                    startActivity(new Intent(this, PayPremiumActivity.class));
                }

            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Finishing here and returning null leaves AppCompat no parent to start, so the up arrow
     * simply closes this screen.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }

    /**
     * Builds the date window from today. With type 0 (portrait) it runs from today to today+2,
     * three days. With type 1 (landscape) it runs from today-1 to today+3, five days.
     */
    private void getTasksByParent(int parentId, int type) {
        if (!taskList.isEmpty()) {
            taskList.clear();
        }
        try {
            Calendar fromDate = Calendar.getInstance();
            Calendar toDate = Calendar.getInstance();


            if (type == 0) {
                toDate.add(Calendar.DAY_OF_YEAR, 2);
            } else {
                fromDate.add(Calendar.DAY_OF_YEAR, -1);
                toDate.add(Calendar.DAY_OF_YEAR, 3);
            }


            String dateStartStr = Utils.formatDate("yyyy-MM-dd", fromDate.getTime());
            String dateEndStr = Utils.formatDate("yyyy-MM-dd", toDate.getTime());
            // Today's date is sent on its own, apart from the window bounds.
            String todayDate = Utils.formatDate("yyyy-MM-dd", new Date());

            TaskApplication.getInstance().getEndPoints().getTasksByCategory(parentId, dateStartStr, dateEndStr, todayDate, 0).enqueue(new Callback<List<MatrixTaskResponse>>() {
                @Override
                public void onResponse(Call<List<MatrixTaskResponse>> call, Response<List<MatrixTaskResponse>> response) {
                    try {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {

                                // The current time is passed as the end date together with the
                                // orientation type, which listMTD forwards to Utils.taskList.
                                listMTD(response.body(), new Date(), new Date(), type);

                            } else {
                                Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();

                        }

                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<List<MatrixTaskResponse>> call, Throwable t) {

                }
            });

        } catch (Exception e) {
            e.getStackTrace();
        }

    }


    /**
     * Utils.findTasks converts the response into task models, and Utils.taskList arranges them for
     * endDate and typeView. The result replaces taskList and goes to the adapter. An empty
     * response leaves both the field and the adapter's matrix unchanged.
     */
    public void listMTD(List<MatrixTaskResponse> matrixResponse, Date startDate, Date endDate, int typeView) {


        if (!matrixResponse.isEmpty()) {
            // The old list object is cleared before the field is pointed at the new one.
            taskList.clear();
            List<MatrixTaskModel> noteTask = Utils.findTasks(matrixResponse);
            taskList = Utils.taskList(noteTask, endDate, typeView);
            subCategoryAdapter.updateTaskList(taskList);

            Log.e("SizeTaskList", String.valueOf(taskList.size()));

        }
    }

    /**
     * Fetches the full task, then opens a dialog for it. For type "Input" that is TaskDetailDialog
     * at the selected date. Otherwise it looks for the task item whose input date matches that
     * date and opens TaskNoteDialog, and shows nothing if no item matches or the task has none.
     */
    private void viewTaskById(int taskId, Calendar selectDate, String type) {
        try {
            TaskApplication.getInstance().getEndPoints().getTaskById(taskId).enqueue(new Callback<TaskResponse>() {
                @Override
                public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            if (type.equals("Input")) {
                                // The cast holds because mContext is this activity, set in
                                // onCreate.
                                FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                                TaskDetailDialog.newInstance(mContext, response.body(), selectDate, "", new TaskDetailDialog.TaskDetailDialogListener() {
                                    @Override
                                    public void onInputTaskComplete(ItemTaskResponse itemTaskResponse, String message) {
                                        if (!message.isEmpty()) {
                                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                        }
                                        //Update inputs of tasks

                                        if (Utils.isNetworkConnected(mContext)) {
                                            int orientation = getResources().getConfiguration().orientation;
                                            getTasksByParent(categoryId, orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);
                                            getSubCategories();
                                        } else {
                                            Toast.makeText(mContext, getResources().getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onInputTaskError(String message) {
                                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                                    }
                                }).show(fragmentManager, "taskDetailDialog");

                            } else {
                                ItemTaskResponse itemTaskResponse = null;
                                if (response.body() != null) {

                                    if (!response.body().getTaskItems().isEmpty()) {


                                        FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                                        TaskResponse taskResponse = response.body();


                                        for (ItemTaskResponse item : response.body().getTaskItems()) {
                                            // selectDate is formatted back into the same
                                            // "yyyy-MM-dd" form it was parsed from in the matrix
                                            // click, so plain string equality finds the matching
                                            // item.
                                            String inputDate = Utils.formatDate("yyyy-MM-dd", selectDate.getTime());
                                            if (item.getInputDate().equals(inputDate)) {
                                                itemTaskResponse = item;
                                                break;
                                            }
                                        }

                                        if (itemTaskResponse != null) {

                                            // The note dialog gets the task id, the matched item's
                                            // id, status and note, the date and the whole task.
                                            TaskNoteDialog.newInstance(taskResponse.getId(), itemTaskResponse.getId(), itemTaskResponse.getStatus(), itemTaskResponse.getNote(), selectDate, taskResponse, new TaskDetailDialog.TaskDetailDialogListener() {
                                                @Override
                                                public void onInputTaskComplete(ItemTaskResponse itemTaskResponse, String message) {
                                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                                    // Tasks and sub categories are reloaded, as
                                                    // after an input from the detail dialog.
                                                    getTasksByParent(categoryId, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);
                                                    getSubCategories();
                                                }

                                                @Override
                                                public void onInputTaskError(String message) {
                                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                                                }
                                            }).show(fragmentManager, "taskNoteDialog");

                                        }
                                    }
                                }
                            }

                        } else {
                            Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.getStackTrace();

                    }
                }

                @Override
                public void onFailure(Call<TaskResponse> call, Throwable t) {
                    // Network failures here are only logged, and no message reaches the user.
                    Log.e("ErrorTaskById", String.valueOf(t.getMessage()));
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

}
