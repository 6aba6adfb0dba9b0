/*
 * Builds a mail intent addressed from the developer_email string, with the typed subject and
 * message, and opens it in a chooser. Nothing is sent from here; the chosen mail app does the
 * sending.
 */
package mobile.taskbetter.com.dashboard.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import mobile.taskbetter.com.R;

/**
 * Writes an e-mail to the developer with the system's mail app.
 */
public class ContactDeveloperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_developer);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.contact_developer);
        }
        EditText etSubject = findViewById(R.id.et_subject);
        EditText etMessage = findViewById(R.id.et_message);
        Button btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto URI limits the targets to apps that handle e-mail
            // addresses.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.developer_email)));
            intent.putExtra(Intent.EXTRA_SUBJECT, etSubject.getText().toString());
            intent.putExtra(Intent.EXTRA_TEXT, etMessage.getText().toString());
            // The fields are read when Send is pressed, so edits made up to that moment are
            // included.
            startActivity(Intent.createChooser(intent, getString(R.string.send)));
        });
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Finishing and returning null makes Up close this screen without going to a parent.
        finish();
        return null;
    }
}
