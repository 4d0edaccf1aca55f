/*
 * Shows the splash layout, makes sure the app's private media folders exist, then after one second
 * decides where to go. A user not marked as logged in goes straight to LanguageActivity. A
 * logged-in user with a network connection is signed in to QuickBlox again through startApp, using
 * the stored username and password. Its success callback saves the new session token and expiry,
 * then also moves to LanguageActivity. The shared state is the App singleton's stored values and
 * the QBHelper instance, both fetched in onCreate before the delayed check runs.
 */
package com.pritafen.app.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.quickblox.auth.session.BaseService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.BaseServiceException;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.io.File;
import java.util.Date;

public class SplashScreenActivity extends BaseActivity {
    /**
     * Delay in milliseconds before the login check runs.
     */
    final int SPLASH_TIME_OUT = 1000;
    private App app;
    private Date currentDate;
    private Context mContext;
    private QBHelper qbHelper;
    private String token;
    private Date expirationDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        ButterKnife.bind(this);

        //initialize
        mContext = this;
        qbHelper = QBHelper.getInstance();
        currentDate = new Date();
        app = App.getInstance();

        //To remind about third party dependencies
        Log.e("Quickblox", "Add your Quickblox credentials in App class");
        Log.e("Crashlytics", "Add your Crashlytics key in Android.Manifest.xml file");
        Log.e("Google map", "Add your Google Map Api key in Android.Manifest.xml file");

        //create folders, if not exists
        File dir = getDir(Constants.MAIN_DIR, Context.MODE_PRIVATE);
        File imgs = new File(dir, Constants.FOLDER_IMAGES);
        File vids = new File(dir, Constants.FOLDER_VIDEOS);
        File audios = new File(dir, Constants.FOLDER_AUDIOS);
        // Only the images folder is checked: if it already exists, none of the three folders is
        // created here.
        if (!imgs.exists()) {
            imgs.mkdirs();
            vids.mkdirs();
            audios.mkdirs();
        }

        // The Handler is created on the main thread, so the check, the toast and the activity
        // start all run there.
        new Handler().postDelayed(() -> {
            boolean isLoggedIn = app.getValue(Constants.isLoggedIn, Boolean.class);
            if (isLoggedIn) {
                if (CommonUtils.isNetConnected(mContext)) {
                    startApp();
                } else {
                    Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            } else {
                    startActivity(new Intent(this, LanguageActivity.class));
                finish();
            }

        }, SPLASH_TIME_OUT);

    }

    public void startApp() {

        // Re-reads the flag, so calling startApp while logged out does nothing.
        if (app.getValue(Constants.isLoggedIn, Boolean.class)) {
            QBUser user = new QBUser();
            user.setLogin((app.getValue(Constants.username, String.class)));
            user.setPassword((app.getValue(Constants.password, String.class)));

            qbHelper.login(getApplicationContext(), user, new QBEntityCallback() {
                @Override
                public void onSuccess(Object o, Bundle bundle) {
                    // The id comes from the user object that was passed to login, and is stored
                    // under Constants.qbUserId.
                    app.setValue(Constants.qbUserId, user.getId().toString(), String.class);
                    try {
                        // Token and expiry are read from the session the successful login just
                        // created; if reading fails, the fields keep their earlier values.
                        token = BaseService.getBaseService().getToken();
                        expirationDate = BaseService.getBaseService().getTokenExpirationDate();
                    } catch (BaseServiceException e) {
                        e.printStackTrace();
                    }
                    CommonUtils.closeProgressDialog();
                    app.setValue(Constants.token, token, String.class);
                    app.setValue(Constants.expirationDate, expirationDate.toString(), String.class);

                    Intent intent = new Intent(SplashScreenActivity.this, LanguageActivity.class);
                    // CLEAR_TOP closes activities above an existing LanguageActivity in the task
                    // instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(QBResponseException e) {
                    Log.e("LoginError", e.toString());
                    CommonUtils.closeProgressDialog();
                    // On failure the user stays on the splash screen with a toast, and the stored
                    // credentials are left unchanged.
                    Toast.makeText(SplashScreenActivity.this, "Something wen't wrong.Please try again", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
    }
}
