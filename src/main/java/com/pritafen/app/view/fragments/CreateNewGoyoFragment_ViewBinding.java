/*
 * Connects CreateNewGoyoFragment to its inflated layout. The constructor looks up three views by
 * id, casts them into the fragment's fields and routes clicks on the picture area to
 * setGroupImage; unbind reverses all of it.
 */
package com.pritafen.app.view.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.R;

public class CreateNewGoyoFragment_ViewBinding implements Unbinder {
  private CreateNewGoyoFragment target;

  private View imgGroupPicView;

  public CreateNewGoyoFragment_ViewBinding(final CreateNewGoyoFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException, naming the field, when the id is absent or the
    // view has the wrong type.
    target.imgGroupPicture = Utils.findRequiredViewAsType(source, R.id.imgProfilePic, "field 'imgGroupPicture'", CircularImageView.class);
    view = Utils.findRequiredView(source, R.id.imgGroupPic, "field 'imgGroupPic' and method 'setGroupImage'");
    target.imgGroupPic = Utils.castView(view, R.id.imgGroupPic, "field 'imgGroupPic'", RelativeLayout.class);
    imgGroupPicView = view;
    // The debounced listener turns rapid repeated taps into a single setGroupImage call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setGroupImage();
      }
    });
    target.edtGroupName = Utils.findRequiredViewAsType(source, R.id.edtGroupName, "field 'edtGroupName'", EditText.class);
  }

  @Override
  public void unbind() {
    CreateNewGoyoFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgGroupPicture = null;
    target.imgGroupPic = null;
    target.edtGroupName = null;

    imgGroupPicView.setOnClickListener(null);
    imgGroupPicView = null;
  }
}
