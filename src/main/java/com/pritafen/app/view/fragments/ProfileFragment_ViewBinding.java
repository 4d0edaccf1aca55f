/*
 * Connects a ProfileFragment to the views of its inflated layout. The constructor looks up each
 * required view by id, checks its type and stores it in the fragment's field. It also attaches
 * debounced click listeners that call addProfilePic, makeCall and sentTextMsg on the fragment.
 * unbind reverses this by nulling each field and removing the three listeners, and it may run only
 * once per instance. Construct this only after the layout holding every listed id has been
 * inflated, because a missing or mistyped view throws.
 */
package com.pritafen.app.view.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which treats a null value here as a sign of a second call.
   */
  private ProfileFragment target;

  /**
   * Kept apart from the fragment's own field so unbind can still reach the view to remove its
   * listener after those fields are nulled; callView and msgView serve the same purpose.
   */
  private View addProfilePicView;

  private View callView;

  private View msgView;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field if the id is absent from source or
    // the view is not of the requested class, so a layout change fails here instead of leaving a
    // null field.
    target.lnrView = Utils.findRequiredViewAsType(source, R.id.lnrView, "field 'lnrView'", LinearLayout.class);
    target.lnrEdit = Utils.findRequiredViewAsType(source, R.id.lnrEdit, "field 'lnrEdit'", LinearLayout.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", TextView.class);
    target.txtPhoneNo = Utils.findRequiredViewAsType(source, R.id.txtPhoneNo, "field 'txtPhoneNo'", TextView.class);
    target.txtGender = Utils.findRequiredViewAsType(source, R.id.txtGender, "field 'txtGender'", TextView.class);
    // A view that is both a field and a click target is fetched once untyped, then cast for the
    // field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.imgAddProfilePic, "field 'imgAddProfilePic' and method 'addProfilePic'");
    target.imgAddProfilePic = Utils.castView(view, R.id.imgAddProfilePic, "field 'imgAddProfilePic'", RelativeLayout.class);
    addProfilePicView = view;
    // The debouncing listener drops further taps until the main thread runs its re-enable post, so
    // a quick double tap calls addProfilePic once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addProfilePic();
      }
    });
    target.imgProfilePic = Utils.findRequiredViewAsType(source, R.id.imgProfilePic, "field 'imgProfilePic'", CircularImageView.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", EditText.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
    target.edtPhoneNo = Utils.findRequiredViewAsType(source, R.id.edtPhoneNo, "field 'edtPhoneNo'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", TextView.class);
    target.edtGender = Utils.findRequiredViewAsType(source, R.id.edtGender, "field 'edtGender'", EditText.class);
    target.male_icon = Utils.findRequiredViewAsType(source, R.id.male_icon, "field 'male_icon'", ImageView.class);
    target.genderRelative = Utils.findRequiredViewAsType(source, R.id.genderRelative, "field 'genderRelative'", RelativeLayout.class);
    target.female_icon = Utils.findRequiredViewAsType(source, R.id.female_icon, "field 'female_icon'", ImageView.class);
    // The field txt_name is filled from the view with id name, not from an id matching the field's
    // own name.
    target.txt_name = Utils.findRequiredViewAsType(source, R.id.name, "field 'txt_name'", TextView.class);
    target.txtNumber = Utils.findRequiredViewAsType(source, R.id.txtNumber, "field 'txtNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgCall, "field 'imgCall' and method 'makeCall'");
    target.imgCall = Utils.castView(view, R.id.imgCall, "field 'imgCall'", ImageView.class);
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.makeCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgMsg, "field 'imgMsg' and method 'sentTextMsg'");
    target.imgMsg = Utils.castView(view, R.id.imgMsg, "field 'imgMsg'", ImageView.class);
    msgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sentTextMsg();
      }
    });
    target.participantDetails = Utils.findRequiredViewAsType(source, R.id.participantDetails, "field 'participantDetails'", LinearLayout.class);
    target.txtOnlineOfflineStatus = Utils.findRequiredViewAsType(source, R.id.txtOnlineOfflineStatus, "field 'txtOnlineOfflineStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // Copying to a local and nulling this.target before clearing makes a second unbind call fail
    // fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnrView = null;
    target.lnrEdit = null;
    target.txtName = null;
    target.txtEmail = null;
    target.txtPhoneNo = null;
    target.txtGender = null;
    target.imgAddProfilePic = null;
    target.imgProfilePic = null;
    target.edtName = null;
    target.edtEmail = null;
    target.edtPhoneNo = null;
    target.btnSubmit = null;
    target.edtGender = null;
    target.male_icon = null;
    target.genderRelative = null;
    target.female_icon = null;
    target.txt_name = null;
    target.txtNumber = null;
    target.imgCall = null;
    target.imgMsg = null;
    target.participantDetails = null;
    target.txtOnlineOfflineStatus = null;

    // Listeners are removed through the saved views because the fragment's fields for the same
    // views were nulled above.
    addProfilePicView.setOnClickListener(null);
    addProfilePicView = null;
    callView.setOnClickListener(null);
    callView = null;
    msgView.setOnClickListener(null);
    msgView = null;
  }
}
