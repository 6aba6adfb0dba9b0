/*
 * Shows task statistics in three tabs: a summary with counts and a category pie chart, a list of
 * this week's tasks, and three bar charts of daily, weekly and monthly completion percentages.
 * Each tab click sets `flag` (0 summary, 1 task list, 2 performance) and starts a Retrofit request
 * through the application's endpoints, whose callback fills the views. The filter dialog sets
 * `sort` and then re-filters or re-fetches for the tab that `flag` names. The summary response is
 * cached in three category lists and three totals, which the Daily, Weekly and Monthly toggles
 * redraw without a new request. The category and task dialogs fill two id lists that the
 * performance request sends in their `toString` form. getPerformance uses `chart`, `chart1` and
 * `chart2`, which only the generateBarChart path assigns, so the performance tab must have been
 * opened first.
 */
package mobile.taskbetter.com.dashboard.ui.stats;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ui.dialogs.StatsCategoryDialog;
import mobile.taskbetter.com.dashboard.ui.dialogs.StatsTaskDialog;
import mobile.taskbetter.com.entity.Role;
import mobile.taskbetter.com.model.MatrixTaskResponse;
import mobile.taskbetter.com.model.StatsCategoryModel;
import mobile.taskbetter.com.model.StatsFilterCategory;
import mobile.taskbetter.com.model.StatsFilterTask;
import mobile.taskbetter.com.model.StatsResponse;
import mobile.taskbetter.com.model.StatsTaskModel;
import mobile.taskbetter.com.model.TaskStatsResponse;
import mobile.taskbetter.com.model.TaskSummaryResponse;
import mobile.taskbetter.com.util.CustomMarkerView;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The generateBarChart* methods register this fragment as the value-selection listener of all
 * three bar charts.
 */
public class StatsFragment extends Fragment implements OnChartValueSelectedListener {

    private static final String TAG = "StatsFragment";
    /**
     * Summary counters, the pie-range toggles and the performance tab label; onCreateView assigns
     * them and the summary callback writes the counters.
     */
    private TextView tvTotalTask, tvTaskInmonth, tvCmplToday, tv_per_cmplt_today, tvDaily, tvWeekly, tvMonthly, taskInweek, tv_performance;
    /**
     * getPerformance fills `chart` from the daily list, `chart1` from the weekly list and `chart2`
     * from the monthly list of the response; they stay null until the performance tab has been
     * opened once.
     */
    private BarChart chart, chart1, chart2;
    private RadioGroup radioGroup;
    PieChart pieChart;
    /**
     * Category task totals for today, this week and this month, read from the "AmountTasks"
     * entries of the summary maps; piaChart divides each category's count by one of them, and they
     * stay 0 until a summary arrives.
     */
    private int taskToday = 0, taskWeek = 0, taskMonth = 0;
    /**
     * Taken from getActivity() in onCreateView and used for toasts, the adapter, the layout
     * manager and the marker views.
     */
    Context mContext;
    private Button btnFilterCategory, btnFilterTask;
    /**
     * `llProgress` covers the pie chart; the other three cover the three bar charts while a
     * performance request runs.
     */
    private LinearLayout llProgress2, llProgress3, llProgress4, llProgress;
    /**
     * Empty at first, then "All", "Recurring" or "Non-Recurring" as chosen in the filter dialog;
     * both "" and "All" map to server value 0 and show the unfiltered list.
     */
    private String sort = "";
    /**
     * `taskList` holds every task from the last fetch; `sortTaskList` is the subset the adapter
     * shows after applying `sort`.
     */
    List<StatsTaskModel> taskList, sortTaskList;
    RecyclerView rv_task;
    StatsTaskAdapter statsTaskAdapter;
    /**
     * Empty until a summary succeeds; getSummary replaces these references, so the toggles always
     * draw the latest lists.
     */
    List<StatsCategoryModel> statsDailyList = new ArrayList<>(),
            statsWeeklyList = new ArrayList<>(),
            statsMontlyList = new ArrayList<>();
    /**
     * Ids picked in the category and task dialogs, rebuilt on every click; getPerformance sends
     * them as text, so ids 3 and 7 go out as "[3, 7]" and an empty selection as "[]".
     */
    private List<Integer> statsCategoryList = new ArrayList<>(), statsTaskList = new ArrayList<>();
    /**
     * Holds a loaded interstitial between its load callback and its dismissal or failure to show;
     * null at every other time.
     */
    private InterstitialAd mInterstitialAd;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Names the active tab: 0 summary, 1 task list, 2 performance; the filter dialog switches on
     * it to decide what to reload.
     */
    int flag = 0;

