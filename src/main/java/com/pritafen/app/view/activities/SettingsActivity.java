/*
 * Shows a settings screen with a toolbar up arrow, two toggles for private and group dialog
 * notifications, and the app's version name. Each toggle's start state is read through
 * App.getValue under its Constants key. Every later flip is written back through App.setValue, so
 * the stored flag and the toggle stay in step. View fields are filled by ButterKnife.bind in
 * initialize, which must run after setContentView so the views exist.
 */
package com.pritafen.app.view.activities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.util.Constants;

public class SettingsActivity extends AppCompatActivity {

    /**
     * The views below are assigned by the matching view binding class when ButterKnife.bind runs,
     * and are null before that.
     */
    Toolbar toolbar;
    ToggleButton tBtnMsgNotification;
    ToggleButton tBtnGoyoNotification;
    TextView txtVersionNo;
    LinearLayout llAboutUs;
    LinearLayout llContactUs;
    LinearLayout llPrivacyPolicy;
    LinearLayout llTermsConditions;

    private Context mContext;
    private App app;

    /**
     * Holds the installed version name; it stays empty if the package lookup fails.
     */
    String buildVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initialize();
    }

    private void initialize() {
        ButterKnife.bind(this);
        app = App.getInstance();
        mContext = this;

        // The visible title is a TextView inside the toolbar layout, so the action bar's own title
        // is blanked below to avoid showing two titles.
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Setting");

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");//Set empty space or tab name
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A missing value counts as on, so a fresh install shows messages enabled, and any stored
        // value other than the ON flag shows off. Nothing is written here, so that default stays
        // unsaved until the user flips the toggle.
        if (app.getValue(Constants.qbPrivateDialogNotification,String.class)!=null){
            if (app.getValue(Constants.qbPrivateDialogNotification,String.class).equals(Constants.PRIVATE_NOTIFICATION_FLAG_ON)){
                tBtnMsgNotification.setChecked(true);
            }else {
                tBtnMsgNotification.setChecked(false);
            }
        }else {
            tBtnMsgNotification.setChecked(true);
        }

        // Group dialogs follow the same rule: an absent value means on, and only
        // GROUP_NOTIFICATION_FLAG_ON gives a checked toggle.
        if (app.getValue(Constants.qbGroupDialogNotification,String.class)!=null){
            if (app.getValue(Constants.qbGroupDialogNotification,String.class).equals(Constants.GROUP_NOTIFICATION_FLAG_ON)){
                tBtnGoyoNotification.setChecked(true);
            }else {
                tBtnGoyoNotification.setChecked(false);
            }
        }else {
            tBtnGoyoNotification.setChecked(true);
        }
        //Get Package Manager to get the Build Version
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pInfo = null;
        try {
            // Flags 0 asks only for basic package info, which includes versionName. If the lookup
            // throws, the version label keeps its layout text.
            pInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            buildVersion = pInfo.versionName;
            txtVersionNo.setText("Version No: " + buildVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The listeners are attached only after the initial setChecked calls, so loading the state
        // does not fire them and write it straight back.
        tBtnMsgNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    app.setValue(Constants.qbPrivateDialogNotification, Constants.PRIVATE_NOTIFICATION_FLAG_ON, String.class);
                }else {
                    app.setValue(Constants.qbPrivateDialogNotification,Constants.PRIVATE_NOTIFICATION_FLAG_OFF, String.class);
                }
            }
        });

        tBtnGoyoNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    app.setValue(Constants.qbGroupDialogNotification, Constants.GROUP_NOTIFICATION_FLAG_ON, String.class);
                }else {
                    app.setValue(Constants.qbGroupDialogNotification,Constants.GROUP_NOTIFICATION_FLAG_OFF, String.class);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initialize arrives as android.R.id.home. Finishing returns to
        // the previous screen, and true marks the item handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
