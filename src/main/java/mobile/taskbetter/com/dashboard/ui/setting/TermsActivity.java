/*
 * Shows the activity_terms layout under the terms title. Up simply finishes the screen.
 */
package mobile.taskbetter.com.dashboard.ui.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mobile.taskbetter.com.R;

/**
 * The terms of use.
 */
public class TermsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.terms);
        }
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Returning null after finish makes Up close this screen, with no parent navigation.
        finish();
        return null;
    }
}
