/*
 * Runs the sign-up form for name, date of birth, email, gender, country code and mobile number.
 * Text watchers and focus listeners turn each field's icon green while it holds text, and grey
 * when it is empty or loses focus. Gender is chosen by tapping the male or female icon, which
 * writes into the gender field. submit checks the network, then validate, then calls registerUser,
 * which posts the form through DataManager on an IO thread. On status 200 it saves the gender and
 * opens LoginActivity with the chosen country code. Date of birth is filled only by the date
 * picker dialog, which reports back through onYesClickListener.
 */
package com.pritafen.app.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.DataManager;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.listener.DialogClickListener;
import com.pritafen.app.model.RegisterUserRequestModel;
import com.pritafen.app.model.RegisterUserResponseModel;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.view.customviews.DatePickerCustomDialog;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The activity acts as its own TextWatcher, focus listener and date-dialog callback, so one set of
 * methods serves every field.
 */
public class SignupActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener, DialogClickListener {

    Toolbar toolbar;
    ImageView imgPerson;
    EditText edtName;
    ImageView imgDob;
    EditText edtDob;
    ImageView imgEmail;
    EditText edtEmail;
    ImageView imgMobile;
    EditText edtPhoneNo;
    TextView btnSubmit;

    Context mContext;
    String[] strings = {"Select Gender", "Male", "Female"};
    ImageView imgGender;
    EditText edtgender;
    CountryCodePicker edtCountryCode;

    ImageView male_icon;
    ImageView female_icon;

    QBHelper qbHelper;
    /**
     * Set to true only after a successful registration response.
     */
    boolean success = false;

