package mobile.taskbetter.com;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import mobile.taskbetter.com.dashboard.DashboardActivity;

/**
 * The sign-in screen that logout opens. The server serves one user, so signing in opens the
 * dashboard again, which fetches that user.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Button btnSignIn = findViewById(R.id.btn_sign_in);
        btnSignIn.setOnClickListener(view -> {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
        });
    }
}
