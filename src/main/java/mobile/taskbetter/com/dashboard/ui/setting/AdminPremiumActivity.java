/*
 * Reads every stored Role and shows the first one's name under a Premium title. Up finishes the
 * screen.
 */
package mobile.taskbetter.com.dashboard.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.entity.Role;

/**
 * Shows the plan of a user who is not on the Free plan: the stored role's name.
 */
public class AdminPremiumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_premium);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.premium);
        }
        TextView tvPlan = findViewById(R.id.tv_plan);
        List<Role> roles = Role.listAll(Role.class);
        // With no stored role, tv_plan keeps whatever text the layout gives it. With several
        // roles, only the first one returned is shown.
        if (!roles.isEmpty()) {
            tvPlan.setText(roles.get(0).getName());
        }
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }
}
