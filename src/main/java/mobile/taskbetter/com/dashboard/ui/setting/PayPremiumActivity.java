package mobile.taskbetter.com.dashboard.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import mobile.taskbetter.com.R;

/**
 * Says what Premium unlocks. Billing is not part of this build, so a purchase always answers
 * unpaid and the plan stays Free.
 */
public class PayPremiumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_premium);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.premium);
        }
        Button btnBuy = findViewById(R.id.btn_buy_premium);
        btnBuy.setOnClickListener(v -> Toast.makeText(this, getString(R.string.purchase_unpaid), Toast.LENGTH_SHORT).show());
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }
}
