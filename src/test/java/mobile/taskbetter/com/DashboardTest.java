/*
 * Drives the dashboard tab of the app against the local TaskServer. Each test seeds tasks,
 * targets, checklists or inputs into the server's Store, opens the app through startApp and
 * switches to the dashboard tab, then taps rows and dialogs and checks both the shown views and
 * what the server stored. openDashboard must run first, because it fills the dashboard field that
 * todayRow, dialogView and openDetail read. Several helpers wait on list sizes or fragment tags,
 * so a test's seeded data decides which helpers it can use: todayRow, for one, only returns once
 * the today list holds exactly one row.
 */
package mobile.taskbetter.com;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.ArrayList;

import mobile.taskbetter.com.dashboard.DashboardActivity;
import mobile.taskbetter.com.dashboard.ui.dashboard.CalendarActivity;
import mobile.taskbetter.com.entity.TaskState;
import server.Seed;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTest {

    /**
     * Set by openDashboard and read by every helper below; it stays null until a test opens the
     * dashboard.
     */
    private DashboardActivity dashboard;

    private DashboardActivity openDashboard() {
        dashboard = startApp();
        openTab(dashboard, R.id.navigation_dashboard);
        return dashboard;
    }

    private View todayRow() {
        // Waits until the today list has exactly one row and returns that row's view, so tests
        // that seed more or fewer today tasks read the list through list() directly.
        return list(dashboard.getWindow().getDecorView(), R.id.rv_today, 1).getChildAt(0);
    }

    /**
     * The drawable resource the row's state icon shows, 0 for none.
     */
    private int stateIcon(View row) {
        ImageView icon = row.findViewById(R.id.iv_state);
        // Robolectric's drawable shadow reports the resource the drawable was created from, which
        // lets tests compare it with R.drawable ids such as ic_check or ic_star.
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private View dialogView(String tag) {
        waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // Settling after the fragment appears gives its pending server calls time to fill the view
        // before the caller reads it.
        settle();
        return ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private View openDetail() {
        // Tapping the row body, unlike its done or not-done icons, opens the task detail dialog.
        click(todayRow());
        return dialogView("taskDetailDialog");
    }

    @Test
    public void fourGroupsWithTheirCounts() {
        Store store = server.store();
        LocalDate today = LocalDate.now();
        // The four tasks fall on today, tomorrow, five days ahead and ten days ahead, one per
        // group, so every group count reads " (1)"; the 18:45 schedule is expected back in 12-hour
        // form as 06:45 PM.
        Seed.oneOffTask(store, 2, "Call mum", today).schedule = "18:45";
        Seed.oneOffTask(store, 2, "Pay rent", today.plusDays(1));
        Seed.oneOffTask(store, 2, "Book flight", today.plusDays(5));
        Seed.oneOffTask(store, 2, "Renew passport", today.plusDays(10));
        openDashboard();
        waitFor(() -> text(dashboard, R.id.tv_today_count).equals(" (1)"));
        assertEquals(" (1)", text(dashboard, R.id.tv_tomorrow_count));
        assertEquals(" (1)", text(dashboard, R.id.tv_three_seven_count));
        assertEquals(" (1)", text(dashboard, R.id.tv_after_weeks_count));
        assertEquals("Call mum", text(todayRow(), R.id.tv_title));
        assertEquals("06:45 PM", text(todayRow(), R.id.tv_time));
        assertEquals("Renew passport", text(list(dashboard.getWindow().getDecorView(), R.id.rv_after_weeks, 1).getChildAt(0), R.id.tv_title));
    }

    @Test
    public void markingAPlainTaskDoneInTheDetailTurnsItsRowDone() {
        Seed.dailyTask(server.store(), 2, "Read");
        openDashboard();
        // A daily task with no input for today shows no state icon, so stateIcon gives 0.
        assertEquals(0, stateIcon(todayRow()));
        View detail = openDetail();
        // The category text is filled only once the detail's own request returns, so the test
        // waits for it before reading the type.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_category)).getText().toString().equals("No Category/General Tasks"));
        assertEquals("Daily", text(detail, R.id.tv_type));
        click(detail.findViewById(R.id.bt_marke_done));
        waitFor(() -> latestToast().equals("Task updated successfully"));
        waitFor(() -> stateIcon(todayRow()) == R.drawable.ic_check);
    }

    @Test
    public void aLongDayListsUndoneRowsFirstInScheduleOrder() {
        // Thirty-two daily tasks are scheduled from 08:00 to 08:31, and each odd-numbered one gets
        // an input for today, so the expected order puts Task 100 and Task 102, which have none,
        // ahead of the rest.
        for (int i = 0; i < 32; i++) {
            Store.Task task = Seed.dailyTask(server.store(), 2, "Task " + (100 + i));
            task.schedule = String.format("08:%02d", i);
            if (i % 2 == 1) {
                Seed.input(server.store(), task, LocalDate.now(), 1, 0, "");
            }
        }
        openDashboard();
        RecyclerView rows = list(dashboard.getWindow().getDecorView(), R.id.rv_today, 32);
        assertEquals("Task 100", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals("Task 102", text(rows.getChildAt(1), R.id.tv_title));
    }

    @Test
    public void appIconOfATaskWithoutAppDoesNothing() {
        Seed.dailyTask(server.store(), 2, "Read");
        openDashboard();
        // The seeded task has no appId, so tapping the app field must start no activity.
        click(openDetail().findViewById(R.id.tv_instalapp));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void aRowsReplyAfterLeavingTheDashboardIsStillShown() {
        Seed.dailyTask(server.store(), 2, "Walk");
        openDashboard();
        View row = todayRow();
        // The server answers only once the user is on another tab.
        synchronized (server.store()) {
            // Holding the store's monitor keeps the server from replying until the tab switch is
            // done, so the toast proves the reply is handled after the row's screen was left.
            click(row.findViewById(R.id.iv_not_done));
            openTab(dashboard, R.id.navigation_home);
        }
        waitFor(() -> latestToast().equals("Task updated successfully"));
    }

    @Test
    public void markingATodayRowNotDone() {
        Store.Task task = Seed.dailyTask(server.store(), 2, "Walk");
        openDashboard();
        click(todayRow().findViewById(R.id.iv_not_done));
        waitFor(() -> stateIcon(todayRow()) == R.drawable.ic_baseline_close_24);
        // The not-done tap is stored as an input with status 2 and today's date in ISO form, as
        // LocalDate.toString gives it.
        assertEquals(2, server.store().inputs.values().iterator().next().status);
        assertEquals(LocalDate.now().toString(), server.store().inputs.values().iterator().next().inputDate);
    }

    /**
     * Taps the row's done icon, types the amount into the achievement dialog and saves, then waits
     * until the dialog is dismissed and the reply has settled.
     */
    private void enterAmount(int amount) {
        click(todayRow().findViewById(R.id.iv_done));
        View dialog = dialogView("taskAchievementDialog");
        ((EditText) dialog.findViewById(R.id.spnr_unit)).setText(String.valueOf(amount));
        click(dialog.findViewById(R.id.bt_save));
        waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag("taskAchievementDialog") == null);
        settle();
    }

    @Test
    public void anAmountReachingTheTargetTurnsTheRowDone() {
        Store.Task task = Seed.dailyTask(server.store(), 2, "Push-ups");
        Seed.target(server.store(), task, "Qty", 5);
        openDashboard();
        // With a target of 5, an amount of 3 leaves a half star and 5 gives a full star; only one
        // stored input afterwards shows that the second save replaced the day's entry instead of
        // adding one.
        enterAmount(3);
        assertEquals(R.drawable.ic_star_half, stateIcon(todayRow()));
        enterAmount(5);
        assertEquals(R.drawable.ic_star, stateIcon(todayRow()));
        assertEquals(1, server.store().inputs.size());
    }

    @Test
    public void targetModeShowsTheReachedAmountAsText() {
        // Saving this TaskState locally switches the rows to showing progress as text, so the
        // seeded input reads 2/5 against the target of 5 and the state icon is hidden.
        new TaskState("achievedNotCompleted", "target").save();
        Store.Task task = Seed.dailyTask(server.store(), 2, "Push-ups");
        Seed.target(server.store(), task, "Qty", 5);
        Seed.input(server.store(), task, LocalDate.now(), 3, 2, "");
        openDashboard();
        assertEquals("2/5", text(todayRow(), R.id.tv_state));
        assertEquals(View.GONE, todayRow().findViewById(R.id.iv_state).getVisibility());
    }

    @Test
    public void aChecklistIsDoneOnlyOnceItsItemsAreTicked() {
        Store.Task task = Seed.dailyTask(server.store(), 2, "Swim");
        Seed.checklist(server.store(), task, "Towel");
        // An input already exists for tomorrow with an empty tick list; saving today with nothing
        // ticked adds a second input and leaves both days on a half star.
        Seed.input(server.store(), task, LocalDate.now().plusDays(1), 4, 0, "[]");
        openDashboard();
        click(todayRow().findViewById(R.id.iv_done));
        click(dialogView("taskChecklistDialog").findViewById(R.id.bt_save));
        waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag("taskChecklistDialog") == null);
        settle();
        assertEquals(2, server.store().inputs.size());
        assertEquals(R.drawable.ic_star_half, stateIcon(todayRow()));
        assertEquals(R.drawable.ic_star_half, stateIcon(list(dashboard.getWindow().getDecorView(), R.id.rv_tomorrow, 1).getChildAt(0)));
        click(todayRow().findViewById(R.id.iv_done));
        View dialog = dialogView("taskChecklistDialog");
        // Ticking the only item raises the count to 1/1 before saving, and the saved day then
        // shows a full star.
        click(list(dialog, R.id.rv_list, 1).getChildAt(0).findViewById(R.id.cb_item));
        assertEquals("Items: 1/1", text(dialog, R.id.tv_checklistAmount));
        click(dialog.findViewById(R.id.bt_save));
        waitFor(() -> stateIcon(todayRow()) == R.drawable.ic_star);
    }

    @Test
    public void savedChecklistTicksOnlyItsOwnIds() {
        Store store = server.store();
        Store.Task task = Seed.dailyTask(store, 2, "Packing");
        Seed.checklist(store, task, "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k");
        ArrayList<Integer> ids = new ArrayList<>(store.checklistItems.keySet());
        // The last id's text holds the first id's, such as 17 and 7.
        assertTrue(String.valueOf(ids.get(10)).endsWith(String.valueOf(ids.get(0))));
        // Only the last id is stored as ticked; because its text ends with the first id's text,
        // the first row staying unchecked shows the ids are matched whole rather than as text
        // fragments.
        Seed.input(store, task, LocalDate.now(), 4, 0, "[" + ids.get(10) + "]");
        openDashboard();
        click(todayRow().findViewById(R.id.iv_done));
        View dialog = dialogView("taskChecklistDialog");
        RecyclerView items = list(dialog, R.id.rv_list, 11);
        assertTrue(((CheckBox) items.getChildAt(10).findViewById(R.id.cb_item)).isChecked());
        assertTrue(!((CheckBox) items.getChildAt(0).findViewById(R.id.cb_item)).isChecked());
    }

    @Test
    public void editingTheTaskNotes() {
        Store.Task task = Seed.dailyTask(server.store(), 2, "Read");
        openDashboard();
        View detail = openDetail();
        // Tapping the notes icon reveals the edit field; after saving, both the shown notes and
        // the server's task description carry the new text.
        click(detail.findViewById(R.id.ivTaskNotes));
        ((EditText) detail.findViewById(R.id.etTaskNotes)).setText("Chapter 3");
        click(detail.findViewById(R.id.bt_save));
        waitFor(() -> text(detail, R.id.tvTaskNotes).equals("Chapter 3"));
        assertEquals("Chapter 3", task.description);
    }

    @Test
    public void deletingTheTask() {
        Seed.dailyTask(server.store(), 2, "Read");
        openDashboard();
        View detail = openDetail();
        click(detail.findViewById(R.id.img_delete));
        // Confirming with the alert's positive button deletes the task on the server, and the
        // today count then drops back to " (0)".
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> latestToast().equals("Task deleted successfully"));
        assertTrue(server.store().tasks.isEmpty());
        waitFor(() -> text(dashboard, R.id.tv_today_count).equals(" (0)"));
    }

    @Test
    public void calendarMarksTheDaysWithTasks() {
        // A one-off task on the 15th of this month; the calendar's day cells read "15 •" for days
        // with tasks, and the 14th must carry no dot.
        LocalDate day = LocalDate.now().withDayOfMonth(15);
        Seed.oneOffTask(server.store(), 2, "Dentist", day);
        openDashboard();
        click(dashboard.findViewById(R.id.img_calendar));
        CalendarActivity calendar = next(dashboard, CalendarActivity.class);
        android.widget.GridView days = calendar.findViewById(R.id.gv_days);
        waitFor(() -> {
            for (int i = 0; i < days.getAdapter().getCount(); i++) {
                if (days.getAdapter().getItem(i).equals("15 •")) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            assertTrue(!days.getAdapter().getItem(i).equals("14 •"));
        }
    }

    @Test
    public void failedReplyShowsTheServersMessage() {
        Store.Task task = Seed.dailyTask(server.store(), 2, "Read");
        openDashboard();
        View row = todayRow();
        // Removing the task after its row was shown makes the server answer the status change with
        // an error, whose message the app shows as a toast.
        server.store().tasks.remove(task.id);
        click(row.findViewById(R.id.iv_not_done));
        waitFor(() -> latestToast().equals("Task not found"));
    }
    @Test
    public void exemptingTheDayWithAComment() {
        Seed.dailyTask(server.store(), 2, "Run");
        openDashboard();
        View detail = openDetail();
        // The comments icon reveals the field; marking the day exempt stores one input with status
        // 1 and the typed note.
        click(detail.findViewById(R.id.ivCommentsToday));
        ((EditText) detail.findViewById(R.id.etCommentsToday)).setText("Sore knee");
        click(detail.findViewById(R.id.bt_mark_exempt));
        waitFor(() -> !server.store().inputs.isEmpty());
        Store.Input input = server.store().inputs.values().iterator().next();
        assertEquals(1, input.status);
        assertEquals("Sore knee", input.note);
    }

    @Test
    public void linkedUrlOpensInTheBrowser() {
        Store.Task task = Seed.dailyTask(server.store(), 2, "News");
        // An app record with a web URI, linked to the task, makes the detail show that URI, and
        // tapping it must fire an ACTION_VIEW intent for the same address.
        Store.App app = new Store.App();
        app.id = 800;
        app.name = "";
        app.image = "";
        app.uri = "https://news.example";
        server.store().apps.put(app.id, app);
        task.appId = app.id;
        openDashboard();
        View detail = openDetail();
        waitFor(() -> text(detail, R.id.tvUrl).equals("https://news.example"));
        click(detail.findViewById(R.id.tvUrl));
        android.content.Intent browse = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://news.example", browse.getDataString());
    }
}
