/*
 * Exercises the settings tab and the screens it opens against the server's store: account display
 * and editing, logout and sign-in, premium and state icons, data deletion, password, contact,
 * terms, survey, share and backup. Each test reaches the tab through openSettings, which also
 * stores the dashboard in the field that started reads. Many checks look at the store afterwards
 * as well as at screen text, so they show that the change reached the server and not only that the
 * form accepted it.
 */
package mobile.taskbetter.com;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.TimeZone;

import mobile.taskbetter.com.dashboard.DashboardActivity;
import mobile.taskbetter.com.dashboard.ProfileActivity;
import mobile.taskbetter.com.dashboard.ProfileEditActivity;
import mobile.taskbetter.com.dashboard.SurveyActivity;
import mobile.taskbetter.com.dashboard.ui.setting.AdminPremiumActivity;
import mobile.taskbetter.com.dashboard.ui.setting.ChangePasswordActivity;
import mobile.taskbetter.com.dashboard.ui.setting.ContactDeveloperActivity;
import mobile.taskbetter.com.dashboard.ui.setting.PayPremiumActivity;
import mobile.taskbetter.com.dashboard.ui.setting.StateIconActivity;
import mobile.taskbetter.com.dashboard.ui.setting.TermsActivity;
import mobile.taskbetter.com.entity.Role;
import mobile.taskbetter.com.entity.TaskState;
import server.Seed;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /**
     * Set by openSettings; started reads it, so openSettings must run first.
     */
    private DashboardActivity settings;

    private DashboardActivity openSettings() {
        settings = startApp();
        openTab(settings, R.id.navigation_settings);
        return settings;
    }

    /**
     * Takes the next intent the dashboard started and returns its class name; each call removes
     * one intent from Robolectric's queue, so calls must follow the clicks in order.
     */
    private String started() {
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsShowTimeZoneFormatAndVersion() {
        openSettings();
        // The time zone must equal the JVM default's id; format and version are expected as fixed
        // texts.
        assertEquals(TimeZone.getDefault().getID(), text(settings, R.id.tv_time_zone));
        assertEquals("12 hr", text(settings, R.id.tv_time_formate));
        assertEquals("1.24", text(settings, R.id.tv_version_name));
    }

    @Test
    public void logoutClearsTheUserAndSigningInFetchesItAgain() {
        openSettings();
        // Logout must finish the dashboard, open the sign-in screen, remove every stored role and
        // set userId in login_details back to 0.
        click(settings.findViewById(R.id.tv_logout));
        MainActivity main = next(settings, MainActivity.class);
        assertTrue(settings.isFinishing());
        assertTrue(Role.listAll(Role.class).isEmpty());
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("login_details", Context.MODE_PRIVATE).getInt("userId", 0));

        // Signing in again must fetch the user; roles are stored later, so the wait on them comes
        // before the userId check.
        click(main.findViewById(R.id.btn_sign_in));
        next(main, DashboardActivity.class);
        waitFor(() -> !Role.listAll(Role.class).isEmpty());
        assertEquals(Store.USER_ID, RuntimeEnvironment.getApplication().getSharedPreferences("login_details", Context.MODE_PRIVATE).getInt("userId", 0));
    }

    /**
     * Opens My account and waits until the user's name is shown, so callers find the fields
     * already filled.
     */
    private ProfileActivity openAccount() {
        openSettings();
        click(settings.findViewById(R.id.tv_my_account));
        ProfileActivity account = next(settings, ProfileActivity.class);
        waitFor(() -> text(account, R.id.tv_name).equals("Alex Morgan"));
        return account;
    }

    @Test
    public void accountShowsTheServersUser() {
        ProfileActivity account = openAccount();
        // The email must match the store's user; the other fields are expected for the seeded
        // profile's country, gender and birth date.
        assertEquals(server.store().user.email, text(account, R.id.tv_email));
        assertEquals("Canada", text(account, R.id.tv_mcountry));
        assertEquals("+1", text(account, R.id.tv_mcountry_code));
        assertEquals("Male", text(account, R.id.tv_gender));
        assertEquals("12 April 1990", text(account, R.id.tv_dob));
    }

    @Test
    public void accountWithoutBirthDateOrListedCountryStillShowsTheUser() {
        // With no birth date and a country outside the app's list, the country name must still
        // show while the code and birth date come out empty.
        server.store().user.dateBirth = null;
        server.store().user.country = "Atlantis";
        ProfileActivity account = openAccount();
        assertEquals("Atlantis", text(account, R.id.tv_mcountry));
        assertEquals("", text(account, R.id.tv_mcountry_code));
        assertEquals("", text(account, R.id.tv_dob));
    }

    @Test
    public void birthDatePickerOpensOnTodayWithoutAGivenDate() {
        // Built without any date in its intent, so the picker must open on the current year.
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        click(edit.findViewById(R.id.dob));
        assertEquals(LocalDate.now().getYear(), ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getYear());
    }

    @Test
    public void editingSavesNameCountryAndGender() {
        ProfileActivity account = openAccount();
        click(account.findViewById(R.id.edit_profile_btn));
        ProfileEditActivity edit = next(account, ProfileEditActivity.class);
        ((EditText) edit.findViewById(R.id.edt_name)).setText("Sam");
        ((Spinner) edit.findViewById(R.id.spnr_countryname)).setSelection(13);
        click(edit.findViewById(R.id.radio_female));
        click(edit.findViewById(R.id.btn_createaccount));
        // Waiting for the edit screen to finish comes before the store is read.
        waitFor(edit::isFinishing);
        Store.User user = server.store().user;
        assertEquals("Sam", user.firstName);
        assertEquals("Spain", user.country);
        // Gender 1 goes with the female radio here.
        assertEquals(1, user.gender);
    }

    @Test
    public void femaleUserStaysFemaleWhenTheRadioIsNotTouched() {
        // Gender is 1 before the screen opens, so saving without touching the radios must keep 1.
        server.store().user.gender = 1;
        ProfileActivity account = openAccount();
        click(account.findViewById(R.id.edit_profile_btn));
        ProfileEditActivity edit = next(account, ProfileEditActivity.class);
        click(edit.findViewById(R.id.btn_createaccount));
        waitFor(edit::isFinishing);
        assertEquals(1, server.store().user.gender);
    }

    @Test
    public void emptyNameAndMobileAreRefused() {
        ProfileActivity account = openAccount();
        click(account.findViewById(R.id.edit_profile_btn));
        ProfileEditActivity edit = next(account, ProfileEditActivity.class);
        ((EditText) edit.findViewById(R.id.edt_name)).setText("");
        click(edit.findViewById(R.id.btn_createaccount));
        // Only the first empty field is reported, so the name is filled in again before the mobile
        // number check can be reached.
        assertEquals("Please enter name", latestToast());
        ((EditText) edit.findViewById(R.id.edt_name)).setText("Sam");
        ((EditText) edit.findViewById(R.id.edt_mobile_num)).setText("");
        click(edit.findViewById(R.id.btn_createaccount));
        assertEquals("Please enter mobile number", latestToast());
    }

    @Test
    public void freeRoleGetsThePremiumScreen() {
        openSettings();
        click(settings.findViewById(R.id.tv_feature_premium));
        // With the free role both the premium row and the task state row lead to the pay screen;
        // the first is checked through started, the second through next.
        assertEquals(PayPremiumActivity.class.getName(), started());
        click(settings.findViewById(R.id.tv_task_state));
        PayPremiumActivity premium = next(settings, PayPremiumActivity.class);
        click(premium.findViewById(R.id.btn_buy_premium));
        // The purchase must fail and leave the plan Free.
        assertEquals("The purchase was not completed. Your plan is still Free.", latestToast());
    }

    @Test
    public void paidRoleSeesItsPlanAndSavesStateIcons() {
        // Gives the user a paid role before the app starts, so the settings rows lead to the plan
        // and icon screens instead.
        Seed.premium(server.store());
        openSettings();
        click(settings.findViewById(R.id.tv_feature_premium));
        assertEquals("Premium", text(next(settings, AdminPremiumActivity.class), R.id.tv_plan));

        click(settings.findViewById(R.id.tv_task_state));
        StateIconActivity icons = next(settings, StateIconActivity.class);
        // Picks the done row, then the second icon in the catalogue, then saves.
        click(icons.findViewById(R.id.rlDone));
        RecyclerView catalogue = list(icons.getWindow().getDecorView(), R.id.rv_category_image, 3);
        click(catalogue.getChildAt(1));
        click(icons.findViewById(R.id.btn_save_changes));
        assertTrue(icons.isFinishing());
        List<TaskState> states = TaskState.listAll(TaskState.class);
        // Four task states are stored: the first is done and holds the url of the chosen store
        // icon, and the fourth keeps icon as its url.
        assertEquals(4, states.size());
        assertEquals("done", states.get(0).getName());
        assertEquals(server.store().icons.get(1).url, states.get(0).getUrl());
        assertEquals("icon", states.get(3).getUrl());
    }

    @Test
    public void deleteMyDataEmptiesTheServersData() {
        // Seeds a task under a user category so that deletion has something to remove.
        Seed.dailyTask(server.store(), Seed.category(server.store(), 0, "Home", "#795548").id, "Clean");
        openSettings();
        click(settings.findViewById(R.id.tv_delete_data));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> latestToast().equals("Your data was deleted successfully"));
        assertTrue(server.store().tasks.isEmpty());
        // Afterwards the store has no tasks and every remaining category has userId 0.
        assertTrue(server.store().categories.values().stream().allMatch(category -> category.userId == 0));
    }

    @Test
    public void deletionReplyAfterLeavingSettingsIsStillReported() {
        openSettings();
        click(settings.findViewById(R.id.tv_delete_data));
        // The server answers only once the user is on another tab.
        synchronized (server.store()) {
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
            openTab(settings, R.id.navigation_home);
        }
        // The toast must still appear even though the settings tab is gone.
        waitFor(() -> latestToast().equals("Your data was deleted successfully"));
    }

    @Test
    public void newScreensDoTheirJobs() {
        openSettings();
        click(settings.findViewById(R.id.tv_chnage_password));
        ChangePasswordActivity password = next(settings, ChangePasswordActivity.class);
        ((EditText) password.findViewById(R.id.et_password)).setText("s3cret!");
        ((EditText) password.findViewById(R.id.et_confirm_password)).setText("s3cret?");
        // The two fields differ in their last character, so this first attempt must be refused.
        click(password.findViewById(R.id.btn_change_password));
        assertEquals("The passwords do not match", latestToast());
        ((EditText) password.findViewById(R.id.et_confirm_password)).setText("s3cret!");
        click(password.findViewById(R.id.btn_change_password));
        waitFor(password::isFinishing);
        assertEquals("Password changed", latestToast());
        // Once the screen finishes, the store must hold the new password.
        assertEquals("s3cret!", server.store().user.password);

        click(settings.findViewById(R.id.tv_contact_developer));
        ContactDeveloperActivity contact = next(settings, ContactDeveloperActivity.class);
        ((EditText) contact.findViewById(R.id.et_subject)).setText("Idea");
        click(contact.findViewById(R.id.btn_send));
        // The send button starts an intent that wraps the mail intent under EXTRA_INTENT; the
        // checks are made on the wrapped intent.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@taskbetter.example", mail.getDataString());
        assertEquals("Idea", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        click(settings.findViewById(R.id.tv_terms));
        TermsActivity terms = next(settings, TermsActivity.class);
        java.util.ArrayList<android.view.View> termsText = new java.util.ArrayList<>();
        // Searches the whole terms screen for the phrase, and exactly one view must contain it.
        terms.getWindow().getDecorView().findViewsWithText(termsText, "you agree to these terms", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, termsText.size());

        click(settings.findViewById(R.id.tv_Survey));
        SurveyActivity survey = next(settings, SurveyActivity.class);
        ((RatingBar) survey.findViewById(R.id.rb_rating)).setRating(4);
        click(survey.findViewById(R.id.rb_yes));
        click(survey.findViewById(R.id.btn_send_survey));
        waitFor(survey::isFinishing);
        // The rating is stored as the double 4.0 under rating in the user's survey map.
        assertEquals(4.0, server.store().user.survey.get("rating"));
    }
    @Test
    public void shareTheAppAndBackup() {
        openSettings();
        click(settings.findViewById(R.id.tv_share));
        // Share also wraps its send intent, and the text must contain the app's package id.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=mobile.taskbetter.com"));
        click(settings.findViewById(R.id.lrt_save_backup));
        // Backup reports that it is already up to date.
        assertEquals("Backup is up to date!", latestToast());
    }
}
