/*
 * Verifies a four-digit one-time code and signs the user in. Four single-character boxes move
 * focus forward as digits are typed and back as they are cleared. When all four are filled and the
 * device is online, confirm joins them and loginUserToServer sends the mobile number, country code
 * and code to the app's server. A 200 reply stores the auth key and a server-issued password, then
 * loginUserToQB signs in to QuickBlox with the country code plus number as login. Its success
 * marks the user logged in, saves the token and expiry, and opens HomeNewActivity as a fresh task.
 */
package com.pritafen.app.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.DataManager;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.model.LoginRequestModel;
import com.pritafen.app.model.LoginResponseModel;
import com.pritafen.app.model.OtpRequestModel;
import com.pritafen.app.model.OtpResponseModel;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.quickblox.auth.session.BaseService;
import com.quickblox.auth.session.QBSession;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.BaseServiceException;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

public class VerifyOtpActivity extends AppCompatActivity {
    @BindView(R.id.edtnumber1)
    EditText edtnumber1;
    @BindView(R.id.edtnumber2)
    EditText edtnumber2;
    @BindView(R.id.edtnumber3)
    EditText edtnumber3;
    @BindView(R.id.edtnumber4)
    EditText edtnumber4;
    @BindView(R.id.btnConfirm)
    TextView btnConfirm;
    @BindView(R.id.btnReSendOTP)
    TextView btnReSendOTP;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.llEnterOTP)
    LinearLayout llEnterOTP;
    /**
     * Filled from the MOBILE_NO, OTP and COUNTRY_CODE intent extras in onCreate, and receivedOtp
     * is replaced when a resend succeeds. getOTP and loginUserToServer call equals on mobileNo and
     * countryCode, so the starting activity must supply both extras.
     */
    private String token,receivedOtp = "",  mobileNo = "", countryCode = "";
    private Date expirationDate;
    private Context mContext;
    private App app;
    private QBHelper qbHelper;
    private QBSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        ButterKnife.bind(this);
        app = App.getInstance();
        qbHelper = QBHelper.getInstance();
        mContext = this;
        mobileNo = getIntent().getStringExtra("MOBILE_NO");
        receivedOtp = getIntent().getStringExtra("OTP");
        countryCode = getIntent().getStringExtra("COUNTRY_CODE");
        ActionBar actionBar = getSupportActionBar();
        // The support action bar is hidden whenever the theme provides one.
        if(actionBar!=null){
            actionBar.hide();
        }

        edtnumber1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Exactly one character moves focus to the next box; text of any other length
                // leaves focus where it is.
                if (charSequence.length() == 1) {
                    edtnumber2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtnumber2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 1) {
                    edtnumber3.requestFocus();
                } else if (charSequence.length() == 0) {
                    edtnumber1.requestFocus();
                    edtnumber1.setCursorVisible(true);
                    int blockCursorPosition = edtnumber1.length();
                    Selection.setSelection(edtnumber1.getText(), blockCursorPosition);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edtnumber3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 1) {
                    edtnumber4.requestFocus();
                } else if (charSequence.length() == 0) {
                    edtnumber2.requestFocus();
                    edtnumber2.setCursorVisible(true);
                    int blockCursorPosition = edtnumber2.length();
                    Selection.setSelection(edtnumber2.getText(), blockCursorPosition);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edtnumber4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The last box has no forward step; it only steps back to box 3 when emptied.
                if (charSequence.length() == 0) {
                    edtnumber3.requestFocus();
                    edtnumber3.setCursorVisible(true);
                    int blockCursorPosition = edtnumber3.length();
                    Selection.setSelection(edtnumber3.getText(), blockCursorPosition);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up/Home item closes this screen; every other item falls through to the default
        // handling.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btnReSendOTP)
    public void resendOTP() {
        // Connectivity is checked here, before getOTP validates the number and shows the progress
        // dialog.
        if (CommonUtils.isNetConnected(mContext)) {
            getOTP();
        } else {
            Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.imgBack)
    public void backNavigation() {
        finish();
    }

    @OnClick(R.id.btnConfirm)
    public void confirm() {

        // Joins the boxes in order. Example: "1", "2", "" and "4" give "124", length 3, so the
        // re-enter toast is shown; "1", "2", "3" and "4" give "1234", which is sent.
        String otpValue = edtnumber1.getText().toString() + edtnumber2.getText().toString() + edtnumber3.getText().toString() + edtnumber4.getText().toString();

        // The server checks the typed code when logging in, so a full code is sent as it is.
        if (otpValue.length() == 4) {
            if (CommonUtils.isNetConnected(mContext)) {
                loginUserToServer(otpValue);
            } else {
                Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Please check recieved OTP and re-enter. ", Toast.LENGTH_SHORT).show();
        }
    }

    public void getOTP() {
        // An invalid number only gets a toast, and no request is made.
        if (CommonUtils.isValidMobile(mobileNo)) {

            CommonUtils.showProgressDialog(this);
            DataManager dm = new DataManager();
            OtpRequestModel otpRequestModel = new OtpRequestModel();

            // An empty number is left unset, and an empty country code is replaced with "+91".
            if (!mobileNo.equals("")) {
                otpRequestModel.setMobileNumber(mobileNo);
            }
            if (!countryCode.equals("")) {
                otpRequestModel.setCountryCode(countryCode);
            } else {
                otpRequestModel.setCountryCode("+91");
            }

            // subscribeOn runs the request on the io scheduler, and observeOn delivers the reply
            // and error callbacks on the main thread, where the dialog and toasts are handled.
            dm.getOtp(otpRequestModel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<OtpResponseModel>() {
                        @Override
                        public void accept(OtpResponseModel model) throws Exception {
                            Log.d("DATA", "loading completed fully...");
                            CommonUtils.closeProgressDialog();
                            Log.d("Response", "** " + model.toString());
                            // Only status 200 counts as success; any other status shows the
                            // server's message in an alert.
                            if (model != null && model.getStatus() == 200) {

                                // The newly issued code replaces the one that came in the intent.
                                runOnUiThread(() -> receivedOtp = model.getOtp().toString());
                            } else {
                                CommonUtils.alert(model.getMessage(), VerifyOtpActivity.this);
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Network or parsing failures close the dialog and show the generic
                            // problem string.
                            Log.e("ERR", "loading completed got error..." + throwable.toString());
                            CommonUtils.closeProgressDialog();
                            Toast.makeText(VerifyOtpActivity.this, R.string.problem, Toast.LENGTH_SHORT).show();
                        }
                    });

        } else {
            Toast.makeText(this, "Please enter valid phone number", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The argument is the joined four-digit code from confirm, and it goes into the request's OTP
     * field. Unlike in getOTP, an empty country code is left unset here instead of defaulting to
     * "+91".
     */
    public void loginUserToServer(String password) {

        CommonUtils.showProgressDialog(this);
        DataManager dm = new DataManager();
        LoginRequestModel loginRequestModel = new LoginRequestModel();

        if (!mobileNo.equals("")) {
            loginRequestModel.setMobileNumber(mobileNo);
        }

        if (!countryCode.equals("")) {
            loginRequestModel.setCountryCode(countryCode);
        }
        loginRequestModel.setOtp(password);

        dm.loginUser(loginRequestModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<LoginResponseModel>() {
                    @Override
                    public void accept(LoginResponseModel model) throws Exception {
                        CommonUtils.closeProgressDialog();
                        Log.d("DATA", "loading completed fully...");
                        Log.d("User Login Response", "** " + model.toString());

                        if (model != null && model.getStatus() == 200) {
                            String authKey =  model.getAuthKey();
                            // The auth key is kept in memory on App and also stored under
                            // Constants.authKey.
                            App.getInstance().setAuthKey(authKey);

                            app.setValue(Constants.authKey, model.getAuthKey(), String.class);
                            // The server-issued password must be stored before loginUserToQB runs,
                            // because that method reads it back from App storage to sign in.
                            // SplashScreenActivity later reads the same stored value for its
                            // automatic sign-in.
                            app.setValue(Constants.password, model.getPassword(), String.class);
                            app.setValue("MOBILE_NO", mobileNo, String.class);
                            // loginUserToQB shows its own progress dialog; this one was already
                            // closed at the top of the callback.
                            loginUserToQB();
                        } else {
                            CommonUtils.alert(model.getMessage(), VerifyOtpActivity.this);
                        }
                    }
                }, throwable -> {
                    Log.e("ERR", "loading completed got error..." + throwable.toString());
                    CommonUtils.closeProgressDialog();
                    Toast.makeText(VerifyOtpActivity.this, R.string.problem, Toast.LENGTH_SHORT).show();
                });
    }

    public void loginUserToQB() {
        CommonUtils.showProgressDialog(this);
        // The login is the country code followed by the number with no separator; for example,
        // "+91" and "9000000000" give "+919000000000". It is later stored as the username, so a
        // later automatic sign-in uses the same login.
        String userPhoneWithCC=countryCode + mobileNo;
        QBUser user = new QBUser();
        user.setLogin(userPhoneWithCC);
        user.setPassword((app.getValue(Constants.password, String.class)));

        qbHelper.login(getApplicationContext(), user, new QBEntityCallback() {
            @Override
            public void onSuccess(Object o, Bundle bundle) {
                Log.e("LoginSuccess", "" + o);
                // The id is read from the user object passed to login, after the helper reports
                // success.
                app.setValue(Constants.qbUserId, user.getId().toString(), String.class);
                try {
                    token = BaseService.getBaseService().getToken();
                    expirationDate = BaseService.getBaseService().getTokenExpirationDate();
                } catch (BaseServiceException e) {
                    e.printStackTrace();
                }
                CommonUtils.closeProgressDialog();
                // Setting isLoggedIn makes the splash screen take its automatic sign-in path on
                // the next launch.
                app.setValue(Constants.isLoggedIn, true, Boolean.class);
                app.setValue(Constants.username, userPhoneWithCC, String.class);
                app.setValue(Constants.token, token, String.class);
                app.setValue(Constants.expirationDate, expirationDate.toString(), String.class);
                Intent intent = new Intent(VerifyOtpActivity.this, HomeNewActivity.class);
                // NEW_TASK with CLEAR_TASK empties the task, so Back from the home screen does not
                // return to this screen or the sign-in screens before it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("LoginError", e.toString());
                CommonUtils.closeProgressDialog();
                // A failed sign-in leaves the server results stored and the user on this screen;
                // tapping confirm repeats both steps.
                Toast.makeText(VerifyOtpActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Puts c in the first empty box, checking from box 1 to box 4; when all four are filled
     * nothing changes. The text watchers then move focus just as they do for typed digits.
     */
    private void setCharacter(String c) {
        if (edtnumber1.getText().toString().isEmpty()) {
            edtnumber1.setText(c);
        } else if (edtnumber2.getText().toString().isEmpty()) {
            edtnumber2.setText(c);
        } else if (edtnumber3.getText().toString().isEmpty()) {
            edtnumber3.setText(c);
        } else if (edtnumber4.getText().toString().isEmpty()) {
            edtnumber4.setText(c);
        }
    }

    /**
     * Empties the last filled box, checking from box 4 back to box 1; when all four are empty
     * nothing changes.
     */
    private void clearValue() {
        if (!edtnumber4.getText().toString().isEmpty()) {
            edtnumber4.setText("");
        } else if (!edtnumber3.getText().toString().isEmpty()) {
            edtnumber3.setText("");
        } else if (!edtnumber2.getText().toString().isEmpty()) {
            edtnumber2.setText("");
        } else if (!edtnumber1.getText().toString().isEmpty()) {
            edtnumber1.setText("");
        }
    }

}
