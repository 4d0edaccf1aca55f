/*
 * Lets the user switch the app's resources to English or to the "in" language code. It then moves
 * on to the home screen when logged in, or to the showcase screen otherwise. ButterKnife routes
 * both buttons to english and indonessia, which both go through setLocale. setLocale compares the
 * choice with the language that init read when the screen opened.
 */
package com.pritafen.app.view.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.util.Constants;

import java.util.Locale;

public class LanguageActivity extends BaseActivity {

    TextView btnEnglish;

    TextView btnIndonesia;

    Toolbar toolbar;

    /**
     * The language the app's resources use when this screen opens, which counts as already selected.
     */
    String currentLanguage = "en";
    /**
     * Singleton that supplies the login flag setLocale checks before choosing the next screen.
     */
    private App app;

    Locale myLocale;
    String currentLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        init();
    }

    private void init() {
        // Must run first, since toolbar is null until the binding fills it.
        ButterKnife.bind(this);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        app = App.getInstance();
        // Taken from the resources' current locale, so picking that same language takes the
        // unchanged branch of setLocale.
        currentLanguage = getResources().getConfiguration().locale.getLanguage();
    }


    public void english() {

        setLocale("en");
    }

    public void indonessia() {
        setLocale("in");
    }

    /**
     * A new language changes the resource configuration and then opens the next screen. Choosing
     * the current language skips the change. Both paths finish this screen, and only the
     * unchanged, logged-out path shows a toast.
     */
    public void setLocale(String lang) {

        if (!lang.equals(currentLanguage)) {
            myLocale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            // Updates the app's shared resources in place, so screens created afterwards load
            // their strings in the new language. This is why the next screen is started anew
            // rather than simply returned to.
            res.updateConfiguration(conf, dm);

            boolean isLoggedIn = app.getValue(Constants.isLoggedIn, Boolean.class);
            if (isLoggedIn) {
                Intent refresh = new Intent(this, HomeNewActivity.class);
                // If HomeNewActivity is already in the back stack, the screens above it are
                // cleared and it is brought forward.
                refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(refresh);
                finish();
            } else {
                Intent intent = new Intent(this, ShowCaseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else {
            boolean isLoggedIn = app.getValue(Constants.isLoggedIn, Boolean.class);
            if (isLoggedIn) {
                Intent refresh = new Intent(this, HomeNewActivity.class);
                refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(refresh);
                finish();
            } else {
                Toast.makeText(this, "Language already selected!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, ShowCaseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }

    }
}