    App app;
    /**
     * Holds the country code as sent to the server, normalized to carry a plus sign; it is also
     * passed on to LoginActivity.
     */
    private String countryStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        init();
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, SignupActivity.class);
    }

    private void init() {
        ButterKnife.bind(this);
        app = App.getInstance();
        mContext = this;
        qbHelper = QBHelper.getInstance();
        // Removing the key listener stops typing into the date field while setText still works, so
        // the picker is the field's only input.
        edtDob.setKeyListener(null);

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Sign Up");

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle("");//Set empty space or tab name
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Tints the up arrow white. This runs only when an action bar exists, right after the
            // arrow is enabled.
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white),
                    PorterDuff.Mode.SRC_ATOP);
        }

        // One watcher serves all five fields, and afterTextChanged tells them apart by their
        // Editable instance.
        edtName.addTextChangedListener(this);
        edtDob.addTextChangedListener(this);
        edtEmail.addTextChangedListener(this);
        edtPhoneNo.addTextChangedListener(this);
        edtgender.addTextChangedListener(this);

        edtName.setOnFocusChangeListener(this);
        edtDob.setOnFocusChangeListener(this);
        edtEmail.setOnFocusChangeListener(this);
        edtPhoneNo.setOnFocusChangeListener(this);
        edtgender.setOnFocusChangeListener(this);

        // Setting the gender text also fires afterTextChanged, which turns the gender field icon
        // green. The icon pair is swapped here so only the chosen one is highlighted.
        male_icon.setOnClickListener(v -> {
            edtgender.setText("MALE");
            male_icon.setImageResource(R.drawable.ic_person_green);
            female_icon.setImageResource(R.drawable.ic_female);
        });

        female_icon.setOnClickListener(v -> {
            edtgender.setText("FEMALE");
            female_icon.setImageResource(R.drawable.ic_female_green);
            male_icon.setImageResource(R.drawable.ic_person);
        });


    }

    /**
     * The network is checked first, so an offline user sees only the toast and no field errors.
     * registerUser runs only when validate passes.
     */
    public void submit() {
        if (CommonUtils.isNetConnected(mContext)) {
            if (validate()) {
                registerUser();
            }

        } else {
            Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The dialog gets this activity as its DialogClickListener, so the chosen date comes back
     * through onYesClickListener.
     */
    public void setDob() {
        new DatePickerCustomDialog(this, this).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void registerUser() {

        // The progress dialog opened here is closed in both the success and the error callbacks
        // below.
        CommonUtils.showProgressDialog(SignupActivity.this);
        DataManager dataManager =
                new DataManager();
        RegisterUserRequestModel registerRequest = new RegisterUserRequestModel();
        // A plus is added only when the picker's code lacks one: "91" becomes "+91", while "+91"
        // is kept after trimming.
        if (edtCountryCode.getSelectedCountryCode().contains("+")) {
            countryStr = edtCountryCode.getSelectedCountryCode().trim();
        } else {
            countryStr = "+" + edtCountryCode.getSelectedCountryCode().trim();
        }
        registerRequest.setFullName(edtName.getText().toString().trim());
        registerRequest.setMobileNumber(edtPhoneNo.getText().toString().trim());
        registerRequest.setEmailId(edtEmail.getText().toString().trim());
        registerRequest.setGender(edtgender.getText().toString().trim());
        registerRequest.setCountryCode(countryStr);

        // subscribeOn runs the request on the IO scheduler, and observeOn delivers both callbacks
        // on the main thread, which the toasts, dialogs and activity switch need.
        dataManager.registerUser(registerRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<RegisterUserResponseModel>() {
                               @Override
                               public void accept(RegisterUserResponseModel response) throws Exception {
                                   CommonUtils.closeProgressDialog();
                                   Log.e("Response", "** " + response.toString());
                                   // Only status 200 counts as registered; any other status goes
                                   // to the message handling below.
                                   if (response != null && response.getStatus() == 200) {
                                       success = true;
                                       Toast.makeText(SignupActivity.this, "You have been registered. PLease Login to continue", Toast.LENGTH_SHORT).show();
                                       Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
                                       intent.putExtra("CCSignup", countryStr);
                                       // If a LoginActivity is already in the task, CLEAR_TOP
                                       // removes every screen above it before showing it, and
                                       // finish then removes this form as well.
                                       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // The gender is stored under the key Gender before
                                        // leaving, since the form is closed right after.
                                        App.getInstance().setValue("Gender",edtgender.getText().toString().trim(),String.class);
                                        startActivity(intent);
                                       finish();
                                   } else {
                                       Log.e("Response", "** " + response.getMessage());
                                       if (response.getMessage() != null) {
                                           // Server validation messages are matched by substring
                                           // and replaced with friendlier text. Any other message
                                           // is shown as it is, and a null message shows no alert.
                                           if (response.getMessage().contains("The Email Id field must contain")) {
                                               CommonUtils.alert("This Email Id is already registered.", SignupActivity.this);
                                           } else if (response.getMessage().contains("The Mobile number field must contain")) {
                                               CommonUtils.alert("This Mobile Number is already registered.", SignupActivity.this);
                                           } else {
                                               CommonUtils.alert(response.getMessage(), SignupActivity.this);
                                           }
                                       }
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Any error from the request stream lands here: the dialog is
                                // closed and a generic problem message is shown.
                                CommonUtils.closeProgressDialog();
                                Log.e("err>>", throwable.toString());
                                Toast.makeText(SignupActivity.this, R.string.problem, Toast.LENGTH_SHORT).show();
                            }
                        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow arrives as android.R.id.home and simply closes the form.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A reference comparison picks the field whose buffer changed. Empty text shows the grey
        // icon, and any text shows the green one.
        if (s == edtName.getEditableText()) {
            if (s.length() == 0) {
                imgPerson.setImageResource(R.drawable.ic_person);
            } else {
                imgPerson.setImageResource(R.drawable.ic_person_green);
            }
        } else if (s == edtDob.getEditableText()) {
            if (s.length() == 0) {
                imgDob.setImageResource(R.drawable.ic_calender);
            } else {
                imgDob.setImageResource(R.drawable.ic_calender_green);
            }
        } else if (s == edtEmail.getEditableText()) {
            if (s.length() == 0) {
                imgEmail.setImageResource(R.drawable.ic_email);
            } else {
                imgEmail.setImageResource(R.drawable.ic_email_green);
            }
        } else if (s == edtPhoneNo.getEditableText()) {
            if (s.length() == 0) {
                imgMobile.setImageResource(R.drawable.ic_mobile);
            } else {
                imgMobile.setImageResource(R.drawable.ic_mobile_green);
            }
        } else if (s == edtgender.getEditableText()) {
            // Clearing the gender text also resets both gender icons, so neither looks selected.
            if (s.length() == 0) {
                imgGender.setImageResource(R.drawable.ic_gender);
                male_icon.setImageResource(R.drawable.ic_person);
                female_icon.setImageResource(R.drawable.ic_female);
            } else {
                imgGender.setImageResource(R.drawable.ic_gender_green);
            }
        }
    }

    @Override
    public void onYesClickListener(String dob) {
        // An empty date from the dialog leaves any earlier date in place.
        if (!dob.equals("")) {
            edtDob.setText(dob);
        }

    }

    @Override
    public void onNoClickListener() {

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus always resets the icon to grey, even if the field still has text. Typing
        // again turns it green through afterTextChanged.
        switch (view.getId()) {
            case R.id.edtCountryCode:
                if (!hasFocus) {
                    imgMobile.setImageResource(R.drawable.ic_mobile);
                }
                break;
            case R.id.edtDob:
                if (!hasFocus) {
                    imgDob.setImageResource(R.drawable.ic_calender);
                }
                break;
            case R.id.edtEmail:
                if (!hasFocus) {
                    imgEmail.setImageResource(R.drawable.ic_email);
                }
                break;
            case R.id.edtGender:
                if (!hasFocus) {
                    imgGender.setImageResource(R.drawable.ic_gender);
                }
                break;
            case R.id.edtName:
                if (!hasFocus) {
                    imgPerson.setImageResource(R.drawable.ic_person);
                }
                break;
            case R.id.edtPhoneNo:
                if (!hasFocus) {
                    imgMobile.setImageResource(R.drawable.ic_mobile);
                }
                break;
        }
    }

    public boolean validateField() {

        if (!((edtName.getText().equals("")) || (edtEmail.getText().equals("")) ||
                (edtPhoneNo.getText().equals("")) ||
                (edtgender.getText().toString().equalsIgnoreCase("")) ||
                (edtCountryCode.getSelectedCountryCode().equals("")))) {

            if (CommonUtils.isValidMobile(edtPhoneNo.getText().toString())) {

            } else {
                Toast.makeText(this, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "All Fields are mandatory", Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    public boolean validate() {
        // The checks run in order and stop at the first failure, showing one toast: name, then
        // country code, then mobile number. Email, date of birth and gender are not checked here.
        if (edtName.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please enter name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtCountryCode.getSelectedCountryCode().isEmpty()) {
            Toast.makeText(this, "Please enter country code", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!edtPhoneNo.getText().toString().isEmpty()) {
            // The trimmed number must pass CommonUtils.isValidMobile and be 5 to 15 characters
            // long: "1234" fails on length, while "12345" passes the length test.
            if (!(CommonUtils.isValidMobile(edtPhoneNo.getText().toString().trim())
                    && edtPhoneNo.getText().toString().trim().length() >= 5) ||
                    !(edtPhoneNo.getText().toString().trim().length() <= 15)) {
                Toast.makeText(this, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
                return false;
            } else if (edtPhoneNo.getText().toString().startsWith("0")) {
                Toast.makeText(this, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        } else {
            // An empty mobile field stops submission with its own message.
            Toast.makeText(this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

}
