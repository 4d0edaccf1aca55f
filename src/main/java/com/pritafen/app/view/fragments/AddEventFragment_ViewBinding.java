/*
 * Wires AddEventFragment's views to its layout. Each field is looked up as a required view of the
 * expected type, and four views also get click listeners that call setEventImage, setEventDate,
 * setEventTime and createEvent. Those clickable views are kept in their own fields so unbind can
 * detach the listeners. unbind clears the fragment's fields and these references, and a second
 * call throws IllegalStateException.
 */
package com.pritafen.app.view.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class AddEventFragment_ViewBinding implements Unbinder {
  private AddEventFragment target;

  private View imgAddEventPicView;

  private View edtEventDateView;

  private View edtEventTimeView;

  private View btnCreateEventView;

  @UiThread
  public AddEventFragment_ViewBinding(final AddEventFragment target, View source) {
    this.target = target;

    target.imgEventPic = Utils.findRequiredViewAsType(source, R.id.imgEventPic, "field 'imgEventPic'", ImageView.class);
    View view;
    // Found once as a plain View, so the same instance can be cast for the fragment's field and
    // also carry the click listener.
    view = Utils.findRequiredView(source, R.id.imgAddEventPic, "field 'imgAddEventPic' and method 'setEventImage'");
    target.imgAddEventPic = Utils.castView(view, R.id.imgAddEventPic, "field 'imgAddEventPic'", ImageView.class);
    imgAddEventPicView = view;
    // DebouncingOnClickListener ignores repeated clicks until the main thread has handled the
    // first one, so rapid taps do not start the permission flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setEventImage();
      }
    });
    // Fields without a click method are looked up and cast in one call.
    target.edtEventName = Utils.findRequiredViewAsType(source, R.id.edtEventName, "field 'edtEventName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.edtEventDate, "field 'edtEventDate' and method 'setEventDate'");
    target.edtEventDate = Utils.castView(view, R.id.edtEventDate, "field 'edtEventDate'", TextView.class);
    edtEventDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setEventDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.edtEventTime, "field 'edtEventTime' and method 'setEventTime'");
    target.edtEventTime = Utils.castView(view, R.id.edtEventTime, "field 'edtEventTime'", TextView.class);
    edtEventTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setEventTime();
      }
    });
    target.edtEventVenue = Utils.findRequiredViewAsType(source, R.id.edtEventVenue, "field 'edtEventVenue'", EditText.class);
    target.edtEventDesc = Utils.findRequiredViewAsType(source, R.id.edtEventDesc, "field 'edtEventDesc'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnCreateEvent, "field 'btnCreateEvent' and method 'createEvent'");
    target.btnCreateEvent = Utils.castView(view, R.id.btnCreateEvent, "field 'btnCreateEvent'", TextView.class);
    btnCreateEventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createEvent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddEventFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind fails the null check above.
    this.target = null;

    target.imgEventPic = null;
    target.imgAddEventPic = null;
    target.edtEventName = null;
    target.edtEventDate = null;
    target.edtEventTime = null;
    target.edtEventVenue = null;
    target.edtEventDesc = null;
    target.btnCreateEvent = null;

    // Listeners are removed so the views no longer refer back to the fragment through these
    // callbacks.
    imgAddEventPicView.setOnClickListener(null);
    imgAddEventPicView = null;
    edtEventDateView.setOnClickListener(null);
    edtEventDateView = null;
    edtEventTimeView.setOnClickListener(null);
    edtEventTimeView = null;
    btnCreateEventView.setOnClickListener(null);
    btnCreateEventView = null;
  }
}
