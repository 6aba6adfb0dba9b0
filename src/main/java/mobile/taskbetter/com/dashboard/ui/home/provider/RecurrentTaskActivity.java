/*
 * Collects the schedule for a recurring task and sends it to the server as a JSON request. The
 * "flag" extra picks daily, weekly, monthly or yearly mode, and that choice decides which extra
 * row is shown, the action bar title and which submit method the button runs. onCreate binds the
 * views, reads the extras, then fills defaults: the current time, a range from today to five days
 * later at 18:00, and all seven weekdays. The pickers and the day dialog write into shared fields
 * (myDate, yearDate, startDate, endDate, selectedDays) that the submit methods read later. Each
 * submit builds its body with JsonRequest.createTask, enqueues the createTask call and reports the
 * result in a dialog or toast.
 */
package mobile.taskbetter.com.dashboard.ui.home.provider;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.DashboardActivity;
import mobile.taskbetter.com.model.TaskResponse;
import mobile.taskbetter.com.util.JsonRequest;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the whole form state in fields, so the values the user picks stay put until the submit
 * button reads them.
 */
public class RecurrentTaskActivity extends AppCompatActivity {

    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_day_of_month)
    LinearLayout tvDayOfMonth;
    @BindView(R.id.tv_day_of_weak)
    LinearLayout tvDayOfWeak;
    @BindView(R.id.tv_day_of_year)
    LinearLayout tvDayOfYear;
    @BindView(R.id.chk_remindme)
    CheckBox chkRemindme;
    @BindView(R.id.chk_email)
    CheckBox chkEmail;
    @BindView(R.id.chk_mobile_app)
    CheckBox chkMobileApp;
    /**
     * Bound as a Spinner even though its id starts with tv_, and it holds the day-of-month labels
     * built in setDayOfMonth.
     */
    @BindView(R.id.tv_dat_of_month)
    Spinner spnrDayMonth;
    /**
     * A TextView used as a button: tapping it opens the weekday dialog, and its text is the
     * comma-joined list of picked days.
     */
    @BindView(R.id.tv_day_week)
    TextView spnrDayWeek;
    @BindView(R.id.tv_day_year)
    TextView spnrDayYear;
    @BindView(R.id.rlt_remind)
    LinearLayout rltRemind;
    /**
     * Not bound by ButterKnife, so it is looked up in onCreate before its adapter is set.
     */
    Spinner spnrRemindme;
    /**
     * Time of day for every mode, sent as "HH:mm". In monthly mode its day of month is also
     * overwritten with the spinner value at submit.
     */
    Calendar myDate;
    /**
     * Date chosen for the yearly mode, shown as "MMM dd" and sent in place of myDate by
     * submitTaskYearly.
     */
    Calendar yearDate;
    Context mContext;
    /**
     * Start and end of the active range, shown together as "yyyy/MM/dd - yyyy/MM/dd" and changed
     * only by the range picker.
     */
    Calendar startDate;
    Calendar endDate;
    int categoryId = -1;
    int subCategoryId = -1;
    int targetUnit = 0;
    /**
     * Recurrence mode from the intent: 0 daily, 1 weekly, 2 monthly, 3 yearly. Any other value
     * shows no extra row and makes the submit button do nothing.
     */
    int flag = 0;
    /**
     * These three use 0 when the matching checkbox is ticked and 1 when it is not, and they are
     * sent to createTask in that form.
     */
    int remindMe = 0;
    int notifyEmail = 1;
    int notifyApp = 0;
    /**
     * Index of the chosen spinner row, 0 to 4, not a count of minutes. For example, position 2 is
     * the "15 Minutes" row and is sent as 2.
     */
    int remindBefore = 0;
    String taskName = "";
    String taskDescription = "";
    String taskImage = "";
    String targetName = "";
    String checklistName = "";
    String checklistItem = "";
    String appName = "";
    String appUri = "";
    String appImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuring_task);
        // Binding must come before getIntentData, which changes the visibility of bound rows.
        ButterKnife.bind(this);

        mContext = this;
        getIntentData();

        spnrDayWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDaysDialog();
            }
        });

        spnrRemindme = findViewById(R.id.spnr_remindme);
        List<String> list = new ArrayList<>();
        list.add("Remind before - 5 Minutes");
        list.add("Remind before - 10 Minutes");
        list.add("Remind before - 15 Minutes");
        list.add("Remind before - 30 Minutes");
        list.add("Remind before - 60 Minutes");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrRemindme.setAdapter(adapter);
        // remindBefore still holds its default of 0 here, so the first row ("5 Minutes") starts
        // selected.
        spnrRemindme.setSelection(remindBefore);
        spnrRemindme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                remindBefore = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The listener is attached before setChecked below. If that call changes the box state,
        // the listener also sets remindMe and shows or hides the reminder row.
        chkRemindme.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                remindMe = 0;
                rltRemind.setVisibility(View.VISIBLE);
            } else {
                remindMe = 1;
                rltRemind.setVisibility(View.GONE);
            }
        });
        chkRemindme.setChecked(remindMe == 0);
        chkEmail.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                notifyEmail = 0;
            } else {
                notifyEmail = 1;
            }
        });
        // As with the reminder box, the listener set just above keeps notifyEmail in step with the
        // initial check state.
        chkEmail.setChecked(notifyEmail == 0);

        chkMobileApp.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                notifyApp = 0;
            } else {
                notifyApp = 1;
            }
        });
        chkMobileApp.setChecked(notifyApp == 0);
        // myDate starts at the current time, including today's date and the current minute.
        myDate = Calendar.getInstance();
        yearDate = Calendar.getInstance();
        Calendar calStartDate = Calendar.getInstance();
        calStartDate.set(Calendar.HOUR_OF_DAY, 18);
        calStartDate.set(Calendar.MINUTE, 0);
        startDate = calStartDate;
        Calendar calEndDate = Calendar.getInstance();
        // Calendar.add carries over the end of a month. For example, from the 28th of a 31-day
        // month, five days later gives the 2nd of the next month.
        calEndDate.add(Calendar.DAY_OF_YEAR, 5);
        calEndDate.set(Calendar.HOUR_OF_DAY, 18);
        calEndDate.set(Calendar.MINUTE, 0);
        endDate = calEndDate;

        tvStartDate.setText(Utils.formatDate("yyyy/MM/dd", startDate.getTime()) + " - " +
                Utils.formatDate("yyyy/MM/dd", endDate.getTime()));
        tvTime.setText(Utils.formatTimeDate(mContext, myDate.getTime()));
        // This text matches the default contents of selectedDays, so the label is right before the
        // dialog is ever opened.
        spnrDayWeek.setText("Mon, Tue, Wed, Thu, Fri, Sat, Sun");
        setDayOfMonth();
        spnrDayYear.setText(Utils.formatDate("MMM dd", yearDate.getTime()));
    }

    /**
     * Builds zero-padded labels "01" to "30" for the day spinner. Integer.parseInt later turns
     * "07" back into 7. No selection is set, so "01" is the starting value.
     */
    private void setDayOfMonth() {
        List<String> list = new ArrayList<>();
        for (int t = 1; t <= 30; t++) {
            if (t < 10) {
                list.add("0" + t);
            } else {
                list.add(Integer.toString(t));
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrDayMonth.setAdapter(adapter);
        spnrDayMonth.setPadding(0, 0, 0, 0);
    }

    /**
     * Copies the task details from the launching intent into fields. With no extras at all, every
     * field keeps its default and no title is set. Bundle.getString returns null for a missing
     * key, so a missing string replaces its "" default with null.
     */
    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            flag = extras.getInt("flag", 0);
            categoryId = extras.getInt("parentId", -1);
            subCategoryId = extras.getInt("childId", -1);
            taskName = extras.getString("taskName");
            taskDescription = extras.getString("taskDescription");
            taskImage = extras.getString("taskImage");
            appName = extras.getString("appName");
            appUri = extras.getString("appUri");
            appImage = extras.getString("appImage");
            targetName = extras.getString("targetName");
            // getInt with no default gives 0 when the key is absent.
            targetUnit = extras.getInt("targetUnit");
            checklistName = extras.getString("checklistName");
            checklistItem = extras.getString("checklistItem");

            // Only the row for the chosen mode is made visible. The daily mode needs no extra row.
            if (flag == 0) {
                setUpActionBar("Daily");
            } else if (flag == 1) {
                tvDayOfWeak.setVisibility(View.VISIBLE);
                setUpActionBar("Weekly");
            } else if (flag == 2) {
                tvDayOfMonth.setVisibility(View.VISIBLE);
                setUpActionBar("Monthly");
            } else if (flag == 3) {
                tvDayOfYear.setVisibility(View.VISIBLE);
                setUpActionBar("Yearly");
            }
        }
    }

    /**
     * One handler serves four views: the submit button, the range row, the yearly day row and the
     * time row.
     */
    @OnClick({R.id.bt_login, R.id.cnst_date, R.id.tv_day_of_year, R.id.tv_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                // The same flag that picked the visible row now picks the request shape.
                if (flag == 0) {
                    submitTaskDaily();
                } else if (flag == 1) {
                    submitTaskWeekly();
                } else if (flag == 2) {
                    submitTaskMonthly();
                } else if (flag == 3) {
                    submitTaskYearly();
                }
                break;
            case R.id.cnst_date:
                datePicker(tvStartDate);
                break;
            case R.id.tv_day_of_year:
                datePicker();
                break;
            case R.id.tv_time:
                timePicker(tvTime);
                break;
        }
    }

    /**
     * Single-day picker for the yearly mode. Calendar and DatePickerDialog both count months from
     * 0, so the month passes through unchanged in both directions.
     */
    private void datePicker() {
        // The picker opens on the last chosen day.
        int mYear = yearDate.get(Calendar.YEAR);
        int mMonth = yearDate.get(Calendar.MONTH);
        int mDay = yearDate.get(Calendar.DAY_OF_MONTH);

        // date picker dialog
        new DatePickerDialog(mContext, (view, year, month, day) -> {
            // set(year, month, day) leaves the hour and minute of yearDate as they were.
            yearDate.set(year, month, day);
            spnrDayYear.setText(Utils.formatDate("MMM dd", yearDate.getTime()));
        }, mYear, mMonth, mDay).show();
    }

    /**
     * Range picker for startDate and endDate, pre-filled through Utils.utcDay. The chosen range is
     * applied through Utils.setLocalDay only when both ends are present. Cancelling leaves both
     * fields and the label unchanged.
     */
    private void datePicker(TextView tvDate) {
        MaterialDatePicker.Builder builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTitleText("SELECT RANGE");
        builder.setSelection(new Pair<>(Utils.utcDay(startDate), Utils.utcDay(endDate)));
        // A default constraints builder with no bounds is passed, so any day can be chosen.
        builder.setCalendarConstraints(new CalendarConstraints.Builder().build());
        MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
        picker.addOnPositiveButtonClickListener((MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>) pair -> {
            if (pair.first != null && pair.second != null) {
                Utils.setLocalDay(startDate, pair.first);
                Utils.setLocalDay(endDate, pair.second);
                tvDate.setText(Utils.formatDate("yyyy/MM/dd", startDate.getTime()) + " - " +
                        Utils.formatDate("yyyy/MM/dd", endDate.getTime()));
            }
        });

        // The picker is a fragment, so it is shown through the support fragment manager and uses
        // its own toString as the tag.
        picker.show(getSupportFragmentManager(), picker.toString());
    }

    /**
     * The dialog follows the device's 12 or 24 hour setting, and the label is redrawn through
     * Utils.formatTimeDate.
     */
    private void timePicker(TextView tvTime) {
        // Only hour and minute of myDate are changed, and the date part is left as is.
        int hour = myDate.get(Calendar.HOUR_OF_DAY);
        int minute = myDate.get(Calendar.MINUTE);

        // time picker dialog
        new TimePickerDialog(mContext, (timePicker, sHour, sMinute) -> {
            myDate.set(Calendar.HOUR_OF_DAY, sHour);
            myDate.set(Calendar.MINUTE, sMinute);
            tvTime.setText(Utils.formatTimeDate(mContext, myDate.getTime()));
        }, hour, minute, android.text.format.DateFormat.is24HourFormat(mContext)).show();
    }

    /**
     * Daily request: type 0, a one-item time array and null for the weekday list. For example, a
     * time of 18:05 gives ["18:05"].
     */
    private void submitTaskDaily() {
        try {
            JsonArray weekArray = new JsonArray();
            weekArray.add(Utils.formatDate("HH:mm", myDate.getTime()));

            JsonObject jsonObject = JsonRequest.createTask(0, categoryId, subCategoryId,
                    taskName, taskDescription, taskImage, targetName, targetUnit,
                    checklistName, checklistItem, appName, appUri, appImage,
                    myDate.getTime(), startDate.getTime(), endDate.getTime(),
                    remindMe, notifyEmail, notifyApp, remindBefore,
                    weekArray, null);
            // The call runs asynchronously, and the result is handled only in the callbacks below.
            TaskApplication.getInstance().getEndPoints().createTask(jsonObject).enqueue(new Callback<TaskResponse>() {
                @Override
                public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {
                    // A non-null body counts as handled. The dialog then shows the success text
                    // for a successful status, and otherwise shows its reason phrase.
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            Utils.showDialog(mContext, getString(R.string.Task_created_successfully),
                                    1, new DashboardActivity(), 1, false);
                        } else {
                            Utils.showDialog(mContext, response.message(), 1,
                                    new DashboardActivity(), 0, false);
                        }
                    } else {
                        // With no body, the message comes from Utils.findError reading the
                        // response.
                        Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<TaskResponse> call, Throwable t) {
                    // Runs when the call gets no response at all, for example on a network error.
                    Toast.makeText(mContext, getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Weekly request: type 1, the time array, and a weekday array built from selectedDays. For
     * example, clearing all days and then ticking Wed then Mon sends [3, 1].
     */
    private void submitTaskWeekly() {
        try {
            JsonArray arrayTime = new JsonArray();
            arrayTime.add(Utils.formatDate("HH:mm", myDate.getTime()));

            JsonArray weekArray = new JsonArray();
            // Days are sent in the order they sit in selectedDays, which follows the order they
            // were ticked, not calendar order. Mon to Sat map to 1 to 6, and Sun maps to 0. Any
            // other label also falls through to 0.
            for (CharSequence temp : selectedDays) {
                switch (temp.toString()) {
                    case "Mon":
                        weekArray.add(1);
                        break;
                    case "Tue":
                        weekArray.add(2);
                        break;
                    case "Wed":
                        weekArray.add(3);
                        break;
                    case "Thu":
                        weekArray.add(4);
                        break;
                    case "Fri":
                        weekArray.add(5);
                        break;
                    case "Sat":
                        weekArray.add(6);
                        break;
                    case "Sun":
                    default:
                        weekArray.add(0);
                        break;
                }
            }

            // The last argument carries the weekday numbers that the daily request sends as null.
            JsonObject jsonObject = JsonRequest.createTask(1, categoryId, subCategoryId,
                    taskName, taskDescription, taskImage, targetName, targetUnit,
                    checklistName, checklistItem, appName, appUri, appImage,
                    myDate.getTime(), startDate.getTime(), endDate.getTime(),
                    remindMe, notifyEmail, notifyApp, remindBefore,
                    arrayTime, weekArray);
            TaskApplication.getInstance().getEndPoints().createTask(jsonObject).enqueue(new Callback<TaskResponse>() {
                @Override
                public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            Utils.showDialog(mContext, getString(R.string.Task_created_successfully),
                                    1, new DashboardActivity(), 1, false);
                        } else {
                            Utils.showDialog(mContext, response.message(), 1,
                                    new DashboardActivity(), 0, false);
                        }
                    } else {
                        Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<TaskResponse> call, Throwable t) {
                    Toast.makeText(mContext, getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Monthly request: type 2, the time array, and myDate carrying both the time and the chosen
     * day of month.
     */
    private void submitTaskMonthly() {
        try {
            JsonArray arrayTime = new JsonArray();
            arrayTime.add(Utils.formatDate("HH:mm", myDate.getTime()));

            // This writes the chosen day into myDate. It must run before createTask reads
            // myDate.getTime(), and the change stays in myDate after submit.
            myDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(spnrDayMonth.getSelectedItem().toString()));

            // Calendar is lenient by default, so a day past the end of the current month rolls
            // into the next month. For example, 30 in a 28-day February becomes March 2.
            JsonObject jsonObject = JsonRequest.createTask(2, categoryId, subCategoryId,
                    taskName, taskDescription, taskImage, targetName, targetUnit,
                    checklistName, checklistItem, appName, appUri, appImage,
                    myDate.getTime(), startDate.getTime(), endDate.getTime(),
                    remindMe, notifyEmail, notifyApp, remindBefore,
                    arrayTime, null);
            TaskApplication.getInstance().getEndPoints().createTask(jsonObject).enqueue(new Callback<TaskResponse>() {
                @Override
                public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            Utils.showDialog(mContext, getString(R.string.Task_created_successfully),
                                    1, new DashboardActivity(), 1, false);
                        } else {
                            Utils.showDialog(mContext, response.message(), 1,
                                    new DashboardActivity(), 0, false);
                        }
                    } else {
                        Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<TaskResponse> call, Throwable t) {
                    Toast.makeText(mContext, getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Yearly request: the type code passed is 4, the date comes from yearDate, and the "HH:mm"
     * time still comes from myDate.
     */
    private void submitTaskYearly() {
        try {
            JsonArray arrayTime = new JsonArray();
            arrayTime.add(Utils.formatDate("HH:mm", myDate.getTime()));

            JsonObject jsonObject = JsonRequest.createTask(4, categoryId, subCategoryId,
                    taskName, taskDescription, taskImage, targetName, targetUnit,
                    checklistName, checklistItem, appName, appUri, appImage,
                    yearDate.getTime(), startDate.getTime(), endDate.getTime(),
                    remindMe, notifyEmail, notifyApp, remindBefore,
                    arrayTime, null);
            TaskApplication.getInstance().getEndPoints().createTask(jsonObject).enqueue(new Callback<TaskResponse>() {
                @Override
                public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            Utils.showDialog(mContext, getString(R.string.Task_created_successfully),
                                    1, new DashboardActivity(), 1, false);
                        } else {
                            Utils.showDialog(mContext, response.message(), 1,
                                    new DashboardActivity(), 0, false);
                        }
                    } else {
                        Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<TaskResponse> call, Throwable t) {
                    Toast.makeText(mContext, getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * The action bar can be absent, depending on the theme, so every call on it is guarded.
     */
    private void setUpActionBar(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Up navigation closes this screen instead of building a parent intent. Returning null gives
     * the support library no parent to start.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        this.finish();
        return null;
    }

    /**
     * Row order of the weekday dialog. Its indexes line up with checkedDays and with the "which"
     * value in the tick listener.
     */
    protected CharSequence[] weekDayNames = {"Mon", "Tue", "Wed", "Thu", "Fri",
            "Sat", "Sun"
    };
    /**
     * Starts with all seven days through an instance-initializer subclass. It is shared by the
     * dialog, the weekday label and submitTaskWeekly.
     */
    protected ArrayList<CharSequence> selectedDays = new ArrayList<CharSequence>() {{
        add("Mon");
        add("Tue");
        add("Wed");
        add("Thu");
        add("Fri");
        add("Sat");
        add("Sun");
    }};

    /**
     * Multi-choice weekday dialog with a custom colored title. Ticks change selectedDays at once,
     * and the OK button only redraws the label from it.
     */
    protected void showSelectDaysDialog() {

        boolean[] checkedDays = new boolean[weekDayNames.length];
        int count = weekDayNames.length;

        // Ticks are rebuilt from selectedDays each time, so reopening the dialog shows the
        // earlier picks.
        for (int i = 0; i < count; i++)
            checkedDays[i] = selectedDays.contains(weekDayNames[i]);

        // A tick appends to the end of the list and an untick removes the first equal entry.
        // Because of this, the list order follows the order of clicks, and a change stays even if
        // the dialog is closed without OK.
        DialogInterface.OnMultiChoiceClickListener daysDialogListener = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked)
                    selectedDays.add(weekDayNames[which]);
                else
                    selectedDays.remove(weekDayNames[which]);
            }
        };

        // The title is a custom horizontal layout with a white text view on the primary dark
        // background.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
        LinearLayout lin_layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lin_layout.setLayoutParams(params);
        lin_layout.setPadding(30, 24, 0, 24);
        lin_layout.setBackgroundResource(R.color.colorPrimaryDark);
        lin_layout.setOrientation(LinearLayout.HORIZONTAL);

        TextView tv = new TextView(this);
        tv.setTextSize(20);
        tv.setText("Select Days");
        tv.setTextColor(getResources().getColor(R.color.white));
        lin_layout.addView(tv);
        dialog.setCustomTitle(lin_layout);

        dialog.setMultiChoiceItems(weekDayNames, checkedDays, daysDialogListener);
        // Joins selectedDays with ", " and no trailing separator. For example, ["Wed", "Mon"]
        // gives "Wed, Mon".
        dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectedDays.size(); i++) {
                    if (i == selectedDays.size() - 1) {
                        sb.append(selectedDays.get(i));
                    } else {
                        sb.append(selectedDays.get(i) + ", ");
                    }
                }

                // With nothing ticked, the label reads Mon. selectedDays itself is not changed.
                if (selectedDays.size() == 0) {
                    sb.append("Mon");
                }
                spnrDayWeek.setText(sb);
                dlg.dismiss();
            }
        });

        AlertDialog alert = dialog.create();
        // Dialog buttons can be reached only once the dialog exists and is shown, so their text
        // color is set in the show listener.
        alert.setOnShowListener(arg0 -> {
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        });
        alert.show();
    }
}
