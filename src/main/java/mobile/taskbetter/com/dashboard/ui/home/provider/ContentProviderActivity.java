/*
 * Collects the details of a new task and hands them to the next screen as intent extras. onCreate
 * binds the views, then reads the incoming extras, which may already fix the category pair or
 * start a server fetch of default categories. It then wires the list adapters, starts a background
 * scan of launchable apps and checks the free-plan task limit. The fields are shared draft state.
 * Dialogs, list taps and server callbacks each overwrite them, and onViewClicked validates them
 * and forwards them when one of the four scheduling rows is tapped. The forwarded values are the
 * task name, the category ids, the chosen app, the amount target, the checklist and the icon.
 */
package mobile.taskbetter.com.dashboard.ui.home.provider;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ui.dialogs.AppDialog;
import mobile.taskbetter.com.dashboard.ui.dialogs.CategoryDialog;
import mobile.taskbetter.com.dashboard.ui.home.GridViewAdapter;
import mobile.taskbetter.com.dashboard.ui.setting.PayPremiumActivity;
import mobile.taskbetter.com.entity.Role;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.BaseModel;
import mobile.taskbetter.com.model.CategoryResponse;
import mobile.taskbetter.com.model.ChecklistModel;
import mobile.taskbetter.com.model.ContentProviderModelBase;
import mobile.taskbetter.com.model.GridModel;
import mobile.taskbetter.com.model.InstallAppModel;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in plain fields rather than a saved bundle. Each field holds whatever the
 * last dialog, tap or network callback wrote into it.
 */
public class ContentProviderActivity extends AppCompatActivity {
    private static final String TAG = "ContentProviderActivity";

