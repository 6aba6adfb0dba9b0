/*
 * Checks the app shell: splash to dashboard, the five-tab bottom navigation, storing the user and
 * role on first run, the tutorial dialog and when it appears, the ad banner for the free role, and
 * which tab opens first. startDashboard follows the splash's started intent into a real dashboard,
 * so tests take the same path as a launch. Server replies arrive later, so tests wait on stored
 * roles or preferences before asserting, and settle before looking up dialogs.
 */
package mobile.taskbetter.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDateTime;
import java.util.List;

import mobile.taskbetter.com.dashboard.DashboardActivity;
import mobile.taskbetter.com.dashboard.ui.dialogs.TutorialVideoDialog;
import mobile.taskbetter.com.dashboard.ui.setting.HelpActivity;
import mobile.taskbetter.com.entity.Role;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShellTest extends AppTest {

    /**
     * Builds the splash, asserts that it starts the dashboard, then builds the dashboard with that
     * same intent so its extras come along.
     */
    private DashboardActivity startDashboard() {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
    }

    private SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void launcherOpensDashboardWithFiveTabs() {
        DashboardActivity dashboard = startDashboard();
        BottomNavigationView navView = dashboard.findViewById(R.id.nav_view);
        assertEquals(5, navView.getMenu().size());
        assertEquals(R.id.navigation_home, navView.getSelectedItemId());
    }

    @Test
    public void firstRunStoresUserAndRoleAndShowsTutorialForNewAccount() {
        DashboardActivity dashboard = startDashboard();
        // Waiting until the stored userId equals the store's user id shows that the user reply has
        // been handled.
        waitFor(() -> prefs("login_details").getInt("userId", 0) == Store.USER_ID);

        assertEquals(server.store().user.email, prefs("login_details").getString("email", ""));
        // Exactly one role, Free, must be stored for a new account.
        List<Role> roles = Role.listAll(Role.class);
        assertEquals(1, roles.size());
        assertEquals("Free", roles.get(0).getName());
        Fragment tutorial = dashboard.getSupportFragmentManager().findFragmentByTag("TutorialVideoDialog");
        assertTrue(tutorial instanceof TutorialVideoDialog);

        ((TutorialVideoDialog) tutorial).getDialog().findViewById(R.id.tv_skip_turorial).performClick();
        settle();
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("TutorialVideoDialog"));
    }

    @Test
    public void tutorialButtonOpensHelp() {
        DashboardActivity dashboard = startDashboard();
        waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag("TutorialVideoDialog") != null);
        settle();
        // The dialog's Watch the tutorial button must open the help screen.
        tapInDialog("Watch the tutorial");
        assertEquals(HelpActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialWaitsWhileTheAppIsInTheBackground() {
        ActivityController<DashboardActivity> controller;
        // The user leaves the app before the server answers.
        synchronized (server.store()) {
            // The dashboard is set up, paused, saved and stopped while the store's monitor is
            // held, so it is in the background before the monitor is released.
            controller = Robolectric.buildActivity(DashboardActivity.class).setup();
            controller.pause().saveInstanceState(new Bundle()).stop();
        }
        waitFor(() -> !Role.listAll(Role.class).isEmpty());
        settle();
        // The tutorial is looked for only after the dashboard is back in the foreground.
        controller.start().resume();
        settle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("TutorialVideoDialog") instanceof TutorialVideoDialog);
    }

    @Test
    public void oldAccountGetsNoTutorial() {
        // createdAt is set three days back, in the yyyy-MM-dd'T'HH:mm:ss form, so the account is
        // not new and must get no tutorial.
        server.store().user.createdAt = LocalDateTime.now().minusDays(3).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        DashboardActivity dashboard = startDashboard();
        waitFor(() -> !Role.listAll(Role.class).isEmpty());
        settle();
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("TutorialVideoDialog"));
    }

    @Test
    public void freeRoleRequestsBannerThatFailsToLoad() {
        DashboardActivity dashboard = startDashboard();
        waitFor(() -> !Role.listAll(Role.class).isEmpty());
        AdView adView = dashboard.findViewById(R.id.adView);
        // For the free role the banner gets an ad listener once roles are stored; the test checks
        // the listener, not a loaded ad.
        waitFor(() -> adView.getAdListener() != null);
        assertNotNull(adView.getAdListener());
    }

    @Test
    public void nextStartReopensLastTab() {
        ActivityController<DashboardActivity> first = Robolectric.buildActivity(DashboardActivity.class).setup();
        ((BottomNavigationView) first.get().findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_matrix);
        settle();
        first.pause().stop().destroy();

        DashboardActivity second = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        settle();
        assertEquals(R.id.navigation_matrix, ((BottomNavigationView) second.findViewById(R.id.nav_view)).getSelectedItemId());
    }

    @Test
    public void dataExtraOpensDashboardTab() {
        // A data extra of tab must select the dashboard tab instead of home.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class).putExtra("data", "tab");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        settle();
        assertEquals(R.id.navigation_dashboard, ((BottomNavigationView) dashboard.findViewById(R.id.nav_view)).getSelectedItemId());
    }
}
