/*
 * Reads noteId, title and content from the launching intent and fills the screen with them. A
 * noteId of 0 or less opens an editable text field and a save button. Any other id shows the note
 * read-only with no save button. Saving hands the typed text to SaveNoteDialog, and Up simply
 * finishes.
 */
package mobile.taskbetter.com.dashboard.ui.notes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.dashboard.ui.dialogs.SaveNoteDialog;
import mobile.taskbetter.com.model.NoteResponse;

/**
 * Shows a text note from its extras. A new note ("noteId" 0) is written here and then named and
 * filed in a folder through SaveNoteDialog.
 */
public class NewTextNoteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_text_note);
        Bundle extras = getIntent().getExtras();
        // A missing noteId reads as 0, so the screen opens in new-note mode.
        boolean isNew = extras.getInt("noteId") <= 0;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(isNew ? getString(R.string.new_text_note) : extras.getString("title"));
        }
        TextView tvTitle = findViewById(R.id.tv_title);
        EditText etContent = findViewById(R.id.et_content);
        Button btnSave = findViewById(R.id.btn_save);
        tvTitle.setText(extras.getString("title"));
        etContent.setText(extras.getString("content"));
        // Existing notes can't be edited here, so the content field is disabled and the save
        // button hidden together.
        etContent.setEnabled(isNew);
        btnSave.setVisibility(isNew ? View.VISIBLE : View.GONE);
        // Builds a NoteResponse from id 0, an empty string and the typed text, read when the
        // button is pressed, not when the screen opens.
        btnSave.setOnClickListener(v -> SaveNoteDialog.newInstance(this, null, new NoteResponse(0, "", etContent.getText().toString()), "")
                .show(getSupportFragmentManager(), "emailDialog"));
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }
}
