/*
 * Connects IntroActivity's login and signup TextViews and its scroll view, and sends clicks to
 * startLogin and startSignup. unbind undoes all of it. The clicked views are kept in fields of
 * their own so unbind can still detach their listeners after the activity's fields are nulled.
 */
package com.pritafen.app.view.activities;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class IntroActivity_ViewBinding implements Unbinder {
  private IntroActivity target;

  private View btnLoginView;

  private View btnSignupView;

  public IntroActivity_ViewBinding(IntroActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IntroActivity_ViewBinding(final IntroActivity target, View source) {
    this.target = target;

    View view;
    // The text names both the field and the method tied to this id, for the error raised when the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'startLogin'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", TextView.class);
    btnLoginView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
    // starts login only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLogin();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.btnSignup, "field 'btnSignup' and method 'startSignup'");
    target.btnSignup = Utils.castView(view, R.id.btnSignup, "field 'btnSignup'", TextView.class);
    btnSignupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startSignup();
      }
    });
  }

  @Override
  public void unbind() {
    IntroActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws, because the target is already cleared.
    this.target = null;

    target.btnLogin = null;
    target.scrollView = null;
    target.btnSignup = null;

    // The listeners hold the target captured in the constructor, so removing them stops taps after
    // unbind from reaching the released activity.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnSignupView.setOnClickListener(null);
    btnSignupView = null;
  }
}
