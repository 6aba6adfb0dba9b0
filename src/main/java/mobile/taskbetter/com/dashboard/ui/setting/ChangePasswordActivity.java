/*
 * Checks two password fields on the client and then sends the new password through the app's
 * endpoints as a single JSON body. Each outcome shows a toast. Only a successful response closes
 * the screen, so a failure leaves the typed text in place for another try.
 */
package mobile.taskbetter.com.dashboard.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.util.JsonRequest;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets a new password, typed twice.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.change_password);
        }
        EditText etPassword = findViewById(R.id.et_password);
        EditText etConfirmPassword = findViewById(R.id.et_confirm_password);
        Button btnChangePassword = findViewById(R.id.btn_change_password);
        btnChangePassword.setOnClickListener(v -> {
            String password = etPassword.getText().toString();
            // An empty password and two differing entries both get the same toast, and no request
            // is sent.
            if (password.isEmpty() || !password.equals(etConfirmPassword.getText().toString())) {
                Toast.makeText(this, getString(R.string.passwords_do_not_match), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the first field's text is sent. The confirmation is used only for the check
            // above.
            TaskApplication.getInstance().getEndPoints().changePassword(JsonRequest.changePassword(password)).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Any 2xx status counts as success. The response body is not read.
                    if (response.isSuccessful()) {
                        Toast.makeText(ChangePasswordActivity.this, getString(R.string.password_changed), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // A non-2xx status keeps the screen open and shows the text that
                        // Utils.findError pulls from the response.
                        Toast.makeText(ChangePasswordActivity.this, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Reached when no response arrives, such as on a network error. The screen
                    // stays open.
                    Toast.makeText(ChangePasswordActivity.this, getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Finishing and returning null makes Up close this screen without going to a parent.
        finish();
        return null;
    }
}