    /**
     * Inflates the layout, finds the views, sets up the task list, requests an interstitial for a
     * "Free" role and wires every click listener; it then clicks the summary tab so the summary
     * loads as soon as the view is built.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stats, container, false);
        // Assigned before StatsTask runs, because the adapter and layout manager created there are
        // built with this context.
        mContext = getActivity();
        ImageView img_fliter;
        TextView tv_summary, tv_task;
        RelativeLayout lyt1_summary, lyt_task;
        LinearLayout lyt_line;
        // The filter icon is looked up inside the toolbar view rather than directly in the root.
        img_fliter = root.findViewById(R.id.toolbar_top).findViewById(R.id.img_fliter);
        tv_summary = root.findViewById(R.id.tv_summary);
        rv_task = root.findViewById(R.id.rv_task);

        // StatsTask creates taskList and the adapter that getTask and listMTD use, online or not.
        StatsTask();
        // Only a warning; the view is still built and every listener is still set.
        if (!Utils.isNetworkConnected(getActivity()))
            Toast.makeText(mContext, getResources().getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
        tv_task = root.findViewById(R.id.tv_task);
        lyt1_summary = root.findViewById(R.id.lyt1_summary);
        lyt_task = root.findViewById(R.id.lyt_task);
        lyt_line = root.findViewById(R.id.lyt_line);
        tvTotalTask = root.findViewById(R.id.tv_total_task);
        tvTaskInmonth = root.findViewById(R.id.tv_task_inmonth);
        taskInweek = root.findViewById(R.id.task_inweek);
        tvCmplToday = root.findViewById(R.id.tv_cmpl_today);
        tv_per_cmplt_today = root.findViewById(R.id.tv_per_cmplt_today);
        pieChart = root.findViewById(R.id.piechart);
        tvDaily = root.findViewById(R.id.tv_daily);
        tvWeekly = root.findViewById(R.id.tv_weekly);
        tvMonthly = root.findViewById(R.id.tv_monthly);
        tv_performance = root.findViewById(R.id.tv_performance);
        btnFilterCategory = root.findViewById(R.id.btnCategory);
        btnFilterTask = root.findViewById(R.id.btnTask);
        llProgress = root.findViewById(R.id.ll_progress);
        llProgress2 = root.findViewById(R.id.ll_progress2);
        llProgress3 = root.findViewById(R.id.ll_progress3);
        llProgress4 = root.findViewById(R.id.ll_progress4);
        pieChart.setNoDataText("");
        // Only the first stored role is checked, and the ad is requested only when its name equals
        // "Free" exactly; with no stored role no ad is requested.
        List<Role> data= Role.listAll(Role.class);
        if (!data.isEmpty())
        {
            Role role=data.get(0);
            if(role.getName().equals("Free")){
                showFullScreenAd();
            }
        }

        img_fliter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        // Selects the summary tab; `flag` is set before the fetch so a later sort choice reloads
        // the summary and not another tab.
        tv_summary.setOnClickListener(view -> {
            lyt1_summary.setVisibility(VISIBLE);
            lyt_task.setVisibility(GONE);
            lyt_line.setVisibility(GONE);
            tv_summary.setBackgroundColor(getResources().getColor(R.color.black_light));
            tv_task.setBackgroundColor(getResources().getColor(R.color.black_light_));
            tv_performance.setBackgroundColor(getResources().getColor(R.color.black_light_));
            tv_summary.setBackgroundColor(getResources().getColor(R.color.black_light));
            tv_task.setBackgroundColor(getResources().getColor(R.color.black_light_));
            flag = 0;
            if (Utils.isNetworkConnected(getActivity()))
                getSummary();
            else
                Toast.makeText(mContext, getResources().getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
        });

        // Fires the listener above at once, so the summary is the first tab shown and its data is
        // requested on open; it has to follow the setOnClickListener call or nothing would run.
        tv_summary.performClick();
        // Each click looks the three charts up again and reconfigures them before fetching, which
        // is what gives `chart`, `chart1` and `chart2` their values.
        tv_performance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyt1_summary.setVisibility(GONE);
                lyt_task.setVisibility(GONE);
                lyt_line.setVisibility(VISIBLE);
                tv_performance.setBackgroundColor(getResources().getColor(R.color.black_light));
                tv_summary.setBackgroundColor(getResources().getColor(R.color.black_light_));
                tv_task.setBackgroundColor(getResources().getColor(R.color.black_light_));
                generateBarChart(root);
            }
        });
        // Redraws the pie from the cached daily list; no request is made.
        tvDaily.setOnClickListener(view -> inidData());
        // Marks Weekly as selected and redraws the pie from the cached weekly list; before any
        // summary has arrived the list is empty and the chart stays blank.
        tvWeekly.setOnClickListener(view -> {
            tvDaily.setBackground(getResources().getDrawable(R.drawable.circularshap_button_first_white));
            tvMonthly.setBackground(getResources().getDrawable(R.drawable.circularshap_button_last_white));
            tvWeekly.setBackground(getResources().getDrawable(R.drawable.circularshap_button_center));
            tvWeekly.setTextColor(getResources().getColor(R.color.white));
            tvDaily.setTextColor(getResources().getColor(R.color.black));
            tvMonthly.setTextColor(getResources().getColor(R.color.black));
            piaChart(statsWeeklyList, taskWeek);

        });
        // Same as the weekly toggle but with the monthly list and the monthly total.
        tvMonthly.setOnClickListener(view -> {
            tvDaily.setBackground(getResources().getDrawable(R.drawable.circularshap_button_first_white));
            tvMonthly.setBackground(getResources().getDrawable(R.drawable.circularshap_button_last));
            tvWeekly.setBackground(getResources().getDrawable(R.drawable.circularshap_button_center_white));
            tvMonthly.setTextColor(getResources().getColor(R.color.white));
            tvDaily.setTextColor(getResources().getColor(R.color.black));
            tvWeekly.setTextColor(getResources().getColor(R.color.black));
            piaChart(statsMontlyList, taskMonth);

        });
        // Selects the task tab; `flag` 1 makes the filter dialog re-filter the fetched list
        // locally instead of calling the server.
        tv_task.setOnClickListener(view -> {
            lyt1_summary.setVisibility(View.GONE);
            lyt_task.setVisibility(View.VISIBLE);
            lyt_line.setVisibility(View.GONE);
            tv_performance.setBackgroundColor(getResources().getColor(R.color.black_light_));
            tv_task.setBackgroundColor(getResources().getColor(R.color.black_light));
            tv_summary.setBackgroundColor(getResources().getColor(R.color.black_light_));
            flag = 1;
            if (Utils.isNetworkConnected(getActivity()))
                getTask();
            else
                Toast.makeText(mContext, getResources().getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
        });
        // The dialog receives the current id selection; each item click rebuilds
        // `statsCategoryList` from the items marked selected, and submitting reloads the
        // performance charts with it.
        btnFilterCategory.setOnClickListener(view -> new StatsCategoryDialog(statsCategoryList, new FilterDialogListener() {
            @Override
            public void onSubmit() {
                if (Utils.isNetworkConnected(getActivity())) getPerformance();
                else
                    Toast.makeText(mContext, getResources().getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onItemClickTask(List<StatsFilterTask> categoryList) {

            }

            @Override
            public void onItemClickCategory(List<StatsFilterCategory> categoryList) {
                // Rebuilt from scratch on each click, so it holds exactly the ids selected at that
                // moment, in the dialog's list order.
                statsCategoryList = new ArrayList<>();
                for (StatsFilterCategory items : categoryList) {
                    if (items.isSelected())
                        statsCategoryList.add(items.getCategoryId());
                }
            }
        }).show(getActivity().getSupportFragmentManager(), "StatsCategoryDialog"));
        // The task dialog gets the chosen category ids as text, for example "[3, 7]", plus the
        // current task id selection; its callbacks mirror the category dialog's but fill
        // `statsTaskList` instead.
        btnFilterTask.setOnClickListener(view -> new StatsTaskDialog(statsCategoryList.toString(), statsTaskList, new FilterDialogListener() {
            @Override
            public void onSubmit() {
                if (Utils.isNetworkConnected(getActivity())) getPerformance();
                else
                    Toast.makeText(mContext, getResources().getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onItemClickCategory(List<StatsFilterCategory> categoryList) {
            }

            @Override
            public void onItemClickTask(List<StatsFilterTask> categoryList) {
                // Rebuilt on every click so deselected tasks drop out of the next performance
                // request.
                statsTaskList = new ArrayList<>();
                for (StatsFilterTask items : categoryList) {
                    if (items.isSelected())
                        statsTaskList.add(items.getTaskId());
                }
            }

        }).show(getActivity().getSupportFragmentManager(), "StatsTaskDialog"));

        return root;
    }

    /**
     * Loads an interstitial with a default request; on success it is stored and shown at once, on
     * load failure the field is cleared so showInterstitial has nothing to show.
     */
    private void showFullScreenAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), AD_UNIT_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        showInterstitial();
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Clearing after dismissal means each loaded ad is shown
                                        // once; a later showInterstitial call does nothing until
                                        // another load succeeds.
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
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Leaves the field null so no stale ad is shown.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Shows the stored ad over the host activity when one is loaded.
     */
    private void showInterstitial() {
        // Nothing shows once the user has left this screen.
        if (mInterstitialAd != null && isAdded()) {
            mInterstitialAd.show(getActivity());
        }
    }

    /**
     * The three configure calls must come before getPerformance, because it clears and fills the
     * chart fields they assign; `flag` 2 then makes the filter dialog reload performance.
     */
    public void generateBarChart(View v) {
        generateBarChartDay(v);
        generateBarChartWeeks(v);
        generateBarChartMonth(v);
        flag = 2;
        if (Utils.isNetworkConnected(getActivity())) getPerformance();
        else
            Toast.makeText(mContext, getResources().getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears all three charts, shows their spinners and requests performance data filtered by sort
     * type, category ids and task ids. On success each non-empty period list becomes the bar
     * entries of its own chart; the spinners are hidden after a success or an HTTP error, and also
     * on a network failure.
     */
    public void getPerformance() {
        chart.clear();
        chart1.clear();
        chart2.clear();
        llProgress2.setVisibility(VISIBLE);
        llProgress3.setVisibility(VISIBLE);
        llProgress4.setVisibility(VISIBLE);
        // "Non-Recurring" maps to 1, "Recurring" to 2, and anything else, including "" and "All",
        // to 0.
        int SortValues = 0;
        if (sort.equals("Non-Recurring")) {
            SortValues = 1;
        } else if (sort.equals("Recurring")) {
            SortValues = 2;
        }
        Log.e("MMM", statsCategoryList.toString() + " " + statsTaskList.toString());
        TaskApplication.getInstance().getEndPoints().getTaskPerformance(SortValues, statsCategoryList.toString(), statsTaskList.toString()).enqueue(new Callback<TaskStatsResponse>() {
            @Override
            public void onResponse(Call<TaskStatsResponse> call, Response<TaskStatsResponse> response) {
                if (response.isSuccessful()) {

                    // A successful response without a body leaves the three charts cleared.
                    if (response.body() == null) return;
                    // Leading periods at or below zero are skipped until the first positive one;
                    // after that zeros are kept, and x positions run from 1. E.g. [0, 0, 40, 0,
                    // 60, 0, 20] gives bars 40, 0, 60, 0, 20 at x 1 to 5.
                    if (!response.body().getDailyPerformance().isEmpty()) {
                        int i = 1;
                        ArrayList<BarEntry> yVals1 = new ArrayList<>();
                        boolean iszero = true;
                        for (StatsResponse items : response.body().getDailyPerformance()) {
                            // The percentage goes through its string form, so whatever numeric
                            // type it has is read as a float.
                            float values = Float.parseFloat(String.valueOf(items.getPercentage()));
                            if (values <= 0) {
                                if (!iszero)
                                    yVals1.add(new BarEntry(i++, values, items.getLabel()));
                            } else {
                                yVals1.add(new BarEntry(i++, values, items.getLabel()));
                                iszero = false;
                            }
                        }
                        // After the loop `i` is one past the last x used, so this pads the end
                        // with as many blank zero bars as leading zeros were skipped; in the
                        // example i = 6, count = 1, and two bars are added at x 6 and 7, keeping 7
                        // bars for 7 periods. With no skipped zeros count is -1 and nothing is
                        // added.
                        int count = (response.body().getDailyPerformance().size()) - i;
                        for (int k = 0; k < count + 1; k++) {
                            yVals1.add(new BarEntry(i++, 0, ""));
                        }
                        XAxis xAxis = chart.getXAxis();
                        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                        xAxis.setTypeface(Typeface.DEFAULT);
                        xAxis.setDrawGridLines(false);
                        xAxis.setGranularity(1f); // only intervals of 1 day
                        // Asks for up to seven x-axis labels, matching seven-bar periods.
                        xAxis.setLabelCount(7);
                        // Updates the existing data set in place when one exists; otherwise a new
                        // set is built below.
                        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
                            BarDataSet set = (BarDataSet) chart.getData().getDataSetByIndex(0);
                            set.setValues(yVals1);
                            set.setValueFormatter(new PercentFormatter());
                            chart.getData().notifyDataChanged();
                            chart.notifyDataSetChanged();
                        } else {
                            BarDataSet set1 = new BarDataSet(yVals1, "Tasks");
                            // One fixed green colour is used for every bar in all three charts.
                            set1.setColor(Color.rgb(104, 241, 175));
                            BarData data = new BarData(set1);
                            data.setValueFormatter(new LargeValueFormatter());
                            data.setValueTypeface(Typeface.DEFAULT);
                            // Each entry takes one x unit, so a width of 0.45 leaves a gap a
                            // little wider than each bar.
                            data.setBarWidth(0.45f);
                            chart.setData(data);
                        }
                        chart.invalidate();
                    }
                    // Same conversion as the daily block, with the weekly list drawn into
                    // `chart1`.
                    if (!response.body().getWeeklyPerformance().isEmpty()) {
                        int i = 1;
                        ArrayList<BarEntry> yVals1 = new ArrayList<>();
                        boolean iszero = true;
                        for (StatsResponse items : response.body().getWeeklyPerformance()) {
                            float values = Float.parseFloat(String.valueOf(items.getPercentage()));
                            if (values <= 0) {
                                if (!iszero)
                                    yVals1.add(new BarEntry(i++, values, items.getLabel()));
                            } else {
                                yVals1.add(new BarEntry(i++, values, items.getLabel()));
                                iszero = false;
                            }
                        }
                        // Pads the end with blank bars, one per leading zero skipped, so the bar
                        // count equals the number of weekly periods.
                        int count = (response.body().getWeeklyPerformance().size()) - i;
                        for (int k = 0; k < count + 1; k++) {
                            yVals1.add(new BarEntry(i++, 0, ""));
                        }

                        XAxis xAxis1 = chart1.getXAxis();
                        xAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);
                        xAxis1.setTypeface(Typeface.DEFAULT);
                        xAxis1.setDrawGridLines(false);
                        xAxis1.setGranularity(1f);
                        xAxis1.setLabelCount(7);
                        if (chart1.getData() != null &&
                                chart1.getData().getDataSetCount() > 0) {
                            BarDataSet set = (BarDataSet) chart1.getData().getDataSetByIndex(0);
                            set.setValues(yVals1);
                            set.setValueFormatter(new PercentFormatter());
                            chart1.getData().notifyDataChanged();
                            chart1.notifyDataSetChanged();
                        } else {
                            BarDataSet set1 = new BarDataSet(yVals1, "Tasks");
                            set1.setColor(Color.rgb(104, 241, 175));
                            BarData data = new BarData(set1);
                            data.setValueFormatter(new LargeValueFormatter());
                            data.setValueTypeface(Typeface.DEFAULT);
                            data.setBarWidth(0.45f);
                            chart1.setData(data);
                        }
                        chart1.invalidate();
                    }
                    // Same conversion again, with the monthly list drawn into `chart2`.
                    if (!response.body().getMonthlyPerformance().isEmpty()) {
                        int i = 1;
                        ArrayList<BarEntry> yVals1 = new ArrayList<>();
                        boolean iszero = true;
                        for (StatsResponse items : response.body().getMonthlyPerformance()) {
                            float values = Float.parseFloat(String.valueOf(items.getPercentage()));
                            if (values <= 0) {
                                if (!iszero)
                                    yVals1.add(new BarEntry(i++, values, items.getLabel()));
                            } else {
                                yVals1.add(new BarEntry(i++, values, items.getLabel()));
                                iszero = false;
                            }
                        }
                        // Pads the end with blank bars, one per leading zero skipped, so the bar
                        // count equals the number of monthly periods.
                        int count = (response.body().getMonthlyPerformance().size()) - i;
                        for (int k = 0; k < count + 1; k++) {
                            yVals1.add(new BarEntry(i++, 0, ""));
                        }

                        // Sets the x axis of the monthly chart each time data arrives, like the
                        // other two charts.
                        XAxis xAxis2 = chart2.getXAxis();
                        xAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);
                        xAxis2.setTypeface(Typeface.DEFAULT);
                        xAxis2.setDrawGridLines(false);
                        xAxis2.setGranularity(1f);
                        xAxis2.setLabelCount(7);
                        if (chart2.getData() != null &&
                                chart2.getData().getDataSetCount() > 0) {
                            BarDataSet set = (BarDataSet) chart2.getData().getDataSetByIndex(0);
                            set.setValues(yVals1);
                            set.setValueFormatter(new PercentFormatter());
                            chart2.getData().notifyDataChanged();
                            chart2.notifyDataSetChanged();
                        } else {
                            BarDataSet set1 = new BarDataSet(yVals1, "Tasks");
                            set1.setColor(Color.rgb(104, 241, 175));
                            BarData data = new BarData(set1);
                            data.setValueFormatter(new LargeValueFormatter());
                            data.setValueTypeface(Typeface.DEFAULT);
                            data.setBarWidth(0.45f);
                            chart2.setData(data);
                        }
                        chart2.invalidate();
                    }
                } else
                    Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                // Reached after both a success and an HTTP error, so the spinners never stay up in
                // those cases.
                llProgress2.setVisibility(GONE);
                llProgress3.setVisibility(GONE);
                llProgress4.setVisibility(GONE);
            }

            @Override
            public void onFailure(Call<TaskStatsResponse> call, Throwable t) {
                llProgress2.setVisibility(GONE);
                llProgress3.setVisibility(GONE);
                llProgress4.setVisibility(GONE);
                Toast.makeText(getActivity(), getResources().getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up the daily chart and sets a fixed 0 to 100 left axis, no legend or description, no
     * right axis and a marker view; its x axis is set up by getPerformance when data arrives.
     */
    public void generateBarChartDay(View v) {
        chart = v.findViewById(R.id.chart);
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        // With more than 60 entries visible the chart stops drawing value labels.
        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(Typeface.DEFAULT);
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(35f);
        // The fixed minimum and maximum keep every chart on the same 0 to 100 percent scale
        // whatever the data holds.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(100f);
        // The axis keeps this PercentFormatter, since it replaces the LargeValueFormatter set a
        // few lines above.
        leftAxis.setValueFormatter(new PercentFormatter());
        CustomMarkerView mv = new CustomMarkerView(mContext, R.layout.custom_marker_view);
        // Lets the marker view keep itself inside the bounds of this chart.
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart
        // An empty no-data text keeps the chart blank while its spinner is showing.
        chart.setNoDataText("");
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Same setup as the daily chart, applied to `chart1` for the weekly percentages.
     */
    public void generateBarChartWeeks(View v) {
        chart1 = v.findViewById(R.id.chart1);
        chart1.setOnChartValueSelectedListener(this);
        chart1.setDrawBarShadow(false);
        chart1.setDrawValueAboveBar(true);
        chart1.getDescription().setEnabled(false);
        chart1.getLegend().setEnabled(false);
        chart1.setMaxVisibleValueCount(60);
        chart1.setPinchZoom(false);
        chart1.setDrawGridBackground(false);
        YAxis leftAxis = chart1.getAxisLeft();
        leftAxis.setTypeface(Typeface.DEFAULT);
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(35f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(100f);
        // This PercentFormatter replaces the LargeValueFormatter set above, as on the daily chart.
        leftAxis.setValueFormatter(new PercentFormatter());
        CustomMarkerView mv = new CustomMarkerView(mContext, R.layout.custom_marker_view);
        mv.setChartView(chart1); // For bounds control
        chart1.setMarker(mv); // Set the marker to the chart
        chart1.setNoDataText("");
        YAxis rightAxis = chart1.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Same setup for `chart2`, except that its x axis is also configured here rather than only
     * when data arrives.
     */
    public void generateBarChartMonth(View v) {

        chart2 = v.findViewById(R.id.chart2);
        chart2.setOnChartValueSelectedListener(this);
        chart2.setDrawBarShadow(false);
        chart2.setDrawValueAboveBar(true);
        chart2.getDescription().setEnabled(false);
        chart2.getLegend().setEnabled(false);
        chart2.setMaxVisibleValueCount(60);
        chart2.setPinchZoom(false);
        chart2.setDrawGridBackground(false);
        XAxis xAxis = chart2.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(Typeface.DEFAULT);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);

        YAxis leftAxis = chart2.getAxisLeft();
        leftAxis.setTypeface(Typeface.DEFAULT);
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(35f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(100f);
        // The axis keeps this PercentFormatter, since it replaces the LargeValueFormatter set
        // above.
        leftAxis.setValueFormatter(new PercentFormatter());
        CustomMarkerView mv = new CustomMarkerView(mContext, R.layout.custom_marker_view);
        mv.setChartView(chart2); // For bounds control
        chart2.setMarker(mv); // Set the marker to the chart
        chart2.setNoDataText("");
        YAxis rightAxis = chart2.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Marks the Daily toggle as selected and draws today's categories; getSummary calls it after
     * each response, so a new summary always resets the pie to Daily.
     */
    private void inidData() {

        tvDaily.setBackground(getResources().getDrawable(R.drawable.circularshap_button_first));
        tvMonthly.setBackground(getResources().getDrawable(R.drawable.circularshap_button_last_white));
        tvWeekly.setBackground(getResources().getDrawable(R.drawable.circularshap_button_center_white));
        tvDaily.setTextColor(getResources().getColor(R.color.white));
        tvWeekly.setTextColor(getResources().getColor(R.color.black));
        tvMonthly.setTextColor(getResources().getColor(R.color.black));
        piaChart(statsDailyList, taskToday);


    }

    /**
     * Draws one slice per category, sized by that category's share of `amountTasks` and labelled
     * with its title and progress. A category whose colour is pure white gets a fixed fallback
     * colour, since the value text is drawn in white. Any exception stops the loop but keeps the
     * slices already built, and the chart only gets data when at least one slice and colour exist.
     */
    private void piaChart(List<StatsCategoryModel> statChartDataList, int amountTasks) {
        pieChart.clear();
        List<PieEntry> yEntrys = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        try {
            DecimalFormat dformat = new DecimalFormat("##0.##");
            for (StatsCategoryModel object : statChartDataList) {
                String title = object.getTitle();
                // Titles longer than 12 characters are cut to 12, but "..." is appended to every
                // label, so "Groceries" becomes "Groceries... (50%)".
                if (title.length() > 12) {
                    title = title.substring(0, 12);
                }
                // Get Color
                if (Color.parseColor(object.getColor()) == Color.parseColor("#FFFFFF"))
                    colors.add(Color.parseColor("#DAEA5B0C"));
                else
                    colors.add(Color.parseColor(object.getColor()));
                // Share of the total as a fraction; the multiply by 1.0 forces floating-point
                // division, so 3 of 8 tasks gives 0.375 and not 0.
                double p = object.getAmountTasks() / ((amountTasks * 1.0));
                // The share is parsed back with the same format, whose decimal sign follows the
                // device's language.
                yEntrys.add(new PieEntry(dformat.parse(dformat.format(p * 100)).floatValue(), title + "... (" + dformat.format(object.getProgress()) + "%)"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty label, since the legend is switched off below.
        PieDataSet pieDataSet = new PieDataSet(yEntrys, "");
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setSelectionShift(5f);
        pieDataSet.setColors(colors);
        PieData data = new PieData(pieDataSet);
        // The entries already hold percentages, so percent mode is turned off below and this
        // formatter only adds the percent sign to each value.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        // Without entries the chart is left cleared and blank, and its spinner stays as it was.
        if (!yEntrys.isEmpty() && !colors.isEmpty()) {
            llProgress.setVisibility(GONE);
            pieChart.setData(data);
        }
        pieChart.setUsePercentValues(false);
        pieChart.setTransparentCircleRadius(25f);
        pieChart.setHoleRadius(45f);
        pieChart.getDescription().setEnabled(false);
        data.setValueTextSize(13f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setEntryLabelColor(Color.BLACK);
        // Slice labels are drawn outside the pie on a two-part line, the first part starting at
        // 90% of the slice radius.
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setValueLinePart1OffsetPercentage(90f);
        pieDataSet.setValueLinePart1Length(0.6f);
        pieDataSet.setValueLinePart2Length(0.1f);
        // Animates the pie over 1400 ms on both axes whenever it is redrawn.
        pieChart.animateXY(1400, 1400);
        pieChart.setExtraOffsets(0.f, 12f, 0.f, 12.f);
        pieChart.getLegend().setEnabled(false);
    }

    /**
     * Both selection callbacks are empty; tapping a bar only highlights it, and the chart draws
     * the marker view set on it.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Needs `rv_task` and `mContext` already assigned; the list it creates is the one getTask
     * clears before each fetch.
     */
    private void StatsTask() {
        taskList = new ArrayList<>();
        statsTaskAdapter = new StatsTaskAdapter(mContext, taskList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        rv_task.setLayoutManager(mLayoutManager);
        rv_task.setItemAnimator(new DefaultItemAnimator());
        rv_task.setAdapter(statsTaskAdapter);
    }

    /**
     * Works out Monday to Sunday of the current week and requests the tasks in that range together
     * with today's date, clearing the shown list first so old rows vanish while the request runs.
     * A successful body goes to listMTD; any exception while building the request shows an error
     * toast.
     */
    private void getTask() {
        try {
            // Each case moves the start back to Monday and the end forward to Sunday; on a
            // Wednesday the start moves back 2 days and the end forward 4, and on Sunday only the
            // start moves, back 6.
            int currentDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            Calendar calendarStart, calendarEnd;
            calendarStart = Calendar.getInstance();
            calendarEnd = Calendar.getInstance();
            switch (currentDayOfWeek) {
                case Calendar.MONDAY:
                    calendarEnd.add(Calendar.DAY_OF_WEEK, +6);
                    break;
                case Calendar.TUESDAY:
                    calendarStart.add(Calendar.DAY_OF_WEEK, -1);
                    calendarEnd.add(Calendar.DAY_OF_WEEK, +5);
                    break;
                case Calendar.WEDNESDAY:
                    calendarStart.add(Calendar.DAY_OF_WEEK, -2);
                    calendarEnd.add(Calendar.DAY_OF_WEEK, +4);
                    break;
                case Calendar.THURSDAY:
                    calendarStart.add(Calendar.DAY_OF_WEEK, -3);
                    calendarEnd.add(Calendar.DAY_OF_WEEK, +3);
                    break;
                case Calendar.FRIDAY:
                    calendarStart.add(Calendar.DAY_OF_WEEK, -4);
                    calendarEnd.add(Calendar.DAY_OF_WEEK, +2);
                    break;
                case Calendar.SATURDAY:
                    calendarStart.add(Calendar.DAY_OF_WEEK, -5);
                    calendarEnd.add(Calendar.DAY_OF_WEEK, +1);
                    break;
                case Calendar.SUNDAY:
                    calendarStart.add(Calendar.DAY_OF_WEEK, -6);
                    break;
            }
            // Emptied before the request so the adapter shows no rows from the previous fetch.
            taskList.clear();
            statsTaskAdapter.updateList(taskList);
            // All three dates use the yyyy-MM-dd pattern: week start, week end, then today.
            Call<List<MatrixTaskResponse>> tasksCall = TaskApplication.getInstance().getEndPoints().getTasks(Utils.formatDate("yyyy-MM-dd", calendarStart.getTime()), Utils.formatDate("yyyy-MM-dd", calendarEnd.getTime()), Utils.formatDate("yyyy-MM-dd", new Date()), 0);

            try {
                tasksCall.enqueue(new Callback<List<MatrixTaskResponse>>() {
                    @Override
                    public void onResponse(Call<List<MatrixTaskResponse>> call, Response<List<MatrixTaskResponse>> response) {
                        if (response.isSuccessful()) {
                            listMTD(response.body());
                        } else {
                            if (response.errorBody().equals("No Data")) {
                                Toast.makeText(mContext, mContext.getString(R.string.No_results_found), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<MatrixTaskResponse>> call, Throwable t) {
                        Toast.makeText(mContext, mContext.getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, mContext.getString(R.string.unable_to_fetch), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the server tasks into list rows and shows the subset matching `sort`. "Recurring"
     * keeps every task whose trimmed type is not "One Time", "Non-Recurring" keeps only "One
     * Time", and "" or "All" shows everything; an empty response only shows a toast and leaves the
     * list cleared by getTask.
     */
    public void listMTD(List<MatrixTaskResponse> response) {

        if (!response.isEmpty()) {
            // Replaces the `taskList` reference, so a later choice in the filter dialog filters
            // this newest list.
            taskList = Utils.taskListStats(response);
            switch (sort) {
                case "Recurring":
                    sortTaskList = new ArrayList<>();
                    for (StatsTaskModel task : taskList) {
                        if (!task.getType().trim().equals("One Time"))
                            sortTaskList.add(task);
                    }
                    statsTaskAdapter.updateList(sortTaskList);
                    break;
                case "Non-Recurring":
                    sortTaskList = new ArrayList<>();
                    for (StatsTaskModel task : taskList) {
                        if (task.getType().trim().equals("One Time"))
                            sortTaskList.add(task);
                    }
                    statsTaskAdapter.updateList(sortTaskList);
                    break;
                default:
                    sortTaskList = taskList;
                    statsTaskAdapter.updateList(sortTaskList);
                    break;
            }

        } else
            Toast.makeText(mContext, mContext.getString(R.string.No_results_found), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the pie spinner, clears the pie and requests the summary for the current sort value.
     * On success it fills the counters, caches the per-period category lists and totals, and
     * redraws the Daily pie; the spinner is hidden after any response or failure.
     */
    private void getSummary() {
        try {
            llProgress.setVisibility(VISIBLE);
            pieChart.clear();
            // Same mapping as in getPerformance: "Non-Recurring" is 1, "Recurring" is 2, anything
            // else is 0.
            int SortValues = 0;
            if (sort.equals("Non-Recurring")) {
                SortValues = 1;
            } else if (sort.equals("Recurring")) {
                SortValues = 2;
            }
            TaskApplication.getInstance().getEndPoints().getTaskSummary(SortValues).enqueue(new Callback<TaskSummaryResponse>() {
                @Override
                public void onResponse(Call<TaskSummaryResponse> call, Response<TaskSummaryResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            tvTotalTask.setText(String.valueOf(response.body().getTasks()));
                            tvTaskInmonth.setText(String.valueOf(response.body().getMonthTasks()));
                            taskInweek.setText(String.valueOf(response.body().getWeekTasks()));
                            tvCmplToday.setText(response.body().getTasksCompletedToday());
                            tv_per_cmplt_today.setText(response.body().getTasksCompletedTodayPercentage() + " %");
                            // Each map carries a "Categories" list and an "AmountTasks" total; a
                            // missing key or a value of another type throws, and the catch below
                            // still lets the spinner be hidden.
                            Map<String, Object> todaymap = Utils.categoryListStats(response.body().getToday());
                            Map<String, Object> weekmap = Utils.categoryListStats(response.body().getWeek());
                            Map<String, Object> monthmap = Utils.categoryListStats(response.body().getMonth());
                            statsDailyList = (List<StatsCategoryModel>) todaymap.get("Categories");
                            statsWeeklyList = (List<StatsCategoryModel>) weekmap.get("Categories");
                            statsMontlyList = (List<StatsCategoryModel>) monthmap.get("Categories");
                            taskToday = (int) todaymap.get("AmountTasks");
                            taskWeek = (int) weekmap.get("AmountTasks");
                            taskMonth = (int) monthmap.get("AmountTasks");
                            // Redraws from the new daily data and selects the Daily toggle,
                            // whichever range was chosen before.
                            inidData();
                        } else
                            Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after a success, an HTTP error or a caught exception, so the pie
                    // spinner is hidden in each of those cases.
                    llProgress.setVisibility(GONE);
                }

                @Override
                public void onFailure(Call<TaskSummaryResponse> call, Throwable t) {
                    llProgress.setVisibility(GONE);
                    Toast.makeText(mContext, mContext.getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Opens a bottom-anchored dialog with one radio group whose checked button reflects `sort`;
     * picking a button stores the new sort and then re-filters the task list or re-fetches the
     * summary or the performance data, depending on `flag`. The dialog is dismissed after any
     * change.
     */
    private void showFilterDialog() {
        final Dialog dialogApp = new Dialog(getActivity());
        Window window = dialogApp.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // ANDing with FLAG_DIM_BEHIND clears every other window flag and leaves dimming on only if
        // it was already set.
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialogApp.setContentView(R.layout.dialog_filter_matrix);
        radioGroup = dialogApp.findViewById(R.id.groupradio);
        Log.e("Sort", sort);
        // With `sort` still empty no button is checked.
        if (sort.equals("All")) {
            radioGroup.check(R.id.radio_sort_by_performance);
        } else if (sort.equals("Recurring")) {
            radioGroup.check(R.id.radio_recently_update);
        } else if (sort.equals("Non-Recurring")) {
            radioGroup.check(R.id.radio_a2z);
        }
        radioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            // -1 means no button is checked, in which case nothing changes apart from the
            // dismissal below.
            if (radioGroup.getCheckedRadioButtonId() != -1) {
                RadioButton btn = radioGroup.findViewById(i);
                // Only this comparison trims the label; "Recurring" and "Non-Recurring" are
                // compared without trimming.
                if (btn.getText().toString().trim().equalsIgnoreCase("All")) {
                    sort = "All";
                    switch (flag) {
                        case 1:
                            // Points the adapter at the full fetched list itself rather than at a
                            // copy.
                            sortTaskList = taskList;
                            statsTaskAdapter.updateList(sortTaskList);
                            break;
                        case 0:
                            if (Utils.isNetworkConnected(mContext))
                                getSummary();
                            else
                                Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            if (Utils.isNetworkConnected(mContext))
                                getPerformance();
                            else
                                Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                } else if (btn.getText().toString().equalsIgnoreCase("Recurring")) {
                    sort = "Recurring";
                    switch (flag) {
                        case 1:
                            // Filters locally from the last fetched list without a request,
                            // keeping every task whose trimmed type is not "One Time".
                            sortTaskList = new ArrayList<>();
                            for (StatsTaskModel task : taskList) {
                                if (!task.getType().trim().equals("One Time"))
                                    sortTaskList.add(task);
                            }
                            statsTaskAdapter.updateList(sortTaskList);
                            break;
                        // The summary and performance tabs are filtered by the server, so they
                        // re-fetch with the new sort value instead.
                        case 0:
                            if (Utils.isNetworkConnected(mContext))
                                getSummary();
                            else
                                Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            if (Utils.isNetworkConnected(mContext))
                                getPerformance();
                            else
                                Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                } else if (btn.getText().toString().equalsIgnoreCase("Non-Recurring")) {
                    sort = "Non-Recurring";
                    switch (flag) {
                        case 1:
                            // The opposite filter: only tasks whose trimmed type is exactly "One
                            // Time" stay.
                            sortTaskList = new ArrayList<>();
                            for (StatsTaskModel task : taskList) {
                                if (task.getType().trim().equals("One Time"))
                                    sortTaskList.add(task);
                            }
                            statsTaskAdapter.updateList(sortTaskList);
                            break;
                        case 0:
                            if (Utils.isNetworkConnected(mContext))
                                getSummary();
                            else
                                Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            if (Utils.isNetworkConnected(mContext))
                                getPerformance();
                            else
                                Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            }
            // Runs on every change of the checked button, whether or not a reload was started.
            dialogApp.dismiss();
        });
        dialogApp.show();
    }

    /**
     * Callback the two filter dialogs call; in this fragment the category dialog's implementation
     * ignores onItemClickTask and the task dialog's ignores onItemClickCategory.
     */
    public interface FilterDialogListener {

        /**
         * Both implementations here reload the performance charts, or show the no-connection toast
         * when offline.
         */
        void onSubmit();

        /**
         * Receives the category items, and the implementation keeps the ids of those marked
         * selected.
         */
        void onItemClickCategory(List<StatsFilterCategory> categoryList);

        /**
         * Receives the task items, and the implementation keeps the ids of those marked selected.
         */
        void onItemClickTask(List<StatsFilterTask> categoryList);

    }
}
