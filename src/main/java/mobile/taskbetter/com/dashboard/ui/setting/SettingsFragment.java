/*
 * Builds the settings screen: onCreateView inflates the layout, stores its views in fields,
 * creates a sign-in client and registers click handlers, and loads a full-screen interstitial ad
 * when the first stored Role is named "Free". onResume refreshes the time zone, version label and
 * 12/24-hour switch from the device on every return to the screen. Most rows check connectivity
 * and then open another activity, or show the check_intenet toast instead. Logout clears the
 * stored session and restarts at MainActivity. Delete-data asks for confirmation and then sends a
 * server request.
 */
package mobile.taskbetter.com.dashboard.ui.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.TimeZone;

import mobile.taskbetter.com.MainActivity;
import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ProfileActivity;
import mobile.taskbetter.com.dashboard.SurveyActivity;
import mobile.taskbetter.com.entity.Role;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends Fragment {
    /**
     * Ad unit identifier passed to every InterstitialAd.load call made by showFullScreenAd.
     */
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Built in onCreateView before any click handler is registered, and used only by signOut, so
     * it exists whenever logout runs.
     */
    GoogleSignInClient mGoogleSignInClient;
    private TextView tvTimeFormat;
    private TextView tvTimeZone;
    private TextView tvVersionName;
    private TextView tvMyAccount;
    private TextView tvChangePassword;
    private TextView tvPremium;
    private TextView tvChangeStateIcons;
    private TextView tvContactDeveloper;
    private ImageView imgShare;
    private ImageView imgHelp;
    private TextView tvShare;
    private TextView tvHelp;
    private TextView tvSurvey;
    private RelativeLayout lrtTimeZone;
    private RelativeLayout lrtSaveBackup;
    /**
     * Mirrors the device's 24-hour setting. Toggling it opens the system date settings instead of
     * changing a stored value.
     */
    private Switch switchTime;
    private TextView tvLogout, tvTerms, tv_delete_data;

    /**
     * Holds the loaded ad from the load callback until the ad is dismissed or fails to show. It is
     * null at every other time.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Must run before onClickListner and before onResume's setText, since both dereference the
        // view fields set here.
        bindData(view);
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // The email-scoped default sign-in options only feed this client, which this screen uses
        // solely to sign out.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), googleSignInOptions);
        onClickListner();

        // Only the first stored Role is consulted. For example, a role named "Free" loads an ad,
        // any other name loads none, and an empty table also skips the ad.
        List<Role> role = Role.listAll(Role.class);
        if (!role.isEmpty()) {
            Role userRole = role.get(0);
            if (userRole.getName().equals("Free")) {
                showFullScreenAd();
            }
        }
        return view;
    }

    /**
     * Loading is asynchronous and the ad is shown from the load callback, so it appears as soon as
     * it arrives. Every onCreateView for a "Free" user starts a new load.
     */
    private void showFullScreenAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), AD_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until an ad is loaded.
                mInterstitialAd = interstitialAd;
                // showInterstitial shows nothing if the fragment is no longer added by the time
                // the load finishes.
                showInterstitial();

                // Both the dismiss and the failed-to-show paths clear the field, so a consumed ad
                // is never shown again through it.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // No ad is shown after a failed load; the field stays null.
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Does nothing while no ad has loaded, or once the user has left this screen.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null && isAdded()) {
            // show needs a host Activity. The isAdded check guarantees getActivity refers to an
            // attached one here.
            mInterstitialAd.show(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that changes made in the system date settings, opened from this
        // screen, are visible when the user comes back.
        setText();
    }

    /**
     * Each id must exist in fragment_settings. A missing one leaves its field null and breaks
     * onClickListner or setText later.
     */
    private void bindData(View view) {
        tvTimeFormat = view.findViewById(R.id.tv_time_formate);
        tvTimeZone = view.findViewById(R.id.tv_time_zone);
        tvVersionName = view.findViewById(R.id.tv_version_name);
        tvMyAccount = view.findViewById(R.id.tv_my_account);
        tvChangePassword = view.findViewById(R.id.tv_chnage_password);
        tvPremium = view.findViewById(R.id.tv_feature_premium);
        tvChangeStateIcons = view.findViewById(R.id.tv_task_state);
        tvContactDeveloper = view.findViewById(R.id.tv_contact_developer);
        imgShare = view.findViewById(R.id.img_share);
        imgHelp = view.findViewById(R.id.img_help);
        tvShare = view.findViewById(R.id.tv_share);
        tvHelp = view.findViewById(R.id.tv_help);
        tvSurvey = view.findViewById(R.id.tv_Survey);
        lrtTimeZone = view.findViewById(R.id.lrt_time_zone);
        lrtSaveBackup = view.findViewById(R.id.lrt_save_backup);
        switchTime = view.findViewById(R.id.switch_time);
        tvLogout = view.findViewById(R.id.tv_logout);
        tvTerms = view.findViewById(R.id.tv_terms);
        tv_delete_data = view.findViewById(R.id.tv_delete_data);
    }

    /**
     * Most handlers follow one pattern: if Utils.isNetworkConnected passes they act, otherwise
     * they show the check_intenet toast. The time zone and backup rows skip the check.
     */
    private void onClickListner() {
        tvLogout.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                // Stores navigation_home under "tab" in the tabDashboard preferences, so the saved
                // dashboard tab is reset on logout.
                SharedPreferences tabDashboard = getActivity().getSharedPreferences("tabDashboard", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = tabDashboard.edit();
                editor1.putInt("tab", R.id.navigation_home);
                editor1.apply();

                // A sign-in account is cached only after Google sign-in. In that case signOut
                // shows the signed-out toast when the sign-out task completes; otherwise the toast
                // is shown immediately.
                if (GoogleSignIn.getLastSignedInAccount(getActivity()) != null) {
                    signOut();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.Signed_out), Toast.LENGTH_LONG).show();
                }
                // Local session data is removed: all Role records are deleted and login_details is
                // cleared. commit writes synchronously, so MainActivity starts with the
                // preferences already empty.
                Role.deleteAll(Role.class);
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login_details", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.commit();
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Finishing the host removes it from the back stack, so Back from MainActivity
                // cannot return to the logged-in screens.
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });
        tvMyAccount.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                startActivity(new Intent(getActivity(), ProfileActivity.class));
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });
        tvChangePassword.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });
        tvPremium.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                // The first Role decides the target: "Free" goes to PayPremiumActivity and any
                // other name goes to AdminPremiumActivity. An empty table opens nothing.
                List<Role> role = Role.listAll(Role.class);
                if (!role.isEmpty()) {
                    Role userRole = role.get(0);
                    if (userRole.getName().equals("Free")) {
                        startActivity(new Intent(getActivity(), PayPremiumActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), AdminPremiumActivity.class));
                    }
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });
        tvChangeStateIcons.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                // Changing state icons is limited to roles other than "Free". Free users are sent
                // to the payment screen instead, and an empty table does nothing.
                List<Role> role = Role.listAll(Role.class);
                if (!role.isEmpty()) {
                    Role userRole = role.get(0);
                    if (userRole.getName().equals("Free")) {
                        startActivity(new Intent(getActivity(), PayPremiumActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), StateIconActivity.class));
                    }
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });
        tvContactDeveloper.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                startActivity(new Intent(getActivity(), ContactDeveloperActivity.class));
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });
        imgShare.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                // A plain-text ACTION_SEND with a subject and the store link, wrapped in a chooser
                // so the user picks the target app each time. tvShare builds the same intent.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareSubject = "Task Better App";
                String shareText = "https://play.google.com/store/apps/details?id=mobile.taskbetter.com ";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(sharingIntent, "Share to"));
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });
        tvShare.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareSubject = "Task Better App";
                String shareText = "https://play.google.com/store/apps/details?id=mobile.taskbetter.com ";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(sharingIntent, "Share to"));
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });
        tvSurvey.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                startActivity(new Intent(getActivity(), SurveyActivity.class));
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });
        // Opens the system date and time screen directly, with no network check. The time zone
        // label is refreshed by setText on return.
        lrtTimeZone.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_DATE_SETTINGS)));
        imgHelp.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                startActivity(new Intent(getActivity(), HelpActivity.class));
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });
        tvHelp.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                startActivity(new Intent(getActivity(), HelpActivity.class));
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });
        // Only shows a fixed message; no backup work or network call happens here.
        lrtSaveBackup.setOnClickListener(v -> {
            Toast.makeText(getActivity(), "Backup is up to date!", Toast.LENGTH_SHORT).show();
        });
        tvTerms.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(getActivity())) {
                startActivity(new Intent(getActivity(), TermsActivity.class));
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });

        // Nothing is sent until the user confirms. Cancelling, the negative button or tapping
        // outside the dialog just closes it.
        tv_delete_data.setOnClickListener(v -> {

            AlertDialog deleteDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("Delete user data")
                    .setCancelable(true)
                    .setMessage("Are you sure you want to delete all information?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The reply may come after the user left this screen, so its toasts
                            // use the application.
                            Context context = getActivity().getApplicationContext();
                            try {
                                // Retrofit enqueues the call asynchronously and, on Android,
                                // delivers the callbacks on the main thread, which is what allows
                                // the toasts there.
                                TaskApplication.getInstance().getEndPoints().resetInfoxUserId().enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        // isSuccessful is true only for 2xx codes. Any other
                                        // status shows the message extracted by Utils.findError,
                                        // and transport errors reach onFailure instead.
                                        if (response.isSuccessful()) {
                                            Toast.makeText(context, context.getString(R.string.user_deleted_data_successfully), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, Utils.findError(response), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        Toast.makeText(context, context.getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                                    }

                                });
                            } catch (Exception ex) {
                                ex.getStackTrace();
                            }
                        }

                    })

                    .setNegativeButton(android.R.string.no, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .create();
            // The dialog's buttons exist only once it is shown, so the margin is applied in the
            // show listener. setMargins takes pixels, giving the negative button a 16 px right
            // margin.
            deleteDialog.setOnShowListener(dialog -> {
                final Button negative = deleteDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 16, 0);
                negative.setLayoutParams(layoutParams);
            });
            deleteDialog.show();

        });
    }

    /**
     * Refreshes the labels from the current device state. For example, a device in Europe/Berlin
     * using the 12-hour clock shows "Europe/Berlin", an unchecked switch and "12 hr".
     */
    private void setText() {
        // Shows the raw zone ID, such as "America/New_York", not a display name.
        tvTimeZone.setText(TimeZone.getDefault().getID());
        // The version label is a fixed literal rather than one read from the package.
        tvVersionName.setText("1.24");
        boolean is24hr = android.text.format.DateFormat.is24HourFormat(getActivity());
        // Detach the previous listener so syncing the switch does not reopen the date settings
        switchTime.setOnCheckedChangeListener(null);
        switchTime.setChecked(is24hr);
        if (is24hr) {
            tvTimeFormat.setText("24 hr");
        } else {
            tvTimeFormat.setText("12 hr");
        }
        // Any toggle by the user opens the system date settings. The toggled state is not saved;
        // the next onResume resets the switch to the real device setting.
        switchTime.setOnCheckedChangeListener((compoundButton, b) -> startActivity(new Intent(Settings.ACTION_DATE_SETTINGS)));
    }

    /**
     * The completion listener is registered with activity scope, so it is removed if that activity
     * stops before the sign-out task finishes.
     */
    private void signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Toast.makeText(getActivity(), getString(R.string.Signed_out), Toast.LENGTH_LONG).show();
                    }
                });
    }

}
