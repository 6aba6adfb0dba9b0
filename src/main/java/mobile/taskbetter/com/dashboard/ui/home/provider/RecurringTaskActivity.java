/*
 * Shows four buttons and forwards the launching intent's extras, plus an int "flag", to
 * RecurrentTaskActivity. This screen then finishes, so Back from the next screen skips it. Up also
 * just finishes this screen instead of opening a parent.
 */
package mobile.taskbetter.com.dashboard.ui.home.provider;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import mobile.taskbetter.com.R;

/**
 * Chooses how a new task repeats, then opens RecurrentTaskActivity with the task's extras and
 * "flag" 0 daily, 1 weekly, 2 monthly or 3 yearly.
 */
public class RecurringTaskActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recurring_task);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.when_repeat);
        }
    }

    @OnClick({R.id.btn_daily, R.id.btn_weekly, R.id.btn_monthly, R.id.btn_yearly})
    public void onViewClicked(View view) {
        Intent intent = new Intent(this, RecurrentTaskActivity.class);
        // Copies every task detail gathered earlier, so the next screen receives them unchanged
        // alongside the new flag.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        // Only the four bound ids reach this method, so exactly one flag is set. Any other id
        // would leave "flag" absent.
        switch (view.getId()) {
            case R.id.btn_daily:
                intent.putExtra("flag", 0);
                break;
            case R.id.btn_weekly:
                intent.putExtra("flag", 1);
                break;
            case R.id.btn_monthly:
                intent.putExtra("flag", 2);
                break;
            case R.id.btn_yearly:
                intent.putExtra("flag", 3);
                break;
        }
        startActivity(intent);
        // Removes this chooser from the back stack once the next screen starts.
        finish();
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Finishing and returning null makes the Up arrow close this screen, with no navigation to
        // a declared parent.
        finish();
        return null;
    }
}
