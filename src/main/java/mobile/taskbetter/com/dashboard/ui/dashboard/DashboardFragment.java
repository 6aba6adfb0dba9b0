/*
 * Shows the user's tasks on a dashboard in four collapsible date groups: today, tomorrow, three to
 * seven days, and after a week. onCreateView binds the views and wires the expand, collapse and
 * navigation clicks, and loads an interstitial ad when the first stored role is named "Free". Each
 * time the fragment resumes, onResume builds fresh adapters and calls viewTask. viewTask first
 * shows the lists from the previous load, then fetches all tasks, derives each today and tomorrow
 * task's completion status from its inputs for that day, and sorts each group. Tapping a row
 * fetches the task by id for a detail dialog, while edit and delete either open an achievement or
 * checklist dialog or post an input through inputTask. A successful input from inputTask or from
 * any of the dialogs calls onResume again, which reloads all four groups.
 */
package mobile.taskbetter.com.dashboard.ui.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ui.dialogs.TaskAchievementDialog;
import mobile.taskbetter.com.dashboard.ui.dialogs.TaskChecklistDialog;
import mobile.taskbetter.com.dashboard.ui.dialogs.TaskDetailDialog;
import mobile.taskbetter.com.dashboard.ui.home.provider.ContentProviderActivity;
import mobile.taskbetter.com.dashboard.ui.notification.NotificationActivity;
import mobile.taskbetter.com.entity.Role;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.BaseModel;
import mobile.taskbetter.com.model.CampaignResponse;
import mobile.taskbetter.com.model.ItemTaskResponse;
import mobile.taskbetter.com.model.TaskDashboardModel;
import mobile.taskbetter.com.model.TaskListResponse;
import mobile.taskbetter.com.model.TaskResponse;
import mobile.taskbetter.com.networkcalling.EndPoints;
import mobile.taskbetter.com.util.JsonRequest;
import mobile.taskbetter.com.util.Utils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps four parallel sets of state, one per date group: a list, an adapter, a RecyclerView, a
 * count label, a header row and a plus/minus icon pair. Changing one group means changing its
 * matching parts in onCreateView, clickListner, onResume and viewTask together.
 */
public class DashboardFragment extends Fragment {

    //Parent
    private RelativeLayout itemToday, itemTomorrow, itemThreeSeven, itemAfterWeek;

    //Child
    private RecyclerView
            rvToday, rvTomorrow, rvThreeSeven, rvAfterWeek;

    //Date parent count
    private TextView
            tv_today_count, tv_tomorrow_count, tv_three_seven_count, tv_after_week_count;

    //Header
    private ImageView img_notification, img_calendar;

    //Parent Plus Icon
    private ImageView imgTodayPlus, imgTodayMinus, imgTomorrowPlus, imgTomorrowMinus,
            imgThreeSevenPlus, imgThreeSevenMinus, imgAfterWeekPlus, imgAfterWeekMinus;

    //Data
    private Context mContext;
    /**
     * Rows of the today group. The same list instance lives as long as the fragment and is passed
     * to each new adapter, so viewTask clears and refills it in place rather than replacing it.
     */
    private List<TaskDashboardModel> todayList = new ArrayList<TaskDashboardModel>();
    /**
     * Rows of the tomorrow group, built like todayList but with inputs matched against tomorrow's
     * date.
     */
    private List<TaskDashboardModel> tomorrowList = new ArrayList<TaskDashboardModel>();
    /**
     * Rows of the three-to-seven-day group. No inputs are examined for these, so each row's status
     * is the server's status as given.
     */
    private List<TaskDashboardModel> threeSevenList = new ArrayList<TaskDashboardModel>();
    /**
     * Rows of the after-a-week group, filled the same way as threeSevenList.
     */
    private List<TaskDashboardModel> afterWeekList = new ArrayList<TaskDashboardModel>();

    /**
     * These adapters are created again on each onResume. Today and tomorrow get true and working
     * edit and delete callbacks; the two later groups get false and callbacks that do nothing.
     */
    private TaskDashboardAdapter taskTodayAdapter, taskTomorrowAdapter, taskThreeSevenAdapter, taskAfterWeekAdapter;

    /**
     * Opens the screen for creating a new task, but only while a network connection is present.
     */
    private FloatingActionButton fab;

