/*
 * Shows the activity_help layout under the help title. Up simply finishes the screen.
 */
package mobile.taskbetter.com.dashboard.ui.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mobile.taskbetter.com.R;

/**
 * How the app works, from the help text.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.help);
        }
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Returning null after finish makes Up close this screen, with no parent navigation.
        finish();
        return null;
    }
}
