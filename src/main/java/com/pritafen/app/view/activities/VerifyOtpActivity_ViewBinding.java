/*
 * Fills VerifyOtpActivity's view fields and attaches its click handlers using Butter Knife. The
 * one-argument constructor passes the window's decor view as the root for the lookups. Each
 * required view must exist with the expected type; otherwise binding throws, and the description
 * strings appear only in that error message. unbind reverses the binding once: it nulls the fields
 * and removes the listeners.
 */
package com.pritafen.app.view.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.app.R;

/**
 * Binds the four OTP boxes, the buttons and the back arrow, and routes clicks to confirm,
 * resendOTP and backNavigation.
 */
public class VerifyOtpActivity_ViewBinding implements Unbinder {
  private VerifyOtpActivity target;

  /**
   * The clickable views are kept so unbind can remove the listeners from the same views.
   */
  private View btnConfirmView;

  private View btnReSendOTPView;

  private View imgBackView;

  @UiThread
  public VerifyOtpActivity_ViewBinding(VerifyOtpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyOtpActivity_ViewBinding(final VerifyOtpActivity target, View source) {
    this.target = target;

    View view;
    target.edtnumber1 = Utils.findRequiredViewAsType(source, R.id.edtnumber1, "field 'edtnumber1'", EditText.class);
    target.edtnumber2 = Utils.findRequiredViewAsType(source, R.id.edtnumber2, "field 'edtnumber2'", EditText.class);
    target.edtnumber3 = Utils.findRequiredViewAsType(source, R.id.edtnumber3, "field 'edtnumber3'", EditText.class);
    target.edtnumber4 = Utils.findRequiredViewAsType(source, R.id.edtnumber4, "field 'edtnumber4'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'confirm'");
    // castView checks that the view found is a TextView, so a layout change to another type fails
    // at bind time and not later.
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", TextView.class);
    btnConfirmView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // runs confirm only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReSendOTP, "field 'btnReSendOTP' and method 'resendOTP'");
    target.btnReSendOTP = Utils.castView(view, R.id.btnReSendOTP, "field 'btnReSendOTP'", TextView.class);
    btnReSendOTPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendOTP();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'backNavigation'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backNavigation();
      }
    });
    target.llEnterOTP = Utils.findRequiredViewAsType(source, R.id.llEnterOTP, "field 'llEnterOTP'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyOtpActivity target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call fails at the check above.
    this.target = null;

    target.edtnumber1 = null;
    target.edtnumber2 = null;
    target.edtnumber3 = null;
    target.edtnumber4 = null;
    target.btnConfirm = null;
    target.btnReSendOTP = null;
    target.imgBack = null;
    target.llEnterOTP = null;

    // The listeners hold target, so removing them lets the activity be released while the views
    // remain.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnReSendOTPView.setOnClickListener(null);
    btnReSendOTPView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
