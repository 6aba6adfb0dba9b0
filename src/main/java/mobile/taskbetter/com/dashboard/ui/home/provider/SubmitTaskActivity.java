/*
 * Builds a single task from the launching intent's extras plus a date and time kept in myDate, and
 * posts it through the app's endpoints. The checkboxes and the spinner write reminder settings
 * into int fields, where 0 means on and 1 means off. submitTask reads those fields only when the
 * submit button is pressed. myDate starts at the current moment. A flag of 1 moves it a day ahead,
 * and only a flag of 3 lets the date picker change it. The time picker works for every flag.
 */
package mobile.taskbetter.com.dashboard.ui.home.provider;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Calendar;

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
 * Creates a one-time task (reminder 3) for today ("flag" 0), tomorrow (1) or a chosen date (3),
 * at the chosen time, from the extras of ContentProviderActivity.
 */
public class SubmitTaskActivity extends AppCompatActivity {

    @BindView(R.id.tv_date_title)
    TextView tvDateTitle;
    @BindView(R.id.tv_start_date)
    TextView tvDate;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.chk_remindme)
    CheckBox chkRemindme;
    @BindView(R.id.chk_email)
    CheckBox chkEmail;
    @BindView(R.id.chk_mobile_app)
    CheckBox chkMobileApp;
    @BindView(R.id.rlt_remind)
    LinearLayout rltRemind;
    @BindView(R.id.spnr_remindme)
    Spinner spnrRemindme;
    /**
     * Holds the date and time of the task. Both pickers and submitTask read and write this single
     * Calendar.
     */
    Context mContext;
    Calendar myDate = Calendar.getInstance();
    int flag = 0;
    /**
     * All four reminder fields are sent as they stand when submit is pressed. They start with
     * remindMe on, email off and app on, and the listeners set in onCreate change them.
     */
    int remindMe = 0;
    int notifyEmail = 1;
    int notifyApp = 0;
    /**
     * Holds the spinner index from 0 to 4, not minutes. For example, choosing "Remind before - 30
     * Minutes" stores 3.
     */
    int remindBefore = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuring_task);
        ButterKnife.bind(this);
        mContext = this;

        // A missing extra reads as 0, so the screen then acts as the today case.
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {
            // Calendar.add rolls over month and year ends. For example, adding one day on the last
            // day of a year gives the first day of the next.
            myDate.add(Calendar.DAY_OF_YEAR, 1);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Any flag other than 0 or 1, including 3, gets the scheduled title.
            getSupportActionBar().setTitle(flag == 0 ? R.string.when_today : flag == 1 ? R.string.when_tomorrow : R.string.when_schedule);
        }
        tvDateTitle.setText(R.string.date);
        // Shows the starting value of myDate: today, or tomorrow when the flag is 1.
        tvDate.setText(Utils.formatDate("yyyy/MM/dd", myDate.getTime()));
        tvTime.setText(Utils.formatTimeDate(mContext, myDate.getTime()));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Arrays.asList(
                "Remind before - 5 Minutes", "Remind before - 10 Minutes", "Remind before - 15 Minutes",
                "Remind before - 30 Minutes", "Remind before - 60 Minutes"));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrRemindme.setAdapter(adapter);
        spnrRemindme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Keeps the raw position. It lines up with the five labels in the order they are
                // listed above.
                remindBefore = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // 0 means on and 1 off, as in RecurrentTaskActivity.
        chkRemindme.setOnCheckedChangeListener((buttonView, isChecked) -> {
            remindMe = isChecked ? 0 : 1;
            rltRemind.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
        // Called after the listener is attached, so any change of state here runs through it and
        // sets remindMe and the reminder row's visibility.
        chkRemindme.setChecked(true);
        // There is no setChecked call for this box, so notifyEmail stays 1 until the user ticks
        // it.
        chkEmail.setOnCheckedChangeListener((buttonView, isChecked) -> notifyEmail = isChecked ? 0 : 1);
        chkMobileApp.setOnCheckedChangeListener((buttonView, isChecked) -> notifyApp = isChecked ? 0 : 1);
        // Checking after attaching keeps notifyApp and the box in step. Any change of state runs
        // through the listener.
        chkMobileApp.setChecked(true);
    }

    @OnClick({R.id.bt_login, R.id.cnst_date, R.id.tv_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                submitTask();
                break;
            case R.id.cnst_date:
                // Only a scheduled task takes another date.
                if (flag == 3) {
                    new DatePickerDialog(mContext, (picker, year, month, day) -> {
                        // The picker's month is zero-based like Calendar's. set(year, month, day)
                        // leaves the chosen hour and minute as they were.
                        myDate.set(year, month, day);
                        tvDate.setText(Utils.formatDate("yyyy/MM/dd", myDate.getTime()));
                    }, myDate.get(Calendar.YEAR), myDate.get(Calendar.MONTH), myDate.get(Calendar.DAY_OF_MONTH)).show();
                }
                break;
            case R.id.tv_time:
                new TimePickerDialog(mContext, (picker, hour, minute) -> {
                    // Only hour and minute change. Seconds and the date stay as they were.
                    myDate.set(Calendar.HOUR_OF_DAY, hour);
                    myDate.set(Calendar.MINUTE, minute);
                    tvTime.setText(Utils.formatTimeDate(mContext, myDate.getTime()));
                }, myDate.get(Calendar.HOUR_OF_DAY), myDate.get(Calendar.MINUTE), android.text.format.DateFormat.is24HourFormat(mContext)).show();
                break;
        }
    }

    private void submitTask() {
        // Every task detail comes from the extras. Missing ids read as -1, a missing targetUnit as
        // 0, and missing strings as null.
        Bundle extras = getIntent().getExtras();
        JsonArray times = new JsonArray();
        // The single reminder time is the chosen time as 24-hour HH:mm. For example, 2:05 pm gives
        // "14:05".
        times.add(Utils.formatDate("HH:mm", myDate.getTime()));
        // Type 3, and the same moment from myDate in each of the three date arguments, describe
        // the one-time task.
        JsonObject jsonObject = JsonRequest.createTask(3, extras.getInt("parentId", -1), extras.getInt("childId", -1),
                extras.getString("taskName"), extras.getString("taskDescription"), extras.getString("taskImage"),
                extras.getString("targetName"), extras.getInt("targetUnit"), extras.getString("checklistName"), extras.getString("checklistItem"),
                extras.getString("appName"), extras.getString("appUri"), extras.getString("appImage"),
                myDate.getTime(), myDate.getTime(), myDate.getTime(),
                remindMe, notifyEmail, notifyApp, remindBefore, times, null);
        // The request runs asynchronously. The screen stays open while it is in flight, and the
        // result arrives in one of the two callbacks below.
        TaskApplication.getInstance().getEndPoints().createTask(jsonObject).enqueue(new Callback<TaskResponse>() {
            @Override
            public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {
                // A parsed body chooses between the success and error dialogs. With no body, the
                // text shown comes from Utils.findError on the raw response.
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        Utils.showDialog(mContext, getString(R.string.Task_created_successfully), 1, new DashboardActivity(), 1, false);
                    } else {
                        Utils.showDialog(mContext, response.message(), 1, new DashboardActivity(), 0, false);
                    }
                } else {
                    Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TaskResponse> call, Throwable t) {
                // Reached when no HTTP response arrives at all, such as on a network error.
                Toast.makeText(mContext, getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Finishing and returning null makes Up close this screen without going to a parent.
        finish();
        return null;
    }
}
