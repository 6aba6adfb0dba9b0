package mobile.taskbetter.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import mobile.taskbetter.com.dashboard.DashboardActivity;
import mobile.taskbetter.com.entity.Role;
import server.TaskServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in on the base_url port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected TaskServer server;

    @Before
    public void startServer() throws Exception {
        server = new TaskServer(TaskServer.PORT);
        server.start();
        // ButterKnife ignores a click until the main looper has run after the previous one; a
        // test that ended right after a click leaves that flag set.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * Taps the view and lets the main looper run, as between two taps of a user.
     */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, while the server answers.
     */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("The screen did not change in time");
    }

    /**
     * Lets the pending calls finish.
     */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Opens the app from the launcher and waits until it has fetched the user and the role.
     */
    protected DashboardActivity startApp() {
        Activity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        waitFor(() -> !Role.listAll(Role.class).isEmpty());
        settle();
        return dashboard;
    }

    protected static void openTab(DashboardActivity dashboard, int tab) {
        ((BottomNavigationView) dashboard.findViewById(R.id.nav_view)).setSelectedItemId(tab);
        settle();
    }

    /**
     * Opens the tab, then the next one before the server answers, and stops the server: the
     * first tab's requests fail after the user has left it, and the failure is still reported.
     */
    protected void leaveTabAsTheServerGoesAway(DashboardActivity dashboard, int tab, int next) {
        synchronized (server.store()) {
            openTab(dashboard, tab);
            openTab(dashboard, next);
            server.stop();
        }
        waitFor(() -> latestToast().equals("Could not reach the server. Please try again."));
        settle();
    }

    /**
     * Starts the activity that the given one started last.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The row views a list shows, once it holds the given number of rows.
     */
    protected static RecyclerView list(View root, int id, int rows) {
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Taps the view of the latest dialog whose text or description is the given one.
     */
    protected static void tapInDialog(String label) {
        ArrayList<View> views = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(views, label,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        views.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps, once it shows, the view of a dialog fragment whose text is the given one.
     */
    protected static void tapInFragment(FragmentActivity activity, String tag, String label) {
        ArrayList<View> views = new ArrayList<>();
        waitFor(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            views.clear();
            if (fragment != null && fragment.getView() != null) {
                fragment.getView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
            }
            return !views.isEmpty();
        });
        View view = views.get(0);
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            click(view);
        }
    }

    /**
     * The result dialog of a save, once it shows the message.
     */
    protected static AlertDialog resultDialog(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String latestToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
