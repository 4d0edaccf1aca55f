/*
 * Connects a ShareEventAdapter.SearchViewHolder to its row view. It fills the holder's name label
 * and profile image. Debounced listeners on the optional img_checked and linear_layout1 views both
 * run the holder's onProfileClick. unbind clears those fields and listeners and throws if it runs
 * a second time.
 */
package com.pritafen.app.view.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.R;

public class ShareEventAdapter$SearchViewHolder_ViewBinding implements Unbinder {
    /**
     * Set back to null by unbind, which lets a repeated unbind be detected.
     */
    private ShareEventAdapter.SearchViewHolder target;

    /**
     * Holds the view only so its listener can be removed later. It is null when the layout lacks
     * img_checked.
     */
    private View imgCheckedView;

    private View linearLayout1View;

    public ShareEventAdapter$SearchViewHolder_ViewBinding(final ShareEventAdapter.SearchViewHolder target, View source) {
        this.target = target;

        View view;
        // Both required lookups fail with a message naming the field if the view is missing or has
        // the wrong type.
        target.lblName = Utils.findRequiredViewAsType(source, R.id.lbl_name, "field 'lblName'", TextView.class);
        target.imgProfile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'imgProfile'", CircularImageView.class);
        // findViewById gives null when the view is absent, so this view and the next are both
        // optional.
        view = source.findViewById(R.id.img_checked);
        if (view != null) {
            imgCheckedView = view;
            // DebouncingOnClickListener ignores a second tap that comes before the first is
            // handled, so onProfileClick runs once for a fast double tap.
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
        ShareEventAdapter.SearchViewHolder target = this.target;
        // A repeated unbind throws instead of silently succeeding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.lblName = null;
        target.imgProfile = null;

        // Only views found in the constructor have listeners to clear.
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
