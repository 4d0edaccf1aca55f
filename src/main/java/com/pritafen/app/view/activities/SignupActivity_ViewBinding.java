/*
 * Binds SignupActivity's views and click handlers from a view tree, and later releases them
 * through the Butter Knife Unbinder interface. The constructor looks up every required id and
 * assigns each view to the matching field on the activity. It also wires the date-of-birth field
 * to the activity's setDob method and the submit button to its submit method. The two clickable
 * views are kept here too, so unbind, which may run only once per instance, can detach their
 * listeners after nulling the activity's fields.
 */
package com.pritafen.app.view.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.app.R;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public class SignupActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value marks the bindings as already
   * released.
   */
  private SignupActivity target;

  /**
   * Kept only so unbind can remove the click listener, because the activity's own edtDob field has
   * already been nulled by then.
   */
  private View edtDobView;

  private View btnSubmitView;

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target) {
    // Uses the window's decor view as the search root, so every id must be somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupActivity_ViewBinding(final SignupActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is missing or the view is of a
    // different class, so a layout change that drops one of these ids breaks the activity at bind
    // time. R.id.imgName feeds the imgPerson field.
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", EditText.class);
    target.imgPerson = Utils.findRequiredViewAsType(source, R.id.imgName, "field 'imgPerson'", ImageView.class);
    // The view is fetched once and used for both the field and the listener, hence the combined
    // description.
    view = Utils.findRequiredView(source, R.id.edtDob, "field 'edtDob' and method 'setDob'");
    target.edtDob = Utils.castView(view, R.id.edtDob, "field 'edtDob'", EditText.class);
    edtDobView = view;
    // The debouncing listener filters rapid repeat taps, so one tap calls setDob once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDob();
      }
    });
    target.imgDob = Utils.findRequiredViewAsType(source, R.id.imgDob, "field 'imgDob'", ImageView.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
    target.imgEmail = Utils.findRequiredViewAsType(source, R.id.imgEmail, "field 'imgEmail'", ImageView.class);
    target.edtCountryCode = Utils.findRequiredViewAsType(source, R.id.edtCountryCode, "field 'edtCountryCode'", CountryCodePicker.class);
    target.edtPhoneNo = Utils.findRequiredViewAsType(source, R.id.edtPhoneNo, "field 'edtPhoneNo'", EditText.class);
    target.imgMobile = Utils.findRequiredViewAsType(source, R.id.imgMobile, "field 'imgMobile'", ImageView.class);
    target.edtgender = Utils.findRequiredViewAsType(source, R.id.edtGender, "field 'edtgender'", EditText.class);
    target.imgGender = Utils.findRequiredViewAsType(source, R.id.imgGender, "field 'imgGender'", ImageView.class);
    target.male_icon = Utils.findRequiredViewAsType(source, R.id.male_icon, "field 'male_icon'", ImageView.class);
    target.female_icon = Utils.findRequiredViewAsType(source, R.id.female_icon, "field 'female_icon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'submit'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", TextView.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a second unbind call hits the check above and throws.
    this.target = null;

    target.edtName = null;
    target.imgPerson = null;
    target.edtDob = null;
    target.imgDob = null;
    target.edtEmail = null;
    target.imgEmail = null;
    target.edtCountryCode = null;
    target.edtPhoneNo = null;
    target.imgMobile = null;
    target.edtgender = null;
    target.imgGender = null;
    target.male_icon = null;
    target.female_icon = null;
    target.btnSubmit = null;
    target.toolbar = null;

    // Listeners are removed so the views stop holding references back to the activity through the
    // anonymous classes.
    edtDobView.setOnClickListener(null);
    edtDobView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
