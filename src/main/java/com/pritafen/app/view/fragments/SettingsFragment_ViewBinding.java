/*
 * Connects a SettingsFragment to its four menu rows. The constructor finds each required row by
 * id, stores it in the fragment's field and attaches a debounced listener that calls the matching
 * goto method. unbind nulls those fields, removes the listeners through the views saved here, and
 * throws if called a second time.
 */
package com.pritafen.app.view.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  /**
   * Saved so unbind can remove the listener after the fragment's fields are nulled; the other
   * three view fields do the same for their rows.
   */
  private View aboutUsView;

  private View contactUsView;

  private View privacyPolicyView;

  private View termsConditionsView;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the layout lacks llAboutUs, and castView throws if the row
    // is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.llAboutUs, "field 'llAboutUs' and method 'gotoAboutUs'");
    target.llAboutUs = Utils.castView(view, R.id.llAboutUs, "field 'llAboutUs'", LinearLayout.class);
    aboutUsView = view;
    // Debounced, so repeated taps before the main thread re-enables clicks open one About screen
    // instead of stacking several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoAboutUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.llContactUs, "field 'llContactUs' and method 'gotoContactUs'");
    target.llContactUs = Utils.castView(view, R.id.llContactUs, "field 'llContactUs'", LinearLayout.class);
    contactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoContactUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.llPrivacyPolicy, "field 'llPrivacyPolicy' and method 'gotoPrivacyPolicy'");
    target.llPrivacyPolicy = Utils.castView(view, R.id.llPrivacyPolicy, "field 'llPrivacyPolicy'", LinearLayout.class);
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoPrivacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.llTermsConditions, "field 'llTermsConditions' and method 'gotoTermsConditions'");
    target.llTermsConditions = Utils.castView(view, R.id.llTermsConditions, "field 'llTermsConditions'", LinearLayout.class);
    termsConditionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoTermsConditions();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // this.target doubles as the bound flag; nulling it below makes any later unbind call fail
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAboutUs = null;
    target.llContactUs = null;
    target.llPrivacyPolicy = null;
    target.llTermsConditions = null;

    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    contactUsView.setOnClickListener(null);
    contactUsView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    termsConditionsView.setOnClickListener(null);
    termsConditionsView = null;
  }
}
