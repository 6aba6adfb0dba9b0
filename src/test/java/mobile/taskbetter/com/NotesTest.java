/*
 * Robolectric tests for the notes screens: folder browsing, new folders, text and voice notes,
 * moving, renaming and deleting. openNotes() puts a premium user, two nested folders and one note
 * into the in-memory server store, then opens NoteActivity from the dashboard. saveDialog() and
 * fileNote() drive the shared save dialog that files a note into a folder path. The tests check
 * the store's records, the toasts, and whether the dialog buttons are enabled again after a
 * refused or failed save.
 */
package mobile.taskbetter.com;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import mobile.taskbetter.com.dashboard.DashboardActivity;
import mobile.taskbetter.com.dashboard.ui.notes.NewTextNoteActivity;
import mobile.taskbetter.com.dashboard.ui.notes.NewVoiceNoteActivity;
import mobile.taskbetter.com.dashboard.ui.notes.NoteActivity;
import server.Seed;
import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotesTest extends AppTest {

    /**
     * Set by openNotes(), which every test calls directly or through moveNoteToPersonal() or
     * openRecorder(). rows() reads it.
     */
    private NoteActivity notes;
    private Store.NoteFolder personal;
    private Store.NoteFolder recipes;

    /**
     * A paid user with the folder Personal, its sub-folder Recipes and a note "Pancakes" in it.
     */
    private NoteActivity openNotes() {
        Seed.premium(server.store());
        personal = folder(0, "Personal");
        recipes = folder(personal.id, "Recipes");
        Store.Note note = new Store.Note();
        // A fixed id of 700 lets the edit tests remove or look up this note by key.
        note.id = 700;
        note.categoryNoteId = recipes.id;
        note.title = "Pancakes";
        note.content = "Flour, milk, eggs";
        note.createdAt = "2026-01-02T10:00:00";
        server.store().notes.put(note.id, note);
        DashboardActivity home = startApp();
        click(home.findViewById(R.id.img_notes));
        notes = next(home, NoteActivity.class);
        settle();
        return notes;
    }

    /**
     * Ids start at 600 and grow with the folder count, so Personal gets 600 and Recipes 601. A
     * parentId of 0 makes the folder top-level.
     */
    private Store.NoteFolder folder(int parentId, String name) {
        Store.NoteFolder folder = new Store.NoteFolder();
        folder.id = 600 + server.store().noteFolders.size();
        folder.parentId = parentId;
        folder.name = name;
        folder.createdAt = "2026-01-01T10:00:00";
        folder.updatedAt = folder.createdAt;
        server.store().noteFolders.put(folder.id, folder);
        return folder;
    }

    private RecyclerView rows(int count) {
        return list(notes.getWindow().getDecorView(), R.id.rvCategoryNote, count);
    }

    private View saveDialog(androidx.fragment.app.FragmentActivity activity) {
        // The note save dialog is registered under the "emailDialog" tag in whichever activity
        // shows it. The settle lets its view exist before it is returned.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("emailDialog") != null);
        settle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("emailDialog")).getView();
    }

    /**
     * Names the note and files it in Personal -> Recipes.
     */
    private void fileNote(View dialog, String name) {
        ((EditText) dialog.findViewById(R.id.tiet_item)).setText(name);

        // The dialog first lists Personal alone. Picking it changes the path label and lists
        // Recipes, and picking that gives "Personal -> Recipes".
        click(list(dialog, R.id.rvCategoryNote, 1).getChildAt(0));
        waitFor(() -> text(dialog, R.id.tvCategory).equals("Personal"));
        waitFor(() -> text(list(dialog, R.id.rvCategoryNote, 1).getChildAt(0), R.id.tvName).equals("Recipes"));
        click(list(dialog, R.id.rvCategoryNote, 1).getChildAt(0));
        waitFor(() -> text(dialog, R.id.tvCategory).equals("Personal -> Recipes"));
        click(dialog.findViewById(R.id.btnSave));
    }

    private Store.Note note(String title) {
        // Linear search by title that returns null when no note matches. The voice test waits on
        // that null until the save lands.
        for (Store.Note note : server.store().notes.values()) {
            if (note.title.equals(title)) {
                return note;
            }
        }
        return null;
    }

    @Test
    public void browseFoldersAndBackUpALevel() {
        openNotes();
        assertEquals("Personal", text(rows(1).getChildAt(0), R.id.tvName));
        click(rows(1).getChildAt(0));
        waitFor(() -> text(rows(1).getChildAt(0), R.id.tvName).equals("Recipes"));
        click(rows(1).getChildAt(0));
        waitFor(() -> text(rows(1).getChildAt(0), R.id.tvName).equals("Pancakes"));
        // Each back press climbs one folder level instead of leaving the activity: Pancakes, then
        // Recipes, then Personal.
        notes.onBackPressed();
        waitFor(() -> text(rows(1).getChildAt(0), R.id.tvName).equals("Recipes"));
        notes.onBackPressed();
        waitFor(() -> text(rows(1).getChildAt(0), R.id.tvName).equals("Personal"));
    }

    @Test
    public void aTopLevelReplyAfterOpeningAFolderIsDropped() {
        openNotes();
        View personalRow = rows(1).getChildAt(0);
        // The server answers only once the user has opened Personal after a new sort.
        synchronized (server.store()) {
            shadowOf(notes).clickMenuItem(R.id.filter);
            tapInDialog("A to Z");
            click(personalRow);
        }
        waitFor(() -> text(rows(1).getChildAt(0), R.id.tvName).equals("Recipes"));
        // Settling and checking again makes sure the late top-level reply did not replace the
        // Recipes listing.
        settle();
        assertEquals("Recipes", text(rows(1).getChildAt(0), R.id.tvName));
    }

    @Test
    public void newFolderAppears() {
        openNotes();
        // Loading the first row before opening the menu makes sure the initial list is in place,
        // so the new folder appears as the second of two rows.
        rows(1);
        shadowOf(notes).clickMenuItem(R.id.category_note);
        settle();
        View dialog = ((DialogFragment) notes.getSupportFragmentManager().findFragmentByTag("categoryNoteDialog")).getView();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Work");
        click(dialog.findViewById(R.id.btn_save));
        waitFor(() -> notes.getSupportFragmentManager().findFragmentByTag("categoryNoteDialog") == null);
        assertEquals("Work", text(rows(2).getChildAt(1), R.id.tvName));
    }

    @Test
    public void textNoteSavedIntoASubFolder() {
        openNotes();
        click(notes.findViewById(R.id.textNote));
        NewTextNoteActivity editor = next(notes, NewTextNoteActivity.class);
        ((EditText) editor.findViewById(R.id.et_content)).setText("Call the plumber");
        click(editor.findViewById(R.id.btn_save));
        fileNote(saveDialog(editor), "Plumber");
        // Confirming the result dialog must finish the editor. The store then holds the content
        // and Recipes' id.
        click(resultDialog("Note created successfully").getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Call the plumber", note("Plumber").content);
        assertEquals(recipes.id, note("Plumber").categoryNoteId);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void refusedNewNoteLeavesTheDialogUsable() {
        openNotes();
        click(notes.findViewById(R.id.textNote));
        NewTextNoteActivity editor = next(notes, NewTextNoteActivity.class);
        click(editor.findViewById(R.id.btn_save));
        View dialog = saveDialog(editor);
        ((EditText) dialog.findViewById(R.id.tiet_item)).setText("Plumber");
        click(list(dialog, R.id.rvCategoryNote, 1).getChildAt(0));
        waitFor(() -> text(list(dialog, R.id.rvCategoryNote, 1).getChildAt(0), R.id.tvName).equals("Recipes"));
        // Removing Personal after it was chosen makes the server refuse the save with "Folder not
        // found".
        server.store().noteFolders.remove(personal.id);
        click(dialog.findViewById(R.id.btnSave));
        // Cancel being enabled again marks the end of the request. Save must be usable too, so the
        // user can retry.
        waitFor(() -> dialog.findViewById(R.id.btnCancel).isEnabled());
        assertEquals("Folder not found", latestToast());
        assertTrue(dialog.findViewById(R.id.btnSave).isEnabled());
    }

    /**
     * Opens the save dialog of the note Pancakes and chooses the folder Personal in it.
     */
    private View moveNoteToPersonal() {
        openNotes();
        click(rows(1).getChildAt(0));
        waitFor(() -> text(rows(1).getChildAt(0), R.id.tvName).equals("Recipes"));
        click(rows(1).getChildAt(0));
        waitFor(() -> text(rows(1).getChildAt(0), R.id.tvName).equals("Pancakes"));
        // A long press on the note opens the same save dialog inside NoteActivity. Choosing
        // Personal there moves the note up one level.
        rows(1).getChildAt(0).performLongClick();
        View dialog = saveDialog(notes);
        click(list(dialog, R.id.rvCategoryNote, 1).getChildAt(0));
        waitFor(() -> text(dialog, R.id.tvCategory).equals("Personal"));
        return dialog;
    }

    @Test
    public void refusedEditLeavesTheDialogUsable() {
        View dialog = moveNoteToPersonal();
        // With note 700 gone, the edit is refused.
        server.store().notes.remove(700);
        click(dialog.findViewById(R.id.btnSave));
        waitFor(() -> dialog.findViewById(R.id.btnCancel).isEnabled());
        assertTrue(dialog.findViewById(R.id.btnSave).isEnabled());
    }

    @Test
    public void editThatCannotReachTheServerLeavesTheDialogUsable() {
        View dialog = moveNoteToPersonal();
        // Stopping the server makes the save fail to connect, which gives the reach-the-server
        // toast instead of a refusal.
        server.stop();
        click(dialog.findViewById(R.id.btnSave));
        waitFor(() -> dialog.findViewById(R.id.btnCancel).isEnabled());
        assertEquals("Could not reach the server. Please try again.", latestToast());
    }

    @Test
    public void renameAndMoveANote() {
        View dialog = moveNoteToPersonal();
        ((EditText) dialog.findViewById(R.id.tiet_item)).setText("Crepes");
        click(dialog.findViewById(R.id.btnSave));
        // Waits for both changes in one save: the new title and the move to Personal.
        waitFor(() -> "Crepes".equals(server.store().notes.get(700).title));
        assertEquals(personal.id, server.store().notes.get(700).categoryNoteId);
    }

    @Test
    public void deleteANoteAndAFolder() {
        openNotes();
        click(rows(1).getChildAt(0));
        waitFor(() -> text(rows(1).getChildAt(0), R.id.tvName).equals("Recipes"));
        click(rows(1).getChildAt(0));
        waitFor(() -> text(rows(1).getChildAt(0), R.id.tvName).equals("Pancakes"));
        click(rows(1).getChildAt(0).findViewById(R.id.ivDelete));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> latestToast().equals("Note deleted successfully"));
        assertTrue(server.store().notes.isEmpty());

        notes.onBackPressed();
        waitFor(() -> text(rows(1).getChildAt(0), R.id.tvName).equals("Recipes"));
        click(rows(1).getChildAt(0).findViewById(R.id.ivDelete));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> latestToast().equals("Sub category deleted successfully"));
        // Deleting the Pancakes note, then the Recipes sub-folder, leaves only Personal in the
        // store.
        assertEquals(1, server.store().noteFolders.size());
    }

    @Test
    public void voiceNoteIsRecordedSavedAndPlayedBack() throws Exception {
        File bucket = Files.createTempDirectory("bucket").toFile();
        // Points the storage directory property at a fresh temp folder. The uploaded file is later
        // read back from this folder.
        System.setProperty("firebase.storage.dir", bucket.getPath());
        openNotes();
        shadowOf(notes.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(notes.findViewById(R.id.voiceNote));
        NewVoiceNoteActivity recorder = next(notes, NewVoiceNoteActivity.class);
        // The permission is granted on the application and also reported to the activity's result
        // callback with request code 200.
        recorder.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        click(recorder.findViewById(R.id.btnRecordStart));
        // The microphone's part: what the recorder writes to its file.
        byte[] audio = "#!AMR\nrecorded-sound".getBytes();
        Files.write(new File(recorder.getFilesDir(), "audiorecordtest").toPath(), audio);
        click(recorder.findViewById(R.id.btnSaveVoiceNote));
        assertEquals("Recording Finished", latestToast());

        fileNote(saveDialog(recorder), "Shopping list");
        waitFor(() -> note("Shopping list") != null);
        Store.Note saved = note("Shopping list");
        // Type 1 marks a voice note. Its url lives under VoiceNotes followed by the user's email.
        assertEquals(1, saved.type);
        assertTrue(saved.url.startsWith("gs://PROJECT_ID.appspot.com/VoiceNotes/" + server.store().user.email));
        File stored = new File(bucket, "PROJECT_ID.appspot.com/" + saved.url.substring("gs://PROJECT_ID.appspot.com/".length()));
        assertArrayEquals(audio, Files.readAllBytes(stored.toPath()));

        click(rows(1).getChildAt(0));
        waitFor(() -> text(rows(1).getChildAt(0), R.id.tvName).equals("Recipes"));
        click(rows(1).getChildAt(0));
        // Recipes now holds Pancakes and the new voice note, so two rows are expected and the
        // second row opens the player.
        waitFor(() -> rows(2) != null);
        click(rows(2).getChildAt(1));
        NewVoiceNoteActivity player = next(notes, NewVoiceNoteActivity.class);
        File download = new File(player.getFilesDir(), "audioplaytest");
        // The player downloads the stored audio into audioplaytest. The bytes must equal what was
        // recorded.
        waitFor(download::exists);
        assertArrayEquals(audio, Files.readAllBytes(download.toPath()));
        // Registers a 4000 ms duration for that file with the media player shadow, which shows up
        // as "0 m, 4 s".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(download.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        click(player.findViewById(R.id.btnPlayingStart));
        assertEquals("Playing Started", latestToast());
        assertEquals("0 m, 4 s", text(player, R.id.endTimeField));
    }

    /**
     * Repeats the voice-note opening of the previous test: notes, permission grant, recorder,
     * permission result.
     */
    private NewVoiceNoteActivity openRecorder() {
        openNotes();
        shadowOf(notes.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(notes.findViewById(R.id.voiceNote));
        NewVoiceNoteActivity recorder = next(notes, NewVoiceNoteActivity.class);
        recorder.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        return recorder;
    }

    @Test
    public void theStartButtonPausesAndResumesTheRecording() {
        NewVoiceNoteActivity recorder = openRecorder();
        click(recorder.findViewById(R.id.btnRecordStart));
        // The same start button toggles: the first click starts recording, the second pauses, and
        // the third resumes.
        click(recorder.findViewById(R.id.btnRecordStart));
        assertEquals("Recording Paused", latestToast());
        click(recorder.findViewById(R.id.btnRecordStart));
        assertEquals("Continue Recording", latestToast());
    }

    @Test
    public void savingAVoiceNoteWhoseRecordingIsGoneLeavesTheDialogUsable() throws Exception {
        NewVoiceNoteActivity recorder = openRecorder();
        click(recorder.findViewById(R.id.btnRecordStart));
        File recording = new File(recorder.getFilesDir(), "audiorecordtest");
        // An empty recording file is enough to get past the save button to the dialog. It is
        // deleted before filing, so the final save finds no recording.
        recording.getParentFile().mkdirs();
        recording.createNewFile();
        click(recorder.findViewById(R.id.btnSaveVoiceNote));
        View dialog = saveDialog(recorder);
        recording.delete();
        fileNote(dialog, "Shopping list");
        assertEquals("Please, Start Recording", latestToast());
        assertTrue(dialog.findViewById(R.id.btnCancel).isEnabled());
    }
}
