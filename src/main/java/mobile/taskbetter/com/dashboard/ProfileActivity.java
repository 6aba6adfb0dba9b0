/*
 * Shows the signed-in user's account details and opens ProfileEditActivity to change them. Each
 * resume while online fetches the user again, keeps the reply in userResponse and fills the text
 * views. The edit button reads that same field to build its extras, so it opens the editor only
 * after a fetch has succeeded.
 */
package mobile.taskbetter.com.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.model.UserDataResponse;
import mobile.taskbetter.com.model.UserResponse;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Display values built in getProfileDetails; name holds the first and last names joined by a
     * space and is also sent as the editor's name extra.
     */
    String name, mobile, email, dob, gender, country, countrycode;
    LinearLayout editProfileBtn;
    /**
     * Latest fetched user, null until the first successful reply.
     */
    UserResponse userResponse;
    /**
     * ButterKnife.bind in onCreate binds these views before onResume starts the first fetch that
     * writes them.
     */
    @BindView(R.id.img_upload)
    ImageView imgUpload;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_mobile_num)
    TextView tvMobileNum;
    @BindView(R.id.tv_mcountry)
    TextView tvMcountry;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_mcountry_code)
    TextView tvMcountryCode;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_dob)
    TextView tvDob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        setUpActionBar("My Account");
        editProfileBtn = findViewById(R.id.edit_profile_btn);

        // Converts the birth date from yyyy-MM-dd to yyyy/MM/dd, the form the editor parses. If
        // the date cannot be read, the exception is printed and an empty dob is sent. If no user
        // has been fetched yet, the parse also throws and the null check below opens nothing.
        editProfileBtn.setOnClickListener(view -> {
            if (Utils.isNetworkConnected(this)) {
                String originalString = "";
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(userResponse.getDateBirth());
                    originalString = Utils.formatDate("yyyy/MM/dd", date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (userResponse != null) {

                    Intent intent = new Intent(this, ProfileEditActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("email", userResponse.getEmail());
                    intent.putExtra("mobile", userResponse.getMobile());
                    intent.putExtra("country", userResponse.getCountry());
                    intent.putExtra("dob", originalString);
                    intent.putExtra("gender", userResponse.getGender());
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Fetching on each resume shows the changes saved in the editor once it finishes and this
     * screen comes back. While offline only a toast shows, and the views keep their last values.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Utils.isNetworkConnected(this)) {
            getProfileDetails();
        } else {
            Toast.makeText(this, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Any exception while building the values, such as an unreadable birth date, shows
     * unable_to_fetch and leaves the views not yet written unchanged. An error reply, or one
     * without a user, shows a general message, and a network failure shows its own message.
     */
    private void getProfileDetails() {
        TaskApplication.getInstance().getEndPoints().getUserMe().enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                if (response.isSuccessful() && response.body().getUser() != null) {
                    userResponse = response.body().getUser();
                    try {
                        name = userResponse.getFirstName() + " " + userResponse.getLastName();
                        mobile = String.valueOf(userResponse.getMobile());
                        country = userResponse.getCountry();
                        email = userResponse.getEmail();
                        // The code is looked up by the country's position, so the two Utils lists
                        // must stay in the same order. A country not listed has no code.
                        countrycode = Utils.countryList().contains(country) ? Utils.countryCodeList().get(Utils.indexCountryCode(country)) : null;
                        // Gender 0 shows Male and any other value Female, the same coding the
                        // editor uses when it sets its radio buttons.
                        gender = userResponse.getGender() == 0 ? "Male" : "Female";
                        // A user without a date of birth shows none.
                        Date date = userResponse.getDateBirth() == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(userResponse.getDateBirth());
                        dob = date == null ? null : Utils.formatDate("dd MMMM yyyy", date);
                        tvName.setText(name == null ? "" : name);
                        tvMobileNum.setText(mobile == null ? "" : mobile);
                        tvMcountry.setText(country == null ? "" : country);
                        tvEmail.setText(email == null ? "" : email);
                        tvMcountryCode.setText(countrycode == null ? "" : countrycode);
                        tvGender.setText(gender == null ? "" : gender);
                        tvDob.setText(dob != null ? dob : "");
                        // The upload image is hidden only after every field has been written.
                        imgUpload.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Toast.makeText(ProfileActivity.this, getString(R.string.unable_to_fetch), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ProfileActivity.this, getString(R.string.somthing_happening_worn), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {
                Toast.makeText(ProfileActivity.this, getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the up arrow and the title only when the theme provides an action bar.
     */
    private void setUpActionBar(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
        }

    }

    /**
     * Up just finishes this screen; no parent intent is returned, so no other activity is started.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }
}