    /**
     * Holds the loaded interstitial from load until it is dismissed or fails to show, and null
     * otherwise. showInterstitial checks it before showing.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Ad unit id passed to InterstitialAd.load in showFullScreenAd.
     */
    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    /**
     * Only binds views and wires listeners here; the lists are filled in onResume, so the data
     * reloads each time the screen comes back to the front.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        rvToday = view.findViewById(R.id.rv_today);
        rvTomorrow = view.findViewById(R.id.rv_tomorrow);
        rvThreeSeven = view.findViewById(R.id.rv_range);
        rvAfterWeek = view.findViewById(R.id.rv_after_weeks);

        tv_today_count = view.findViewById(R.id.tv_today_count);
        tv_tomorrow_count = view.findViewById(R.id.tv_tomorrow_count);
        tv_three_seven_count = view.findViewById(R.id.tv_three_seven_count);
        tv_after_week_count = view.findViewById(R.id.tv_after_weeks_count);

        img_notification = view.findViewById(R.id.img_notification);
        img_calendar = view.findViewById(R.id.img_calendar);

        imgTodayPlus = view.findViewById(R.id.img_today_plus);
        imgTodayMinus = view.findViewById(R.id.img_today_minus);
        imgTomorrowPlus = view.findViewById(R.id.img_tmr_plus);
        imgTomorrowMinus = view.findViewById(R.id.img_tmr_minus);
        imgThreeSevenPlus = view.findViewById(R.id.img_range_plus);
        imgThreeSevenMinus = view.findViewById(R.id.img_range_minus);
        imgAfterWeekPlus = view.findViewById(R.id.img_after_weeks_plus);
        imgAfterWeekMinus = view.findViewById(R.id.img_after_weeks_minus);

        itemToday = view.findViewById(R.id.item_today);
        itemTomorrow = view.findViewById(R.id.item_tomorrow);
        itemThreeSeven = view.findViewById(R.id.item_3_7_days);
        itemAfterWeek = view.findViewById(R.id.item_after_weeks);

        // mContext is the hosting activity. Later code casts it to FragmentActivity to reach the
        // fragment manager for dialogs, and uses it for toasts inside network callbacks.
        mContext = getActivity();

        fab = view.findViewById(R.id.fab);
        // Sends a zero parent, child and task id, empty names, colors and description, and
        // "no_icon" as the image extra, so the opened screen receives no preselected values.
        fab.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                Intent intent = new Intent(getActivity(), ContentProviderActivity.class);
                intent.putExtra("parentId", 0);
                intent.putExtra("parentName", "");
                intent.putExtra("parentColor", "");
                intent.putExtra("childId", 0);
                intent.putExtra("childName", "");
                intent.putExtra("childColor", "");
                intent.putExtra("taskName", "");
                intent.putExtra("taskDescription", "");
                intent.putExtra("taskImage", "no_icon");
                startActivity(intent);
            } else {
                // When offline, the tap only shows a toast and starts nothing.
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });

        // Wired after every view is bound, because the listeners read the icon, row and
        // RecyclerView fields.
        clickListner();


        // Reads the roles stored on the device. Only the first role is checked, and the ad is
        // requested only when its name is exactly "Free". With no stored role, no ad is loaded.
        List<Role> responseRole = Role.listAll(Role.class);
        if (!responseRole.isEmpty()) {
            if (responseRole.get(0).getName().equals("Free")) {
                showFullScreenAd();
            }
        }

        return view;
    }

    /**
     * Sets up the two header icons, which open notifications and the calendar. For each group, the
     * plus and minus icons swap places and show or hide the list, and tapping the group's row
     * clicks whichever icon is visible. The row taps need a network connection; the icons
     * themselves do not.
     */
    private void clickListner() {

        img_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifications open without any network check.
                startActivity(new Intent(getActivity(), NotificationActivity.class));
            }
        });

        img_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar screen also opens without any network check.
                startActivity(new Intent(getActivity(), CalendarActivity.class));
            }
        });


        //Clicklistner plus or minus for all parent
        imgTodayPlus.setOnClickListener(v -> {
            // Expanding shows the list and replaces the plus icon with the minus icon, so exactly
            // one of the pair stays visible; the row tap relies on this to decide which way to
            // toggle.
            rvToday.setVisibility(View.VISIBLE);
            imgTodayPlus.setVisibility(View.GONE);
            imgTodayMinus.setVisibility(View.VISIBLE);
        });

        imgTodayMinus.setOnClickListener(v -> {
            // Collapsing is the mirror of expanding: it hides the list and brings back the plus
            // icon.
            rvToday.setVisibility(View.GONE);
            imgTodayPlus.setVisibility(View.VISIBLE);
            imgTodayMinus.setVisibility(View.GONE);

        });

        // Toggles by calling the listener of the visible icon. callOnClick runs the listener
        // directly, so it still expands a group whose plus icon viewTask disabled because the
        // group is empty.
        itemToday.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                if (imgTodayPlus.getVisibility() == View.VISIBLE) {
                    imgTodayPlus.callOnClick();
                } else {
                    imgTodayMinus.callOnClick();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });

        // Same expand step as the today group, applied to the tomorrow list.
        imgTomorrowPlus.setOnClickListener(v -> {
            rvTomorrow.setVisibility(View.VISIBLE);
            imgTomorrowPlus.setVisibility(View.GONE);
            imgTomorrowMinus.setVisibility(View.VISIBLE);
        });

        // Collapses the tomorrow list and restores its plus icon.
        imgTomorrowMinus.setOnClickListener(v -> {
            rvTomorrow.setVisibility(View.GONE);
            imgTomorrowPlus.setVisibility(View.VISIBLE);
            imgTomorrowMinus.setVisibility(View.GONE);
        });

        // Row tap for tomorrow: needs a network connection, then clicks whichever of the two icons
        // is showing.
        itemTomorrow.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                if (imgTomorrowPlus.getVisibility() == View.VISIBLE) {
                    imgTomorrowPlus.callOnClick();
                } else {
                    imgTomorrowMinus.callOnClick();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });

        // Expands the after-a-week list.
        imgAfterWeekPlus.setOnClickListener(v -> {
            rvAfterWeek.setVisibility(View.VISIBLE);
            imgAfterWeekPlus.setVisibility(View.GONE);
            imgAfterWeekMinus.setVisibility(View.VISIBLE);
        });

        // Collapses the after-a-week list.
        imgAfterWeekMinus.setOnClickListener(v -> {
            rvAfterWeek.setVisibility(View.GONE);
            imgAfterWeekPlus.setVisibility(View.VISIBLE);
            imgAfterWeekMinus.setVisibility(View.GONE);
        });

        // Row tap for after a week, with the same network check and toggle as the other rows.
        itemAfterWeek.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                if (imgAfterWeekPlus.getVisibility() == View.VISIBLE) {
                    imgAfterWeekPlus.callOnClick();
                } else {
                    imgAfterWeekMinus.callOnClick();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });

        // Expands the three-to-seven-day list.
        imgThreeSevenPlus.setOnClickListener(v -> {
            rvThreeSeven.setVisibility(View.VISIBLE);
            imgThreeSevenPlus.setVisibility(View.GONE);
            imgThreeSevenMinus.setVisibility(View.VISIBLE);
        });

        // Collapses the three-to-seven-day list.
        imgThreeSevenMinus.setOnClickListener(v -> {
            rvThreeSeven.setVisibility(View.GONE);
            imgThreeSevenPlus.setVisibility(View.VISIBLE);
            imgThreeSevenMinus.setVisibility(View.GONE);
        });

        // Row tap for three to seven days, toggling through the visible icon when online.
        itemThreeSeven.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                if (imgThreeSevenPlus.getVisibility() == View.VISIBLE) {
                    imgThreeSevenPlus.callOnClick();
                } else {
                    imgThreeSevenMinus.callOnClick();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Builds all four adapters again and attaches them, each with a new layout manager, then
     * reloads the data if online. inputTask and the dialog listeners call this method directly to
     * force a reload, so it must work while the fragment is already resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Today adapter. A tap opens the detail dialog for today, delete posts status 2, and edit
        // picks a dialog by the task type.
        taskTodayAdapter = new TaskDashboardAdapter(mContext, new Clicklistner() {
            @Override
            public void onItemClick(BaseModel baseModel, int position) {
                if (Utils.isNetworkConnected(getActivity())) {
                    TaskDashboardModel dashboardModel = (TaskDashboardModel) baseModel;
                    // The calendar passed here is the current moment. "- Today" travels to the
                    // detail dialog as its dstatus text, together with the status the row derived
                    // in viewTask.
                    viewTaskById(dashboardModel.getId(), "- Today", Calendar.getInstance(), dashboardModel.getStatus());
                } else {
                    Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void itemDelete(BaseModel baseModel, int position) {
                // Delete does not remove the row directly. It posts status 2 against the row's
                // existing input id, keeping the note, for the row's date; with no input for the
                // day the note is empty and the input id is 0.
                TaskDashboardModel dashboardModel = (TaskDashboardModel) baseModel;
                inputTask(dashboardModel.getId(), dashboardModel.getInputId(), 2, dashboardModel.getItem() != null ? dashboardModel.getItem().getNote() : "", dashboardModel.getDate());
            }

            @Override
            public boolean onItemEdit(BaseModel baseModel, int position) {
                // Parses the row date back from the "yyyy/MM/dd" string that viewTask wrote, so
                // the dialogs work on the group's day. A target task opens the achievement dialog,
                // a checklist task opens the checklist dialog, and any other task posts status 0
                // at once. Any parse or null failure is caught and only printed, and true is
                // returned in every case.
                try {
                    TaskDashboardModel dashboardModel = (TaskDashboardModel) baseModel;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).parse(dashboardModel.getDate()).getTime());
                    if (dashboardModel.isTarget()) {
                        // With no input for the day, the achievement dialog starts from an
                        // achievement of 0 and an empty note.
                        inputAchievementShow(dashboardModel.getId(), dashboardModel.getInputId(), dashboardModel.getTarget().getName(), dashboardModel.getTarget().getUnit(), dashboardModel.getItem() != null ? dashboardModel.getItem().getAchievement() : 0, dashboardModel.getItem() != null ? dashboardModel.getItem().getNote() : "", calendar);
                    } else if (dashboardModel.isChecklist()) {
                        // With no input for the day, the checklist dialog starts from "[]",
                        // meaning no item ticked.
                        inputChecklistShow(dashboardModel.getId(), dashboardModel.getInputId(), dashboardModel.getCheclist().getId(), dashboardModel.getCheclist().getName(), dashboardModel.getItem() != null ? dashboardModel.getItem().getChecklist() : "[]", dashboardModel.getItem() != null ? dashboardModel.getItem().getNote() : "", calendar);
                    } else {
                        // A plain task has nothing to enter, so editing it posts status 0 straight
                        // away with its current note.
                        inputTask(dashboardModel.getId(), dashboardModel.getInputId(), 0, dashboardModel.getItem() != null ? dashboardModel.getItem().getNote() : "", dashboardModel.getDate());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }, true);

        // Tomorrow adapter, the same as today except that the detail calendar is moved one day
        // ahead.
        taskTomorrowAdapter = new TaskDashboardAdapter(mContext, new Clicklistner() {
            @Override
            public void onItemClick(BaseModel baseModel, int position) {
                if (Utils.isNetworkConnected(getActivity())) {
                    TaskDashboardModel dashboardModel = (TaskDashboardModel) baseModel;
                    Calendar calendar = Calendar.getInstance();
                    // One day ahead, matching the date that viewTask used to match tomorrow's
                    // inputs.
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    viewTaskById(dashboardModel.getId(), "- Tomorrow", calendar, dashboardModel.getStatus());
                } else {
                    Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void itemDelete(BaseModel baseModel, int position) {
                TaskDashboardModel dashboardModel = (TaskDashboardModel) baseModel;
                // Same status-2 post as in the today adapter, using the tomorrow row's date.
                inputTask(dashboardModel.getId(), dashboardModel.getInputId(), 2, dashboardModel.getItem() != null ? dashboardModel.getItem().getNote() : "", dashboardModel.getDate());
            }

            @Override
            public boolean onItemEdit(BaseModel baseModel, int position) {
                try {
                    TaskDashboardModel dashboardModel = (TaskDashboardModel) baseModel;
                    Calendar calendar = Calendar.getInstance();
                    // Row dates here are one day ahead, so the dialogs and posts target tomorrow.
                    calendar.setTimeInMillis(new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).parse(dashboardModel.getDate()).getTime());
                    if (dashboardModel.isTarget()) {
                        inputAchievementShow(dashboardModel.getId(), dashboardModel.getInputId(), dashboardModel.getTarget().getName(), dashboardModel.getTarget().getUnit(), dashboardModel.getItem() != null ? dashboardModel.getItem().getAchievement() : 0, dashboardModel.getItem() != null ? dashboardModel.getItem().getNote() : "", calendar);
                    } else if (dashboardModel.isChecklist()) {
                        inputChecklistShow(dashboardModel.getId(), dashboardModel.getInputId(), dashboardModel.getCheclist().getId(), dashboardModel.getCheclist().getName(), dashboardModel.getItem() != null ? dashboardModel.getItem().getChecklist() : "[]", dashboardModel.getItem() != null ? dashboardModel.getItem().getNote() : "", calendar);
                    } else {
                        inputTask(dashboardModel.getId(), dashboardModel.getInputId(), 0, dashboardModel.getItem() != null ? dashboardModel.getItem().getNote() : "", dashboardModel.getDate());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }, true);

        // Three-to-seven-day adapter, created with false. Delete does nothing and edit returns
        // false, so these rows only open the detail dialog.
        taskThreeSevenAdapter = new TaskDashboardAdapter(mContext, new Clicklistner() {
            @Override
            public void onItemClick(BaseModel baseModel, int position) {
                if (Utils.isNetworkConnected(getActivity())) {
                    TaskDashboardModel dashboardModel = (TaskDashboardModel) baseModel;
                    Calendar calendar = Calendar.getInstance();
                    // Moves the calendar two days ahead, the same single date that viewTask gives
                    // every row in this group.
                    calendar.add(Calendar.DAY_OF_YEAR, 2);
                    viewTaskById(dashboardModel.getId(), "- 3-7 Days", calendar, dashboardModel.getStatus());
                } else {
                    Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void itemDelete(BaseModel baseModel, int position) {

            }

            @Override
            public boolean onItemEdit(BaseModel baseModel, int position) {
                return false;
            }
        }, false);

        // After-a-week adapter, also read-only apart from the detail tap.
        taskAfterWeekAdapter = new TaskDashboardAdapter(mContext, new Clicklistner() {
            @Override
            public void onItemClick(BaseModel baseModel, int position) {
                TaskDashboardModel dashboardModel = (TaskDashboardModel) baseModel;
                Calendar calendar = Calendar.getInstance();
                // Seven days ahead, matching calendarAfterWeek in viewTask. The calendar is built
                // before the network check and is simply discarded when offline.
                calendar.add(Calendar.DAY_OF_YEAR, 7);
                if (Utils.isNetworkConnected(getActivity())) {
                    viewTaskById(dashboardModel.getId(), "- After a week", calendar, dashboardModel.getStatus());
                } else {
                    Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void itemDelete(BaseModel baseModel, int position) {

            }

            @Override
            public boolean onItemEdit(BaseModel baseModel, int position) {
                return false;
            }
        }, false);

        //View Adapter
        LinearLayoutManager mLayoutManagerToday = new LinearLayoutManager(mContext);
        // Each list gets its own LinearLayoutManager, because a RecyclerView layout manager can be
        // attached to only one RecyclerView at a time.
        rvToday.setLayoutManager(mLayoutManagerToday);
        rvToday.setItemAnimator(new DefaultItemAnimator());
        rvToday.setAdapter(taskTodayAdapter);

        LinearLayoutManager mLayoutManagerTomorrow = new LinearLayoutManager(mContext);
        rvTomorrow.setLayoutManager(mLayoutManagerTomorrow);
        rvTomorrow.setItemAnimator(new DefaultItemAnimator());
        rvTomorrow.setAdapter(taskTomorrowAdapter);

        LinearLayoutManager mLayoutManagerThreeSeven = new LinearLayoutManager(mContext);
        rvThreeSeven.setLayoutManager(mLayoutManagerThreeSeven);
        rvThreeSeven.setItemAnimator(new DefaultItemAnimator());
        rvThreeSeven.setAdapter(taskThreeSevenAdapter);

        LinearLayoutManager mLayoutManagerAfterWeek = new LinearLayoutManager(mContext);
        rvAfterWeek.setLayoutManager(mLayoutManagerAfterWeek);
        rvAfterWeek.setItemAnimator(new DefaultItemAnimator());
        rvAfterWeek.setAdapter(taskAfterWeekAdapter);

        // When offline, viewTask is skipped, so the adapters just created never receive the lists
        // from the previous load.
        if (Utils.isNetworkConnected(getActivity())) {
            viewTask();
        } else {
            Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Requests one interstitial and shows it as soon as it loads. The content callback clears
     * mInterstitialAd when the ad is dismissed or fails to show. A failed load leaves the field
     * null, so nothing is shown.
     */
    private void showFullScreenAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), AD_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {

                // Stored first, because showInterstitial reads the field rather than the callback
                // argument.
                mInterstitialAd = interstitialAd;
                showInterstitial();
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                        mInterstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                        Log.d("TAG", "The ad was shown.");
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing the field keeps showInterstitial from showing an older ad.
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Does nothing when no ad is loaded, or once the user has left this screen.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && isAdded()) {
            mInterstitialAd.show(getActivity());
        }
    }

    /**
     * Works in two phases. It first attaches the lists from the previous load to the new adapters
     * so rows appear at once, then requests every task and rebuilds each group. For each group it
     * sets the count and expand state, sorts the server tasks by schedule, maps them to rows with
     * a status, then sorts the rows by status. The first phase's exceptions are swallowed, so the
     * request still goes out.
     */
    private void viewTask() {

        try {
            taskTodayAdapter.setTaskList(todayList);
            taskTodayAdapter.notifyDataSetChanged();

            taskTomorrowAdapter.setTaskList(tomorrowList);
            taskTomorrowAdapter.notifyDataSetChanged();

            taskThreeSevenAdapter.setTaskList(threeSevenList);
            taskThreeSevenAdapter.notifyDataSetChanged();

            taskAfterWeekAdapter.setTaskList(afterWeekList);
            taskAfterWeekAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.getStackTrace();
        }

        try {
            // The request is asynchronous. Retrofit on Android delivers this callback on the main
            // thread, which lets it update views and lists directly.
            TaskApplication.getInstance().getEndPoints().getAllTasks().enqueue(new Callback<TaskListResponse>() {
                @Override
                public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                    // With no body, the server error is shown through Utils.findError and all four
                    // lists keep their previous rows.
                    if (response.body() != null) {

                        // A non-empty group is enabled, expanded by clicking its plus icon, and
                        // labelled with the server's task count. For example, 3 tasks give " (3)".
                        // An empty group gets " (0)" and a disabled plus icon.
                        if (!response.body().getToday().isEmpty()) {
                            imgTodayPlus.setEnabled(true);
                            imgTodayPlus.performClick();
                            tv_today_count.setText(" (" + response.body().getToday().size() + ")");
                        } else {
                            tv_today_count.setText(" (0)");
                            imgTodayPlus.setEnabled(false);
                        }

                        // Orders the server tasks by the natural order of their schedule values,
                        // so rows are built in schedule order before the status sort.
                        Collections.sort(response.body().getToday(), new Comparator<TaskResponse>() {
                            @Override
                            public int compare(TaskResponse o1, TaskResponse o2) {
                                return o1.getSchedule().compareTo(o2.getSchedule());
                            }
                        });

                        // Used only to build the row's date string, not to match inputs.
                        Calendar calendarToday = Calendar.getInstance();

                        // Cleared before refilling, so repeated reloads do not duplicate rows.
                        todayList.clear();
                        for (TaskResponse taskResponse : response.body().getToday()) {
                            // Defaults for a task with no input today: not done, input id 0 and no
                            // item. inputTask then posts against input id 0.
                            int status = 0;
                            int inputId = 0;
                            ItemTaskResponse itemTaskResponse = null;

                            if (!taskResponse.getTaskItems().isEmpty()) {
                                // For a target task, the achievements of all of today's inputs are
                                // added up. inputId and the item end up as the last matching
                                // input. For example, a target unit of 10 with inputs of 4 and 7
                                // sums to 11, so the status is 1; 4 alone gives 0.
                                if (taskResponse.getTargetId() != 0) {
                                    int achievementCount = 0;
                                    for (ItemTaskResponse taskItem : taskResponse.getTaskItems()) {
                                        // Input dates are compared as "yyyy-MM-dd" strings against
                                        // today's date, while row dates use "yyyy/MM/dd". The two
                                        // formats must not be swapped.
                                        if (taskItem.getInputDate().equals(Utils.formatDate("yyyy-MM-dd", new Date()))) {
                                            inputId = taskItem.getId();
                                            itemTaskResponse = taskItem;
                                            achievementCount += taskItem.getAchievement();
                                        }
                                    }
                                    status = achievementCount >= taskResponse.getTarget().getUnit() ? 1 : 0;
                                } else if (taskResponse.getChecklistId() != 0) {
                                    status = 0;
                                    // Every input dated today is checked, so the status becomes 1
                                    // if any one of them ticks enough items, while inputId and the
                                    // item keep the last matching input.
                                    for (ItemTaskResponse taskItem : taskResponse.getTaskItems()) {
                                        if (taskItem.getInputDate().equals(Utils.formatDate("yyyy-MM-dd", new Date()))) {
                                            inputId = taskItem.getId();
                                            itemTaskResponse = taskItem;
                                            // The checklist arrives as a bracketed,
                                            // comma-separated string of ticked ids: "[3,7,9]"
                                            // holds three, "[]" none. The task is done once that
                                            // count reaches the number of checklist items.
                                            int countCheck = Utils.tickedCount(taskItem.getChecklist());
                                            if (countCheck >= taskResponse.getChecklistItem().size()) {
                                                status = 1;
                                            }
                                        }
                                    }
                                } else {
                                    // A plain task is done once it has an input for the day; the first one counts
                                    for (ItemTaskResponse taskItem : taskResponse.getTaskItems()) {
                                        if (taskItem.getInputDate().equals(Utils.formatDate("yyyy-MM-dd", new Date()))) {
                                            inputId = taskItem.getId();
                                            itemTaskResponse = taskItem;
                                            status = 1;
                                            break;
                                        }
                                    }
                                }
                            }

                            // A nonzero server status replaces the derived one outright. For
                            // example, a server status of 2 overrides a derived 1; only a server
                            // status of 0 keeps the derived value.
                            if (taskResponse.getStatus() != 0) {
                                status = taskResponse.getStatus();
                            }
                            // The date is written as "yyyy/MM/dd", the format that onItemEdit and
                            // inputTask parse back. The time shown is the task's schedule passed
                            // through Utils.formatSchedule and then Utils.formatTime.
                            todayList.add(new TaskDashboardModel(taskResponse.getId(),
                                    taskResponse.getTitle(),
                                    taskResponse.getDescription(),
                                    Utils.formatDate("yyyy/MM/dd", calendarToday.getTime()),
                                    Utils.formatTime(mContext, Utils.formatSchedule(taskResponse.getSchedule())),
                                    status, inputId, taskResponse.getTargetId() > 0, taskResponse.getChecklistId() > 0,
                                    taskResponse.getTarget(),
                                    taskResponse.getChecklist(),
                                    itemTaskResponse));
                        }
                        // Sorts by status in ascending order. Collections.sort is stable, so rows
                        // keep their schedule order within each status. For example, an earlier
                        // done task (1) and a later open one (0) end up with the open one first.
                        Collections.sort(todayList, new Comparator<TaskDashboardModel>() {
                            @Override
                            public int compare(TaskDashboardModel o1, TaskDashboardModel o2) {
                                return Integer.compare(o1.getStatus(), o2.getStatus());
                            }
                        });
                        // Hands the rebuilt list to the today adapter created in onResume.
                        taskTodayAdapter.setTaskList(todayList);

                        //Tomorrow ----------------------------------------------------------------------
                        if (!response.body().getTomorrow().isEmpty()) {
                            // Tomorrow group: the same expand, enable and count handling as today.
                            imgTomorrowPlus.setEnabled(true);
                            imgTomorrowPlus.performClick();
                            tv_tomorrow_count.setText(" (" + response.body().getTomorrow().size() + ")");
                        } else {
                            tv_tomorrow_count.setText(" (0)");
                            imgTomorrowPlus.setEnabled(false);
                        }

                        // Tomorrow's date, used only to match input dates. calendarTomorrow below
                        // holds the same day for the row date string.
                        Calendar calendarInput = Calendar.getInstance();
                        calendarInput.add(Calendar.DAY_OF_YEAR, 1);


                        // Schedule ordering before the rows are built, as for today.
                        Collections.sort(response.body().getTomorrow(), new Comparator<TaskResponse>() {
                            @Override
                            public int compare(TaskResponse o1, TaskResponse o2) {
                                return o1.getSchedule().compareTo(o2.getSchedule());
                            }
                        });

                        Calendar calendarTomorrow = Calendar.getInstance();
                        calendarTomorrow.add(Calendar.DAY_OF_YEAR, 1);

                        // Cleared before refilling, like todayList.
                        tomorrowList.clear();
                        for (TaskResponse taskResponse : response.body().getTomorrow()) {
                            int status = 0;
                            int inputId = 0;
                            ItemTaskResponse itemTaskResponse = null;
                            if (!taskResponse.getTaskItems().isEmpty()) {
                                // Same target, checklist and plain-task rules as today, matched
                                // against tomorrow's date instead of the current date.
                                if (taskResponse.getTargetId() != 0) {
                                    int achievementCount = 0;
                                    for (ItemTaskResponse taskItem : taskResponse.getTaskItems()) {
                                        if (taskItem.getInputDate().equals(Utils.formatDate("yyyy-MM-dd", calendarInput.getTime()))) {
                                            inputId = taskItem.getId();
                                            itemTaskResponse = taskItem;
                                            achievementCount += taskItem.getAchievement();
                                        }
                                    }
                                    status = achievementCount >= taskResponse.getTarget().getUnit() ? 1 : 0;
                                } else if (taskResponse.getChecklistId() != 0) {
                                    status = 0;
                                    for (ItemTaskResponse taskItem : taskResponse.getTaskItems()) {
                                        if (taskItem.getInputDate().equals(Utils.formatDate("yyyy-MM-dd", calendarInput.getTime()))) {
                                            inputId = taskItem.getId();
                                            itemTaskResponse = taskItem;
                                            int countCheck = Utils.tickedCount(taskItem.getChecklist());
                                            if (countCheck >= taskResponse.getChecklistItem().size()) {
                                                status = 1;
                                            }
                                        }
                                    }
                                } else {
                                    for (ItemTaskResponse taskItem : taskResponse.getTaskItems()) {
                                        if (taskItem.getInputDate().equals(Utils.formatDate("yyyy-MM-dd", calendarInput.getTime()))) {
                                            inputId = taskItem.getId();
                                            itemTaskResponse = taskItem;
                                            status = 1;
                                            break;
                                        }
                                    }
                                }
                            }
                            // The server's nonzero status overrides the derived one here too.
                            if (taskResponse.getStatus() != 0) {
                                status = taskResponse.getStatus();
                            }
                            tomorrowList.add(new TaskDashboardModel(taskResponse.getId(),
                                    taskResponse.getTitle(),
                                    taskResponse.getDescription(),
                                    Utils.formatDate("yyyy/MM/dd", calendarTomorrow.getTime()),
                                    Utils.formatTime(mContext, Utils.formatSchedule(taskResponse.getSchedule())),
                                    status, inputId, taskResponse.getTargetId() > 0, taskResponse.getChecklistId() > 0,
                                    taskResponse.getTarget(),
                                    taskResponse.getChecklist(),
                                    itemTaskResponse));
                        }

                        // Stable status sort, keeping schedule order among rows with equal status.
                        Collections.sort(tomorrowList, new Comparator<TaskDashboardModel>() {
                            @Override
                            public int compare(TaskDashboardModel o1, TaskDashboardModel o2) {
                                return Integer.compare(o1.getStatus(), o2.getStatus());
                            }
                        });
                        taskTomorrowAdapter.setTaskList(tomorrowList);

                        // Three Seven ------------------------------------------------------------------------------------------
                        if (!response.body().getThreeSeven().isEmpty()) {
                            // Three-to-seven-day group: count label and expand state.
                            imgThreeSevenPlus.setEnabled(true);
                            imgThreeSevenPlus.performClick();
                            tv_three_seven_count.setText(" (" + response.body().getThreeSeven().size() + ")");

                        } else {
                            tv_three_seven_count.setText(" (0)");
                            imgThreeSevenPlus.setEnabled(false);
                        }

                        // Sorted by schedule first, so the later status sort only regroups rows by
                        // status.
                        Collections.sort(response.body().getThreeSeven(), new Comparator<TaskResponse>() {
                            @Override
                            public int compare(TaskResponse o1, TaskResponse o2) {
                                return o1.getSchedule().compareTo(o2.getSchedule());
                            }
                        });

                        // Every row in this group gets this one date, two days ahead, even tasks
                        // further into the range.
                        Calendar calendarThreeSeven = Calendar.getInstance();
                        calendarThreeSeven.add(Calendar.DAY_OF_YEAR, 2);

                        threeSevenList.clear();
                        for (TaskResponse taskResponse : response.body().getThreeSeven()) {
                            // No inputs are examined: the status is the server's as given, the
                            // input id is 0 and there is no item. This matches the read-only
                            // adapter for this group.
                            threeSevenList.add(new TaskDashboardModel(taskResponse.getId(),
                                    taskResponse.getTitle(),
                                    taskResponse.getDescription(),
                                    Utils.formatDate("yyyy/MM/dd", calendarThreeSeven.getTime()),
                                    Utils.formatTime(mContext, Utils.formatSchedule(taskResponse.getSchedule())),
                                    taskResponse.getStatus(), 0, taskResponse.getTargetId() > 0,
                                    taskResponse.getChecklistId() > 0,
                                    taskResponse.getTarget(),
                                    taskResponse.getChecklist(),
                                    null));
                        }

                        // Status sort for the three-to-seven-day rows.
                        Collections.sort(threeSevenList, new Comparator<TaskDashboardModel>() {
                            @Override
                            public int compare(TaskDashboardModel o1, TaskDashboardModel o2) {
                                return Integer.compare(o1.getStatus(), o2.getStatus());
                            }
                        });
                        taskThreeSevenAdapter.setTaskList(threeSevenList);

                        // After a week ----------------------------------------------------------------------------------------------
                        if (!response.body().getAfterWeek().isEmpty()) {
                            // After-a-week group: count label and expand state.
                            imgAfterWeekPlus.setEnabled(true);
                            imgAfterWeekPlus.performClick();
                            tv_after_week_count.setText(" (" + response.body().getAfterWeek().size() + ")");

                        } else {
                            tv_after_week_count.setText(" (0)");
                            imgAfterWeekPlus.setEnabled(false);
                        }

                        Collections.sort(response.body().getAfterWeek(), new Comparator<TaskResponse>() {
                            @Override
                            public int compare(TaskResponse o1, TaskResponse o2) {
                                return o1.getSchedule().compareTo(o2.getSchedule());
                            }
                        });

                        // A single date seven days ahead is used for every row in this group.
                        Calendar calendarAfterWeek = Calendar.getInstance();
                        calendarAfterWeek.add(Calendar.DAY_OF_YEAR, 7);

                        afterWeekList.clear();
                        for (TaskResponse taskResponse : response.body().getAfterWeek()) {
                            // Rows are built like the three-to-seven-day ones, with the server
                            // status, no input and no item.
                            afterWeekList.add(new TaskDashboardModel(taskResponse.getId(),
                                    taskResponse.getTitle(),
                                    taskResponse.getDescription(),
                                    Utils.formatDate("yyyy/MM/dd", calendarAfterWeek.getTime()),
                                    Utils.formatTime(mContext, Utils.formatSchedule(taskResponse.getSchedule())),
                                    taskResponse.getStatus(), 0, taskResponse.getTargetId() > 0,
                                    taskResponse.getChecklistId() > 0,
                                    taskResponse.getTarget(), taskResponse.getChecklist(),
                                    null));
                        }

                        // Status sort for the after-a-week rows.
                        Collections.sort(afterWeekList, new Comparator<TaskDashboardModel>() {
                            @Override
                            public int compare(TaskDashboardModel o1, TaskDashboardModel o2) {
                                return Integer.compare(o1.getStatus(), o2.getStatus());
                            }
                        });

                        taskAfterWeekAdapter.setTaskList(afterWeekList);

                    } else {
                        // Server error text from Utils.findError; the existing rows stay as they
                        // were.
                        Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<TaskListResponse> call, Throwable t) {
                    // A transport failure shows a generic message and leaves every list unchanged.
                    Toast.makeText(mContext, mContext.getString(R.string.onFailure), Toast.LENGTH_SHORT).show();

                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Fetches one task and shows it in TaskDetailDialog. Before the dialog sees the task, the
     * dashboard row's status is written onto it, so the dialog shows the status derived in
     * viewTask rather than the fetched one. The calendar and dstatus from the tapped group are
     * passed through unchanged. A transport failure is only logged.
     */
    private void viewTaskById(int taskId, String dstatus, Calendar calendar, int status) {
        try {
            TaskApplication.getInstance().getEndPoints().getTaskById(taskId).enqueue(new Callback<TaskResponse>() {
                @Override
                public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            // The cast relies on mContext being the hosting activity.
                            // Fragment.getActivity in androidx returns a FragmentActivity, so the
                            // cast holds while the fragment is attached.
                            FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                            // Overwrites the fetched status with the row's status.
                            response.body().setStatus(status);
                            TaskDetailDialog taskDetailDialog = TaskDetailDialog.newInstance(mContext, response.body(), calendar, dstatus, new TaskDetailDialog.TaskDetailDialogListener() {
                                @Override
                                public void onInputTaskComplete(ItemTaskResponse response, String result) {
                                    // An empty result skips the toast, but the groups still
                                    // reload.
                                    if (!result.isEmpty()) {
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                    }
                                    // Completing an input in the detail dialog reloads all four
                                    // groups.
                                    onResume();
                                }

                                @Override
                                public void onInputTaskError(String message) {
                                    // Errors are only shown; nothing reloads.
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                            taskDetailDialog.show(fm, "taskDetailDialog");

                        } else {
                            Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<TaskResponse> call, Throwable t) {
                    Log.e("ErrorTaskByIdß", String.valueOf(t.getMessage()));
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    //Request Campaign
    public void getCampaign() {
        // Builds its own Retrofit client for the campaign endpoint instead of the shared
        // TaskApplication endpoints. It adds a JSON Content-Type header, 40-second connect and
        // read timeouts, and body-level logging. The result is only logged, and a server error is
        // shown as a toast.
        Log.i("Campaign", "Init");
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Application interceptors run in the order they are added, so the logging interceptor
        // added later records the request with this header already set.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                requestBuilder.addHeader("Content-Type", "application/json");
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        // Connect and read each get 40 seconds before the call fails through onFailure.
        httpClient.connectTimeout(40, TimeUnit.SECONDS);
        httpClient.readTimeout(40, TimeUnit.SECONDS);
        httpClient.addInterceptor(httpLoggingInterceptor);

        // Retrofit requires the base URL to end with "/", which the given one does.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://campaign.example:8085/").addConverterFactory(GsonConverterFactory.create()).client(httpClient.build()).build();
        EndPoints endPoints = retrofit.create(EndPoints.class);
        Call<CampaignResponse> callback = endPoints.campaign(JsonRequest.campaign());
        callback.enqueue(new Callback<CampaignResponse>() {
            @Override
            public void onResponse(Call<CampaignResponse> call, Response<CampaignResponse> response) {
                // The raw response is logged before the success check, so error responses are
                // logged as well.
                Log.i("Campaign", response.raw().toString());
                if (response.isSuccessful() && response.body() != null) {
                    Log.i("Campaign", response.body().toString());
                } else {
                    Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CampaignResponse> call, Throwable t) {
                Log.i("Campaign", String.valueOf(t.getMessage()));
            }
        });
    }


    //  Input Task ---------------------------------------------------------------------------------------------------------------------
    public void inputTask(int taskId, int inputId, int status, String note, String date) {

        // Posts an input for the given task and input id with the given status (0 from edit, 2
        // from delete), an achievement of 0, an empty checklist string and the note. An input id
        // of 0 is sent when the row had no input for its day.
        try {
            // The date must be in "yyyy/MM/dd" form, as viewTask writes it. A parse failure is
            // caught below and logged, and no request is sent.
            JsonObject jsonObject = JsonRequest.inputTaskItem(status, 0, "", note, new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).parse(date));
            TaskApplication.getInstance().getEndPoints().inputTask(taskId, inputId, jsonObject).enqueue(new Callback<ItemTaskResponse>() {
                @Override
                public void onResponse(Call<ItemTaskResponse> call, Response<ItemTaskResponse> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(mContext, mContext.getString(R.string.Task_updated_successfully), Toast.LENGTH_SHORT).show();
                        // A successful update reloads all groups so the recomputed status and
                        // counts show, unless the user has left this screen.
                        if (isAdded()) {
                            onResume();
                        }

                    } else {
                        // An unsuccessful status shows the server error and does not reload.
                        Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ItemTaskResponse> call, Throwable t) {
                    // A transport failure shows a generic message, and nothing reloads.
                    Toast.makeText(mContext, mContext.getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Log.e("ErrorInputTask", e.getMessage());
        }
    }


    /**
     * Opens the achievement dialog with the target's name, its unit count as the goal, the day's
     * current achievement and note, and the row's date. Its listener from mListner reloads the
     * dashboard on completion.
     */
    private void inputAchievementShow(int taskId, int taskItemId, String target, int targetCount, int achievement, String notes, Calendar calendar) {

        TaskAchievementDialog taskAchievementDialog = TaskAchievementDialog.newInstance(taskId, taskItemId, target, targetCount, achievement, notes, calendar, mListner());
        // Shown through the activity's fragment manager, which depends on mContext being a
        // FragmentActivity.
        taskAchievementDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "taskAchievementDialog");
    }

    /**
     * Opens the checklist dialog with the checklist's id and name, the ticked-id string (for
     * example "[3,7]") and note for the day, and the row's date.
     */
    private void inputChecklistShow(int taskId, int taskItemId, int checklistId, String checklistName, String checklist, String notes, Calendar calendar) {

        TaskChecklistDialog taskChecklistDialog = TaskChecklistDialog.newInstance(mContext, taskId, taskItemId, checklistId, checklistName, checklist, notes, calendar, mListner());
        // Also shown through the activity's fragment manager.
        taskChecklistDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "taskChecklistDialog");
    }

    /**
     * Shared listener for the achievement and checklist dialogs. Unlike the detail dialog's
     * listener, it shows the result toast even when the result is empty, then reloads all four
     * groups through onResume.
     */
    private TaskDetailDialog.TaskDetailDialogListener mListner() {
        return new TaskDetailDialog.TaskDetailDialogListener() {
            @Override
            public void onInputTaskComplete(ItemTaskResponse response, String result) {
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                onResume();
            }

            @Override
            public void onInputTaskError(String message) {
                // An input error is only shown; the groups keep their current rows.
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        };
    }

}
