/*
 * Runs the main screen: it sets up ads and a bottom navigation bar tied to the navigation graph,
 * reopens the tab last shown, and acts on launch extras that pick a tab or forward a notification.
 * When no user id is stored, it fetches the current user and saves the id, email and role. It then
 * reloads the ad, since whether a banner loads depends on that stored role. The same fetch decides
 * whether the tutorial dialog opens, by comparing the account's creation time with its last login.
 * The ad is also reloaded on every resume.
 */
package mobile.taskbetter.com.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ui.dialogs.TutorialVideoDialog;
import mobile.taskbetter.com.dashboard.ui.notification.NotificationActivity;
import mobile.taskbetter.com.entity.Role;
import mobile.taskbetter.com.model.UserDataResponse;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardActivity extends AppCompatActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // Devices in this list get test ads instead of live ones once the configuration is set; it
        // is set before loadAd so the first request already uses it.
        List<String> testDeviceIds = Arrays.asList("25E2A7E53372C36541B7FFC0343CA25A", "78DA5ECD9B1DB6E80D37940CFDF3CA0E",
                "6EEED551053991532E37F32CE90CB9FC", "2A8295BC9B21F36D31D08483C04E7225",
                "B7B47B81EB3573E8EAD33A23F8868705", "A815E64746F0008D7A4E866E11F2C0AC");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        // Loads only when a Free role is stored; on a launch with no role stored, nothing loads
        // until getUserMe saves one and calls loadAd again.
        loadAd();

        // mContext is read later by the notification intent, the toasts and the user callback.
        mContext = this;
        Utils.getVersion(this);

        getSupportActionBar().hide();

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.

        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_matrix, R.id.navigation_stats, R.id.navigation_settings)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        navController.setGraph(R.navigation.mobile_navigation);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        // Reopens the tab saved by the destination listener below, or Home when nothing is saved.
        // This works because NavigationUI matches menu item ids to destination ids, so a saved
        // destination id is also a menu item id. Any error while selecting is printed and the
        // default tab stays.
        SharedPreferences prefManager = getSharedPreferences("tabDashboard", MODE_PRIVATE);
        if (prefManager != null) {
            try {
                navView.setSelectedItemId(prefManager.getInt("tab", R.id.navigation_home));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Saves each destination id under tab in tabDashboard, so the next launch of this screen
        // restores it; with several quick switches the last id written is the one kept.
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
                Log.e("NavDestination", destination.toString());

                SharedPreferences prefManager = getSharedPreferences("tabDashboard", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefManager.edit();
                editor.putInt("tab", destination.getId());
                editor.apply();

            }
        });

        // Launch extras can override the restored tab. A data value of tab, in any letter case,
        // selects Dashboard. A non-empty notification value selects Home and passes every extra on
        // to NotificationActivity; when both are present Home wins, since it is selected last.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String data = bundle.getString("data", "");
            if (data.equalsIgnoreCase("tab")) {
                navView.setSelectedItemId(R.id.navigation_dashboard);

            }
            String notification = bundle.getString("notification", "");
            if (!notification.isEmpty()) {
                navView.setSelectedItemId(R.id.navigation_home);

                Intent notificationIntent = new Intent(mContext, NotificationActivity.class);
                notificationIntent.putExtras(bundle);
                startActivity(notificationIntent);
                // With no title extra, the string concatenation shows the toast as Title: null.
                Toast.makeText(mContext, "Title: " + bundle.getString("title"), Toast.LENGTH_SHORT).show();

            }

        }
        // A stored userId of 0, which is also the default when none is saved, makes this screen
        // fetch the user. If reading the value throws, for example because it was stored as
        // another type, the user is fetched as well.
        SharedPreferences prefManagerLogin = getSharedPreferences("login_details", MODE_PRIVATE);
        if (prefManagerLogin != null) {
            try {
                if (prefManagerLogin.getInt("userId", 0) == 0) {
                    getUserMe();
                }
            } catch (Exception e) {
                getUserMe();
            }

        }

    }

    /**
     * Requests a banner only when the first stored Role is named Free, compared case-sensitively;
     * with no roles stored or any other name the view is left as it is. getUserMe replaces all
     * stored roles with one, so after it runs the first role is the current one.
     */
    public void loadAd() {

        AdView adView = findViewById(R.id.adView);
        List<Role> roles = Role.listAll(Role.class);

        if (!roles.isEmpty()) {
            if (roles.get(0).getName().equals("Free")) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                // Every override only calls the base method, so ad events change nothing in this
                // screen.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                        super.onAdClosed();

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Code to be executed when an ad request fails.
                        super.onAdFailedToLoad(adError);
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClicked() {
                        // Code to be executed when the user clicks on an ad.
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        // Code to be executed when an impression is recorded
                        // for an ad.
                        super.onAdImpression();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        myOnResume();
    }
    /**
     * Runs loadAd on each resume, so a Free role stored while the screen was away gets a banner
     * without recreating the screen.
     */
    public void myOnResume(){
        loadAd();
    }
    /**
     * Fetches the current user in the background. A successful reply with a body saves the user id
     * and email to login_details, replaces the stored roles with the returned one, reloads the ad
     * and checks for the tutorial. An error reply toasts the message from Utils.findError, and a
     * network failure is ignored. The catch covers only errors thrown while the request is created
     * and queued, not those inside the callback.
     */
    private void getUserMe() {
        try {

            TaskApplication.getInstance().getEndPoints().getUserMe().enqueue(new Callback<UserDataResponse>() {
                @Override
                public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                    if (response.body() != null && response.isSuccessful()) {

                        SharedPreferences prefManager = getSharedPreferences("login_details", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefManager.edit();
                        editor.putInt("userId", (response.body().getUser().getId()));
                        editor.putString("email", response.body().getUser().getEmail());
                        editor.apply();
                        // Deleting first leaves the returned role as the only one, which is the
                        // role loadAd then reads.
                        Role.deleteAll(Role.class);
                        Role role = new Role(response.body().getRole().getId(), response.body().getRole().getName());
                        role.save();
                        loadAd();
                        showTutorialPopup(response.body().getUser().getCreatedAt(), response.body().getUser().getLastLogin());

                    } else {
                        Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<UserDataResponse> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            Toast.makeText(mContext, "A problem has occurred in 'Userme'", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Opens the tutorial dialog when the account's last login is at most one minute after its
     * creation. Both strings are read with the pattern yyyy-MM-dd'T'HH:mm, and parse ignores
     * trailing text such as seconds. Example: created at 10:00 and last seen at 10:01 on the same
     * day gives 60000 ms, or 1 minute, so the dialog opens; 10:02 gives 2 and it does not. A last
     * login earlier than creation gives a negative value and also opens it.
     */
    private void showTutorialPopup(String createdDate, String lastLogin) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        try {
            Date date1 = format.parse(createdDate);
            Date date2 = format.parse(lastLogin);
            long difference = date2.getTime() - date1.getTime();
            long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);

            if (minutes <= 1) {
                TutorialVideoDialog tutorialVideoDialog = new TutorialVideoDialog();
                // Not cancelable, so a back press or an outside tap cannot dismiss the dialog.
                tutorialVideoDialog.setCancelable(false);
                // The user may have left the app while the user request was answered; the
                // dialog then shows when the app comes back.
                getSupportFragmentManager().beginTransaction().add(tutorialVideoDialog, "TutorialVideoDialog").commitAllowingStateLoss();
            }
        } catch (ParseException e) {
            // An unreadable timestamp is printed and no dialog is shown.
            e.printStackTrace();
        }


    }
}
