/*
 * Connects ProfileNewActivity's fields to views in its layout and wires two click handlers. The
 * constructor looks up each view by id and assigns it to the matching field; the add-picture view
 * calls addProfilePic and the picture view calls showFullSizeImg. unbind clears the fields and
 * removes both listeners, keeping the two clickable views so it can reach them later.
 */
package com.pritafen.app.view.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.R;

public class ProfileNewActivity_ViewBinding implements Unbinder {
    private ProfileNewActivity target;

    private View imgAddProfilePicView;
    private View imgProfilePicView;

    public ProfileNewActivity_ViewBinding(ProfileNewActivity target) {
        // Searching from the window's decor view covers the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public ProfileNewActivity_ViewBinding(final ProfileNewActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or has the wrong type, and the error
        // names the field.
        target.lnrView = Utils.findRequiredViewAsType(source, R.id.lnrView, "field 'lnrView'", LinearLayout.class);
        target.lnrEdit = Utils.findRequiredViewAsType(source, R.id.lnrEdit, "field 'lnrEdit'", LinearLayout.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
        target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", TextView.class);
        target.txtPhoneNo = Utils.findRequiredViewAsType(source, R.id.txtPhoneNo, "field 'txtPhoneNo'", TextView.class);
        target.txtGender = Utils.findRequiredViewAsType(source, R.id.txtGender, "field 'txtGender'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgAddProfilePic, "field 'imgAddProfilePic' and method 'addProfilePic'");
        target.imgAddProfilePic = Utils.castView(view, R.id.imgAddProfilePic, "field 'imgAddProfilePic'", ImageView.class);
        imgAddProfilePicView = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive too close together.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addProfilePic();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgProfilePic, "field 'imgProfilePic' and method 'showFullSizeImg'");
        target.imgProfilePic = Utils.castView(view, R.id.imgProfilePic, "field 'imgProfilePic'", CircularImageView.class);
        imgProfilePicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showFullSizeImg();
            }
        });
        target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", EditText.class);
        target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
        target.edtPhoneNo = Utils.findRequiredViewAsType(source, R.id.edtPhoneNo, "field 'edtPhoneNo'", EditText.class);
        target.edtGender = Utils.findRequiredViewAsType(source, R.id.edtGender, "field 'edtGender'", EditText.class);
    }

    @Override
    public void unbind() {
        ProfileNewActivity target = this.target;
        // A null target means unbind already ran, so a second call fails here instead of clearing
        // things twice.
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
        target.edtGender = null;

        // Removing the listeners drops their references to the target activity.
        imgAddProfilePicView.setOnClickListener(null);
        imgAddProfilePicView = null;
        imgProfilePicView.setOnClickListener(null);
        imgProfilePicView = null;
    }
}