    @BindView(R.id.rlt_repeat)
    RelativeLayout rltRepeat;
    @BindView(R.id.rlt_tomorrow)
    RelativeLayout rltTomorrow;
    @BindView(R.id.rlt_today)
    RelativeLayout rltToday;
    @BindView(R.id.rlt_scgdule)
    RelativeLayout rltSchedule;
    @BindView(R.id.edt_target)
    EditText edtTarget;
    @BindView(R.id.radio_complete)
    RadioButton radioComplete;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.rv_cp)
    RecyclerView rvCp;
    @BindView(R.id.tag)
    ImageView tag;
    @BindView(R.id.img_today)
    ImageView imgToday;
    /**
     * Not bound by ButterKnife; bindData looks it up by id and attaches the search-icon touch
     * handler.
     */
    EditText edtSearchUrl;
    @BindView(R.id.rlt_card)
    LinearLayout category;
    @BindView(R.id.app_name)
    TextView tv_appName;
    @BindView(R.id.app_img)
    ImageView appImg;
    /**
     * Looked up by hand in onCreate after binding, then given the click that opens the icon
     * picker.
     */
    ImageView imgIcon;

    /**
     * Server list of default categories set by getNoCategory. It stays null until that response
     * arrives, so setNoCategory and getSkipCategory return without effect before then.
     */
    private List<CategoryResponse> noCategories;
    /**
     * -1 means no category chosen. Extras that lack the key give 0 instead, and onViewClicked
     * rejects both because it only accepts values above 0.
     */
    int categoryId = -1;
    int subCategoryId = -1;
    /**
     * Count typed in the amount dialog. 0 means no target, and the dialog only pre-fills it when
     * it is above 0.
     */
    int targetUnit = 0;
    String taskName = "";
    String taskDescription = "";
    String taskImage = "";
    /**
     * Unit label of the amount target: one of the preset units, or the free text typed when Custom
     * is selected.
     */
    String targetName = "";
    String checklistName = "";
    /**
     * Set by the checklist dialog to the list's toString form of the item names, e.g. "[Milk,
     * Eggs]".
     */
    String checklistItem = "";
    String appName = "";
    /**
     * Holds the picked app's package name after a tap in the app list, but onViewClicked replaces
     * it with the search field's text before sending.
     */
    String appUri = "";
    /**
     * Holds a package name, not an image path; the icon is resolved from it through
     * PackageManager.
     */
    String appImage = "";
    String categoryName = "";
    String categoryColor = "";
    String subCategoryName = "";
    String subCategoryColor = "";
    /**
     * Joined as "unit custom number" by the amount dialog, e.g. "Qty  5" when the custom field is
     * empty.
     */
    String reachCertainUnit = "";
    /**
     * URL of the content row most recently opened from the provider list.
     */
    String sp_link_url = "";
    String iconName = "";

    /**
     * Open app-picker dialog. It is cleared once a pick has closed it, so a second delayed close
     * does nothing.
     */
    AppDialog appDialog;

    Context mContext;
    private ContentProviderAdapter contentProviderAdapter;
    InstallAppModel myInstallApp;
    private List<ContentProviderModelBase> list;
    /**
     * Filled on a worker thread by InstalledAppsTask, and the same list instance is handed to
     * installAppAdapter.
     */
    private List<InstallAppModel> installedApplist;
    private InstallAppAdapter installAppAdapter;
    private GridViewAdapter gridViewAdapter;
    private List<GridModel> gridModelList;
    private RecyclerView rvTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_provider);
        // Must run before any @BindView field is used; getIntentData below can already call
        // setCategory, which writes to name and tag.
        ButterKnife.bind(this);
        setUpActionBar(getString(R.string.task_information));
        imgIcon = findViewById(R.id.img_icon);

        mContext = this;

        // Reading extras comes before init so a category passed in is shown at once, while the
        // default-category fetch runs in parallel.
        getIntentData();
        bindData();
        init();
        setData();
        // Complete is the default target type; both target dialogs re-check it when cancelled.
        radioComplete.setChecked(true);
        imgIcon.setOnClickListener(v -> {
            iconPickerDialog();
        });
        // Runs last, so a free user over the limit is redirected only after the screen has been
        // built.
        getCountTasks();
    }

    /**
     * Asks the server how many tasks exist. If the first locally stored Role is named "Free" and
     * the count is 20 or more, it opens the premium screen and finishes this one. A count of 20
     * redirects, 19 stays. An error response shows the parsed message; a network failure leaves
     * the screen as is.
     */
    private void getCountTasks() {
        TaskApplication.getInstance().getEndPoints().getTasks().enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.e("getCountTasks", String.valueOf(response.body()));
                    List<Role> roleList = Role.listAll(Role.class);
                    if (!roleList.isEmpty()) {
                        if (roleList.get(0).getName().equals("Free")) {
                            if (response.body() >= 20) {
                                startActivity(new Intent(mContext, PayPremiumActivity.class));
                                finish();
                            }
                        }
                    }
                } else Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {

            }
        });
    }

    private void setData() {
        List<String> strTimes = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            strTimes.add(String.valueOf(i));
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                strTimes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        List<String> strings = new ArrayList<>();
        strings.add("glass");
        strings.add("push up");
        ArrayAdapter<String> dataAdapt = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strings);
        dataAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }


    private void bindData() {
        rvCp = findViewById(R.id.rv_cp);
        edtSearchUrl = findViewById(R.id.edt_search_url);
        try {
            edtSearchUrl.setOnTouchListener((v, event) -> {
                // Index 2 of getCompoundDrawables is the right-hand drawable, in the order left,
                // top, right, bottom.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the icon when its X reaches the field's right
                    // edge minus the icon width. For example, with a right edge at 1000 and a 60
                    // px icon, any X from 940 up qualifies.
                    if (event.getRawX() >= (edtSearchUrl.getRight() - edtSearchUrl.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Opens the typed text as a Google web search in whatever app handles
                        // ACTION_VIEW.
                        String url = "http://www.google.com/#q=" + edtSearchUrl.getText().toString();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        // Consuming the event keeps the field from also placing the cursor; any
                        // other touch returns false and edits normally.
                        return true;
                    }
                }
                return false;
            });
        } catch (Exception ignored) {

        }
    }

    private void init() {
        list = new ArrayList<>();
        installedApplist = new ArrayList<>();

        // Tapping a content row records its URL and opens it with ACTION_VIEW.
        contentProviderAdapter = new ContentProviderAdapter(mContext, list, new Clicklistner() {
            @Override
            public void onItemClick(BaseModel m, int position) {
                ContentProviderModelBase contentProviderModelBase = (ContentProviderModelBase) m;
                contentViewClicked(contentProviderModelBase.getId());
                sp_link_url = contentProviderModelBase.getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(contentProviderModelBase.getUrl()));
                startActivity(intent);
            }

            @Override
            public void itemDelete(BaseModel m, int position) {

            }

            @Override
            public boolean onItemEdit(BaseModel m, int position) {
                return false;
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvCp.setLayoutManager(layoutManager);
        rvCp.setItemAnimator(new DefaultItemAnimator());
        rvCp.setAdapter(contentProviderAdapter);

        // Tapping an app stores its label and package, shows its label and icon on the card, then
        // closes the picker after a short delay.
        installAppAdapter = new InstallAppAdapter(mContext, installedApplist, new Clicklistner() {
            @Override
            public void onItemClick(BaseModel m, int position) {
                myInstallApp = (InstallAppModel) m;
                appName = myInstallApp.getAppName();
                appUri = myInstallApp.getPackageName();
                appImage = myInstallApp.getPackageName();
                // Redraws the tapped row so the adapter can show its selected state.
                installAppAdapter.notifyItemChanged(position);
                tv_appName.setText(myInstallApp.appName);
                try {
                    // The app may have been removed since the scan. NameNotFoundException is then
                    // logged, and the label changes while the old icon stays.
                    Drawable icon = getPackageManager().getApplicationIcon(myInstallApp.getPackageName());
                    appImg.setBackground(icon);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (appDialog != null) {
                    // The Handler is created on the UI thread, so the 100 ms delayed close runs
                    // there. The delay lets the tap's redraw finish before the dialog goes.
                    new Handler().postDelayed(() -> runOnUiThread(() -> {
                        // A second quick tap posts a second close, which finds the dialog gone.
                        if (appDialog != null) {
                            appDialog.dismiss();
                            appDialog = null;
                        }
                    }), 100);
                }
            }

            @Override
            public void itemDelete(BaseModel m, int position) {

            }

            @Override
            public boolean onItemEdit(BaseModel m, int position) {
                return false;
            }
        });
        // The app list stays empty in the adapter until the scan's onPostExecute hands it over.
        new InstalledAppsTask().execute();
    }

    private void getIntentData() {
        // With no extras at all, no category fetch starts, noCategories stays null and both ids
        // remain -1.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            categoryId = b.getInt("parentId", 0);
            categoryName = b.getString("parentName");
            categoryColor = b.getString("parentColor");
            subCategoryId = b.getInt("childId", 0);
            subCategoryName = b.getString("childName");
            subCategoryColor = b.getString("childColor");
            taskName = b.getString("taskName");
            taskDescription = b.getString("taskDescription");
            taskImage = b.getString("taskImage");
            // When both ids are positive, that pair is shown and the defaults are still fetched
            // for later dialog choices. Otherwise the fetched default pair is applied.
            if (categoryId > 0 && subCategoryId > 0) {
                setCategory(categoryId, categoryName, categoryColor, subCategoryId, subCategoryName, subCategoryColor);
                getNoCategory(false);
            } else {
                getNoCategory(true);
            }


        }
    }

    /**
     * The flag decides only whether the response is applied now. The list is stored either way so
     * getSkipCategory and setNoCategory can search it later.
     */
    private void getNoCategory(final boolean setNoCategory) {
        TaskApplication.getInstance().getEndPoints().getNoCategories().enqueue(new Callback<List<CategoryResponse>>() {
            @Override
            public void onResponse(Call<List<CategoryResponse>> call, Response<List<CategoryResponse>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    noCategories = response.body();
                    if (setNoCategory)
                        setNoCategory();
                }
            }

            @Override
            public void onFailure(Call<List<CategoryResponse>> call, Throwable t) {

            }
        });
    }

    /**
     * Picks the default category pair from noCategories. The parent is an entry with user 0 and
     * parent 0; the child is an entry whose parent is the current parent id. When no pair is
     * found, the ids and the label keep their earlier values.
     */
    private void setNoCategory() {
        if (noCategories == null)
            return;
        // -1 marks "not found yet"; the pair is applied only once both are set.
        int i = -1, j = -1;
        CategoryResponse category = null;
        CategoryResponse subCategory = null;
        for (CategoryResponse categoryResponse : noCategories) {
            // A later top-level entry replaces an earlier one, and a child is matched only if it
            // comes after its parent. With [B(id 9, parent 5), A(id 5, parent 0, user 0)], B is
            // visited while i is still -1, so no pair is set.
            if (categoryResponse.getUserId() == 0 && categoryResponse.getParentId() == 0) {
                i = categoryResponse.getId();
                category = categoryResponse;
            }
            if (categoryResponse.getParentId() == i) {
                j = categoryResponse.getId();
                subCategory = categoryResponse;
            }
            // The pair is applied in the iteration that finds both ids, even the last one. With
            // [A(id 5, parent 0, user 0), B(id 9, parent 5)], the pair (5, 9) is set while
            // visiting B.
            if (i != -1 && j != -1) {
                categoryId = i;
                subCategoryId = j;
                setCategory(i, category.getName(), category.getColor(), j, subCategory.getName(), subCategory.getColor());
                // Stops at the first complete pair, so later matches are ignored.
                break;
            }

        }

    }

    /**
     * Finds the first child of the given category with user 0, makes it the sub-category, updates
     * the label and returns it. It returns null when the list is not loaded or no such child
     * exists, and subCategoryId is then left unchanged.
     */
    private CategoryResponse getSkipCategory(CategoryResponse myCategory) {
        if (noCategories == null)
            return null;
        int j = -1;
        CategoryResponse subCategory = null;
        for (CategoryResponse categoryResponse : noCategories) {
            if (categoryResponse.getParentId() == myCategory.getId() && categoryResponse.getUserId() == 0) {
                j = categoryResponse.getId();
                subCategory = categoryResponse;
            }
            // Checked inside the loop, so the loop ends right after the first matching child.
            if (j != -1) {
                subCategoryId = j;
                setCategory(myCategory.getId(), myCategory.getName(), myCategory.getColor(), j, subCategory.getName(), subCategory.getColor());
                break;
            }

        }
        return subCategory;
    }

    @OnClick({R.id.rlt_repeat, R.id.rlt_tomorrow, R.id.rlt_today, R.id.rlt_scgdule})
    public void onViewClicked(View view) {
        // The typed name replaces any taskName passed in, and it doubles as the checklist name.
        taskName = edtTarget.getText().toString();
        checklistName = taskName;
        // Whatever app was picked, the search field's text is what is sent as appUri.
        appUri = edtSearchUrl.getText().toString();
        Intent intent = null;
        // The name is checked before the category, so with both missing only the name message
        // appears.
        if (taskName.isEmpty()) {
            Toast.makeText(mContext, "please enter task name", Toast.LENGTH_SHORT).show();
            return;
        }
        if (categoryId <= 0 || subCategoryId <= 0) {
            Toast.makeText(mContext, "please select category or sub category", Toast.LENGTH_SHORT).show();
            return;
        }
        // Flags sent to the submit screen: today 0, tomorrow 1, schedule 3. The recurring screen
        // gets no flag.
        switch (view.getId()) {
            case R.id.rlt_repeat:
                intent = new Intent(mContext, RecurringTaskActivity.class);
                break;
            case R.id.rlt_tomorrow:
                intent = new Intent(mContext, SubmitTaskActivity.class);
                intent.putExtra("flag", 1);
                break;
            case R.id.rlt_today:
                intent = new Intent(mContext, SubmitTaskActivity.class);
                intent.putExtra("flag", 0);
                break;
            case R.id.rlt_scgdule:
                intent = new Intent(mContext, SubmitTaskActivity.class);
                intent.putExtra("flag", 3);
                break;
        }
        // Only the category ids are forwarded; names and colours stay on this screen.
        if (intent != null) {
            intent.putExtra("parentId", categoryId);
            intent.putExtra("childId", subCategoryId);
            intent.putExtra("taskName", taskName);
            intent.putExtra("taskDescription", taskDescription);
            intent.putExtra("taskImage", taskImage);
            intent.putExtra("appName", appName);
            intent.putExtra("appUri", appUri);
            intent.putExtra("appImage", appImage);
            intent.putExtra("targetName", targetName);
            intent.putExtra("targetUnit", targetUnit);
            intent.putExtra("checklistName", checklistName);
            intent.putExtra("checklistItem", checklistItem);
            startActivity(intent);
            // Zero animation ids switch off the transition animation.
            overridePendingTransition(0, 0);
        }
    }

    @OnClick({R.id.radio_checklist, R.id.radio_achieve})
    public void onClickTarget(View view) {
        switch (view.getId()) {
            case R.id.radio_checklist:
                checklistDialog();
                break;
            case R.id.radio_achieve:
                certainAmountDialog();
                break;
        }
    }

    /**
     * Scans installed packages on a worker thread, then sorts the list, matches any earlier app
     * choice and refreshes the adapter on the UI thread.
     */
    private class InstalledAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            PackageManager packageManager = ContentProviderActivity.this.getPackageManager();
            packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
            // Keeps only packages that have a launch intent, so apps without a launcher entry are
            // never offered.
            for (PackageInfo packageInfo : packageInfos) {
                if (packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                    InstallAppModel installAppModel = new InstallAppModel(getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString(),
                            packageInfo.packageName);
                    installedApplist.add(installAppModel);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Sorts by label ignoring case, so "maps" and "Mail" sort by their lowercase
                // forms; if sorting throws, the list stays in scan order.
                Collections.sort(installedApplist, new Comparator<InstallAppModel>() {
                    @Override
                    public int compare(InstallAppModel first, InstallAppModel second) {
                        return first.appName.toLowerCase().compareTo(second.appName.toLowerCase());
                    }
                });
            } catch (Exception e) {

            }
            // An empty appName becomes "App Name", which is then sent as the app name if nothing
            // is picked. Since package names hold no spaces, that placeholder matches none of them
            // and the label is left unchanged.
            appName = appName.isEmpty() ? "App Name" : appName;
            for (InstallAppModel model : installedApplist) {
                // Substring test against package names; in sorted order, the first package
                // containing appName sets the label and icon.
                if (model.packageName.contains(appName)) {
                    tv_appName.setText(model.appName);
                    try {
                        Drawable icon = getPackageManager().getApplicationIcon(model.getPackageName());
                        appImg.setBackground(icon);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            // Hands the filled list over and redraws, since rows were added off the UI thread
            // without notifications.
            installAppAdapter.updateList(installedApplist);
            installAppAdapter.notifyDataSetChanged();
        }
    }

    private void contentViewClicked(String url) {


    }

    private void getContentProvider() {

    }

    /**
     * Shows the up arrow with the given title; it does nothing when the theme has no support
     * action bar.
     */
    private void setUpActionBar(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Builds the amount-target dialog, with a unit spinner, an optional custom unit field and a
     * number field. Save or the Enter key store targetName, targetUnit and reachCertainUnit.
     * Cancelling restores the Complete option.
     */
    private void certainAmountDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_achievment);
        dialog.setCancelable(true);
        Spinner spnrUnit = dialog.findViewById(R.id.spnr_unit);
        RelativeLayout rltCustom = dialog.findViewById(R.id.rlt_custom);
        RelativeLayout lrtNumber = dialog.findViewById(R.id.lrt_number);
        MaterialButton btSave = dialog.findViewById(R.id.bt_save);
        EditText edtUnit = dialog.findViewById(R.id.edt_unit);
        EditText edtNumber = dialog.findViewById(R.id.edt_number);
        edtNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Keeps the keyboard open while the number field has focus, and requestFocus
                    // below triggers this on open.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        edtNumber.requestFocus();
        List<String> strings = new ArrayList<>();
        strings.add("Qty");
        strings.add("$");
        strings.add("Minutes");
        strings.add("Custom");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                strings);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrUnit.setAdapter(dataAdapter);
        spnrUnit.setPadding(0, 0, 0, 0);
        // A stored unit that is not one of the presets must have been typed in, so the spinner
        // shows Custom and the text goes back into the custom field.
        if (targetName != "" && !strings.contains(targetName)) {
            spnrUnit.setSelection(strings.indexOf("Custom"));
            edtUnit.setText(targetName);
        } else
            spnrUnit.setSelection(strings.indexOf(targetName));
        if (targetUnit > 0) {
            edtNumber.setText(String.valueOf(targetUnit));
        }
        // Enter in the number field saves exactly as the Save button does.
        edtNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        try {
                            // Custom takes the typed unit, which may be empty; any other choice
                            // stores the preset label.
                            if (spnrUnit.getSelectedItem().toString().equalsIgnoreCase("custom"))
                                targetName = edtUnit.getText().toString();
                            else
                                targetName = spnrUnit.getSelectedItem().toString();
                            String unit = spnrUnit.getSelectedItem().toString();
                            String custom = edtUnit.getText().toString();
                            String number = edtNumber.getText().toString();
                            // Empty, non-numeric or too-large input such as "99999999999" throws
                            // NumberFormatException. The dialog then stays open with a toast, but
                            // targetName has already been assigned.
                            targetUnit = Integer.parseInt(edtNumber.getText().toString());
                            reachCertainUnit = unit + " " + custom + " " + number;
                            dialog.dismiss();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Enter a numeric value", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        // Shows the custom unit row only while Custom is selected.
        spnrUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spnrUnit.getSelectedItem().toString().equalsIgnoreCase("custom"))
                    rltCustom.setVisibility(View.VISIBLE);
                else
                    rltCustom.setVisibility(View.GONE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btSave.setOnClickListener(v -> {
            try {
                if (spnrUnit.getSelectedItem().toString().equalsIgnoreCase("custom"))
                    targetName = edtUnit.getText().toString();
                else
                    targetName = spnrUnit.getSelectedItem().toString();
                String unit = spnrUnit.getSelectedItem().toString();
                String custom = edtUnit.getText().toString();
                String number = edtNumber.getText().toString();
                targetUnit = Integer.parseInt(edtNumber.getText().toString());
                reachCertainUnit = unit + " " + custom + " " + number;
                // dismiss does not fire the cancel listener, so after a save the chosen target
                // option stays checked.
                dialog.dismiss();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Enter a numeric value", Toast.LENGTH_SHORT).show();
            }
        });
        // Back or an outside tap cancels and sends the radio group back to Complete, since no
        // target was saved.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                radioComplete.setChecked(true);
            }
        });
        dialog.show();

    }

    /**
     * Builds the checklist dialog with a fresh, empty item list each time. Reopening starts from
     * nothing, and checklistItem keeps its last saved value until Save is pressed again.
     */
    private void checklistDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_checklist);
        dialog.setCancelable(true);
        RecyclerView rvList = dialog.findViewById(R.id.rv_list);
        EditText tietItem = dialog.findViewById(R.id.tiet_item);
        ImageButton ivAdd = dialog.findViewById(R.id.ib_add);
        MaterialButton mbSave = dialog.findViewById(R.id.mb_save);
        ArrayList<ChecklistModel> itemList = new ArrayList<>();
        ChecklistAdapter checklistAdapter = new ChecklistAdapter(itemList, true, new Clicklistner() {
            @Override
            public void onItemClick(BaseModel m, int position) {

            }

            @Override
            public void itemDelete(BaseModel m, int position) {

            }

            @Override
            public boolean onItemEdit(BaseModel m, int position) {
                return false;
            }

        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setAdapter(checklistAdapter);
        tietItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Adds only on the Send editor action with non-blank text; other actions fall
                // through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND && !tietItem.getText().toString().trim().isEmpty()) {
                    List<Role> roleList = Role.listAll(Role.class);
                    if (!roleList.isEmpty()) {
                        if (roleList.get(0).getName().equals("Free")) {
                            // A free user with 10 items already is sent to the premium screen; the
                            // 11th item is not added and the dialog stays open.
                            if (checklistAdapter.getChecklistModelList().size() >= 10) {
                                startActivity(new Intent(mContext, PayPremiumActivity.class));
                                return false;
                            }
                        }
                    }
                    // New items get id 0, are unchecked, and have surrounding spaces trimmed.
                    checklistAdapter.addItemList(new ChecklistModel(0, tietItem.getText().toString().trim(), false));
                    // Scrolls so the newly added last row is visible.
                    linearLayoutManager.scrollToPosition(checklistAdapter.getItemCount() - 1);
                    tietItem.setText("");
                    return true;
                }
                return false;
            }
        });
        tietItem.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Same add rules as the Send action, including the 10-item free limit.
        ivAdd.setOnClickListener(v -> {
            if (!tietItem.getText().toString().trim().isEmpty()) {
                List<Role> roleList = Role.listAll(Role.class);
                if (!roleList.isEmpty()) {
                    if (roleList.get(0).getName().equals("Free")) {
                        if (checklistAdapter.getChecklistModelList().size() >= 10) {
                            startActivity(new Intent(mContext, PayPremiumActivity.class));
                            return;
                        }
                    }
                }
                checklistAdapter.addItemList(new ChecklistModel(0, tietItem.getText().toString().trim(), false));
                linearLayoutManager.scrollToPosition(checklistAdapter.getItemCount() - 1);
                tietItem.setText("");
            }
        });
        mbSave.setOnClickListener(v -> {
            // Saving needs at least one item; with none it shows a toast and keeps the dialog
            // open.
            if (checklistAdapter.getItemCount() > 0) {
                List<String> strList = new ArrayList<>();
                for (ChecklistModel checklistModel : checklistAdapter.checklistModelList)
                    strList.add(checklistModel.getName());
                checklistItem = strList.toString();
                dialog.dismiss();
            } else {
                Toast.makeText(this, "Please enter item to checklist", Toast.LENGTH_SHORT).show();
            }
        });
        // As with the amount dialog, cancelling falls back to the Complete option.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                radioComplete.setChecked(true);
            }
        });
        dialog.show();
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }

    /**
     * Shows a 4-column grid of named icons. A tap stores the name as the task image, shows the
     * matching drawable and closes the dialog.
     */
    private void iconPickerDialog() {
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_image_picker);
        rvTask = dialog.findViewById(R.id.rv_grid);
        gridModelList = new ArrayList<>();
        // Reset on every open; taskImage itself changes only when an icon is actually tapped.
        iconName = "default";

        gridViewAdapter = new GridViewAdapter(this, gridModelList, new Clicklistner() {
            @Override
            public void onItemClick(BaseModel m, int position) {
                GridModel gridModel = (GridModel) m;
                iconName = gridModel.getName();
                // The picked icon is the one sent as the task's image.
                taskImage = iconName;

                // Matches the tapped name to a drawable, ignoring case.
                if (iconName.equalsIgnoreCase("angry")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.angry));
                } else if (iconName.equalsIgnoreCase("birthday")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.birthday));
                } else if (iconName.equalsIgnoreCase("drink")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.drink));
                } else if (iconName.equalsIgnoreCase("eat")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.eat));
                } else if (iconName.equalsIgnoreCase("exercise")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.exercise));
                } else if (iconName.equalsIgnoreCase("heartly")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.heartly));
                } else if (iconName.equalsIgnoreCase("lie")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.lie));
                } else if (iconName.equalsIgnoreCase("meeting")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.meeting));
                } else if (iconName.equalsIgnoreCase("message")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.message));
                } else if (iconName.equalsIgnoreCase("money")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.money));
                } else if (iconName.equalsIgnoreCase("music")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.music));
                } else if (iconName.equalsIgnoreCase("thinking")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.thinking));
                } else if (iconName.equalsIgnoreCase("smily")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.smily));
                } else if (iconName.equalsIgnoreCase("smile")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.smile));
                } else if (iconName.equalsIgnoreCase("sleep")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.sleep));
                } else if (iconName.equalsIgnoreCase("silent")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.silent));
                } else if (iconName.equalsIgnoreCase("read")) {
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.read));
                }

                dialog.dismiss();


            }

            @Override
            public void itemDelete(BaseModel m, int position) {

            }

            @Override
            public boolean onItemEdit(BaseModel m, int position) {
                return false;
            }
        });
        rvTask.setLayoutManager(new GridLayoutManager(mContext, 4));
        rvTask.setAdapter(gridViewAdapter);
        // The list is filled after the adapter is attached, which is why notifyDataSetChanged
        // follows.
        gridModelList.add(new GridModel("angry"));
        gridModelList.add(new GridModel("birthday"));
        gridModelList.add(new GridModel("drink"));
        gridModelList.add(new GridModel("eat"));
        gridModelList.add(new GridModel("exercise"));
        gridModelList.add(new GridModel("heartly"));
        gridModelList.add(new GridModel("hungry"));
        gridModelList.add(new GridModel("lie"));
        gridModelList.add(new GridModel("meeting"));
        gridModelList.add(new GridModel("message"));
        gridModelList.add(new GridModel("money"));
        gridModelList.add(new GridModel("music"));
        gridModelList.add(new GridModel("read"));
        gridModelList.add(new GridModel("silent"));
        gridModelList.add(new GridModel("sleep"));
        gridModelList.add(new GridModel("smile"));
        gridModelList.add(new GridModel("smily"));
        gridModelList.add(new GridModel("thinking"));
        gridViewAdapter.notifyDataSetChanged();
        dialog.show();

    }


    /**
     * Opens the category picker and applies its result. A chosen pair is used as is. A parent
     * alone gets its first default child through getSkipCategory, or else the default pair. With
     * no choice and no ids yet, the default pair is applied.
     */
    @OnClick(R.id.rlt_card)
    public void onClickCategory(View view) {
        CategoryDialog categoryDialog = new CategoryDialog((category, subCategory) -> {
            if (subCategory != null) {
                categoryId = category.getId();
                subCategoryId = subCategory.getId();
                setCategory(category.getId(), category.getName(), category.getColor(), subCategory.getId(), subCategory.getName(), subCategory.getColor());
            } else if (category != null) {
                categoryId = category.getId();
                // categoryId is already the chosen parent here. If getSkipCategory finds no child,
                // setNoCategory overwrites both ids only when it finds a default pair.
                CategoryResponse categoryResponse = getSkipCategory(category);
                if (categoryResponse == null) {
                    setNoCategory();
                } else {
                    setCategory(category.getId(), category.getName(), category.getColor(), categoryResponse.getId(), categoryResponse.getName(), categoryResponse.getColor());
                }

            } else if (categoryId <= 0 && subCategoryId <= 0) {
                setNoCategory();
            }
        });
        categoryDialog.show(getSupportFragmentManager(), "listCategory");

    }

    @OnClick(R.id.app_img)
    public void onClickApp(View view) {
        if (appDialog != null) {
            appDialog = null;
        }
        // Each open builds a new dialog on the shared adapter, so it shows whatever the app scan
        // has loaded so far.
        appDialog = new AppDialog(installAppAdapter);
        appDialog.show(getSupportFragmentManager(), "listApps");
    }

    @OnClick(R.id.img_today)
    public void onDeleteApp(View view) {
        appName = "";
        appUri = "";
        appImage = "";
        tv_appName.setText("Select App");
        appImg.setBackgroundResource(R.drawable.ic_help);
        installAppAdapter.updateSelected(0);
    }

    /**
     * Shows the category label and tints the tag. It uses "Parent/Child" with the child's colour,
     * or the parent alone when the child's name and colour are both empty. parentName and
     * childName must be non-null because isEmpty is called on them.
     */
    private void setCategory(int parentId, String parentName, String parentColor, int childId, String childName, String childColor) {
        if (!parentName.isEmpty()) {
            if (childName.isEmpty() && childColor.isEmpty()) {
                name.setText(parentName);
            } else {

                name.setText(parentName + "/" + childName);
                parentColor = childColor;
            }
            // A missing or white colour falls back to the default tint, so "#ffffff" is replaced
            // too.
            if (parentColor == null || parentColor.equalsIgnoreCase("#FFFFFF"))
                parentColor = "#e4844f";
            // Color.parseColor throws IllegalArgumentException for a malformed colour string.
            tag.setColorFilter(Color.parseColor(parentColor));
        } else {
            name.setText("No Category");
            tag.setColorFilter(Color.parseColor("#e4844f"));
        }
    }


    /**
     * Callback shape for reporting a picked category and sub-category.
     */
    public interface CallBackSelectItem {
        void onItemSelect(CategoryResponse category, CategoryResponse subCategory);
    }


}
