/*
 * Fills ChildActivity's four LinearLayout fields from a view tree when constructed, and nulls them
 * again in unbind, which may be called only once per binding.
 */
package com.pritafen.app.view.activities;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class ChildActivity_ViewBinding implements Unbinder {
  private ChildActivity target;

  public ChildActivity_ViewBinding(ChildActivity target) {
    // With no source view given, lookups search the activity's window decor view, so the
    // activity's layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ChildActivity_ViewBinding(ChildActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a LinearLayout, and
    // the quoted text names the field in that error.
    target.llUploadImage = Utils.findRequiredViewAsType(source, R.id.llUploadImage, "field 'llUploadImage'", LinearLayout.class);
    target.llUploadVideo = Utils.findRequiredViewAsType(source, R.id.llUploadVideo, "field 'llUploadVideo'", LinearLayout.class);
    target.llUploadAudio = Utils.findRequiredViewAsType(source, R.id.llUploadAudio, "field 'llUploadAudio'", LinearLayout.class);
    target.llShare = Utils.findRequiredViewAsType(source, R.id.llShare, "field 'llShare'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChildActivity target = this.target;
    // A second unbind throws, and the target is dropped before its fields are nulled, so the
    // binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llUploadImage = null;
    target.llUploadVideo = null;
    target.llUploadAudio = null;
    target.llShare = null;
  }
}
