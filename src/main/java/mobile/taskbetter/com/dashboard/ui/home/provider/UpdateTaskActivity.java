/*
 * Edits one existing task. onCreate binds the views and wires the listeners, then reads the task
 * from the launching intent's extras into fields, and showTaskDetails copies those fields into the
 * form. The integer reminder decides which schedule controls appear and which arguments submitTask
 * passes to JsonRequest.editTask. Pickers and dialogs change shared fields in place (myDate,
 * myStartDate, myEndDate, selectedDays, and the category, app and target fields), and submitTask
 * reads them all back into one editTaskIcon request. Saving a new target amount or checklist sets
 * isSplit, so a 204 reply to the edit is followed by a splitTask request.
 */
package mobile.taskbetter.com.dashboard.ui.home.provider;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.DashboardActivity;
import mobile.taskbetter.com.dashboard.ui.dialogs.AppDialog;
import mobile.taskbetter.com.dashboard.ui.dialogs.CategoryDialog;
import mobile.taskbetter.com.dashboard.ui.home.GridViewAdapter;
import mobile.taskbetter.com.dashboard.ui.setting.PayPremiumActivity;
import mobile.taskbetter.com.entity.Role;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.BaseModel;
import mobile.taskbetter.com.model.ChecklistItemResponse;
import mobile.taskbetter.com.model.ChecklistModel;
import mobile.taskbetter.com.model.GridModel;
import mobile.taskbetter.com.model.InstallAppModel;
import mobile.taskbetter.com.model.TaskResponse;
import mobile.taskbetter.com.util.JsonRequest;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen that holds the form state for one task between the extras, the pickers and the edit
 * request; most values live in fields so that the dialogs and submitTask can share them.
 */
