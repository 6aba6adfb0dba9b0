/*
 * Collects a star rating, a yes-or-no recommendation and free text about improvements, and posts
 * them in one request built by JsonRequest.survey when the send button is tapped. A successful
 * reply shows a toast and closes the screen. A server error shows the message Utils.findError
 * takes from the response and keeps the screen open for another try. A network failure shows a
 * general message. The up arrow closes the screen instead of opening a parent.
 */
package mobile.taskbetter.com.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;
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
 * A few questions about the app; the answers are sent to the server.
 */
public class SurveyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.survey);
        }
        RatingBar rbRating = findViewById(R.id.rb_rating);
        RadioGroup rgRecommend = findViewById(R.id.rg_recommend);
        EditText etImprove = findViewById(R.id.et_improve);
        Button btnSend = findViewById(R.id.btn_send_survey);
        // The rating is cast to int, so a half star is dropped: 3.5 stars sends 3. Recommend is
        // true only when the yes button is checked, so no choice at all (id -1) counts as no.
        btnSend.setOnClickListener(v -> TaskApplication.getInstance().getEndPoints().sendSurvey(JsonRequest.survey((int) rbRating.getRating(),
                rgRecommend.getCheckedRadioButtonId() == R.id.rb_yes, etImprove.getText().toString())).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(SurveyActivity.this, getString(R.string.survey_sent), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(SurveyActivity.this, Utils.findError(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(SurveyActivity.this, getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Finishing here and returning null makes the up arrow close the screen, going back to the
     * screen beneath it rather than starting a parent screen.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }
}
