/*
 * Tests the stats tab: summary counts, the completion pie, the week task list with its recurring
 * filter, the daily bar chart with its marker, and the category and task filter dialogs. seed
 * makes two parent categories with one child each, a daily Run with an input for today and a
 * one-off Report for today, so today has one task done out of two: 2 tasks, 1 done, 50 %. Later
 * tests cover a German locale, opening the tab offline, the server going away while the user
 * leaves, taps made while the store's monitor is held, and recreation.
 */
package mobile.taskbetter.com;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import mobile.taskbetter.com.dashboard.DashboardActivity;
import mobile.taskbetter.com.entity.Role;
import server.Seed;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatsTest extends AppTest {

    /**
     * The dashboard on the stats tab; dialog and dailyBars read from it.
     */
    private DashboardActivity stats;
    private Store.Category work;

    /**
     * Today: "Run" (Health, daily) done, "Report" (Work, one time) not yet.
     */
    private void openStats() {
        seed();
        stats = startApp();
        openTab(stats, R.id.navigation_stats);
    }

    private void seed() {
        Store store = server.store();
        Store.Category health = Seed.category(store, 0, "Health", "#4CAF50");
        Store.Task run = Seed.dailyTask(store, Seed.category(store, health.id, "Cardio", "#4CAF50").id, "Run");
        // Today's input on Run is what counts it as done in the figures below.
        Seed.input(store, run, LocalDate.now(), 0, 0, "");
        work = Seed.category(store, 0, "Work", "#3F51B5");
        Seed.oneOffTask(store, Seed.category(store, work.id, "Office", "#3F51B5").id, "Report", LocalDate.now());
    }

    /**
     * Waits for the dialog fragment with this tag, settles so its view exists, and returns that
     * view.
     */
    private View dialog(String tag) {
        waitFor(() -> stats.getSupportFragmentManager().findFragmentByTag(tag) != null);
        settle();
        return ((DialogFragment) stats.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /**
     * Waits until the chart has data, then returns the entries of its first data set; the tests
     * read entry 0 as today.
     */
    private List<BarEntry> dailyBars() {
        BarChart chart = stats.findViewById(R.id.chart);
        waitFor(() -> chart.getData() != null);
        return chart.getData().getDataSetByIndex(0).getValues();
    }

    @Test
    public void summaryFiguresAndPie() {
        openStats();
        // Waiting on the total first means the summary has arrived before the other fields are
        // read.
        waitFor(() -> text(stats, R.id.tv_total_task).equals("2"));
        assertEquals("2", text(stats, R.id.tv_task_inmonth));
        assertEquals("2", text(stats, R.id.task_inweek));
        assertEquals("1", text(stats, R.id.tv_cmpl_today));
        assertEquals("50 %", text(stats, R.id.tv_per_cmplt_today));
        PieChart pie = stats.findViewById(R.id.piechart);
        assertEquals(2, pie.getData().getDataSetByIndex(0).getValues().size());
        // The first slice is 50: one task done out of two.
        assertEquals(50f, pie.getData().getDataSetByIndex(0).getValues().get(0).getY(), 0.01);
    }

    @Test
    public void weekTasksWithTheRecurringFilter() {
        openStats();
        click(stats.findViewById(R.id.tv_task));
        list(stats.getWindow().getDecorView(), R.id.rv_task, 2);
        click(stats.findViewById(R.id.img_fliter));
        tapInDialog("Non-Recurring");
        // Non-Recurring leaves only the one-off Report, labelled One Time.
        RecyclerView rows = list(stats.getWindow().getDecorView(), R.id.rv_task, 1);
        assertEquals("Report", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals("One Time", text(rows.getChildAt(0), R.id.tv_type));
    }

    @Test
    public void performanceChartsAndTheMarkerOfATappedBar() {
        openStats();
        click(stats.findViewById(R.id.tv_performance));
        List<BarEntry> bars = dailyBars();
        assertEquals(7, bars.size());
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("EEE dd", Locale.ENGLISH));
        // Entry 0 is today at 50 %, and its data holds the English EEE dd label of today's date.
        assertEquals(50f, bars.get(0).getY(), 0.01);
        assertEquals(today, bars.get(0).getData());

        BarChart chart = stats.findViewById(R.id.chart);
        // The chart is measured and laid out at 700 by 300 by hand so that a touch at x 10, y 150
        // falls on the first bar; tapping it must set the marker to the day label, a colon and the
        // percentage.
        chart.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 700, 300);
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 150, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 150, 0));
        assertEquals(today + ": 50%", text((View) chart.getMarker(), R.id.tvContent));
    }

    @Test
    public void categoryFilterChangesTheCharts() {
        openStats();
        click(stats.findViewById(R.id.tv_performance));
        assertEquals(50f, dailyBars().get(0).getY(), 0.01);
        click(stats.findViewById(R.id.btnCategory));
        View dialog = dialog("StatsCategoryDialog");
        tapInFragment(stats, "StatsCategoryDialog", "Work");
        click(dialog.findViewById(R.id.ivSubmit));
        // With only Work chosen, Run drops out and Report is not done, so today's bar and the last
        // bar must both fall to 0.
        waitFor(() -> dailyBars().get(6).getY() == 0f && dailyBars().get(0).getY() == 0f);
    }

    @Test
    public void taskFilterSelectsAll() {
        openStats();
        click(stats.findViewById(R.id.tv_performance));
        click(stats.findViewById(R.id.btnTask));
        View dialog = dialog("StatsTaskDialog");
        RecyclerView rows = list(dialog, R.id.rvCategory, 2);
        // cbTask selects all: afterwards both rows, read again from the list, must be checked.
        click(dialog.findViewById(R.id.cbTask));
        rows = list(dialog, R.id.rvCategory, 2);
        assertTrue(((CheckBox) rows.getChildAt(0)).isChecked() && ((CheckBox) rows.getChildAt(1)).isChecked());
        click(dialog.findViewById(R.id.ivSubmit));
        waitFor(() -> stats.getSupportFragmentManager().findFragmentByTag("StatsTaskDialog") == null);
        // With every task chosen, today stays at 50.
        assertEquals(50f, dailyBars().get(0).getY(), 0.01);
    }

    @Test
    public void pieSharesInALanguageWithADecimalComma() {
        Locale language = Locale.getDefault();
        // The German locale writes decimals with a comma; with three tasks and one done, the first
        // slice must still come out as 33.33, and the old default is restored in finally for other
        // tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            Seed.dailyTask(server.store(), Seed.category(server.store(), Seed.category(server.store(), 0, "Home", "#795548").id, "Chores", "#795548").id, "Dishes");
            openStats();
            PieChart pie = stats.findViewById(R.id.piechart);
            waitFor(() -> pie.getData() != null);
            assertEquals(3, pie.getData().getDataSetByIndex(0).getValues().size());
            assertEquals(33.33f, pie.getData().getDataSetByIndex(0).getValues().get(0).getY(), 0.01);
        } finally {
            Locale.setDefault(language);
        }
    }

    @Test
    public void taskTabWorksAfterOpeningStatsOffline() {
        seed();
        stats = startApp();
        ConnectivityManager connectivity = (ConnectivityManager) stats.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The network is gone only while the tab opens and is back before the task list is opened,
        // which must then show its two rows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openTab(stats, R.id.navigation_stats);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(stats.findViewById(R.id.tv_task));
        list(stats.getWindow().getDecorView(), R.id.rv_task, 2);
    }

    @Test
    public void aSummaryFailingAfterLeavingStatsIsReported() {
        seed();
        leaveTabAsTheServerGoesAway(startApp(), R.id.navigation_stats, R.id.navigation_home);
    }

    @Test
    public void masterCheckboxesBeforeTheirListsLoadChangeNothing() {
        openStats();
        click(stats.findViewById(R.id.tv_performance));
        dailyBars();
        // Opening the dialog and tapping its master box both happen while the store's monitor is
        // held, so the tap comes before any reply that needs the monitor.
        synchronized (server.store()) {
            click(stats.findViewById(R.id.btnCategory));
            click(dialog("StatsCategoryDialog").findViewById(R.id.cbCategory));
        }
        click(dialog("StatsCategoryDialog").findViewById(R.id.ivClose));
        synchronized (server.store()) {
            click(stats.findViewById(R.id.btnTask));
            click(dialog("StatsTaskDialog").findViewById(R.id.cbTask));
        }
        RecyclerView rows = list(dialog("StatsTaskDialog"), R.id.rvCategory, 2);
        // Neither row is checked, so the early master taps had no effect.
        assertTrue(!((CheckBox) rows.getChildAt(0)).isChecked() && !((CheckBox) rows.getChildAt(1)).isChecked());
    }

    @Test
    public void filterDialogsCloseWhenTheScreenIsRecreated() {
        seed();
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        stats = controller.get();
        waitFor(() -> !Role.listAll(Role.class).isEmpty());
        openTab(stats, R.id.navigation_stats);
        click(stats.findViewById(R.id.tv_performance));
        click(stats.findViewById(R.id.btnCategory));
        dialog("StatsCategoryDialog");
        click(stats.findViewById(R.id.btnTask));
        dialog("StatsTaskDialog");
        // recreate rebuilds the activity, and neither filter dialog may survive it.
        stats = controller.recreate().get();
        settle();
        assertNull(stats.getSupportFragmentManager().findFragmentByTag("StatsCategoryDialog"));
        assertNull(stats.getSupportFragmentManager().findFragmentByTag("StatsTaskDialog"));
    }
}