public class UpdateTaskActivity extends AppCompatActivity {
    /**
     * Pattern for the range label and the single-date label; the day-of-year label uses "MMM dd"
     * instead, and dates from the extras are parsed as yyyy-MM-dd.
     */
    private static final String DATE_FORMAT = "yyyy/MM/dd";

    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.iv_category)
    ImageView ivCategory;
    @BindView(R.id.iv_cleanCategory)
    ImageView ivCleanCategory;
    @BindView(R.id.et_taskName)
    EditText etTaskName;
    @BindView(R.id.tv_dateTitle)
    TextView tvDateTitle;
    /**
     * True while tvStartDate should open the range picker; getIntentData clears it only for
     * reminder 3. The tvStartDate listener reads this field when it is clicked, so the value
     * getIntentData sets after the listener is attached still applies.
     */
    private boolean isDateRange;
    @BindView(R.id.tv_startDate)
    TextView tvStartDate;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_dayOfWeek)
    TextView tvDayOfWeek;
    @BindView(R.id.tv_dayOfYear)
    TextView tvDayOfYear;
    /**
     * Holds the zero-padded day strings from setDayOfMonth; position p is day p + 1, and
     * submitTask parses the selected string back into an int.
     */
    @BindView(R.id.s_dayOfMonth)
    Spinner sDayOfMonth;
    @BindView(R.id.iv_taskImage)
    ImageView ivTaskImage;
    /**
     * The three target radios are disabled in onCreate, so they only show which kind of target the
     * task has; showTaskDetails checks one of them.
     */
    @BindView(R.id.rb_complete)
    RadioButton rbComplete;
    @BindView(R.id.rb_achieve)
    RadioButton rbAchieve;
    @BindView(R.id.rb_checklist)
    RadioButton rbChecklist;
    @BindView(R.id.rg_target)
    RadioGroup rgTarget;
    @BindView(R.id.ll_achievement)
    LinearLayout llAchievement;
    @BindView(R.id.tv_achievement_value)
    TextView tvAchievementValue;
    @BindView(R.id.tv_achievement)
    TextView tvAchievement;
    @BindView(R.id.ll_dayOfWeak)
    LinearLayout llDayOfWeek;
    @BindView(R.id.ll_dayOfMonth)
    LinearLayout llDayOfMonth;
    @BindView(R.id.ll_dayOfYear)
    LinearLayout llDayOfYear;
    /**
     * Ticked means remindMe is 0; its listener also shows or hides llRemind.
     */
    @BindView(R.id.cb_remindMe)
    CheckBox cbRemindMe;
    @BindView(R.id.s_remindMe)
    Spinner sRemindMe;
    @BindView(R.id.cb_email)
    CheckBox cbEmail;
    @BindView(R.id.cb_mobileApp)
    CheckBox cbMobileApp;
    /**
     * Its listener runs submitTask, which sends the whole form in one request.
     */
    @BindView(R.id.btn_updateTask)
    MaterialButton btnUpdateTask;
    @BindView(R.id.ll_remind)
    LinearLayout llRemind;
    @BindView(R.id.tv_appName)
    TextView tvAppName;
    @BindView(R.id.iv_appImage)
    ImageView ivAppImage;
    @BindView(R.id.ll_app)
    RelativeLayout llApp;
    /**
     * Its right compound drawable works as a web-search button (see onCreate), and submitTask
     * reads its text into appUri.
     */
    @BindView(R.id.et_appUrl)
    EditText etAppUrl;
    @BindView(R.id.btn_achievement)
    Button btnAchievement;
    @BindView(R.id.ivDeleteApp)
    ImageView ivDeleteApp;
    /**
     * Set only by the achievement dialogs after a successful save; submitTask reads it to decide
     * whether a split follows the edit.
     */
    private boolean isSplit = false;
    private Context mContext;
    /**
     * Task values from the intent extras. remindMe, notifyEmail and notifyApp use 0 for a ticked
     * box and 1 for an unticked one, so the default notifyEmail of 1 means unticked. reminder,
     * from 0 to 4, selects the schedule layout, and remindBefore is a position in
     * remindBeforeList. The category, subcategory and app ids become -1 when they are cleared on
     * this screen.
     */
    private int taskId = 0, reminder = 0, categoryId = 0, subCategoryId = 0, targetId = 0,
            targetUnit = 0, appId = 0, status = 0, remindMe = 0, notifyEmail = 1,
            notifyApp = 0, remindBefore = 0, checklistId = 0;
    /**
     * Text values of the task. checklistItem stays empty until checklistDialog saves, and then
     * holds the item names as one List.toString string such as [Milk, Eggs], the form that
     * checklistDialog parses back.
     */
    private String categoryName = "", categoryColor = "", subCategoryName = "",
            subCategoryColor = "", taskName = "", taskDescription = "", taskImage = "",
            startDate = "", endDate = "", reminderDate = "", schedule = "", weekDays = "",
            targetName = "", appName = "", appUri = "", appImage = "", checklistName = "", checklistItem = "";
    ;
    String iconName = "";
    /**
     * myDate carries the picked time for every reminder, and also the date for reminders 2, 3 and
     * 4; myStartDate and myEndDate hold the range. getIntentData and showTaskDetails fill them and
     * the pickers edit them in place, so timePicker and datePicker expect them to be set already.
     */
    private Calendar myDate, myStartDate, myEndDate;
    /**
     * The app picker currently open; onClickApp replaces it, and the app click handler dismisses
     * it and clears it.
     */
    private AppDialog appDialog;
    /**
     * installAppList is filled by InstalledAppsTask and shared with installAppAdapter, which every
     * AppDialog shows.
     */
    private InstallAppAdapter installAppAdapter;
    private List<InstallAppModel> installAppList;
    private List<String> remindBeforeList;
    /**
     * Items fetched by getChecklistItems; checklistDialog seeds its list from them while
     * checklistItem is still empty.
     */
    private List<ChecklistItemResponse> checklistItems;
    private RecyclerView rvTask;
    private GridViewAdapter gridViewAdapter;
    private List<GridModel> gridModelList;
    /**
     * The app picked last in the app dialog.
     */
    private InstallAppModel myInstallApp;

    /**
     * Index order of the days dialog, with Monday first. selectedDays holds these same strings, so
     * contains and remove match them by equals.
     */
    protected CharSequence[] weekDayNames = new CharSequence[]{
            "Mon", "Tue", "Wed", "Thu", "Fri", "Sat","Sun"
    };
    /**
     * Names of the days currently chosen; setDayOfWeek fills it from the extras and the days
     * dialog edits it.
     */
    protected ArrayList<CharSequence> selectedDays = new ArrayList<>();

    /**
     * Order matters here. The day-of-month spinner gets its adapter before getIntentData selects a
     * position in it. onClickListener attaches the checkbox listeners before showTaskDetails ticks
     * the boxes, so a tick that changes a box's state also runs its listener. The app list and its
     * adapter are built after the extras are read, and the background scan that fills them starts
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_task);
        ButterKnife.bind(this);
        setUpActionBar("Update task");
        mContext = UpdateTaskActivity.this;
        setDayOfMonth();
        // Spinner positions 0 to 4 match these labels in order, and the position itself is stored
        // in remindBefore, not the minute count; e.g. "15 Minutes" is stored as 2.
        remindBeforeList = new ArrayList<>();
        remindBeforeList.add("Remind before - 5 Minutes");
        remindBeforeList.add("Remind before - 10 Minutes");
        remindBeforeList.add("Remind before - 15 Minutes");
        remindBeforeList.add("Remind before - 30 Minutes");
        remindBeforeList.add("Remind before - 60 Minutes");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, remindBeforeList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sRemindMe.setAdapter(dataAdapter);
        sRemindMe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                remindBefore = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        // The target kind can't be switched on this screen; only its amount or checklist can
        // change, through btn_achievement.
        rbComplete.setEnabled(false);
        rbAchieve.setEnabled(false);
        rbChecklist.setEnabled(false);
        onClickListener();
        getIntentData();

        installAppList = new ArrayList<>();
        // A picked app stores its package name in appImage and its label in appName; submitTask
        // sends both to editTaskIcon.
        installAppAdapter = new InstallAppAdapter(this, installAppList, new Clicklistner() {
            @Override
            public void onItemClick(BaseModel baseModel, int position) {
                myInstallApp = (InstallAppModel) baseModel;
                appImage = myInstallApp.getPackageName();
                appName = myInstallApp.appName;
                tvAppName.setText(myInstallApp.appName);
                Log.i("updatetask","onItemClick app name : "+appName+appImage);
                try {
                    Drawable icon = getPackageManager().getApplicationIcon(myInstallApp.getPackageName());
                    ivAppImage.setBackground(icon);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


                // Dismissal is posted 100 ms later to the UI thread, and appDialog is set to null
                // so that the next onClickApp builds a fresh dialog.
                if (appDialog != null)
                    new Handler().postDelayed(() -> UpdateTaskActivity.this.runOnUiThread(() -> {
                        appDialog.dismiss();
                        appDialog = null;
                    }), 100);
            }

            @Override
            public boolean onItemEdit(BaseModel baseModel, int position) {
                return false;
            }

            @Override
            public void itemDelete(BaseModel baseModel, int position) {

            }
        });


        try {
            // Only a release whose screen x lies within the right drawable's width of the field's
            // right edge counts; index 2 of getCompoundDrawables is the right drawable. Such a tap
            // starts a web search for the field text and consumes the event, while other touches
            // fall through to normal editing.
            etAppUrl.setOnTouchListener((v, event) -> {
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (etAppUrl.getRight() - etAppUrl.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        String text = etAppUrl.getText().toString();
                        Intent myWebSearch = new Intent(Intent.ACTION_WEB_SEARCH);
                        myWebSearch.putExtra(SearchManager.QUERY, text);
                        startActivity(myWebSearch);
                        return true;
                    }
                }
                return false;
            });

        } catch (Exception e) {

        }
        // Scans the installed apps off the UI thread. Its onPostExecute fills the adapter and can
        // replace the app label that showTaskDetails set earlier.
        new InstalledAppsTask().execute();

        // Tapping the days label opens the multi-choice days dialog.
        tvDayOfWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDaysDialog();
            }
        });
    }

    /**
     * Attaches the form's view listeners. The date and time lambdas read isDateRange and myDate
     * when they are clicked, not when they are attached.
     */
    private void onClickListener() {
        ivTaskImage.setOnClickListener(view -> {
            iconPickerDialog();
        });

        // Day-of-year picking always uses the single-date dialog, and its label shows only the
        // month and day.
        llDayOfYear.setOnClickListener(view -> datePicker(false, tvDayOfYear, "MMM dd"));
        tvStartDate.setOnClickListener(view -> datePicker(isDateRange, tvStartDate, DATE_FORMAT));
        tvTime.setOnClickListener(view -> timePicker());

        // A ticked box stores 0 and an unticked one 1, the same encoding showTaskDetails reads;
        // e.g. unticking sets remindMe to 1 and hides the reminder options.
        cbRemindMe.setOnCheckedChangeListener((compoundButton, b) -> {
            Log.e("Checked", String.valueOf(b));
            if (b) {
                remindMe = 0;
                llRemind.setVisibility(View.VISIBLE);
            } else {
                remindMe = 1;
                llRemind.setVisibility(View.GONE);
            }

        });
        // The email and app notification boxes use the same inverse encoding, so a ticked box
        // sends 0.
        cbEmail.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                notifyEmail = 0;
            } else {
                notifyEmail = 1;
            }
        });

        cbMobileApp.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                notifyApp = 0;
            } else {
                notifyApp = 1;
            }
        });

        btnUpdateTask.setOnClickListener(view -> submitTask());
    }

    /**
     * Resets the schedule rows to a hidden range layout, copies every extra into the fields, then
     * shows the rows for the task's reminder mode. A missing int extra reads as 0 and a missing
     * string as null. It ends with showTaskDetails only when taskId is nonzero, so a launch
     * without a task id fills no form fields.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        llAchievement.setVisibility(View.GONE);
        llDayOfWeek.setVisibility(View.GONE);
        llDayOfMonth.setVisibility(View.GONE);
        llDayOfYear.setVisibility(View.GONE);
        tvDateTitle.setText("START DATE - END DATE");
        isDateRange = true;
        if (bundle != null) {
            categoryId = bundle.getInt("parentId");
            categoryName = bundle.getString("parentName");
            categoryColor = bundle.getString("parentColor");
            subCategoryId = bundle.getInt("childId");
            subCategoryName = bundle.getString("childName");
            subCategoryColor = bundle.getString("childColor");
            targetId = bundle.getInt("targetId");
            checklistId = bundle.getInt("checklistId");
            checklistName = bundle.getString("checklistName");
            targetName = bundle.getString("targetName");
            targetUnit = bundle.getInt("targetUnit");
            appId = bundle.getInt("appId");
            appName = bundle.getString("appName");
            appUri = bundle.getString("appUri");
            appImage = bundle.getString("appImage");
            taskId = bundle.getInt("taskId");
            taskName = bundle.getString("taskName");
            taskDescription = bundle.getString("taskDescription");
            taskImage = bundle.getString("taskImage");
            startDate = bundle.getString("startDate");
            endDate = bundle.getString("endDate");
            reminder = bundle.getInt("reminder");
            reminderDate = bundle.getString("reminderDate");
            schedule = bundle.getString("schedule");
            weekDays = bundle.getString("weekDays");
            status = bundle.getInt("status");
            remindMe = bundle.getInt("remindMe");
            notifyEmail = bundle.getInt("notifyByEmail");
            notifyApp = bundle.getInt("notifyByApp");
            remindBefore = bundle.getInt("remindBefore");
            // The achievement row appears only for reminders 1, 2 and 4, and only when the task
            // has a target or a checklist. A target is shown at once, while a checklist's item
            // count waits for the network.
            if ((targetId > 0 || checklistId > 0) && (reminder == 1 || reminder == 2 || reminder == 4)) {
                llAchievement.setVisibility(View.VISIBLE);
                if (targetId > 0) {
                    // Names longer than 20 characters are cut to 20, trimmed and given "..."; e.g.
                    // a 26-character name shows its first 20 characters followed by the dots.
                    tvAchievement.setText(targetName.length() > 20 ? targetName.substring(0, 20).trim() + "..." : targetName);
                    tvAchievementValue.setText(String.valueOf(targetUnit));
                } else if (checklistId > 0) {
                    getChecklistItems();
                }
            }

            // Reminder 1 shows the week-day row and rebuilds selectedDays from the weekDays extra.
            if (reminder == 1) {
                llDayOfWeek.setVisibility(View.VISIBLE);
                setDayOfWeek(weekDays);

            } else if (reminder == 2) {
                llDayOfMonth.setVisibility(View.VISIBLE);
                // The stored date is in yyyy-MM-dd form and the time comes from
                // Utils.formatSchedule, which has to yield HH:mm for the combined yyyyMMdd HH:mm
                // parse to succeed. A failed parse is only printed and leaves myDate as it was.
                if (reminderDate != null) {
                    try {
                        String dateTime = Utils.formatDate("yyyyMMdd", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(reminderDate)) + " " + Utils.formatSchedule(schedule);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(new SimpleDateFormat("yyyyMMdd HH:mm", Locale.ENGLISH).parse(dateTime).getTime());
                        myDate = calendar;
                        int dayOfMonth = Integer.parseInt(Utils.formatDate("dd", myDate.getTime()));
                        // The spinner position is the day minus one; e.g. a stored day 15 selects
                        // position 14, which holds the string "15".
                        sDayOfMonth.setSelection(dayOfMonth - 1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            } else if (reminder == 3) {
                // Reminder 3 is a single date: the title drops the range wording and tvStartDate
                // opens the single-date dialog.
                tvDateTitle.setText("DATE");
                isDateRange = false;
            } else if (reminder == 4) {
                // Reminder 4 shows the day-of-year row. It uses the same date-and-time parse as
                // reminder 2, but the label shows MMM dd.
                llDayOfYear.setVisibility(View.VISIBLE);
                if (reminderDate != null) {
                    try {
                        String dateTime = Utils.formatDate("yyyyMMdd", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(reminderDate)) + " " + Utils.formatSchedule(schedule);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(new SimpleDateFormat("yyyyMMdd HH:mm", Locale.ENGLISH).parse(dateTime).getTime());
                        myDate = calendar;
                        tvDayOfYear.setText(Utils.formatDate("MMM dd", myDate.getTime()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

            }
            if (taskId != 0) {
                showTaskDetails();
            }
        }
    }

    /**
     * Fetches the task's checklist items asynchronously. On success it stores them in
     * checklistItems and shows the checklist name with the count; e.g. 3 items show "3 Items" and
     * a null body shows "0 Items". A failure is only logged, and an unsuccessful reply changes
     * nothing.
     */
    private void getChecklistItems() {
        try {
            TaskApplication.getInstance().getEndPoints().getItemsByChecklistId(checklistId).enqueue(new Callback<List<ChecklistItemResponse>>() {
                @Override
                public void onResponse(Call<List<ChecklistItemResponse>> call, Response<List<ChecklistItemResponse>> response) {
                    if (response.isSuccessful()) {
                        checklistItems = response.body();
                        String size = String.valueOf(checklistItems != null ? checklistItems.size() : 0);
                        tvAchievement.setText(checklistName.length() > 20 ? checklistName.substring(0, 20).trim() + "..." : checklistName);
                        tvAchievementValue.setText(size.concat(" Items"));
                    }
                }

                @Override
                public void onFailure(Call<List<ChecklistItemResponse>> call, Throwable t) {
                    Log.e("Error", String.valueOf(t.getMessage()));
                }
            });
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }

    /**
     * Copies the fields that getIntentData read into the form. The whole body sits in one try, so
     * an exception partway through leaves the remaining widgets as they were laid out.
     */
    @SuppressLint("SetTextI18n")
    private void showTaskDetails() {
        try {
            etTaskName.setText(taskName);
            setCategory(categoryId, categoryName, categoryColor, subCategoryId, subCategoryName, subCategoryColor);

            // appImage holds a package name. When that package isn't installed, neither the icon
            // nor the name is set here.
            if (appImage != null) {
                try {
                    Drawable icon = getPackageManager().getApplicationIcon(appImage);
                    ivAppImage.setBackground(icon);
                    tvAppName.setText(appName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            etAppUrl.setText(appUri);

            // Precedence is target, then checklist, then plain completion.
            if (targetId != 0) {
                rbAchieve.setChecked(true);
            } else if (checklistId != 0) {
                rbChecklist.setChecked(true);
            } else {
                rbComplete.setChecked(true);
            }

            // A box is ticked when its stored flag is 0. A tick that changes state runs the
            // listener from onClickListener, which writes back the same flag value.
            cbRemindMe.setChecked(remindMe == 0);
            cbEmail.setChecked(notifyEmail == 0);
            cbMobileApp.setChecked(notifyApp == 0);
            // remindBefore is used directly as a spinner position, so it has to be 0 to 4.
            sRemindMe.setSelection(remindBefore, true);
            // Hides the options even when the box was already unticked, because then no listener
            // ran to hide them.
            if (!cbRemindMe.isChecked()) {
                llRemind.setVisibility(View.GONE);
            }

            // Reminders 0, 1, 2 and 4 use a start and an end date; reminder 3 uses one date taken
            // from reminderDate.
            switch (reminder) {
                case 0:
                case 1:
                case 2:
                case 4:
                    try {
                        Date sDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(startDate);
                        Date eDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(endDate);
                        Calendar startCal = Calendar.getInstance();
                        startCal.setTimeInMillis(sDate.getTime());
                        // Start and end are both pinned to 18:00 local time.
                        startCal.set(Calendar.HOUR_OF_DAY, 18);
                        startCal.set(Calendar.MINUTE, 0);
                        myStartDate = startCal;
                        Calendar endCal = Calendar.getInstance();
                        endCal.setTimeInMillis(eDate.getTime());
                        endCal.set(Calendar.HOUR_OF_DAY, 18);
                        endCal.set(Calendar.MINUTE, 0);
                        myEndDate = endCal;
                        tvStartDate.setText(Utils.formatDate(DATE_FORMAT, myStartDate.getTime()) + " - " + Utils.formatDate(DATE_FORMAT, myEndDate.getTime()));
                        // Without a reminderDate only the HH:mm time is parsed, so myDate gets the
                        // right hour and minute on the formatter's default epoch date. For
                        // reminders 2 and 4 this rebuilds the same myDate that getIntentData
                        // already set.
                        Calendar calendar = Calendar.getInstance();
                        if (reminderDate != null) {
                            String dateTime = Utils.formatDate("yyyyMMdd", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(reminderDate)) + " " + Utils.formatSchedule(schedule);
                            calendar.setTimeInMillis(new SimpleDateFormat("yyyyMMdd HH:mm", Locale.ENGLISH).parse(dateTime).getTime());
                        } else {
                            calendar.setTimeInMillis(new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(Utils.formatSchedule(schedule)).getTime());
                        }
                        myDate = calendar;
                        tvTime.setText(Utils.formatTimeDate(mContext, myDate.getTime()));

                    } catch (ParseException e) {
                        Log.e("ParseException", e.getMessage());
                    }
                    break;
                // Reminder 3 needs reminderDate; the date label shows that one day and the time
                // label shows its time.
                case 3:
                    try {
                        String dateTime = Utils.formatDate("yyyyMMdd", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(reminderDate)) + " " + Utils.formatSchedule(schedule);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(new SimpleDateFormat("yyyyMMdd HH:mm", Locale.ENGLISH).parse(dateTime).getTime());
                        myDate = calendar;
                        tvStartDate.setText(Utils.formatDate(DATE_FORMAT, myDate.getTime()));
                        tvTime.setText(Utils.formatTimeDate(mContext, myDate.getTime()));
                    } catch (ParseException e) {
                        Log.e("ErrorParse", e.getMessage());
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens at myDate's hour and minute and writes the choice back into myDate only, keeping its
     * date; submitTask later takes the HH:mm from it. The clock follows the device's 24-hour
     * setting.
     */
    private void timePicker() {
        int mHour = myDate.get(Calendar.HOUR_OF_DAY);
        int mMinute = myDate.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, (timePicker, selectedHour, selectedMinute) -> {
            myDate.set(Calendar.HOUR_OF_DAY, selectedHour);
            myDate.set(Calendar.MINUTE, selectedMinute);
            tvTime.setText(Utils.formatTimeDate(mContext, myDate.getTime()));
        }, mHour, mMinute, DateFormat.is24HourFormat(mContext));

        timePickerDialog.show();
    }

    /**
     * Has two modes. In single-date mode it sets myDate's year, month and day in place and writes
     * them into tvDate with dateFormat. In range mode it seeds a Material range picker from
     * myStartDate and myEndDate and, on confirm, writes both ends back into those same calendars.
     * The isDateRange parameter shadows the field.
     */
    private void datePicker(boolean isDateRange, TextView tvDate, String dateFormat) {

        if (!isDateRange) {
            int mYear = myDate.get(Calendar.YEAR);
            int mMonth = myDate.get(Calendar.MONTH);
            int mDay = myDate.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        myDate.set(year, monthOfYear, dayOfMonth);
                        tvDate.setText(Utils.formatDate(dateFormat, myDate.getTime()));

                    }, mYear, mMonth, mDay);

            datePickerDialog.show();
        }
        if (isDateRange) {
            // The Material range picker's selection is in UTC milliseconds. The values go in
            // through Utils.utcDay and come back through Utils.setLocalDay, which is handed the
            // existing calendars, so the field references stay the same.
            MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
            builder.setTitleText("SELECT RANGE");
            builder.setSelection(new Pair<>(Utils.utcDay(myStartDate), Utils.utcDay(myEndDate)));
            CalendarConstraints.Builder constraintsBuilderRange = new CalendarConstraints.Builder();
            // Empty constraints leave every day selectable.
            builder.setCalendarConstraints(constraintsBuilderRange.build());

            final MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
            picker.addOnPositiveButtonClickListener(
                    new MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>() {
                        @Override
                        public void onPositiveButtonClick(Pair<Long, Long> selection) {

                            // Both ends have to be present; otherwise confirming leaves the range
                            // and the label as they were.
                            if (selection.first != null && selection.second != null) {
                                Utils.setLocalDay(myStartDate, selection.first);
                                Utils.setLocalDay(myEndDate, selection.second);
                                tvDate.setText(Utils.formatDate(DATE_FORMAT, myStartDate.getTime()) + " - " + Utils.formatDate(DATE_FORMAT, myEndDate.getTime()));
                            }
                        }
                    });

            picker.show(getSupportFragmentManager(), picker.toString());
        }
    }

    /**
     * Reads the form and the shared fields into one edit request and sends the app name, package
     * and URI as separate arguments. Any exception while the request is built is swallowed, so
     * nothing is sent and no message appears.
     */
    private void submitTask() {
        try {
            taskName = etTaskName.getText().toString();
            appUri = etAppUrl.getText().toString();

            // A plain-completion task sends no target name and an amount of 0.
            if (rbComplete.isChecked()) {
                targetName = "";
                targetUnit = 0;
            }

            // Puts the picked time into the schedule string by replacing each occurrence of the
            // old time text; e.g. if Utils.formatSchedule returns 09:30 and myDate holds 18:45,
            // every 09:30 in schedule becomes 18:45.
            String time = Utils.formatDate("HH:mm", myDate.getTime());
            String scheduleTime = Utils.formatSchedule(schedule);
            schedule = schedule.replace(scheduleTime, time);
            JsonArray days = new JsonArray();
            // selectedDays keeps the order in which days were ticked, so the array sent follows
            // that order, not the week order.
            for (CharSequence s : selectedDays) {
                // Encodes names back to the stored numbers, where Sunday is 0. This differs from
                // the order of the weekDayNames array, where Mon is index 0. Any unknown name also
                // becomes 0.
                switch (s.toString()){
                    case "Mon":
                        days.add(1);
                        break;
                    case "Tue":
                        days.add(2);
                        break;
                    case "Wed":
                        days.add(3);
                        break;
                    case "Thu":
                        days.add(4);
                        break;
                    case "Fri":
                        days.add(5);
                        break;
                    case "Sat":
                        days.add(6);
                        break;
                    case "Sun":
                    default:
                        days.add(0);
                        break;
                }
            }
            Log.e("UpdateWeekly",days.toString());

            // Only the day comes from the spinner, and the month, year and time are the current
            // ones; e.g. "05" gives day 5 of the current month at the current time.
            Calendar dayOfMonth = Calendar.getInstance();
            dayOfMonth.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sDayOfMonth.getSelectedItem().toString()));

            Calendar splitEndDate = Calendar.getInstance();
            // For a split, the original end date is kept in splitEndDate and the edit's end date
            // becomes now. The edit then closes the running task today, and splitTask later
            // receives the old end date for the new task. myEndDate itself stays, so a retry after
            // a failed split keeps the old end date too.
            Calendar editEndDate = myEndDate;
            if (isSplit){
                splitEndDate.setTimeInMillis(myEndDate.getTimeInMillis());
                editEndDate = Calendar.getInstance();
            }

            JsonObject taskObject = null;
            // Only reminder 1 sends the week-day JSON. Reminder 3 sends myDate with no range,
            // reminder 4 sends myDate in the date slot, and reminders 0 and 2 send the spinner's
            // dayOfMonth. Any other reminder value leaves taskObject null.
            switch (reminder) {
                case 0:
                    taskObject = JsonRequest.editTask(reminder, categoryId, subCategoryId, targetId, appId, taskName, taskDescription, taskImage, dayOfMonth.getTime(), myStartDate.getTime(), editEndDate.getTime(), schedule, null, status, remindMe, notifyEmail, notifyApp, remindBefore);
                    break;
                case 1:
                    taskObject = JsonRequest.editTask(reminder, categoryId, subCategoryId, targetId, appId, taskName, taskDescription, taskImage, dayOfMonth.getTime(), myStartDate.getTime(), editEndDate.getTime(), schedule, days.toString(), status, remindMe, notifyEmail, notifyApp, remindBefore);
                    break;
                case 2:
                    taskObject = JsonRequest.editTask(reminder, categoryId, subCategoryId, targetId, appId, taskName, taskDescription, taskImage, dayOfMonth.getTime(), myStartDate.getTime(), editEndDate.getTime(), schedule, null, status, remindMe, notifyEmail, notifyApp, remindBefore);
                    break;
                case 3:
                    taskObject = JsonRequest.editTask(reminder, categoryId, subCategoryId, targetId, appId, taskName, taskDescription, taskImage, myDate.getTime(), null, null, schedule,null, status, remindMe, notifyEmail, notifyApp, remindBefore);
                    break;
                case 4:
                    taskObject = JsonRequest.editTask(reminder, categoryId, subCategoryId, targetId, appId, taskName, taskDescription, taskImage, myDate.getTime(), myStartDate.getTime(), editEndDate.getTime(), schedule,null, status, remindMe, notifyEmail, notifyApp, remindBefore);
                    break;

            }


            // A null or empty app name or package is sent as "no_app", and a null or empty URI as
            // "default_uri".
            TaskApplication.getInstance().getEndPoints().editTaskIcon(
                    taskId,
                    appName == null || appName.length() <= 0 ? "no_app" : appName,
                    appImage == null || appImage.length() <= 0 ? "no_app" : appImage,
                    appUri == null || appUri.length() <= 0 ? "default_uri" : appUri,
                    taskObject).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        Log.e("UpdateWeekly",response.toString());
                        // Only an empty success, HTTP 204, counts as a saved edit. Any other
                        // successful reply shows its message in the failure dialog, and the split
                        // request is not sent.
                        if (response.code() == 204) {
                            if (isSplit) {
                                JsonObject jsonObject = JsonRequest.splitData(splitEndDate.getTime(), targetName, targetUnit, checklistItem);
                                TaskApplication.getInstance().getEndPoints().splitTask(taskId, jsonObject).enqueue(new Callback<TaskResponse>() {
                                    @Override
                                    public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {
                                        // The split counts as done only for a successful reply
                                        // that also has a body.
                                        if (response.isSuccessful() && response.body() != null) {
                                            Utils.showDialog(mContext, getString(R.string.Task_updated_successfully), 0, new DashboardActivity(), 1,false);
                                        } else {
                                            Utils.showDialog(mContext, response.message(), 0, new DashboardActivity(), 0,false);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<TaskResponse> call, Throwable t) {
                                        Utils.showDialog(mContext, getString(R.string.onFailure), 0, new DashboardActivity(), 0, false);
                                    }
                                });
                            } else {
                                Utils.showDialog(mContext, getString(R.string.Task_updated_successfully), 0, new DashboardActivity(), 1,false);
                            }

                        } else {
                            Utils.showDialog(mContext, response.message(), 0, new DashboardActivity(), 0,false);
                        }
                    } else {
                        // An unsuccessful HTTP reply shows the text that Utils.findError extracts
                        // from it; the split is not tried.
                        Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A network failure of the edit shows a toast, and the split is not tried.
                    t.printStackTrace();
                    Toast.makeText(mContext, getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Opens a four-column grid of icon names. Choosing one stores its name in taskImage, shows the
     * matching drawable and closes the dialog. A new dialog, list and adapter are built on every
     * call.
     */
    private void iconPickerDialog() {
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_image_picker);
        rvTask = dialog.findViewById(R.id.rv_grid);
        gridModelList = new ArrayList<>();
        gridViewAdapter = new GridViewAdapter(this, gridModelList, new Clicklistner() {
            @Override
            public void onItemClick(BaseModel baseModel, int position) {
                GridModel gridModel = (GridModel) baseModel;
                iconName = gridModel.getName();
                // The picked icon is the one sent as the task's image.
                taskImage = iconName;

                if (iconName.equalsIgnoreCase("angry")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.angry));
                } else if (iconName.equalsIgnoreCase("birthday")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.birthday));
                } else if (iconName.equalsIgnoreCase("drink")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.drink));
                } else if (iconName.equalsIgnoreCase("eat")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.eat));
                } else if (iconName.equalsIgnoreCase("exercise")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.exercise));
                } else if (iconName.equalsIgnoreCase("heartly")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.heartly));
                } else if (iconName.equalsIgnoreCase("lie")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.lie));
                } else if (iconName.equalsIgnoreCase("meeting")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.meeting));
                } else if (iconName.equalsIgnoreCase("message")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.message));
                } else if (iconName.equalsIgnoreCase("money")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.money));
                } else if (iconName.equalsIgnoreCase("music")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.music));
                } else if (iconName.equalsIgnoreCase("thinking")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.thinking));
                } else if (iconName.equalsIgnoreCase("smily")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.smily));
                } else if (iconName.equalsIgnoreCase("smile")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.smile));
                } else if (iconName.equalsIgnoreCase("sleep")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.sleep));
                } else if (iconName.equalsIgnoreCase("silent")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.silent));
                } else if (iconName.equalsIgnoreCase("read")) {
                    ivTaskImage.setImageDrawable(getResources().getDrawable(R.drawable.read));
                }
                dialog.dismiss();
            }

            @Override
            public boolean onItemEdit(BaseModel baseModel, int position) {
                return false;
            }

            @Override
            public void itemDelete(BaseModel baseModel, int position) {

            }
        });

        rvTask.setLayoutManager(new GridLayoutManager(mContext, 4));
        rvTask.setAdapter(gridViewAdapter);

        // Rows are added after the adapter is attached, and notifyDataSetChanged then shows them.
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
     * Fills the spinner with "01" to "30". Days below 10 get a leading zero, so position i - 1
     * holds day i, and Integer.parseInt in submitTask reads "05" as 5.
     */
    private void setDayOfMonth() {
        List<String> days = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            if (i < 10) {
                days.add("0" + i);
            } else days.add(Integer.toString(i));
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, days);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sDayOfMonth.setAdapter(dataAdapter);
        sDayOfMonth.setPadding(0, 0, 0, 0);

    }

    /**
     * Shows an up arrow and the title when the theme provides an action bar; without one, nothing
     * is set.
     */
    private void setUpActionBar(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Up navigation just finishes this screen, and returning null gives AppCompat no parent intent
     * to start.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }

    /**
     * Opens the category chooser and applies its result by three rules. A child different from the
     * current subcategory sets both ids. Otherwise, no parent or the current parent clears both
     * ids to -1 and shows "No Category". Any other parent is set alone, with the subcategory at
     * -1. E.g. with subcategory 7 under category 2 selected, picking child 7 again falls to the
     * second rule and clears the category.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @OnClick(R.id.tv_category)
    public void onClickCategory(View view) {
        new CategoryDialog((parentCat, childCat) -> {
            if (childCat != null && childCat.getId() != subCategoryId) {
                categoryId = parentCat.getId();
                subCategoryId = childCat.getId();
                setCategory(parentCat.getId(), parentCat.getName(), parentCat.getColor(), childCat.getId(), childCat.getName(), childCat.getColor());

            } else if (parentCat == null || parentCat.getId() == categoryId) {
                categoryId = -1;
                subCategoryId = -1;
                setCategory(-1, "", "", -1, "", "");

            } else {
                categoryId = parentCat.getId();
                subCategoryId = -1;
                setCategory(parentCat.getId(), parentCat.getName(), parentCat.getColor(), subCategoryId, "", "");

            }

        }).show(getSupportFragmentManager(), "listCategory");
    }

    /**
     * Shows "parent" or "parent/child" and tints the icon. The parameters shadow the fields, and
     * only the local color is reassigned, so no field changes here. The parent name appears alone
     * only when both the child name and the child color are empty; otherwise the child's color is
     * used. A null or white color becomes #e4844f, the same tint used for "No Category".
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setCategory(int categoryId, String categoryName, String categoryColor, int subCategoryId, String subCategoryName, String subCategoryColor) {
        if (!categoryName.isEmpty()) {

            if (subCategoryName.isEmpty() && subCategoryColor.isEmpty()) {
                tvCategory.setText(categoryName);

            } else {
                tvCategory.setText(categoryName + "/" + subCategoryName);
                categoryColor = subCategoryColor;

            }
            categoryColor = categoryColor == null || categoryColor.equalsIgnoreCase("#FFFFFF") ? "#e4844f" : categoryColor;
            ivCategory.setColorFilter(Color.parseColor(categoryColor));
        } else {
            tvCategory.setText("No Category");
            ivCategory.setColorFilter(Color.parseColor("#e4844f"));
        }
    }

    /**
     * Builds a new AppDialog on each tap around the shared installAppAdapter, so the list that was
     * already scanned is reused.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @OnClick(R.id.ll_app)
    public void onClickApp(View view) {
        if (appDialog != null)
            appDialog = null;
        appDialog = new AppDialog(installAppAdapter);
        appDialog.show(getSupportFragmentManager(), "listApps");
    }

    /**
     * Clears the app selection: appId becomes -1 and name and package become empty, so submitTask
     * sends "no_app" for both. The icon goes back to the help drawable.
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @OnClick(R.id.ivDeleteApp)
    public void onDeleteApp(View view) {
        appId = -1;
        appName = "";
        appUri = "";
        appImage = "";
        tvAppName.setText("Select App");
        ivAppImage.setBackgroundResource(R.drawable.ic_help);
        installAppAdapter.updateSelected(0);
    }

    /**
     * Turns the stored week-day string into names and writes them, comma-separated, into the
     * label. Each single digit found is one day, 0 for Sunday through 6 for Saturday; digits 7 to
     * 9 are skipped, and a multi-digit number counts as separate digits. E.g. "[1,3,5]" adds Mon,
     * Wed and Fri and shows "Mon, Wed, Fri". Names are appended, and getIntentData calls this once
     * on the empty list.
     */
    @SuppressLint("SetTextI18n")
    private void setDayOfWeek(String days) {
        if (days != null) {
            Matcher matcher = Pattern.compile("\\d{1}").matcher(days);
            while (matcher.find()) {
                Log.e("matches", matcher.group(0));
                switch (Integer.parseInt(matcher.group(0))){
                    case 0:
                         selectedDays.add("Sun");
                        break;
                    case 1:
                        selectedDays.add("Mon");
                        break;
                    case 2:
                        selectedDays.add("Tue");
                        break;
                    case 3:
                        selectedDays.add("Wed");
                        break;
                    case 4:
                        selectedDays.add("Thu");
                        break;
                    case 5:
                        selectedDays.add("Fri");
                        break;
                    case 6:
                        selectedDays.add("Sat");
                        break;
                    default:
                        break;

                }
            }
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedDays.size(); i++) {
            if (i == selectedDays.size() - 1) {
                builder.append(selectedDays.get(i));
            } else {
                builder.append(selectedDays.get(i) + ", ");
            }
        }
        // With nothing selected the label shows "Mon", but selectedDays stays empty, so the day
        // list sent on submit is empty.
        if (selectedDays.size() == 0) {
            builder.append("Mon");
        }
        tvDayOfWeek.setText(builder);
    }

    /**
     * Shows the seven names as a multi-choice list, ticked where selectedDays already holds the
     * name. OK rebuilds the label from selectedDays in its current order; e.g. ticking Fri and
     * then Mon shows "Fri, Mon".
     */
    protected void showSelectDaysDialog() {
        boolean[] checkedDays = new boolean[weekDayNames.length];
        int countSelected = weekDayNames.length;

        for (int i = 0; i < countSelected; i++) {
      checkedDays[i] = selectedDays.contains(weekDayNames[i]);
   }

        // Checking or unchecking edits selectedDays immediately. The list changes even if the
        // dialog closes without OK, while the label is refreshed only by OK.
        DialogInterface.OnMultiChoiceClickListener daysDialogListener =
                new DialogInterface.OnMultiChoiceClickListener() {
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked)
            selectedDays.add(weekDayNames[which]);
        else
            selectedDays.remove(weekDayNames[which]);
}
    };

    final AlertDialog.Builder daysDialog =
            new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);

    // Custom title bar: a horizontal row in colorPrimaryDark with the white text "Select Days".
    LinearLayout topLL = new LinearLayout(this);
        topLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
        topLL.setPadding(30, 24, 0, 24);
        topLL.setBackgroundResource(R.color.colorPrimaryDark);
        topLL.setOrientation(LinearLayout.HORIZONTAL);

    TextView tv = new TextView(this);
        tv.setTextSize(20);
        tv.setText("Select Days");
        tv.setTextColor(getResources().getColor(R.color.white));
        topLL.addView(tv);

        daysDialog.setCustomTitle(topLL);
        daysDialog.setMultiChoiceItems(weekDayNames, checkedDays, daysDialogListener);

        daysDialog.setPositiveButton("ok",
        new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int whichButton) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedDays.size(); i++) {
            if (i == selectedDays.size() - 1) {
                builder.append(selectedDays.get(i));
            } else {
                builder.append(selectedDays.get(i) + ", ");
            }
        }

        if (selectedDays.size() == 0) {
            builder.append("Mon");
        }
        tvDayOfWeek.setText(builder);
        dialog.dismiss();
    }
        });

    final AlertDialog dialog = daysDialog.create();

        // The buttons are recolored once the dialog is showing, the first point where getButton
        // can return them.
        dialog.setOnShowListener(dialogInterface -> {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            negativeButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        });
        dialog.show();
}

    /**
     * Asks for confirmation before a target change, because saving one makes submit close the task
     * and split it. Yes opens the amount dialog for a target task, or else the checklist dialog
     * for a checklist task, and does nothing for a task with neither.
     */
    @OnClick(R.id.btn_achievement)
    public void onClickChangeAchievement(View view) {
        new AlertDialog.Builder(view.getContext())
                .setTitle("Change Achievement")
                .setMessage("When changing targets, the current task will be closed, and a new task going forward will be created with similar characteristics as the original that is being edited.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (targetId > 0) {
                            certainAmountDialog();
                        } else if (checklistId > 0) {
                            checklistDialog();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Edits the target's unit name and amount, prefilled from targetName and targetUnit. Enter in
     * the number field and the Save button take the same steps: read both fields, parse the
     * amount, update the achievement row and set isSplit. A non-numeric amount shows a toast,
     * keeps the dialog open and leaves isSplit unchanged.
     */
    @SuppressLint("SetTextI18n")
    private void certainAmountDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_achievment);
        dialog.setCancelable(true);

        RelativeLayout customLayout = dialog.findViewById(R.id.rlt_custom);
        RelativeLayout addlayout = dialog.findViewById(R.id.rlt_unit);
        EditText etUnit = dialog.findViewById(R.id.edt_unit);
        EditText etNumber = dialog.findViewById(R.id.edt_number);
        MaterialButton btSave = dialog.findViewById(R.id.bt_save);

        // Only the custom-amount part of the shared layout is shown.
        customLayout.setVisibility(View.VISIBLE);
        addlayout.setVisibility(View.GONE);

        // Forces the keyboard open whenever the number field gains focus; the listener is set
        // before requestFocus, so the first focus triggers it too.
        etNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        etNumber.requestFocus();
        etUnit.setText(targetName);
        etNumber.setText(String.valueOf(targetUnit));

        etNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                // Only the key-down of Enter acts, so the matching key-up doesn't apply the values
                // a second time.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (i == KeyEvent.KEYCODE_ENTER)) {
                    try {
                        targetName = (etUnit.getText().toString());
                        targetUnit = Integer.parseInt(etNumber.getText().toString());
                        tvAchievement.setText(targetName.length() > 20 ? targetName.substring(0, 20).trim() + "..." : targetName);
                        tvAchievementValue.setText(String.valueOf(targetUnit));
                        isSplit = true;
                        dialog.dismiss();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "Enter a numeric value", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        btSave.setOnClickListener(view -> {
            try {
                targetName = (etUnit.getText().toString());
                targetUnit = Integer.parseInt(etNumber.getText().toString());
                tvAchievement.setText(targetName.length() > 20 ? targetName.substring(0, 20).trim() + "..." : targetName);
                tvAchievementValue.setText(String.valueOf(targetUnit));
                isSplit = true;
                dialog.dismiss();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Enter a numeric value", Toast.LENGTH_SHORT).show();
            }

        });
        dialog.show();
    }

    /**
     * Edits the checklist's item names in a list dialog and, on Save, stores them in checklistItem
     * and sets isSplit. Text from an earlier save wins over the fetched items, so reopening the
     * dialog shows the last saved edit.
     */
    @SuppressLint("SetTextI18n")
    private void checklistDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_checklist);
        dialog.setCancelable(true);

        RecyclerView rvList = dialog.findViewById(R.id.rv_list);
        EditText tietItem = dialog.findViewById(R.id.tiet_item);
        ImageButton ibAdd = dialog.findViewById(R.id.ib_add);
        MaterialButton btSave = dialog.findViewById(R.id.mb_save);

        List<ChecklistModel> checklists = new ArrayList<>();
        if (!checklistItem.isEmpty()) {
            checklists = new ArrayList<>();
            // checklistItem has the form "[a, b]": the brackets are cut off and the rest is split
            // on commas; e.g. "[Milk, Eggs]" gives "Milk" and "Eggs", each with id 0. A name that
            // itself contains a comma becomes two items.
            String itemList = checklistItem.substring(1, checklistItem.length() - 1);
            String[] items = itemList.split(",");
            for (String name : items) {
                checklists.add(new ChecklistModel(0, name.trim(), false));
            }
        } else if (checklistItems != null) {
            // Otherwise the fetched items keep their server ids; with neither source, the list
            // starts empty.
            checklists = new ArrayList<>();
            for (ChecklistItemResponse items : checklistItems) {
                checklists.add(new ChecklistModel(items.getId(), items.getName(), false));
            }
        }

        ChecklistAdapter adapter = new ChecklistAdapter(checklists, true, new Clicklistner() {
            @Override
            public void onItemClick(BaseModel baseModel, int position) {

            }

            @Override
            public void itemDelete(BaseModel baseModel, int position) {

            }

            @Override
            public boolean onItemEdit(BaseModel baseModel, int position) {
                return false;
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(adapter);

        tietItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A send action with non-blank text adds one item and consumes the action;
                // anything else is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND && !tietItem.getText().toString().trim().isEmpty()) {
                    // Free limit: when the first stored Role is named Free and the list already
                    // has 10 or more items, the premium screen opens instead of adding, so the
                    // 11th item is refused and its text stays in the field.
                    List<Role> roleList = Role.listAll(Role.class);
                    if (!roleList.isEmpty() && roleList.get(0).getName().equals("Free") && adapter.getChecklistModelList().size() >= 10) {
                        startActivity(new Intent(mContext, PayPremiumActivity.class));
                        return false;
                    }
                    adapter.addItemList(new ChecklistModel(0, tietItem.getText().toString().trim(), false));
                    layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                    tietItem.setText("");
                    return true;
                }
                return false;
            }
        });
        tietItem.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // The add button applies the same limit and the same adding steps as the keyboard send
        // action.
        ibAdd.setOnClickListener(view -> {
            if (!tietItem.getText().toString().trim().isEmpty()) {
                List<Role> roleList = Role.listAll(Role.class);
                if (!roleList.isEmpty() && roleList.get(0).getName().equals("Free") && adapter.getChecklistModelList().size() >= 10) {
                    startActivity(new Intent(mContext, PayPremiumActivity.class));
                    return;
                }
                adapter.addItemList(new ChecklistModel(0, tietItem.getText().toString().trim(), false));
                layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                tietItem.setText("");
            }
        });

        // Save needs at least one item. The names are joined by List.toString; e.g. two items give
        // "[Milk, Eggs]", the form that is parsed when the dialog reopens.
        btSave.setOnClickListener(view -> {
            if (adapter.getItemCount() > 0) {
                List<String> items = new ArrayList<>();
                for (ChecklistModel model : adapter.getChecklistModelList()) {
                    items.add(model.getName());
                }
                checklistItem = items.toString();
                tvAchievement.setText(checklistName.length() > 20 ? checklistName.substring(0, 20).trim() + "..." : checklistName);
                tvAchievementValue.setText(String.valueOf(items.size()).concat(" Items"));
                isSplit = true;
                dialog.dismiss();
            } else {
                Toast.makeText(this, "Please enter item to checklist", Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }

    /**
     * Lists the installed packages that have a launch intent, then sorts them by label and hands
     * them to installAppAdapter.
     */
    private class InstalledAppsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on a background thread and appends to installAppList; the adapter is told about the
         * new rows only in onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            InstallAppModel installAppModel;


            PackageManager packageManager = getPackageManager();
            List<PackageInfo> packageInfoList = getPackageManager().getInstalledPackages(0);
            for (PackageInfo packageInfo : packageInfoList) {
                // Packages without a launcher entry are left out.
                if (packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null) {

                    installAppModel = new InstallAppModel(getPackageManager()
                            .getApplicationLabel(packageInfo.applicationInfo).toString(), packageInfo.packageName);

                    installAppList.add(installAppModel);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // Orders by label ignoring case; e.g. "camera" sorts before "Clock".
                Collections.sort(installAppList, new Comparator<InstallAppModel>() {
                    @Override
                    public int compare(InstallAppModel o1, InstallAppModel o2) {
                        return o1.appName.toLowerCase().compareTo(o2.appName.toLowerCase());
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


            // The search uses "App Name" for a null appName, which itself stays null.
            String searchName = appName == null ? "App Name" : appName;
            for (InstallAppModel model : installAppList) {
                // Shows the first app whose package name contains appName.
                if (model.getPackageName().contains(searchName)) {
                    tvAppName.setText(model.appName);
                    try {
                        Drawable icon = getPackageManager().getApplicationIcon(model.getPackageName());
                        ivAppImage.setBackground(icon);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            // Hands the sorted list to the adapter and refreshes it on the UI thread.
            installAppAdapter.updateList(installAppList);
            installAppAdapter.notifyDataSetChanged();


        }
    }

}
