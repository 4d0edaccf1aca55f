/*
 * Gives each screen that extends it a status bar tinted a darker shade of the app's primary dark
 * color, and applies that tint once in onCreate.
 */
package com.pritafen.app.view.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.pritafen.app.R;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so subclasses that call super.onCreate first get the
        // tint before setting their own layout.
        setStatusBarColor(this , R.color.colorPrimaryDark);
    }

    public void setStatusBarColor(Activity activity , int statusColor) {
        // The window's status bar color can only be set from API 21 on, so older devices keep
        // their default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.setStatusBarColor(darkenColor(ContextCompat.getColor(activity, statusColor )));
        }
    }

    /**
     * Keeps hue and saturation and scales only the HSV brightness by 0.8, so a color with
     * brightness 1.0 comes out at 0.8 and one at 0.5 comes out at 0.4.
     */
    private int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

}
