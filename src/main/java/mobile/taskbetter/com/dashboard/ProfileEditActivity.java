/*
 * Lets the user edit name, mobile number, country, gender and birth date, and sends the changes to
 * the server. getExtraData pre-fills the form from the extras ProfileActivity sends. The two
 * country spinners keep the same position as each other, and the date picker writes the birth date
 * as yyyy/MM/dd text. The save button checks that name, mobile and birth date are filled, then
 * editAccount sends the changes for the userId stored in login_details and closes the screen on
 * success.
 */
package mobile.taskbetter.com.dashboard;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.model.UserResponse;
import mobile.taskbetter.com.util.JsonRequest;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileEditActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    @BindView(R.id.edt_name)
    TextInputEditText edtName;
    @BindView(R.id.edt_last_name)
    TextInputEditText edtLastName;
    @BindView(R.id.edt_mobile_num)
    TextInputEditText edtMobileNum;

    @BindView(R.id.spnr_countryname)
    Spinner spnrCountryname;
    @BindView(R.id.spnr_countrycode)
    Spinner spnrCountrycode;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.radio_male)
    RadioButton radioMale;

    @BindView(R.id.radio_female)
    RadioButton radioFemale;
    @BindView(R.id.btn_createaccount)
    MaterialButton btnCreateaccount;

    @BindView(R.id.edtname)
    TextInputLayout edtname;
    @BindView(R.id.edtlastname)
    TextInputLayout edtlastname;
    @BindView(R.id.edtmobilenum)
    TextInputLayout edtmobilenum;
    @BindView(R.id.dob)
    TextView dob;

    /**
     * gender holds the checked radio button's label and starts as Male. email comes only from the
     * extras and is sent back unchanged, since the form has no field for it.
     */
    String name, mobile, email, dobI, gender = "Male", country;
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_editor);

        ButterKnife.bind(this);
        mContext = this;
        spnrCountryname = findViewById(R.id.spnr_countryname);
        spnrCountrycode = findViewById(R.id.spnr_countrycode);
        setUpActionBar("Edit your profie");
        // The adapters must be set before getExtraData runs, because it selects a country position
        // in the spinner.
        setSpinnerData();

        radioGroup = findViewById(R.id.radio_group);
        // The button label becomes the gender. editAccount sends 0 when it equals "male" ignoring
        // case, and 1 otherwise. The listener is set before getExtraData checks the user's
        // gender, so the pre-filled choice reaches gender too.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton rb = group.findViewById(checkedId);
            gender = rb.getText().toString();
        });
        getExtraData();


        // Last name may stay empty; the other three fields are required. When several are missing,
        // only the first in the order name, mobile, birth date is reported.
        btnCreateaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name, lastName, mobNumber, bdate, spnrCountName;
                name = edtName.getText().toString();
                lastName = edtLastName.getText().toString();
                mobNumber = edtMobileNum.getText().toString();
                bdate = dob.getText().toString();

                spnrCountrycode.getSelectedItem().toString();
                spnrCountName = spnrCountryname.getSelectedItem().toString();
                // If the birth date text does not parse, the current date and time is sent
                // instead.
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).parse(bdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (!name.isEmpty() && !mobNumber.isEmpty() && !bdate.isEmpty()) {

                    if (gender.isEmpty()) {
                        gender = "Male";
                    }
                    // Only the country name is passed on, not the selected code.
                    editAccount(email, name, lastName, gender, spnrCountName, mobNumber, date);
                } else if (name.isEmpty())
                    Toast.makeText(ProfileEditActivity.this.mContext, "Please enter name", Toast.LENGTH_SHORT).show();
                else if (mobNumber.isEmpty())
                    Toast.makeText(ProfileEditActivity.this.mContext, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                else if (bdate.isEmpty())
                    Toast.makeText(ProfileEditActivity.this.mContext, "Please select date of birth", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Opens the picker on the date in the given yyyy/MM/dd text, or on today when the text is
     * empty or cannot be read. Calendar months count from 0, as DatePickerDialog expects, so the
     * month passes over unchanged; text with month 04 opens the picker on April.
     */
    private void datePicker(String dob) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        try {
            date = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).parse(dob);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                R.style.CustomDatePickerDialogTheme, this, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Fills the form from the extras. mobile is read as an int, so a missing value shows as 0. Any
     * exception, for example from a missing name, is swallowed and the fields after it stay empty.
     * The dob click listener is set outside the try, so the picker works either way.
     */
    private void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {

                name = bundle.getString("name");
                email = bundle.getString("email");
                mobile = String.valueOf(bundle.getInt("mobile"));
                country = bundle.getString("country");
                dobI = bundle.getString("dob");
                // Gender 0 checks Male and any other value checks Female, matching how the profile
                // screen shows it.
                if (bundle.getInt("gender") == 0) {
                    radioMale.setChecked(true);
                } else
                    radioFemale.setChecked(true);
                // The full name is split on single spaces: the first word fills the first name and
                // the second word, if any, fills the last name, so any further words are not
                // shown.
                String[] sName = name.split(" ");
                edtName.setText(sName[0]);
                if (sName.length > 1 && sName[1] != null) {
                    edtLastName.setText(sName[1]);
                }
                edtMobileNum.setText(mobile == null ? "" : mobile);
                dob.setText(dobI != null ? dobI : "");
                // Selecting the country also moves the code spinner to the same position, through
                // the listener in setSpinnerData.
                spnrCountryname.setSelection(Utils.indexCountryCode(country));
            } catch (Exception e) {
            }
        }
        // The picker opens on the date the field shows, which an earlier pick may have changed.
        dob.setOnClickListener(v -> {
            datePicker(dob.getText().toString());
        });

    }

    /**
     * Both spinners show parallel lists from Utils, and each listener copies its position to the
     * other, so the two lists must keep the same length and order. Selecting a position that is
     * already selected fires no new event, so the mirrored call does not bounce back and forth.
     */
    private void setSpinnerData() {
        ArrayAdapter countryAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Utils.countryList());
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrCountryname.setAdapter(countryAdapter);
        spnrCountryname.setPadding(0, 0, 0, 0);

        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Utils.countryCodeList());
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrCountrycode.setAdapter(arrayAdapter);
        spnrCountrycode.setPadding(0, 0, 0, 0);

        spnrCountryname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spnrCountrycode.setSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnrCountrycode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spnrCountryname.setSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows the up arrow and the title only when an action bar exists.
     */
    private void setUpActionBar(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
        }

    }

    /**
     * Up finishes this screen without saving; ProfileActivity fetches the user again when it
     * resumes.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }


    /**
     * Writes the picked date as yyyy/MM/dd with the English locale, the pattern the save button
     * and datePicker parse. The picker's month counts from 0 like Calendar's, so month 3 is
     * formatted as 04.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        Calendar dob = Calendar.getInstance();

        dob.set(year, month, day);
        String date = sdf.format(dob.getTime());
        this.dob.setText(date);
    }

    /**
     * Sends the edit for the userId saved in login_details, or for 0 when none is saved. Gender
     * becomes 0 for male in any letter case and 1 for anything else. A successful reply with a
     * body closes the screen and toasts success. An error reply toasts the message from
     * Utils.findError, and a network failure toasts a general message.
     */
    private void editAccount(String email, String name, String lastName, String gender, String spnrCountName, String mobNumber, Date date) {
        SharedPreferences prefManager = getSharedPreferences("login_details", MODE_PRIVATE);

        JsonObject jsonObject = JsonRequest.editAccountRequest(email, name, lastName, gender.equalsIgnoreCase("male") ? 0 : 1, spnrCountName,mobNumber,0,date);

        TaskApplication.getInstance().getEndPoints().editUser(prefManager.getInt("userId", 0), jsonObject).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    finish();
                    Toast.makeText(ProfileEditActivity.this.mContext, getString(R.string.Successfully_updated), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(ProfileEditActivity.this.mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Toast.makeText(ProfileEditActivity.this.mContext, getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
