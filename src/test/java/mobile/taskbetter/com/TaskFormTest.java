/*
 * Robolectric tests that drive the app's create and edit task screens through their real views,
 * then check the rows the test server stored. Each test seeds the server store through Seed where
 * needed, starts the app on Home and walks the screens by clicks. It waits for the result dialog
 * before reading server.store(). pickRange and tapDay work the Material range picker by its
 * UTC-midnight day values, and editFromDashboard reaches the edit screen through the dashboard's
 * detail dialog. updateUntilAnswered stops once the server's reply is queued, so a test can change
 * the server before the app handles that reply.
 */
package mobile.taskbetter.com;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialDatePicker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import mobile.taskbetter.com.dashboard.DashboardActivity;
import mobile.taskbetter.com.dashboard.ui.dialogs.TaskDetailDialog;
import mobile.taskbetter.com.dashboard.ui.home.provider.ContentProviderActivity;
import mobile.taskbetter.com.dashboard.ui.home.provider.RecurrentTaskActivity;
import mobile.taskbetter.com.dashboard.ui.home.provider.RecurringTaskActivity;
import mobile.taskbetter.com.dashboard.ui.home.provider.SubmitTaskActivity;
import mobile.taskbetter.com.dashboard.ui.home.provider.UpdateTaskActivity;
import mobile.taskbetter.com.dashboard.ui.setting.PayPremiumActivity;
import server.Seed;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskFormTest extends AppTest {

    /**
     * Captured when JUnit builds the instance for each test, before the test changes anything, so
     * restoreZone can put back the zone the run started with after the tests that switch to
     * Asia/Tokyo.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Returns the epoch milliseconds of the day's midnight in UTC, the form in which
     * MaterialDatePicker holds its selection and its day cells whatever the default zone; for
     * example 1970-01-02 gives 86400000.
     */
    private static long utcMidnight(LocalDate day) {
        return day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /**
     * Checks that the screen's range picker opens on the shown days, then taps two days in its
     * month grids and confirms them.
     */
    private static void pickRange(FragmentActivity screen, LocalDate shownFrom, LocalDate shownTo, LocalDate from, LocalDate to) {
        // Lets pending work run so the picker fragment is attached before it is looked up; get()
        // fails the test if no MaterialDatePicker is showing.
        settle();
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) screen.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MaterialDatePicker).findFirst().get();
        // The picker must open with the range the screen already had selected, as a pair of UTC
        // midnights.
        assertEquals(new Pair<>(utcMidnight(shownFrom), utcMidnight(shownTo)), picker.getSelection());
        View root = picker.getView();
        // A picker that was never laid out has no day cells, so it is measured and laid out at a
        // fixed 1080 by 4000 pixels to make the month grids create their cells as child views for
        // tapDay.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        // The first tap sets the start of the range and the second its end, so from must not come
        // after to; a day with no cell in the laid-out grids fails the assertTrue.
        for (LocalDate day : new LocalDate[]{from, to}) {
            assertTrue(tapDay(root, utcMidnight(day)));
        }
        click(root.findViewById(R.id.confirm_button));
    }

    /**
     * Searches the view tree depth first for an AdapterView item equal to the day's millis as a
     * Long and clicks it, returning true on the first hit and false when no grid holds the day.
     * The view passed for position i is the grid's child at index i, so this expects the grid's
     * children to begin at its first position.
     */
    private static boolean tapDay(View view, long day) {
        if (view instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) view;
            for (int i = 0; i < grid.getCount(); i++) {
                if (Long.valueOf(day).equals(grid.getItemAtPosition(i))) {
                    grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
                    return true;
                }
            }
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (tapDay(((android.view.ViewGroup) view).getChildAt(i), day)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the create-task screen from Home and names the task, once the default category is set.
     */
    private ContentProviderActivity newTask(DashboardActivity home, String name) {
        click(home.findViewById(R.id.create_task));
        ContentProviderActivity form = next(home, ContentProviderActivity.class);
        waitFor(() -> text(form, R.id.name).equals("No Category/General Tasks"));
        ((EditText) form.findViewById(R.id.edt_target)).setText(name);
        return form;
    }

    /**
     * Asserting exactly one stored task first makes the pick below well defined, since values()
     * gives no order to choose between several.
     */
    private Store.Task onlyTask() {
        assertEquals(1, server.store().tasks.size());
        return server.store().tasks.values().iterator().next();
    }

    @Test
    public void todayTaskWithChecklistAndIcon() {
        ContentProviderActivity form = newTask(startApp(), "Shopping");
        click(form.findViewById(R.id.img_icon));
        // Taps the fifth cell of the icon grid, which holds 18 items; the test expects that cell
        // to be stored as the icon "exercise".
        click(list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rv_grid, 18).getChildAt(4));
        click(form.findViewById(R.id.radio_checklist));
        // The checklist type opens a dialog in which each item is typed into tiet_item and added
        // with ib_add; mb_save hands the list back to the form.
        Dialog checklist = ShadowDialog.getLatestDialog();
        for (String item : new String[]{"milk", "eggs"}) {
            ((EditText) checklist.findViewById(R.id.tiet_item)).setText(item);
            click(checklist.findViewById(R.id.ib_add));
        }
        click(checklist.findViewById(R.id.mb_save));
        click(form.findViewById(R.id.rlt_today));
        SubmitTaskActivity when = next(form, SubmitTaskActivity.class);
        click(when.findViewById(R.id.bt_login));
        resultDialog("Task created successfully");

        Store.Task task = onlyTask();
        // Reminder 3 is the value a task made through rlt_today carries, with today's date as its
        // reminder date.
        assertEquals(3, task.reminder);
        assertEquals(LocalDate.now().toString(), task.reminderDate);
        assertEquals("exercise", task.icon);
        List<String> items = new ArrayList<>();
        // The items are compared in the order values() gives them, which must match the order they
        // were added.
        for (Store.ChecklistItem item : server.store().checklistItems.values()) {
            items.add(item.name);
        }
        assertEquals(List.of("milk", "eggs"), items);
    }

    @Test
    public void weeklyTaskThroughTheRepeatChooser() {
        // Asia/Tokyo is ahead of UTC, so a local date and the UTC midnight the picker uses can
        // fall on different dates; the date assertions below then check the conversion between
        // them. restoreZone undoes the change.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        ContentProviderActivity form = newTask(startApp(), "Yoga");
        click(form.findViewById(R.id.rlt_repeat));
        RecurringTaskActivity chooser = next(form, RecurringTaskActivity.class);
        click(chooser.findViewById(R.id.btn_weekly));
        RecurrentTaskActivity repeat = next(chooser, RecurrentTaskActivity.class);
        assertEquals("Weekly", repeat.getSupportActionBar().getTitle());
        LocalDate today = LocalDate.now();
        click(repeat.findViewById(R.id.cnst_date));
        // The repeat screen opens the picker on today to five days later, and the test picks today
        // to nine days later instead.
        pickRange(repeat, today, today.plusDays(5), today, today.plusDays(9));
        click(repeat.findViewById(R.id.bt_login));
        resultDialog("Task created successfully");

        Store.Task task = onlyTask();
        assertEquals(1, task.reminder);
        // Weekly repeat stores all seven weekdays, listed from 1 to 6 and then 0, with reminder 1.
        assertEquals("[1,2,3,4,5,6,0]", task.weekDays);
        assertEquals(today.toString(), task.startDate);
        assertEquals(today.plusDays(9).toString(), task.endDate);
    }

    @Test
    public void oneOffTaskOnAPickedDate() {
        ContentProviderActivity form = newTask(startApp(), "Dentist");
        click(form.findViewById(R.id.rlt_scgdule));
        SubmitTaskActivity when = next(form, SubmitTaskActivity.class);
        click(when.findViewById(R.id.cnst_date));
        LocalDate date = LocalDate.now().plusDays(10);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 while LocalDate counts from 1, so March (3) is
        // passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        click(when.findViewById(R.id.bt_login));
        resultDialog("Task created successfully");

        assertEquals(date.toString(), onlyTask().reminderDate);
    }

    @Test
    public void missingNameIsRefused() {
        ContentProviderActivity form = newTask(startApp(), "");
        click(form.findViewById(R.id.rlt_today));
        assertEquals("please enter task name", latestToast());
        // No next activity means the form kept the user on it after the toast.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void freeRoleWithTwentyTasksGetsPremiumScreen() {
        // With twenty tasks seeded under sub category 2, a user on the free role is sent to
        // PayPremiumActivity instead of getting the form; the form finishes itself, which waitFor
        // detects.
        for (int i = 0; i < 20; i++) {
            Seed.dailyTask(server.store(), 2, "Task " + i);
        }
        DashboardActivity home = startApp();
        click(home.findViewById(R.id.create_task));
        ContentProviderActivity form = next(home, ContentProviderActivity.class);
        waitFor(form::isFinishing);
        assertEquals(PayPremiumActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the task of the dashboard's Today group in its detail dialog, then its edit screen.
     */
    private UpdateTaskActivity editFromDashboard(DashboardActivity dashboard) {
        openTab(dashboard, R.id.navigation_dashboard);
        // The Today list must hold exactly one task, the seeded one, whose row is tapped to open
        // its detail dialog.
        list(dashboard.getWindow().getDecorView(), R.id.rv_today, 1).getChildAt(0).performClick();
        // The detail dialog is added through the fragment manager, so it exists only after pending
        // work has run; waiting on its tag avoids reading a null fragment, and settle lets its
        // view be built before img_update is tapped.
        waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag("taskDetailDialog") != null);
        TaskDetailDialog detail = (TaskDetailDialog) dashboard.getSupportFragmentManager().findFragmentByTag("taskDetailDialog");
        settle();
        detail.getView().findViewById(R.id.img_update).performClick();
        return next(dashboard, UpdateTaskActivity.class);
    }

    @Test
    public void editTaskNameAndCategory() {
        Store store = server.store();
        // Work is a top-level category (parent 0) and Mail its child, so choosing Work and then
        // Mail in the listCategory fragment gives the label "Work/Mail".
        Store.Category work = Seed.category(store, 0, "Work", "#3F51B5");
        Store.Category mail = Seed.category(store, work.id, "Mail", "#3F51B5");
        Store.Task task = Seed.dailyTask(store, 2, "Inbox");
        UpdateTaskActivity edit = editFromDashboard(startApp());
        assertEquals("Inbox", text(edit, R.id.et_taskName));
        ((EditText) edit.findViewById(R.id.et_taskName)).setText("Inbox zero");
        click(edit.findViewById(R.id.tv_category));
        tapInFragment(edit, "listCategory", "Work");
        tapInFragment(edit, "listCategory", "Mail");
        assertEquals("Work/Mail", text(edit, R.id.tv_category));
        click(edit.findViewById(R.id.btn_updateTask));
        resultDialog("Task updated successfully");

        // These read the seeded object itself, the one held in store.tasks, so they pass only if
        // the server updates that instance in place. The schedule stays at the seeded 09:30
        // because the edit never touches it.
        assertEquals("Inbox zero", task.title);
        assertEquals(mail.id, task.subCategoryId);
        assertEquals("09:30", task.schedule);
    }

    @Test
    public void editingTheRangeOfARepeatingTask() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        Store.Task task = Seed.dailyTask(server.store(), 2, "Stretch");
        UpdateTaskActivity edit = editFromDashboard(startApp());
        LocalDate today = LocalDate.now();
        click(edit.findViewById(R.id.tv_startDate));
        // The picker opens on the seeded range, today to seven days later, and the task is
        // narrowed to one to three days from today.
        pickRange(edit, today, today.plusDays(7), today.plusDays(1), today.plusDays(3));
        click(edit.findViewById(R.id.btn_updateTask));
        resultDialog("Task updated successfully");

        assertEquals(today.plusDays(1).toString(), task.startDate);
        assertEquals(today.plusDays(3).toString(), task.endDate);
    }

    /**
     * Opens the edit of a weekly "Push-ups" task ending a week from today and raises its target
     * from 20 to 30, which splits it on update.
     */
    private UpdateTaskActivity raisePushUpsTarget(Store.Task task) {
        // Weekly on every day with a Qty target of 20; the edit screen shows 20 once it has loaded
        // the target, and btn_achievement asks for confirmation before the amount dialog where 30
        // is entered.
        task.reminder = 1;
        task.weekDays = "[0,1,2,3,4,5,6]";
        Seed.target(server.store(), task, "Qty", 20);
        UpdateTaskActivity edit = editFromDashboard(startApp());
        waitFor(() -> text(edit, R.id.tv_achievement_value).equals("20"));
        click(edit.findViewById(R.id.btn_achievement));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.edt_number)).setText("30");
        click(amount.findViewById(R.id.bt_save));
        return edit;
    }

    /**
     * Taps update and waits, without running the app, until the server's reply to the edit is
     * queued for it.
     */
    private static void updateUntilAnswered(UpdateTaskActivity edit) throws InterruptedException {
        // Uses performClick instead of click so pending main-looper work is not run. The loop
        // polls every 10 ms, up to 300 times (about 3 seconds), and stops as soon as the looper
        // has work queued, leaving that reply unhandled for the caller.
        settle();
        edit.findViewById(R.id.btn_updateTask).performClick();
        for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void changingTheTargetSplitsTheTask() {
        Store store = server.store();
        Store.Task task = Seed.dailyTask(store, 2, "Push-ups");
        UpdateTaskActivity edit = raisePushUpsTarget(task);
        click(edit.findViewById(R.id.btn_updateTask));
        resultDialog("Task updated successfully");

        // The update splits the task: the seeded one now ends today, and a second task with the
        // new target of 30 runs from tomorrow to the old end, seven days from today.
        assertEquals(2, store.tasks.size());
        assertEquals(LocalDate.now().toString(), task.endDate);
        Store.Task followOn = store.tasks.values().stream().filter(t -> t != task).findFirst().get();
        assertEquals(30, store.targets.get(followOn.targetId).unit);
        assertEquals(LocalDate.now().plusDays(1).toString(), followOn.startDate);
        assertEquals(LocalDate.now().plusDays(7).toString(), followOn.endDate);
    }
    @Test
    public void aSplitThatCannotReachTheServerIsReported() throws Exception {
        Store.Task task = Seed.dailyTask(server.store(), 2, "Push-ups");
        UpdateTaskActivity edit = raisePushUpsTarget(task);
        // With the first reply queued but unhandled, stopping the server makes the update's next
        // request fail, which the app reports in its result dialog.
        updateUntilAnswered(edit);
        server.stop();
        resultDialog("Could not reach the server. Please try again.");
    }

    @Test
    public void retryingARefusedSplitKeepsTheOriginalEndDate() throws Exception {
        Store store = server.store();
        Store.Task task = Seed.dailyTask(store, 2, "Push-ups");
        UpdateTaskActivity edit = raisePushUpsTarget(task);
        updateUntilAnswered(edit);
        // The split is refused once: the task is gone when it arrives.
        synchronized (store) {
            store.tasks.remove(task.id);
        }
        click(resultDialog("Not Found").getButton(AlertDialog.BUTTON_POSITIVE));
        store.tasks.put(task.id, task);
        click(edit.findViewById(R.id.btn_updateTask));
        resultDialog("Task updated successfully");
        Store.Task followOn = store.tasks.values().stream().filter(t -> t != task).findFirst().get();
        // After the retry the follow-on still ends seven days out, the end the task had before the
        // refused attempt.
        assertEquals(LocalDate.now().plusDays(7).toString(), followOn.endDate);
    }

    @Test
    public void twoQuickAppTapsCloseTheAppListOnce() {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // Installs two packages, Maps and Mail, each with a launcher activity that resolves for
        // ACTION_MAIN with CATEGORY_LAUNCHER, so the app chooser has rows to show.
        for (String name : new String[]{"Maps", "Mail"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = "com.example." + name.toLowerCase();
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = app.packageName;
            app.applicationInfo.nonLocalizedLabel = name;
            shadowOf(packages).installPackage(app);
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = app.packageName;
            launcher.activityInfo.name = app.packageName + ".Main";
            shadowOf(packages).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), launcher);
        }
        ContentProviderActivity form = newTask(startApp(), "Commute");
        click(form.findViewById(R.id.app_img));
        waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("listApps") != null);
        settle();
        RecyclerView apps = list(form.getSupportFragmentManager().findFragmentByTag("listApps").getView(), R.id.rv_list, 3);
        // Both rows are tapped before the looper runs anything; after 200 ms the form must show
        // the first pick and the listApps fragment must be gone.
        apps.getChildAt(0).performClick();
        apps.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Maps", text(form, R.id.app_name));
        assertTrue(form.getSupportFragmentManager().findFragmentByTag("listApps") == null);
    }

    @Test
    public void freeRoleGetsPremiumScreenForAnEleventhChecklistItem() {
        ContentProviderActivity form = newTask(startApp(), "Packing");
        click(form.findViewById(R.id.radio_checklist));
        Dialog checklist = ShadowDialog.getLatestDialog();
        // Adds 11 items to one checklist: the list stops at 10 and the eleventh add starts
        // PayPremiumActivity.
        for (int i = 1; i <= 11; i++) {
            ((EditText) checklist.findViewById(R.id.tiet_item)).setText("item " + i);
            click(checklist.findViewById(R.id.ib_add));
        }
        assertEquals(10, ((RecyclerView) checklist.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals(PayPremiumActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingTheChecklistSplitsTheTask() {
        Store store = server.store();
        Store.Task task = Seed.dailyTask(store, 2, "Morning routine");
        // Makes the seeded task weekly on every day with a one-item checklist, which the edit
        // screen shows as "1 Items" once loaded.
        task.reminder = 1;
        task.weekDays = "[0,1,2,3,4,5,6]";
        Store.Checklist list = Seed.checklist(store, task, "Stretch");
        UpdateTaskActivity edit = editFromDashboard(startApp());
        waitFor(() -> text(edit, R.id.tv_achievement_value).equals("1 Items"));
        click(edit.findViewById(R.id.btn_achievement));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Dialog checklist = ShadowDialog.getLatestDialog();
        ((EditText) checklist.findViewById(R.id.tiet_item)).setText("Shower");
        click(checklist.findViewById(R.id.ib_add));
        click(checklist.findViewById(R.id.mb_save));
        click(edit.findViewById(R.id.btn_updateTask));
        resultDialog("Task updated successfully");

        Store.Task followOn = store.tasks.values().stream().filter(t -> t != task).findFirst().get();
        List<String> names = new ArrayList<>();
        for (Store.ChecklistItem stored : server.store().checklistItems.values()) {
            names.add(stored.name);
        }
        // After the split the store holds the original item plus a new checklist for the follow-on
        // task with both items, so Stretch appears twice; the follow-on's checklistId must be set
        // and differ from the original list's id.
        assertEquals(List.of("Stretch", "Stretch", "Shower"), names);
        assertTrue(followOn.checklistId != 0 && followOn.checklistId != list.id);
    }
}
