/*
 * Collects a country code and a mobile number, checks connectivity and the number's format, then
 * asks the server for an OTP and, on a status-200 reply, opens VerifyOtpActivity with the number,
 * the returned OTP and the plus-prefixed country code. init wires the views and toolbar,
 * preselects any country passed from sign-up, and routes the button to login, which runs validate
 * and then getOtp in that order. getOtp writes the countryCode field before the request, and its
 * success callback reads it back. Every outcome closes the progress dialog and ends in a new
 * screen, an alert or a toast.
 */
package com.pritafen.app.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritafen.app.R;
import com.pritafen.app.data.DataManager;
import com.pritafen.app.model.OtpRequestModel;
import com.pritafen.app.model.OtpResponseModel;
import com.pritafen.app.util.CommonUtils;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Login by mobile number: the server sends an OTP for the number, and VerifyOtpActivity sends
 * the code the user types back to the server, which checks it.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Looked up in init, so they stay null until onCreate has run.
     */
    Toolbar toolbar;
    CountryCodePicker edtCountryCode;
    EditText edtPhoneNo;
    TextView btnLogin;

    Context mContext;
    /**
     * Written by getOtp before each request and read by that request's success callback; empty
     * until the first request.
     */
    private String countryCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // init must follow setContentView, because findViewById searches the layout that call
        // inflates.
        init();
    }

    private void init() {
        mContext = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        edtCountryCode = (CountryCodePicker) findViewById(R.id.edtCountryCode);
        edtPhoneNo = (EditText) findViewById(R.id.edtPhoneNo);
        btnLogin = (TextView) findViewById(R.id.btnLogin);

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Login");

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // The title is shown by the custom TextView set above, so the action bar's own title
            // is blanked to avoid showing it twice.
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The up arrow appears only after setDisplayHomeAsUpEnabled, so it is tinted white
            // after that call.
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white),
                    PorterDuff.Mode.SRC_ATOP);
        }

        // After sign-up, SignupActivity passes the country code the user registered with, such
        // as "+62", so the picker starts on that country.
        String ccSignup = getIntent().getStringExtra("CCSignup");
        if (ccSignup != null && !ccSignup.isEmpty()) {
            // Leading plus and spaces are stripped so the text parses as a dialing code: "+62"
            // becomes 62.
            edtCountryCode.setCountryForPhoneCode(Integer.parseInt(ccSignup.replace("+", "").trim()));
        }

        btnLogin.setOnClickListener(v -> login());
    }

    /**
     * Connectivity is checked first, as in SignupActivity.submit.
     */
    public void login() {
        // When offline, nothing is validated or sent; only the toast shows.
        if (CommonUtils.isNetConnected(mContext)) {
            if (validate()) {
                getOtp();
            }
        } else {
            Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The same mobile number rules as SignupActivity.validate: 5 to 15 characters, passing
     * isValidMobile, not starting with "0".
     */
    public boolean validate() {
        String mobileNo = edtPhoneNo.getText().toString().trim();
        // Checked first, so an empty country code is reported even when the number is empty too.
        if (edtCountryCode.getSelectedCountryCode().isEmpty()) {
            Toast.makeText(this, "Please enter country code", Toast.LENGTH_SHORT).show();
            return false;
        } else if (mobileNo.isEmpty()) {
            Toast.makeText(this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!(CommonUtils.isValidMobile(mobileNo) && mobileNo.length() >= 5)
                || !(mobileNo.length() <= 15) || mobileNo.startsWith("0")) {
            Toast.makeText(this, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Asks the server to send an OTP to the number. The OTP it returns goes to VerifyOtpActivity
     * with the number and the country code, which that screen uses to log in.
     */
    private void getOtp() {
        final String mobileNo = edtPhoneNo.getText().toString().trim();
        // Sent with a plus, as SignupActivity registers it: "91" becomes "+91".
        if (edtCountryCode.getSelectedCountryCode().contains("+")) {
            countryCode = edtCountryCode.getSelectedCountryCode().trim();
        } else {
            countryCode = "+" + edtCountryCode.getSelectedCountryCode().trim();
        }

        // Shown before the request; the success and error callbacks both close it.
        CommonUtils.showProgressDialog(this);
        DataManager dm = new DataManager();
        OtpRequestModel otpRequestModel = new OtpRequestModel();
        otpRequestModel.setMobileNumber(mobileNo);
        otpRequestModel.setCountryCode(countryCode);

        // subscribeOn runs the request on an io thread, and observeOn delivers the result on the
        // main thread, where the toast, alert and startActivity calls must run.
        dm.getOtp(otpRequestModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<OtpResponseModel>() {
                    @Override
                    public void accept(OtpResponseModel model) throws Exception {
                        CommonUtils.closeProgressDialog();
                        Log.d("Response", "** " + model.toString());
                        // Any other status keeps the user on this screen and shows the server's
                        // message.
                        if (model.getStatus() == 200) {
                            Intent intent = new Intent(LoginActivity.this, VerifyOtpActivity.class);
                            intent.putExtra("MOBILE_NO", mobileNo);
                            // The extra keys are what VerifyOtpActivity receives, so a renamed key
                            // here breaks that screen.
                            intent.putExtra("OTP", model.getOtp().toString());
                            intent.putExtra("COUNTRY_CODE", countryCode);
                            startActivity(intent);
                        } else {
                            CommonUtils.alert(model.getMessage(), LoginActivity.this);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parsing errors end here: the user gets a generic toast and
                        // can tap the button again.
                        Log.e("ERR", "loading completed got error..." + throwable.toString());
                        CommonUtils.closeProgressDialog();
                        Toast.makeText(LoginActivity.this, R.string.problem, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow is delivered with this id, and finishing returns to the
            // previous screen; every other item goes to the superclass.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
