/*
 * Exercises the home tab and the screens it opens against the local TaskServer: the category grid,
 * the category form, sub-category lists, sharing and the premium gate. Each test seeds the
 * server's Store through Seed, starts the app with startApp, and reaches deeper screens by tapping
 * a view and then either building the started activity with next or checking the started intent
 * directly. In the grid, seeded top-level categories follow two leading entries, so the first
 * seeded one sits at position 2, and the list helper waits for the expected count before any row
 * is read. Tests that need the paid role call Seed.premium before startApp.
 */
package mobile.taskbetter.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import mobile.taskbetter.com.dashboard.DashboardActivity;
import mobile.taskbetter.com.dashboard.ui.home.CategoryActivity;
import mobile.taskbetter.com.dashboard.ui.home.SubCategoryActivity;
import mobile.taskbetter.com.dashboard.ui.home.provider.ContentProviderActivity;
import mobile.taskbetter.com.dashboard.ui.notes.NoteActivity;
import mobile.taskbetter.com.dashboard.ui.notification.NotificationActivity;
import mobile.taskbetter.com.dashboard.ui.setting.HelpActivity;
import mobile.taskbetter.com.dashboard.ui.setting.PayPremiumActivity;
import server.Seed;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    @Test
    public void gridShowsCategoriesWithThisMonthsCounts() {
        Store store = server.store();
        Store.Category health = Seed.category(store, 0, "Health", "#4CAF50");
        Store.Category running = Seed.category(store, health.id, "Running", "#8BC34A");
        Store.Task run = Seed.dailyTask(store, running.id, "Run 5 km");
        // The only task lives in the sub-category Running, yet the Health card counts it, so the
        // card sums its sub-categories' tasks; the one input for today gives 100% and an amount of
        // 1.
        Seed.input(store, run, LocalDate.now(), 0, 0, "");

        DashboardActivity home = startApp();
        RecyclerView grid = list(home.getWindow().getDecorView(), R.id.rv_task, 3);
        View card = grid.getChildAt(2);
        assertEquals("Health", text(card, R.id.tv_category));
        waitFor(() -> text(card, R.id.tv_performance).equals("100%"));
        assertEquals("1", text(card, R.id.tv_amount));
        // Seeded categories show the delete icon, while the leading grid entry hides it.
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_deleteCategory).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_deleteCategory).getVisibility());
        assertEquals("1 Tasks this month", text(home, R.id.tv_amount));
    }

    @Test
    public void createCategoryWithNameAndColour() {
        DashboardActivity home = startApp();
        home.findViewById(R.id.fab).performClick();
        CategoryActivity form = next(home, CategoryActivity.class);
        // The free role gets the form without the icon section; the paid test below gets the icon
        // catalogue instead.
        assertEquals(View.GONE, form.findViewById(R.id.llIcon).getVisibility());
        ((EditText) form.findViewById(R.id.edt_category_name)).setText("Work");
        form.findViewById(R.id.tvColor).performClick();
        // The colour picker's swatch is found by its text or content description, so the hex
        // string serves as the label to tap.
        tapInDialog("#2196F3");
        form.findViewById(R.id.btn_addcategory).performClick();
        // The form finishes only after the server has answered, so waiting on isFinishing makes
        // the toast and the stored category ready to check; parentId 0 is the same value the seeds
        // use for top-level categories.
        waitFor(form::isFinishing);

        assertEquals("Category created successfully", latestToast());
        Store.Category work = findCategory("Work");
        assertEquals("#2196F3", work.color);
        assertEquals(0, work.parentId);
    }

    @Test
    public void editCategoryFromLongPress() {
        Seed.category(server.store(), 0, "Hobby", "#795548");
        DashboardActivity home = startApp();
        // Long-pressing the card, rather than tapping it, opens the category form filled in for
        // editing.
        list(home.getWindow().getDecorView(), R.id.rv_task, 3).getChildAt(2).findViewById(R.id.cv_item).performLongClick();
        CategoryActivity form = next(home, CategoryActivity.class);
        assertEquals("Hobby", text(form, R.id.edt_category_name));
        ((EditText) form.findViewById(R.id.edt_category_name)).setText("Hobbies");
        form.findViewById(R.id.btn_addcategory).performClick();
        waitFor(form::isFinishing);

        assertEquals("Category updated successfully", latestToast());
        assertEquals("Hobbies", findCategory("Hobbies").name);
    }

    @Test
    public void deleteCategoryWithItsSubCategoriesAndTasks() throws Exception {
        Store store = server.store();
        Store.Category home = Seed.category(store, 0, "House", "#795548");
        Store.Category garden = Seed.category(store, home.id, "Garden", "#795548");
        Seed.dailyTask(store, garden.id, "Water plants");
        DashboardActivity dashboard = startApp();
        // The delete icon asks for confirmation; the positive button sends the delete, which on
        // the server also removes the sub-category Garden and its task.
        list(dashboard.getWindow().getDecorView(), R.id.rv_task, 3).getChildAt(2).findViewById(R.id.iv_deleteCategory).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> latestToast().equals("Category deleted successfully"));

        assertTrue(store.categories.get(home.id) == null && store.categories.get(garden.id) == null);
        assertTrue(store.tasks.isEmpty());
        // The grid falls back to its two leading entries, and the server refuses to delete
        // category 1 with HTTP 422.
        assertEquals(2, ((RecyclerView) dashboard.findViewById(R.id.rv_task)).getAdapter().getItemCount());
        assertEquals(422, TaskApplication.getInstance().getEndPoints().deleteCategory(1).execute().code());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void paidRolePicksCatalogueIconOrUploadsDeviceImage() throws Exception {
        Seed.premium(server.store());
        DashboardActivity home = startApp();
        home.findViewById(R.id.fab).performClick();
        CategoryActivity form = next(home, CategoryActivity.class);
        // The paid role gets the icon catalogue; picking the second icon stores that icon's url as
        // the category's iconName.
        RecyclerView icons = list(form.getWindow().getDecorView(), R.id.rv_category_image, 3);
        icons.getChildAt(1).performClick();
        ((EditText) form.findViewById(R.id.edt_category_name)).setText("Cycling");
        form.findViewById(R.id.btn_addcategory).performClick();
        waitFor(form::isFinishing);
        assertEquals(server.store().icons.get(1).url, findCategory("Cycling").iconName);

        home.findViewById(R.id.fab).performClick();
        CategoryActivity second = next(home, CategoryActivity.class);
        second.findViewById(R.id.ivImage).performClick();
        // The image button launches a content picker for a result; the test writes a 4 by 4 PNG
        // into the cache and returns its file URI as the picked image.
        Intent picker = shadowOf(second).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File image = new File(second.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(second).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ((EditText) second.findViewById(R.id.edt_category_name)).setText("Garden");
        second.findViewById(R.id.btn_addcategory).performClick();
        waitFor(second::isFinishing);
        // The picked file is uploaded with the save: the iconName points under /uploads/ and the
        // server holds as many bytes as the file has.
        assertTrue(findCategory("Garden").iconName.contains("/uploads/"));
        assertEquals(image.length(), server.store().uploads.values().iterator().next().length);
    }

    /**
     * Taps the card at the given position once the grid holds position + 1 entries and returns the
     * SubCategoryActivity it started; the first seeded category needs 2.
     */
    private SubCategoryActivity openCategory(DashboardActivity home, int position) {
        list(home.getWindow().getDecorView(), R.id.rv_task, position + 1).getChildAt(position).findViewById(R.id.cv_item).performClick();
        return next(home, SubCategoryActivity.class);
    }

    @Test
    public void subCategoriesAreCreatedEditedAndDeleted() {
        Store.Category sport = Seed.category(server.store(), 0, "Sport", "#3F51B5");
        DashboardActivity home = startApp();
        SubCategoryActivity screen = openCategory(home, 2);

        // The create button opens a dialog with the same name field and add button as the category
        // form; the new row's parentId must be the opened category's id.
        screen.findViewById(R.id.create_sub_category).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_category_name)).setText("Swimming");
        dialog.findViewById(R.id.btn_addcategory).performClick();
        RecyclerView rows = list(screen.getWindow().getDecorView(), R.id.rv_sub_category, 1);
        assertEquals("Swimming", text(rows.getChildAt(0), R.id.name));
        assertEquals(sport.id, findCategory("Swimming").parentId);

        // Long-pressing a row opens the same dialog for editing; the rename is checked on the
        // server once the dialog has closed.
        rows.getChildAt(0).findViewById(R.id.rlt_card).performLongClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edt_category_name)).setText("Pool");
        edit.findViewById(R.id.btn_addcategory).performClick();
        waitFor(() -> !edit.isShowing());
        assertEquals("Pool", findCategory("Pool").name);

        // Tapping the row's delete icon sends the delete with no confirmation tapped, and
        // findCategory then finds nothing under the new name.
        list(screen.getWindow().getDecorView(), R.id.rv_sub_category, 1).getChildAt(0).findViewById(R.id.img_delete).performClick();
        waitFor(() -> latestToast().equals("Sub category deleted successfully"));
        assertEquals(null, findCategory("Pool"));
    }

    @Test
    public void subCategoryRowAndFabOpenTaskCreationWithTheCategory() {
        Store.Category sport = Seed.category(server.store(), 0, "Sport", "#3F51B5");
        Store.Category yoga = Seed.category(server.store(), sport.id, "Yoga", "#9C27B0");
        DashboardActivity home = startApp();
        SubCategoryActivity screen = openCategory(home, 2);
        // A tap on a sub-category row opens task creation with the parent and sub-category ids as
        // extras, and the screen's create button passes the same child id.
        list(screen.getWindow().getDecorView(), R.id.rv_sub_category, 1).getChildAt(0).findViewById(R.id.rlt_card).performClick();
        Intent row = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContentProviderActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(sport.id, row.getIntExtra("parentId", 0));
        assertEquals(yoga.id, row.getIntExtra("childId", 0));

        screen.findViewById(R.id.create_task).performClick();
        assertEquals(yoga.id, shadowOf(screen).getNextStartedActivity().getIntExtra("childId", 0));
    }

    @Test
    public void dayCellsOpenTaskDetailOrDayNote() {
        Store store = server.store();
        Store.Category sport = Seed.category(store, 0, "Sport", "#3F51B5");
        Store.Category yoga = Seed.category(store, sport.id, "Yoga", "#9C27B0");
        Store.Task task = Seed.dailyTask(store, yoga.id, "Stretch");
        Seed.input(store, task, LocalDate.now().plusDays(1), 2, 0, "");
        DashboardActivity home = startApp();
        SubCategoryActivity screen = openCategory(home, 2);
        RecyclerView rows = list(screen.getWindow().getDecorView(), R.id.rv_sub_category, 1);
        RecyclerView tasks = list(rows.getChildAt(0), R.id.rcv_tasks, 1);
        android.view.ViewGroup days = tasks.getChildAt(0).findViewById(R.id.ll_days);
        // With one input seeded for tomorrow, the task row shows three day cells; the first opens
        // the task detail dialog and the second the note dialog for that day.
        assertEquals(3, days.getChildCount());

        days.getChildAt(0).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("taskDetailDialog") != null);
        days.getChildAt(1).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("taskNoteDialog") != null);
    }

    @Test
    public void paidRoleSharesCategoryWithAnotherEmail() {
        Seed.premium(server.store());
        Store.Category trip = Seed.category(server.store(), 0, "Trip", "#009688");
        DashboardActivity home = startApp();
        SubCategoryActivity screen = openCategory(home, 2);
        // For the paid role the share menu item opens the email dialog; the address goes into its
        // list with ib_add before the save.
        shadowOf(screen).clickMenuItem(R.id.shared);
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("emailDialog") != null);
        View dialog = screen.getSupportFragmentManager().findFragmentByTag("emailDialog").getView();
        ((EditText) dialog.findViewById(R.id.tiet_item)).setText("friend@mail.example");
        dialog.findViewById(R.id.ib_add).performClick();
        dialog.findViewById(R.id.btnSave).performClick();
        waitFor(() -> latestToast().equals("Category updated successfully"));

        // The server stores shared and admin as list text: shared holds the owner's email followed
        // by the added one, while admin keeps only the owner.
        String email = server.store().user.email;
        assertEquals("[" + email + ", friend@mail.example]", trip.shared);
        assertEquals("[" + email + "]", trip.admin);
    }

    @Test
    public void freeRoleGetsPremiumScreenForNotesAndSharing() {
        Seed.category(server.store(), 0, "Trip", "#009688");
        DashboardActivity home = startApp();
        home.findViewById(R.id.img_notes).performClick();
        // Without Seed.premium, both the notes button and the share menu lead to the premium
        // screen instead of the feature.
        assertEquals(PayPremiumActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        SubCategoryActivity screen = openCategory(home, 2);
        shadowOf(screen).clickMenuItem(R.id.shared);
        assertEquals(PayPremiumActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeButtonsOpenHelpRemindersNotesAndTaskCreation() {
        Seed.premium(server.store());
        DashboardActivity home = startApp();
        home.findViewById(R.id.fab_help).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.img_notification).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.img_notes).performClick();
        assertEquals(NoteActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.create_task).performClick();
        Intent task = shadowOf(home).getNextStartedActivity();
        assertEquals(ContentProviderActivity.class.getName(), task.getComponent().getClassName());
        // Task creation started from the home button carries no category icon, passed as the
        // no_icon extra.
        assertEquals("no_icon", task.getStringExtra("taskImage"));
    }

    /**
     * Scans the server's categories by name and returns the first match, or null when none has
     * that name; tests use it to check saves, renames and deletions.
     */
    private Store.Category findCategory(String name) {
        for (Store.Category category : server.store().categories.values()) {
            if (category.name.equals(name)) {
                return category;
            }
        }
        return null;
    }

    @Test
    public void deleteReplyAfterLeavingTheAppIsStillReported() {
        Seed.category(server.store(), 0, "House", "#795548");
        // The activities are built by hand here so the controller can pause, stop and destroy the
        // dashboard while the delete reply is held back.
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        list(controller.get().getWindow().getDecorView(), R.id.rv_task, 3).getChildAt(2).findViewById(R.id.iv_deleteCategory).performClick();
        // The server answers only once the user has left the app.
        synchronized (server.store()) {
            // The confirm tap queues the delete and the activity is destroyed before the store's
            // monitor is released, so the toast must come from a reply handled after the app was
            // left.
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
            controller.pause().stop().destroy();
        }
        waitFor(() -> latestToast().equals("Category deleted successfully"));
    }

    @Test
    public void subCategoryWithAnUnreadableColourShowsAndOpensForEditing() {
        Store.Category sport = Seed.category(server.store(), 0, "Sport", "#3F51B5");
        // The colour string is not a valid hex colour; the row must still render and the edit
        // dialog must still open with the name filled in.
        Seed.category(server.store(), sport.id, "Yoga", "#12XY34");
        SubCategoryActivity screen = openCategory(startApp(), 2);
        RecyclerView rows = list(screen.getWindow().getDecorView(), R.id.rv_sub_category, 1);
        assertEquals("Yoga", text(rows.getChildAt(0), R.id.name));
        rows.getChildAt(0).findViewById(R.id.rlt_card).performLongClick();
        // findViewById on the name field returns the field itself, since its own id matches, so
        // text reads the field's content.
        assertEquals("Yoga", text(ShadowDialog.getLatestDialog().findViewById(R.id.edt_category_name), R.id.edt_category_name));
    }

    @Test
    public void savingADayNoteReloadsTheTaskDays() {
        Store store = server.store();
        Store.Category sport = Seed.category(store, 0, "Sport", "#3F51B5");
        Store.Task task = Seed.dailyTask(store, Seed.category(store, sport.id, "Yoga", "#9C27B0").id, "Stretch");
        // Tomorrow's input gives the task its day cells; the test opens the note cell, then seeds
        // a done input for today before saving.
        Seed.input(store, task, LocalDate.now().plusDays(1), 2, 0, "");
        SubCategoryActivity screen = openCategory(startApp(), 2);
        RecyclerView rows = list(screen.getWindow().getDecorView(), R.id.rv_sub_category, 1);
        ((android.view.ViewGroup) list(rows.getChildAt(0), R.id.rcv_tasks, 1).getChildAt(0).findViewById(R.id.ll_days)).getChildAt(1).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("taskNoteDialog") != null);
        settle();
        // Meanwhile today is marked done elsewhere.
        Seed.input(store, task, LocalDate.now(), 0, 0, "");
        // Saving the note must reload the days from the server; the wait passes only once today's
        // cell shows a state icon, which only the just-seeded input supplies.
        click(screen.getSupportFragmentManager().findFragmentByTag("taskNoteDialog").getView().findViewById(R.id.bt_save));
        // Each poll looks the views up again and treats a missing row or day cell as not yet
        // reloaded.
        waitFor(() -> {
            RecyclerView tasks = list(screen.getWindow().getDecorView(), R.id.rv_sub_category, 1).getChildAt(0).findViewById(R.id.rcv_tasks);
            View days = tasks.getChildAt(0) == null ? null : tasks.getChildAt(0).findViewById(R.id.ll_days);
            View today = days == null ? null : ((android.view.ViewGroup) days).getChildAt(0);
            return today != null && ((ImageView) today.findViewById(R.id.iv_state)).getDrawable() != null;
        });
    }

    /**
     * Opens the share dialog from the menu and returns its view once the emailDialog fragment
     * exists; callers need the paid role.
     */
    private View shareDialog(SubCategoryActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.shared);
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("emailDialog") != null);
        return screen.getSupportFragmentManager().findFragmentByTag("emailDialog").getView();
    }

    @Test
    public void sharingSavedWhileCancellingIsStillReported() {
        Seed.premium(server.store());
        Store.Category trip = Seed.category(server.store(), 0, "Trip", "#009688");
        View dialog = shareDialog(openCategory(startApp(), 2));
        ((EditText) dialog.findViewById(R.id.tiet_item)).setText("friend@mail.example");
        dialog.findViewById(R.id.ib_add).performClick();
        // The user cancels before the server answers.
        synchronized (server.store()) {
            // Save and cancel are both tapped while the server is held back, so the reply arrives
            // after the dialog is gone and must still be reported and stored.
            click(dialog.findViewById(R.id.btnSave));
            click(dialog.findViewById(R.id.btnCancel));
        }
        waitFor(() -> latestToast().equals("Category updated successfully"));
        assertTrue(trip.shared.contains("friend@mail.example"));
    }

    @Test
    public void sharingDialogSurvivesARecreatedScreen() {
        Seed.premium(server.store());
        Seed.category(server.store(), 0, "Trip", "#009688");
        DashboardActivity home = startApp();
        list(home.getWindow().getDecorView(), R.id.rv_task, 3).getChildAt(2).findViewById(R.id.cv_item).performClick();
        // Building through a controller allows recreate, as on a configuration change; the
        // restored emailDialog fragment must still show its cancel button.
        ActivityController<SubCategoryActivity> controller = Robolectric.buildActivity(SubCategoryActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        shareDialog(controller.get());
        controller.recreate();
        settle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("emailDialog").getView().findViewById(R.id.btnCancel).isShown());
    }
}
