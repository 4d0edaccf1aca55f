/*
 * Opening screen offering login and signup. ButterKnife binds its buttons and scroll view and
 * routes taps to startLogin and startSignup.
 */
package com.pritafen.app.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pritafen.app.R;

public class IntroActivity extends BaseActivity{

    TextView btnLogin;

    ScrollView scrollView;

    TextView btnSignup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        ButterKnife.bind(this);
        // Posting the scroll, even with zero delay, runs it after layout, when the content height
        // is known. Calling fullScroll directly in onCreate would run before measurement, and the
        // view would not open scrolled to the bottom.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 0);
    }

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, IntroActivity.class);
        // Together these flags start this screen as the root of a fresh task and clear every
        // screen already in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public void startLogin(){
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void startSignup(){
        // Signup is opened through SignupActivity's own intent factory, while login uses a plain
        // intent.
        startActivity(SignupActivity.getStartIntent(this));
    }
}
