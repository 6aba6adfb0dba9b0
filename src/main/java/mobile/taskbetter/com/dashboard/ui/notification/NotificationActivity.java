/*
 * Shows the user's upcoming reminders as one list split into Today, Tomorrow, 3-7 days and After a
 * week sections, fetched from the server through the app's Retrofit endpoints. A fetch runs on
 * resume, on pull-to-refresh, after a sort is picked in the bottom filter dialog, and after the
 * task dialog completes. Each fetch installs a fresh NotificationAdapter and sorts every section
 * with the comparator chosen by the shared sort field. The adapter then gets a flat list of header
 * strings and NotificationResponse rows, plus the index of each header. Tapping a row opens
 * UpdateTaskActivity with the reminder's fields as extras. When started with a notification extra,
 * the screen also fetches that task and shows it in TaskDetailDialog.
 */
package mobile.taskbetter.com.dashboard.ui.notification;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ui.dialogs.TaskDetailDialog;
import mobile.taskbetter.com.dashboard.ui.home.provider.UpdateTaskActivity;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.BaseModel;
import mobile.taskbetter.com.model.ItemTaskResponse;
import mobile.taskbetter.com.model.NotificationResponse;
import mobile.taskbetter.com.model.ReminderResponse;
import mobile.taskbetter.com.model.TaskResponse;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends AppCompatActivity {
    private RecyclerView rvReminder;
    private NotificationAdapter naReminder;
    /**
     * Sort key read by comparator() each time two items are compared: "Date", "Category", "A-Z",
     * or empty for the default descending-title order. Only the filter dialog changes it, and only
     * when the network is up, so a choice made offline leaves the previous order in place.
     */
    private String sort = "";
    private RadioGroup radioGroup;
    private RadioButton rbCategory, rbDate, rbAZ;
    /**
     * Set in onCreate and used by the network callbacks and click listener for toasts and intents.
     */
    Context mContext;
    private SwipeRefreshLayout srl_refresh;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.filter_menu, menu);
        // filter_menu also holds a spinner item; hiding it leaves the filter action as the only
        // item shown here.
        menu.findItem(R.id.spinner).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_filter:
                showFilterDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setUpActionBar("Reminders");
        mContext = this;
        rvReminder = findViewById(R.id.rv_reminder);
        srl_refresh = findViewById(R.id.srl_refresh);
        srl_refresh.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh reruns the whole fetch without a network check; the fetch's response and
        // failure callbacks are what stop the spinner.
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNotification();
            }
        });

        Bundle bundle = getIntent().getExtras();
        //bundle not null, from notification
        if (bundle != null && !bundle.getString("notification", "").isEmpty()) {
            // The taskId extra is read as a string and parsed, with "0" used when it is absent.
            // The dialog is titled "- Today" and dated with the current time.
            viewTaskById(Integer.parseInt(bundle.getString("taskId", "0")), "- Today", Calendar.getInstance());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume means changes made in UpdateTaskActivity show up when the user
        // comes back. Offline, only a toast is shown and the adapter keeps whatever it last had.
        if (Utils.isNetworkConnected(this)) {
            getNotification();
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
        }
    }

    private void setUpActionBar(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Replaces the adapter, then requests the reminder buckets asynchronously and fills the
     * adapter in the response callback. Nothing is returned; results reach the screen only through
     * naReminder.updateList.
     */
    private void getNotification() {

        Clicklistner clicklistener = new Clicklistner() {
            @Override
            public void onItemClick(BaseModel data, int pos) {
                // The adapter fires this only from reminder rows, whose entries are
                // NotificationResponse objects.
                NotificationResponse notification = (NotificationResponse) data;
                Log.e("NotificationResponse", notification.toString());
                // The reminder is passed field by field as extras. parentColor may already be
                // "#000000" when the adapter swapped a white category color in the model.
                Intent intent = new Intent(mContext, UpdateTaskActivity.class);
                intent.putExtra("parentId", notification.getCategoryId());
                intent.putExtra("parentName", notification.getCategory());
                intent.putExtra("parentColor", notification.getCategoryColor());

                intent.putExtra("childId", notification.getSubCategoryId());
                intent.putExtra("childName", notification.getSubCategory());
                intent.putExtra("childColor", notification.getSubCategoryColor());

                intent.putExtra("targetId", notification.getTargetId());
                intent.putExtra("targetName", notification.getTarget());
                intent.putExtra("targetUnit", notification.getTargetUnit());

                intent.putExtra("checklistId", notification.getChecklistId());
                intent.putExtra("checklistName", notification.getChecklistName());

                intent.putExtra("appId", notification.getAppId());
                intent.putExtra("appName", notification.getApp());
                intent.putExtra("appUri", notification.getUrl());
                intent.putExtra("appImage", notification.getImage());

                intent.putExtra("taskId", notification.getTaskId());
                intent.putExtra("taskName", notification.getTitle());
                intent.putExtra("taskDescription", notification.getDescription());
                intent.putExtra("taskImage", notification.getIcon());

                intent.putExtra("startDate", notification.getStartDate());
                intent.putExtra("endDate", notification.getEndDate());
                intent.putExtra("reminder", notification.getReminder());
                intent.putExtra("reminderDate", notification.getReminderDate());
                intent.putExtra("schedule", notification.getSchedule());
                intent.putExtra("weekDays", notification.getWeekDays());
                intent.putExtra("status", notification.getStatus());
                intent.putExtra("remindMe", notification.getRemindMe());
                intent.putExtra("notifyByEmail", notification.getNotifyByEmail());
                intent.putExtra("notifyByApp", notification.getNotifyByApp());
                intent.putExtra("remindBefore", notification.getRemindBefore());
                startActivity(intent);
            }

            @Override
            public void itemDelete(BaseModel data, int pos) {
            }

            @Override
            public boolean onItemEdit(BaseModel data, int pos) {
                return false;
            }
        };

        // A new empty adapter is installed before the request, so the list shows blank until the
        // response arrives. With zero items, the placeholder header indices of 0 never get
        // matched.
        naReminder = new NotificationAdapter(this, new ArrayList<>(), 0, 0, 0, 0, clicklistener);
        rvReminder.setLayoutManager(new LinearLayoutManager(mContext));
        rvReminder.setAdapter(naReminder);

        try {
            Call<ReminderResponse> call = TaskApplication.getInstance().getEndPoints().getTaskReminder();
            call.enqueue(new Callback<ReminderResponse>() {
                @Override
                public void onResponse(@NonNull Call<ReminderResponse> call, @NonNull Response<ReminderResponse> response) {
                    // A non-2xx status or a null body goes to the error branch and its toast.
                    if (response.isSuccessful() && response.body() != null) {
                        //update recyclerview

                        List<Object> taskList = new ArrayList<>();
                        //today
                        int today = -1;
                        int tomorrow = 0;
                        int threeSeven = 0;
                        int afterWeek = 0;

                        // Header indices are worked out as the list grows. Each section's index is
                        // where its header lands, and an empty section takes the index of the next
                        // header so it never points at a row. Example: Today 2 rows, Tomorrow
                        // empty, 3-7 days 1 row, After a week empty gives [TODAY, a, b, 3-7 DAYS,
                        // c] with today 0, tomorrow 3, threeSeven 3, afterWeek -1.
                        if (!response.body().getTodayList().isEmpty()) {
                            List<NotificationResponse> mList = response.body().getTodayList();
                            // Sorting happens in place on the list the response body returned,
                            // using the current sort key.
                            Collections.sort(mList, comparator());
                            taskList.add("TODAY");
                            taskList.addAll(mList);
                            today = 0;
                        }

                        //tomorrow
                        if (taskList.isEmpty()) {
                            // Today had no rows, so today is still -1 and this puts the Tomorrow
                            // header at 0.
                            tomorrow = today + 1;
                        } else {
                            // Skips the TODAY header plus its rows; with 2 today rows the next
                            // header lands at 3.
                            tomorrow = response.body().getTodayList().size() + 1;
                        }
                        if (!response.body().getTomorrowList().isEmpty()) {

                            List<NotificationResponse> mList = response.body().getTomorrowList();
                            Collections.sort(mList, comparator());
                            taskList.add("TOMORROW");
                            taskList.addAll(mList);

                        }
                        //3-7days
                        if (taskList.isEmpty()) {
                            // Nothing has been added yet, so the next header would be the first
                            // entry.
                            threeSeven = 0;
                        } else if (!response.body().getTomorrowList().isEmpty()) {
                            // Tomorrow header index, plus one for the header, plus its rows: with
                            // tomorrow at 3 and 2 rows this gives 6.
                            threeSeven = response.body().getTomorrowList().size() + tomorrow + 1;

                        } else {
                            // An empty Tomorrow section adds nothing, so the next header takes the
                            // same index.
                            threeSeven = tomorrow;
                        }
                        if (!response.body().getThreeSevenList().isEmpty()) {

                            List<NotificationResponse> mList = response.body().getThreeSevenList();
                            Collections.sort(mList, comparator());
                            taskList.add("3-7 DAYS");
                            taskList.addAll(mList);

                        }

                        //afterAWeek
                        if (taskList.isEmpty()) {
                            afterWeek = 0;
                        } else if (!response.body().getThreeSevenList().isEmpty()) {
                            // Same arithmetic as for threeSeven: 3-7 header index plus one plus
                            // its row count.
                            afterWeek = response.body().getThreeSevenList().size() + threeSeven + 1;
                        } else {
                            afterWeek = threeSeven;
                        }
                        if (!response.body().getAfterWeekList().isEmpty()) {

                            List<NotificationResponse> mList = response.body().getAfterWeekList();
                            Collections.sort(mList, comparator());

                            taskList.add("AFTER A WEEK");
                            taskList.addAll(mList);

                        } else {
                            // No After a week header is added, so -1 keeps the adapter from
                            // treating any position as that header.
                            afterWeek = -1;
                        }

                        //notify adapter
                        naReminder.updateList(taskList, today, tomorrow, threeSeven, afterWeek);
                        // The spinner only runs after a pull-to-refresh; a fetch from onResume or
                        // the filter leaves it untouched.
                        if (srl_refresh.isRefreshing()) {
                            srl_refresh.setRefreshing(false);
                        }
                    } else {
                        srl_refresh.setRefreshing(false);
                        // Utils.findError turns the unsuccessful response into the message shown.
                        Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ReminderResponse> call, @NonNull Throwable t) {
                    // On a network failure only the spinner is stopped, so the freshly installed
                    // empty adapter stays on screen.
                    if (srl_refresh.isRefreshing())
                        srl_refresh.setRefreshing(false);
                }
            });
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    /**
     * Returns a comparator that reads the sort field at compare time rather than at creation, so
     * the key in force during Collections.sort decides the order.
     */
    private Comparator<NotificationResponse> comparator() {

        return new Comparator<NotificationResponse>() {
            @Override
            public int compare(NotificationResponse o1, NotificationResponse o2) {

                switch (sort) {
                    case "Date":
                        // "Date" orders by start date ascending, "Category" by category name
                        // ascending, and "A-Z" by title ascending.
                        return o1.getStartDate().compareTo(o2.getStartDate());
                    case "Category":
                        return o1.getCategory().compareTo(o2.getCategory());
                    case "A-Z":
                        return o1.getTitle().compareTo(o2.getTitle());
                    default:
                        // With no key chosen, titles are ordered descending because the operands
                        // are swapped.
                        return o2.getTitle().compareTo(o1.getTitle());
                }
            }
        };
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Up navigation just closes this screen. Returning null tells the support library there is
        // no parent intent to launch.
        finish();
        return null;
    }

    /**
     * Opens a bottom-anchored dialog of sort choices. Picking one stores the key and refetches
     * from the server instead of re-sorting the current list.
     */
    private void showFilterDialog() {
        Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_noti);
        radioGroup = dialog.findViewById(R.id.groupradio);
        Log.e("Sort", "" + sort);
        // The saved choice is checked before the change listener is attached, so restoring it does
        // not trigger a refetch.
        if (sort.equals("Category")) {
            radioGroup.check(R.id.radio_sort_by_performance);
        } else if (sort.equals("Date")) {
            radioGroup.check(R.id.radio_recently_update);
        } else if (sort.equals("A-Z")) {
            radioGroup.check(R.id.radio_a2z);
        }
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The group reports -1 when nothing is checked; in that case no button lookup is made
            // and the dialog just closes.
            if (group.getCheckedRadioButtonId() != -1) {
                RadioButton rb = group.findViewById(checkedId);
                // The choice is matched on the button's visible text, compared case-insensitively,
                // to one of the three sort keys.
                if (rb.getText().toString().trim().equalsIgnoreCase("Category")) {
                    if (Utils.isNetworkConnected(mContext)) {
                        sort = "Category";
                        getNotification();
                    } else {
                        Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                    }
                } else if (rb.getText().toString().equalsIgnoreCase("Date")) {
                    if (Utils.isNetworkConnected(mContext)) {
                        sort = "Date";
                        getNotification();
                    } else {
                        Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                    }

                } else if (rb.getText().toString().equalsIgnoreCase("A-Z")) {
                    if (Utils.isNetworkConnected(mContext)) {
                        sort = "A-Z";
                        getNotification();
                    } else {
                        Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // The dialog closes after any change, including when the network check failed and the
            // sort stayed as it was.
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Fetches a single task by id and, on success, shows it in TaskDetailDialog with the given
     * title and date.
     */
    private void viewTaskById(int taskId, String title, Calendar dateCal) {
        try {
            Call<TaskResponse> call = TaskApplication.getInstance().getEndPoints().getTaskById(taskId);
            call.enqueue(new Callback<TaskResponse>() {
                @Override
                public void onResponse(@NonNull Call<TaskResponse> call, @NonNull Response<TaskResponse> response) {
                    try {
                        if (response.isSuccessful()) {

                            FragmentManager fm = getSupportFragmentManager();
                            // The response body goes to the dialog as is, together with the
                            // caller's title and calendar.
                            TaskDetailDialog taskDetailDialog = TaskDetailDialog.newInstance(mContext, response.body(), dateCal, title, new TaskDetailDialog.TaskDetailDialogListener() {
                                @Override
                                public void onInputTaskComplete(ItemTaskResponse taskItem, String msg) {
                                    if (!msg.isEmpty()) {
                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    }
                                    // Calling onResume directly repeats its network check and
                                    // refetches, so the list reflects the change the dialog just
                                    // made.
                                    onResume();
                                }

                                @Override
                                public void onInputTaskError(String error) {
                                    // Errors reported by the dialog are only shown as a toast; the
                                    // list is not refetched.
                                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                                }
                            });
                            taskDetailDialog.show(fm, "taskDetailDialog");
                        } else {
                            // An unsuccessful response gets an error toast and no dialog.
                            Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while building or showing the dialog ends in a generic
                        // error toast.
                        Toast.makeText(mContext, getString(R.string.somthing_happening_worn), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<TaskResponse> call, Throwable t) {
                    // A network failure here is only logged; the user sees nothing.
                    Log.e("ErrorTaskByIdß", String.valueOf(t.getMessage()));
                }
            });

        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

}
