package mobile.taskbetter.com;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mobile.taskbetter.com.dashboard.DashboardActivity;

/**
 * The launcher. Opens the dashboard and hands on the extras it was started with, such as those of
 * a tapped task notification ("notification", "title", "taskId").
 */
public class SplashscreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, DashboardActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
