/*
 * Assigns eight views from EventUsersListFragment's layout to its fields, each a required id
 * checked for type, with no click listeners. unbind sets them all to null and throws
 * IllegalStateException if the binding was already cleared.
 */
package com.pritafen.app.view.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class EventUsersListFragment_ViewBinding implements Unbinder {
  private EventUsersListFragment target;

  @UiThread
  public EventUsersListFragment_ViewBinding(EventUsersListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or of another type. The onViewCreated code relies on
    // all eight being non-null.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    target.txtNoOfGoing = Utils.findRequiredViewAsType(source, R.id.txtNoOfGoing, "field 'txtNoOfGoing'", TextView.class);
    target.imgEvent = Utils.findRequiredViewAsType(source, R.id.imgEvent, "field 'imgEvent'", ImageView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
    target.txtEventDate = Utils.findRequiredViewAsType(source, R.id.txtEventDate, "field 'txtEventDate'", TextView.class);
    target.txtEventTime = Utils.findRequiredViewAsType(source, R.id.txtEventTime, "field 'txtEventTime'", TextView.class);
    target.txtEventName = Utils.findRequiredViewAsType(source, R.id.txtEventName, "field 'txtEventName'", TextView.class);
  }

  @Override
  public void unbind() {
    EventUsersListFragment target = this.target;
    // target is cleared before the fields, so a second unbind fails here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.txtStatus = null;
    target.txtNoOfGoing = null;
    target.imgEvent = null;
    target.imgBack = null;
    target.txtEventDate = null;
    target.txtEventTime = null;
    target.txtEventName = null;
  }
}
