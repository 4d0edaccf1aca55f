/*
 * Binds EventDetailsFragment to its inflated layout. The constructor assigns seventeen view fields
 * from required ids. Five of those views get debounced click listeners that call showFullSizeImg,
 * gotoEditEvent, displayGoingUsers, displayMaybeUsers and displayNotGoingUsers. The clickable
 * views are also held here so unbind can remove their listeners. unbind nulls every fragment
 * field, then detaches the listeners, and throws if called a second time.
 */
package com.pritafen.app.view.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class EventDetailsFragment_ViewBinding implements Unbinder {
  private EventDetailsFragment target;

  /**
   * Each of these five fields holds a view that received a click listener in the constructor.
   * unbind uses them to set that listener to null.
   */
  private View imgEventView;

  private View imgEditEventView;

  private View txtMembersCountGoingRelView;

  private View txtMembersCountMaybeRelView;

  private View txtMembersCountNotGoingRelView;

  /**
   * Must run on the UI thread with source being the inflated layout root. Any missing or wrongly
   * typed id throws here, naming the field and, for clickable views, its handler method.
   */
  @UiThread
  public EventDetailsFragment_ViewBinding(final EventDetailsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView is used instead of findRequiredViewAsType because the untyped view is
    // needed to attach a listener. castView then checks the type for the field.
    view = Utils.findRequiredView(source, R.id.imgEvent, "field 'imgEvent' and method 'showFullSizeImg'");
    target.imgEvent = Utils.castView(view, R.id.imgEvent, "field 'imgEvent'", ImageView.class);
    imgEventView = view;
    // Tapping the event image calls the fragment's showFullSizeImg. The debounce keeps a double
    // tap from running it twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFullSizeImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgEditEvent, "field 'imgEditEvent' and method 'gotoEditEvent'");
    target.imgEditEvent = Utils.castView(view, R.id.imgEditEvent, "field 'imgEditEvent'", ImageView.class);
    imgEditEventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoEditEvent();
      }
    });
    // These twelve text views are only assigned, with no click handling, so unbind just nulls
    // them.
    target.txtEventName = Utils.findRequiredViewAsType(source, R.id.txtEventName, "field 'txtEventName'", TextView.class);
    target.txtEventDate = Utils.findRequiredViewAsType(source, R.id.txtEventDate, "field 'txtEventDate'", TextView.class);
    target.txtEventTime = Utils.findRequiredViewAsType(source, R.id.txtEventTime, "field 'txtEventTime'", TextView.class);
    target.txtEventOwner = Utils.findRequiredViewAsType(source, R.id.txtEventOwner, "field 'txtEventOwner'", TextView.class);
    target.txtEventDesc = Utils.findRequiredViewAsType(source, R.id.txtEventDesc, "field 'txtEventDesc'", TextView.class);
    target.txtEventLocation = Utils.findRequiredViewAsType(source, R.id.txtEventLocation, "field 'txtEventLocation'", TextView.class);
    target.txtMembersCountGoing = Utils.findRequiredViewAsType(source, R.id.txtMembersCountGoing, "field 'txtMembersCountGoing'", TextView.class);
    target.txtMembersCountMaybe = Utils.findRequiredViewAsType(source, R.id.txtMembersCountMaybe, "field 'txtMembersCountMaybe'", TextView.class);
    target.txtMembersCountNotGoing = Utils.findRequiredViewAsType(source, R.id.txtMembersCountNotGoing, "field 'txtMembersCountNotGoing'", TextView.class);
    target.txtGoing = Utils.findRequiredViewAsType(source, R.id.txtGoing, "field 'txtGoing'", TextView.class);
    target.txtMayb = Utils.findRequiredViewAsType(source, R.id.txtMayb, "field 'txtMayb'", TextView.class);
    target.txtNotGoing = Utils.findRequiredViewAsType(source, R.id.txtNotGoing, "field 'txtNotGoing'", TextView.class);
    // Each of the three count rows opens its own handler: Going rows call displayGoingUsers, Maybe
    // rows call displayMaybeUsers, and Not Going rows call displayNotGoingUsers.
    view = Utils.findRequiredView(source, R.id.txtMembersCountGoingRel, "field 'txtMembersCountGoingRel' and method 'displayGoingUsers'");
    target.txtMembersCountGoingRel = Utils.castView(view, R.id.txtMembersCountGoingRel, "field 'txtMembersCountGoingRel'", RelativeLayout.class);
    txtMembersCountGoingRelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.displayGoingUsers();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtMembersCountMaybeRel, "field 'txtMembersCountMaybeRel' and method 'displayMaybeUsers'");
    target.txtMembersCountMaybeRel = Utils.castView(view, R.id.txtMembersCountMaybeRel, "field 'txtMembersCountMaybeRel'", RelativeLayout.class);
    txtMembersCountMaybeRelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.displayMaybeUsers();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtMembersCountNotGoingRel, "field 'txtMembersCountNotGoingRel' and method 'displayNotGoingUsers'");
    target.txtMembersCountNotGoingRel = Utils.castView(view, R.id.txtMembersCountNotGoingRel, "field 'txtMembersCountNotGoingRel'", RelativeLayout.class);
    txtMembersCountNotGoingRelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.displayNotGoingUsers();
      }
    });
  }

  /**
   * Fragment fields are cleared first, then the listeners. Clearing the listeners also drops their
   * captured reference to the fragment.
   */
  @Override
  public void unbind() {
    EventDetailsFragment target = this.target;
    // The target field is the only record that binding is still active, so a second call is
    // rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgEvent = null;
    target.imgEditEvent = null;
    target.txtEventName = null;
    target.txtEventDate = null;
    target.txtEventTime = null;
    target.txtEventOwner = null;
    target.txtEventDesc = null;
    target.txtEventLocation = null;
    target.txtMembersCountGoing = null;
    target.txtMembersCountMaybe = null;
    target.txtMembersCountNotGoing = null;
    target.txtGoing = null;
    target.txtMayb = null;
    target.txtNotGoing = null;
    target.txtMembersCountGoingRel = null;
    target.txtMembersCountMaybeRel = null;
    target.txtMembersCountNotGoingRel = null;

    imgEventView.setOnClickListener(null);
    imgEventView = null;
    imgEditEventView.setOnClickListener(null);
    imgEditEventView = null;
    txtMembersCountGoingRelView.setOnClickListener(null);
    txtMembersCountGoingRelView = null;
    txtMembersCountMaybeRelView.setOnClickListener(null);
    txtMembersCountMaybeRelView = null;
    txtMembersCountNotGoingRelView.setOnClickListener(null);
    txtMembersCountNotGoingRelView = null;
  }
}
