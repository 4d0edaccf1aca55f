/*
 * A ButterKnife binding for the search row holder. It requires the name label and the profile
 * image, and it routes clicks on the checked icon and on the outer layout to the holder's
 * onProfileClick. unbind clears the holder's fields, detaches both listeners, and may run only
 * once.
 */
package com.pritafen.app.view.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.R;

public class ShareLocationHorizontalAdapter$SearchViewHolder_ViewBinding implements Unbinder {
  private ShareLocationHorizontalAdapter.SearchViewHolder target;

  private View linearLayout1View;

  private View imgCheckedView;

  public ShareLocationHorizontalAdapter$SearchViewHolder_ViewBinding(final ShareLocationHorizontalAdapter.SearchViewHolder target,
      View source) {
    this.target = target;

    View view;
    // A required view: if the layout lacks this id, the lookup throws, and the message names the
    // field.
    target.lblName = Utils.findRequiredViewAsType(source, R.id.lbl_name, "field 'lblName'", TextView.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'imgProfile'", CircularImageView.class);
    // This view is optional, so a layout without it gets no click listener and no error.
    view = source.findViewById(R.id.img_checked);
    if (view != null) {
      imgCheckedView = view;
      // The debouncing listener drops a repeated click that arrives right after a previous one, so
      // a double tap does not run onProfileClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onProfileClick();
        }
      });
    }
    view = source.findViewById(R.id.linear_layout1);
    if (view != null) {
      linearLayout1View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onProfileClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    ShareLocationHorizontalAdapter.SearchViewHolder target = this.target;
    // A second call to unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lblName = null;
    target.imgProfile = null;

    if (imgCheckedView != null) {
      imgCheckedView.setOnClickListener(null);
      imgCheckedView = null;
    }
    if (linearLayout1View != null) {
      linearLayout1View.setOnClickListener(null);
      linearLayout1View = null;
    }
  }
}
