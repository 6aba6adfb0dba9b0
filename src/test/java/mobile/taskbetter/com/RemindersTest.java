/*
 * Drives the reminders screen end to end: each test seeds tasks into the server's store, starts
 * the app, opens the reminders list from the dashboard's notification icon and checks rows by
 * their title text. Section headers such as TODAY take their own positions in the list, so the
 * first task under a header sits one position after it. The last two tests hand data messages
 * straight to the messaging service and follow the posted notification's tap intent through the
 * splash screen and the dashboard.
 */
package mobile.taskbetter.com;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

import mobile.taskbetter.com.dashboard.DashboardActivity;
import mobile.taskbetter.com.dashboard.ui.dialogs.TaskDetailDialog;
import mobile.taskbetter.com.dashboard.ui.home.provider.UpdateTaskActivity;
import mobile.taskbetter.com.dashboard.ui.notification.NotificationActivity;
import mobile.taskbetter.com.model.MyMessagingService;
import server.Seed;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RemindersTest extends AppTest {

    /**
     * Starts the app and taps the dashboard's notification icon, then takes the activity that tap
     * launched, so callers get the reminders screen already open.
     */
    private NotificationActivity openReminders() {
        DashboardActivity home = startApp();
        click(home.findViewById(R.id.img_notification));
        return next(home, NotificationActivity.class);
    }

    /**
     * Reads the title text of the child at a position; getChildAt indexes only the views currently
     * attached, so this suits lists short enough to fit on screen.
     */
    private static String row(RecyclerView rows, int position) {
        return text(rows.getChildAt(position), R.id.tv_title);
    }

    @Test
    public void remindersLandUnderTheirDays() {
        Store store = server.store();
        LocalDate today = LocalDate.now();
        // One task for each bucket: today, today plus 1, plus 5 and plus 10 are expected under
        // TODAY, TOMORROW, 3-7 DAYS and AFTER A WEEK, as the expected array shows.
        Seed.oneOffTask(store, 2, "Call mum", today);
        Seed.oneOffTask(store, 2, "Pay rent", today.plusDays(1));
        Seed.oneOffTask(store, 2, "Book flight", today.plusDays(5));
        Seed.oneOffTask(store, 2, "Renew passport", today.plusDays(10));
        // Only this task gets remindMe set to 1, and the expected rows hold no Silent task, so
        // such a task must stay out of the list.
        Seed.oneOffTask(store, 2, "Silent task", today).remindMe = 1;
        NotificationActivity reminders = openReminders();
        // Eight rows are asked for: four headers and four tasks.
        RecyclerView rows = list(reminders.getWindow().getDecorView(), R.id.rv_reminder, 8);
        String[] expected = {"TODAY", "Call mum", "TOMORROW", "Pay rent", "3-7 DAYS", "Book flight", "AFTER A WEEK", "Renew passport"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], row(rows, i));
        }
        // Position 1 is the first task row; a task seeded with category 2 is expected to show No
        // Category.
        assertEquals("No Category", text(rows.getChildAt(1), R.id.tv_category));
    }

    @Test
    public void reminderOfACategoryWithoutAValidColourStillShows() {
        // Both the parent and the child category are created with an empty colour string; the test
        // only requires the task to still appear.
        Store.Category errands = Seed.category(server.store(), 0, "Errands", "");
        Seed.oneOffTask(server.store(), Seed.category(server.store(), errands.id, "Shops", "").id, "Buy milk", LocalDate.now());
        NotificationActivity reminders = openReminders();
        // The TODAY header is at 0 and the task at 1.
        assertEquals("Buy milk", row(list(reminders.getWindow().getDecorView(), R.id.rv_reminder, 2), 1));
    }

    @Test
    public void sortingAToZ() {
        Seed.oneOffTask(server.store(), 2, "Apples", LocalDate.now());
        Seed.oneOffTask(server.store(), 2, "Bread", LocalDate.now());
        NotificationActivity reminders = openReminders();
        RecyclerView rows = list(reminders.getWindow().getDecorView(), R.id.rv_reminder, 3);
        // Before sorting, Bread sits first under the header, so the starting order is not
        // alphabetical for these two.
        assertEquals("Bread", row(rows, 1));
        shadowOf(reminders).clickMenuItem(R.id.navigation_filter);
        tapInDialog("A-Z");
        // The list is looked up again inside the wait because sorting may rebuild its rows; the
        // wait ends once Apples moves to position 1.
        waitFor(() -> row(list(reminders.getWindow().getDecorView(), R.id.rv_reminder, 3), 1).equals("Apples"));
    }

    @Test
    public void rowOpensTheTaskForEditing() {
        Store.Task task = Seed.oneOffTask(server.store(), 2, "Call mum", LocalDate.now());
        NotificationActivity reminders = openReminders();
        click(list(reminders.getWindow().getDecorView(), R.id.rv_reminder, 2).getChildAt(1));
        UpdateTaskActivity edit = next(reminders, UpdateTaskActivity.class);
        // The edit screen must get the seeded task's id under taskId; 0 is the fallback, so a
        // missing extra fails unless the id is 0.
        assertEquals(task.id, edit.getIntent().getIntExtra("taskId", 0));
        assertEquals("Call mum", text(edit, R.id.et_taskName));
    }

    @Test
    public void taskPushLeadsToTheTasksDetail() {
        Store.Task task = Seed.dailyTask(server.store(), 2, "Water plants");
        startApp();
        MyMessagingService service = Robolectric.buildService(MyMessagingService.class).create().get();
        // The payload carries the task id as a string, with a title and a description.
        service.onMessageReceived(new RemoteMessage.Builder("sender@gcm.googleapis.com")
                .addData("taskId", String.valueOf(task.id)).addData("title", "Water plants").addData("description", "Before noon").build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Exactly one notification must be posted, titled from the payload's title.
        assertEquals(1, notifications.size());
        assertEquals("Water plants", shadowOf(notifications.get(0)).getContentTitle());
        // The saved intent of the notification's pending intent is what a tap would launch, and it
        // must target the splash screen.
        Intent tap = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashscreenActivity.class.getName(), tap.getComponent().getClassName());

        // Launching the splash with that intent must lead to the dashboard, then to the reminders
        // screen, with a toast of the title on the way.
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, tap).setup().get();
        DashboardActivity dashboard = next(splash, DashboardActivity.class);
        assertEquals("Title: Water plants", latestToast());
        NotificationActivity reminders = next(dashboard, NotificationActivity.class);
        // The detail dialog is added later, so the test waits for its tag, then settles before
        // reading its views.
        waitFor(() -> reminders.getSupportFragmentManager().findFragmentByTag("taskDetailDialog") != null);
        settle();
        TaskDetailDialog detail = (TaskDetailDialog) reminders.getSupportFragmentManager().findFragmentByTag("taskDetailDialog");
        assertEquals("Water plants", text(detail.getView(), R.id.tv_task_title));
        // The daily task's day label must read - Today.
        assertEquals("- Today", text(detail.getView(), R.id.tv_day));
    }

    @Test
    public void categoryPushPostsANotificationWithoutExtras() {
        MyMessagingService service = Robolectric.buildService(MyMessagingService.class).create().get();
        // This payload has deleteCategory and no taskId.
        service.onMessageReceived(new RemoteMessage.Builder("sender@gcm.googleapis.com")
                .addData("deleteCategory", "12").addData("title", "Category removed").build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // Passes when the tap intent has no extras at all or has no taskId.
        assertTrue(tap.getExtras() == null || !tap.hasExtra("taskId"));
    }
}
