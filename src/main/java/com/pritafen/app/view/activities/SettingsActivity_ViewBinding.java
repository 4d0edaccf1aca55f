/*
 * Looks up each view SettingsActivity uses by resource ID under a root view and stores it in the
 * activity's package-private fields, then nulls them all again on unbind.
 * ButterKnife.bind(activity) finds this class by name, so the class name and the field names must
 * match the activity.
 */
package com.pritafen.app.view.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // With no root given, lookups start from the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent or the view has another type, and the
    // quoted field description goes into that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tBtnMsgNotification = Utils.findRequiredViewAsType(source, R.id.tBtnMsgNotification, "field 'tBtnMsgNotification'", ToggleButton.class);
    target.tBtnGoyoNotification = Utils.findRequiredViewAsType(source, R.id.tBtnGoyoNotification, "field 'tBtnGoyoNotification'", ToggleButton.class);
    target.txtVersionNo = Utils.findRequiredViewAsType(source, R.id.txtVersionNo, "field 'txtVersionNo'", TextView.class);
    target.llAboutUs = Utils.findRequiredViewAsType(source, R.id.llAboutUs, "field 'llAboutUs'", LinearLayout.class);
    target.llContactUs = Utils.findRequiredViewAsType(source, R.id.llContactUs, "field 'llContactUs'", LinearLayout.class);
    target.llPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.llPrivacyPolicy, "field 'llPrivacyPolicy'", LinearLayout.class);
    target.llTermsConditions = Utils.findRequiredViewAsType(source, R.id.llTermsConditions, "field 'llTermsConditions'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding no longer
    // holds the activity.
    this.target = null;

    target.toolbar = null;
    target.tBtnMsgNotification = null;
    target.tBtnGoyoNotification = null;
    target.txtVersionNo = null;
    target.llAboutUs = null;
    target.llContactUs = null;
    target.llPrivacyPolicy = null;
    target.llTermsConditions = null;
  }
}
