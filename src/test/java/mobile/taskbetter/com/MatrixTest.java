/*
 * Robolectric tests for the matrix tab of DashboardActivity and for MatrixTaskActivity. They run
 * against an in-memory server store. seed() writes categories and tasks into the store, and
 * openMatrix() starts the app on the matrix tab. Each test then drives real views and checks the
 * row texts, the state icons, the dialogs, the toasts and the store's records. The AppTest helpers
 * (startApp, click, list, waitFor, settle, next) do the launching and the waiting between a UI
 * action and the server's reply.
 */
package mobile.taskbetter.com;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import mobile.taskbetter.com.dashboard.DashboardActivity;
import mobile.taskbetter.com.dashboard.ui.dialogs.TaskNoteDialog;
import mobile.taskbetter.com.dashboard.ui.home.provider.ContentProviderActivity;
import mobile.taskbetter.com.dashboard.ui.matrix.MatrixTaskActivity;
import server.Seed;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MatrixTest extends AppTest {

    /**
     * Set only by openMatrix(), and read by every test and by dayNote(), so openMatrix() must run
     * before any of them.
     */
    private DashboardActivity matrix;
    private Store.Category health;

    /**
     * Two categories: Health with "Run" done today, Work with "Email".
     */
    private void seed() {
        Store store = server.store();
        // A parent id of 0 makes Health a top-level category, and each task then hangs off a
        // sub-category created under it.
        health = Seed.category(store, 0, "Health", "#4CAF50");
        Store.Task run = Seed.dailyTask(store, Seed.category(store, health.id, "Cardio", "#4CAF50").id, "Run");
        // Records today's input for Run, and nothing is recorded for Email. The first test expects
        // a check icon only in Run's first cell, and dayNote() relies on this input to get the
        // note dialog instead of the detail dialog.
        Seed.input(store, run, LocalDate.now(), 0, 0, "");
        Store.Category work = Seed.category(store, 0, "Work", "#3F51B5");
        Seed.dailyTask(store, Seed.category(store, work.id, "Office", "#3F51B5").id, "Email");
        // Moves every end date 60 days ahead, so each daily task's range covers today and
        // tomorrow, which the cell and date-picking tests display.
        for (Store.Task task : store.tasks.values()) {
            task.endDate = LocalDate.now().plusDays(60).toString();
        }
    }

    /**
     * The tab opens in grouped (category) mode, because grouped=true clicks nothing. Clicking
     * R.id.grouped switches to task rows. rows is the item count handed to list() for the rv_event
     * list.
     */
    private RecyclerView openMatrix(boolean grouped, int rows) {
        matrix = startApp();
        openTab(matrix, R.id.navigation_matrix);
        if (!grouped) {
            click(matrix.findViewById(R.id.grouped));
        }
        return list(matrix.getWindow().getDecorView(), R.id.rv_event, rows);
    }

    private static ViewGroup cells(View row) {
        return row.findViewById(R.id.ll_days);
    }

    /**
     * Gives the label each matrix cell shows in tv_day, the English weekday and a two-digit day,
     * for example "Mon 05" for a Monday the 5th.
     */
    private static String day(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("EEE dd", Locale.ENGLISH));
    }

    @Test
    public void taskRowsShowThreeDaysWithTheRecordedState() {
        seed();
        RecyclerView rows = openMatrix(false, 2);
        View run = rows.getChildAt(0);
        assertEquals("Run", text(run, R.id.tv_title));
        // Three cells per row, with the first one for today and the second holding no drawable
        // because nothing was recorded tomorrow.
        assertEquals(3, cells(run).getChildCount());
        assertEquals(day(LocalDate.now()), text(cells(run).getChildAt(0), R.id.tv_day));
        ImageView today = cells(run).getChildAt(0).findViewById(R.id.iv_state);
        assertEquals(R.drawable.ic_check, shadowOf(today.getDrawable()).getCreatedFromResId());
        assertEquals(null, ((ImageView) cells(run).getChildAt(1).findViewById(R.id.iv_state)).getDrawable());
    }

    @Test
    public void groupedRowsShowTheCategoriesWithTheirProgress() {
        seed();
        RecyclerView rows = openMatrix(true, 2);
        assertEquals("Health", text(rows.getChildAt(0), R.id.tv_title));
        // Health reads 100% because its only task, Run, has an input for today. Work's Email has
        // none, so it reads 0%.
        assertEquals("100%", text(rows.getChildAt(0), R.id.tv_subtitle));
        assertEquals("0%", text(rows.getChildAt(1), R.id.tv_subtitle));
    }

    @Test
    public void searchKeepsMatchingTitlesInBothModes() {
        seed();
        RecyclerView rows = openMatrix(true, 2);
        ((SearchView) matrix.findViewById(R.id.edit_search)).setQuery("wor", false);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Work", text(list(matrix.getWindow().getDecorView(), R.id.rv_event, 1).getChildAt(0), R.id.tv_title));

        ((SearchView) matrix.findViewById(R.id.edit_search)).setQuery("", false);
        click(matrix.findViewById(R.id.grouped));
        list(matrix.getWindow().getDecorView(), R.id.rv_event, 2);
        ((SearchView) matrix.findViewById(R.id.edit_search)).setQuery("ru", false);
        assertEquals("Run", text(list(matrix.getWindow().getDecorView(), R.id.rv_event, 1).getChildAt(0), R.id.tv_title));
    }

    @Test
    public void sortingTasksAToZ() {
        seed();
        RecyclerView rows = openMatrix(false, 2);
        ((Spinner) matrix.findViewById(R.id.spn_filter_task)).setSelection(2);
        settle();
        rows = list(matrix.getWindow().getDecorView(), R.id.rv_event, 2);
        assertEquals("Email", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals("Run", text(rows.getChildAt(1), R.id.tv_title));
    }

    /**
     * Adds "Swim" to Health and makes it, then "Email", the most recently updated tasks.
     */
    private void seedUpdates() {
        seed();
        Store store = server.store();
        // Reuses the sub-category of whatever task the store's map yields first, then gives Swim
        // its own end date because seed()'s loop has already run.
        Store.Task swim = Seed.dailyTask(store, store.tasks.values().iterator().next().subCategoryId, "Swim");
        swim.endDate = LocalDate.now().plusDays(60).toString();
        for (Store.Task task : store.tasks.values()) {
            // Run gets January, Email February and every other task (Swim) March, so newest first
            // gives Swim, Email, Run.
            task.updatedAt = task.title.equals("Run") ? "2026-01-01T10:00:00" : task.title.equals("Email") ? "2026-02-01T10:00:00" : "2026-03-01T10:00:00";
        }
    }

    @Test
    public void sortingTasksByRecentUpdates() {
        seedUpdates();
        openMatrix(false, 3);
        ((Spinner) matrix.findViewById(R.id.spn_filter_task)).setSelection(1);
        settle();
        RecyclerView rows = list(matrix.getWindow().getDecorView(), R.id.rv_event, 3);
        assertEquals("Swim", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals("Run", text(rows.getChildAt(2), R.id.tv_title));

        // Back in grouped mode, the first category row opens a MatrixTaskActivity whose list holds
        // two tasks. Its fab offers a sort dialog where "Recently updated" again puts Swim first.
        click(matrix.findViewById(R.id.grouped));
        click(list(matrix.getWindow().getDecorView(), R.id.rv_event, 2).getChildAt(0));
        MatrixTaskActivity category = next(matrix, MatrixTaskActivity.class);
        list(category.getWindow().getDecorView(), R.id.rv_event, 2);
        click(category.findViewById(R.id.fab));
        tapInDialog("Recently updated");
        assertEquals("Swim", text(list(category.getWindow().getDecorView(), R.id.rv_event, 2).getChildAt(0), R.id.tv_title));
    }

    @Test
    public void categoryMatrixWithoutExtrasOpensOnToday() {
        // Built without any intent extras. The activity must still load a date on its own instead
        // of finishing.
        MatrixTaskActivity category = Robolectric.buildActivity(MatrixTaskActivity.class).setup().get();
        settle();
        assertTrue(!category.isFinishing());
    }

    @Test
    public void aFailureAfterLeavingTheMatrixIsReported() {
        seed();
        // Leaves the matrix tab for settings while the server goes away. The shared AppTest helper
        // makes the checks.
        leaveTabAsTheServerGoesAway(startApp(), R.id.navigation_matrix, R.id.navigation_settings);
    }

    @Test
    public void pickingADayOrAMonthReloadsTheMatrix() {
        seed();
        RecyclerView rows = openMatrix(false, 2);
        RecyclerView strip = matrix.findViewById(R.id.calendarView);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Strip labels are the weekday, a newline, then the day and month. The loop clicks each
        // child whose label matches tomorrow.
        String label = tomorrow.format(DateTimeFormatter.ofPattern("EEE\ndd MMM", Locale.ENGLISH));
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (((android.widget.TextView) strip.getChildAt(i)).getText().toString().equals(label)) {
                click(strip.getChildAt(i));
            }
        }
        // After the reload, the first cell of the first row must show tomorrow: the three-day
        // window starts at the picked day.
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && day(tomorrow).equals(text(cells(list(matrix.getWindow().getDecorView(), R.id.rv_event, 2).getChildAt(0)).getChildAt(0), R.id.tv_day)));

        // The spinner picks a month of the selected date's year.
        LocalDate otherMonth = LocalDate.now().withMonth(LocalDate.now().getMonthValue() == 1 ? 2 : 1).withDayOfMonth(1);
        // Start dates move to that month's first day, so the tasks exist in the month about to be
        // picked.
        for (Store.Task task : server.store().tasks.values()) {
            task.startDate = otherMonth.toString();
        }
        ((Spinner) matrix.findViewById(R.id.spnr_month)).setSelection(otherMonth.getMonthValue() - 1);
        // The spinner index is month minus one (January is 0). The first cell must then show the
        // 1st of that month.
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && day(otherMonth).equals(text(cells(list(matrix.getWindow().getDecorView(), R.id.rv_event, 2).getChildAt(0)).getChildAt(0), R.id.tv_day)));
    }

    @Test
    public void categoryRowOpensItsOwnMatrix() {
        seed();
        RecyclerView rows = openMatrix(true, 2);
        click(rows.getChildAt(0));
        MatrixTaskActivity category = next(matrix, MatrixTaskActivity.class);
        // The toolbar shows the parent path, and Health's only task is Run. fab_task must then
        // launch ContentProviderActivity.
        assertEquals("Tasks/Health", text(category, R.id.toolbar_title));
        RecyclerView tasks = list(category.getWindow().getDecorView(), R.id.rv_event, 1);
        assertEquals("Run", text(tasks.getChildAt(0), R.id.tv_title));
        click(category.findViewById(R.id.fab_task));
        assertEquals(ContentProviderActivity.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Taps today's cell of the first row, Run with a day entry, and returns its note dialog.
     */
    private TaskNoteDialog dayNote(RecyclerView rows) {
        // Today's cell of row 0 is Run's, which has an input, so the note dialog opens under the
        // "taskNoteDialog" tag.
        click(cells(rows.getChildAt(0)).getChildAt(0));
        waitFor(() -> matrix.getSupportFragmentManager().findFragmentByTag("taskNoteDialog") != null);
        // Settling after the fragment is added lets its view exist before callers read
        // note.getView().
        settle();
        return (TaskNoteDialog) matrix.getSupportFragmentManager().findFragmentByTag("taskNoteDialog");
    }

    @Test
    public void dayCellOpensTheDetailOrTheDaysNote() {
        seed();
        RecyclerView rows = openMatrix(false, 2);
        // Row 1 is Email, which has no input today, so its cell opens the detail dialog instead of
        // a note.
        click(cells(rows.getChildAt(1)).getChildAt(0));
        waitFor(() -> matrix.getSupportFragmentManager().findFragmentByTag("taskDetailDialog") != null);

        TaskNoteDialog note = dayNote(rows);
        assertEquals("Input Done", text(note.getView(), R.id.tv_title));
        ((android.widget.EditText) note.getView().findViewById(R.id.edit_content)).setText("Felt good");
        click(note.getView().findViewById(R.id.bt_save));
        waitFor(() -> latestToast().equals("Task updated successfully"));
        Store.Input input = server.store().inputs.values().iterator().next();
        assertEquals("Felt good", input.note);
        // Saving the note changes only the note text. The input's status stays at the seeded 0.
        assertEquals(0, input.status);
    }

    @Test
    public void dayNoteSavedWhileItsDialogClosesIsStillReported() {
        seed();
        TaskNoteDialog note = dayNote(openMatrix(false, 2));
        // The user closes the dialog before the server answers.
        synchronized (server.store()) {
            click(note.getView().findViewById(R.id.bt_save));
            note.getDialog().cancel();
            settle();
        }
        // The success toast must still appear even though the dialog that sent the request was
        // cancelled.
        waitFor(() -> latestToast().equals("Task updated successfully"));
    }
}
