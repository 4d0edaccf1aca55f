/*
 * ButterKnife binder made by ButterKnife.bind for MyEventsFragment. Its constructor finds each
 * required view by id in the inflated layout, casts it and stores it in the fragment's fields. It
 * also attaches debouncing click listeners that call the fragment's navigation methods. unbind
 * clears those fields and listeners, and it can run only once.
 */
package com.pritafen.app.view.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class MyEventsFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private MyEventsFragment target;

  /**
   * Click views are kept separately because unbind nulls the fragment's fields before it removes
   * the listeners.
   */
  private View llGoingClickView;

  private View llMaybeClickView;

  private View llNotGoingClickView;

  private View radBtnAttendingClickView;

  private View radBtnCreatedClickView;

  public MyEventsFragment_ViewBinding(final MyEventsFragment target, View source) {
    this.target = target;

    View view;
    // A missing view or a wrong type raises an error at bind time; the quoted text names the field
    // in that message.
    target.txtNoOfGoing = Utils.findRequiredViewAsType(source, R.id.txtNoOfGoing, "field 'txtNoOfGoing'", TextView.class);
    target.txtNoOfMayBe = Utils.findRequiredViewAsType(source, R.id.txtNoOfMayBe, "field 'txtNoOfMayBe'", TextView.class);
    target.txtNoOfNotGoing = Utils.findRequiredViewAsType(source, R.id.txtNoOfNotGoing, "field 'txtNoOfNotGoing'", TextView.class);
    target.txtNoOfAttendedEvents = Utils.findRequiredViewAsType(source, R.id.txtNoOfAttendedEvents, "field 'txtNoOfAttendedEvents'", TextView.class);
    target.txtSelected = Utils.findRequiredViewAsType(source, R.id.txtSelected, "field 'txtSelected'", TextView.class);
    target.txtNoOfSelected = Utils.findRequiredViewAsType(source, R.id.txtNoOfSelected, "field 'txtNoOfSelected'", TextView.class);
    target.listEvents = Utils.findRequiredViewAsType(source, R.id.listEvents, "field 'listEvents'", ListView.class);
    target.llAllTypeOfEvents = Utils.findRequiredViewAsType(source, R.id.llAllTypeOfEvents, "field 'llAllTypeOfEvents'", LinearLayout.class);
    target.llListView = Utils.findRequiredViewAsType(source, R.id.llListView, "field 'llListView'", LinearLayout.class);
    // Looked up once and used for both the field and the click target, which calls
    // setGoingEventList.
    view = Utils.findRequiredView(source, R.id.llGoing, "field 'llGoing' and method 'setGoingEventList'");
    target.llGoing = Utils.castView(view, R.id.llGoing, "field 'llGoing'", LinearLayout.class);
    llGoingClickView = view;
    // Collapses rapid repeated clicks into one, so a double tap pushes a single stack entry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setGoingEventList();
      }
    });
    view = Utils.findRequiredView(source, R.id.llMaybe, "field 'llMaybe' and method 'setMayBeEventList'");
    target.llMaybe = Utils.castView(view, R.id.llMaybe, "field 'llMaybe'", LinearLayout.class);
    llMaybeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setMayBeEventList();
      }
    });
    view = Utils.findRequiredView(source, R.id.llNotGoing, "field 'llNotGoing' and method 'setNotGoingEventList'");
    target.llNotGoing = Utils.castView(view, R.id.llNotGoing, "field 'llNotGoing'", LinearLayout.class);
    llNotGoingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setNotGoingEventList();
      }
    });
    target.llAttendedEvents = Utils.findRequiredViewAsType(source, R.id.llAttendedEvents, "field 'llAttendedEvents'", LinearLayout.class);
    // Bound to clicks, not to check changes. The fragment's own setChecked calls therefore never
    // trigger showMyEventLists.
    view = Utils.findRequiredView(source, R.id.radBtnAttending, "field 'radBtnAttending' and method 'showMyEventLists'");
    target.radBtnAttending = Utils.castView(view, R.id.radBtnAttending, "field 'radBtnAttending'", RadioButton.class);
    radBtnAttendingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showMyEventLists();
      }
    });
    // A click on radBtnCreated calls setMyCreatedEventLists, which pushes "llMyCreatedEvents".
    view = Utils.findRequiredView(source, R.id.radBtnCreated, "field 'radBtnCreated' and method 'setMyCreatedEventLists'");
    target.radBtnCreated = Utils.castView(view, R.id.radBtnCreated, "field 'radBtnCreated'", RadioButton.class);
    radBtnCreatedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setMyCreatedEventLists();
      }
    });
  }

  @Override
  public void unbind() {
    MyEventsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment release the destroyed view hierarchy.
    target.txtNoOfGoing = null;
    target.txtNoOfMayBe = null;
    target.txtNoOfNotGoing = null;
    target.txtNoOfAttendedEvents = null;
    target.txtSelected = null;
    target.txtNoOfSelected = null;
    target.listEvents = null;
    target.llAllTypeOfEvents = null;
    target.llListView = null;
    target.llGoing = null;
    target.llMaybe = null;
    target.llNotGoing = null;
    target.llAttendedEvents = null;
    target.radBtnAttending = null;
    target.radBtnCreated = null;

    // Removing the listeners stops the views from calling into the fragment after unbind.
    llGoingClickView.setOnClickListener(null);
    llGoingClickView = null;
    llMaybeClickView.setOnClickListener(null);
    llMaybeClickView = null;
    llNotGoingClickView.setOnClickListener(null);
    llNotGoingClickView = null;
    radBtnAttendingClickView.setOnClickListener(null);
    radBtnAttendingClickView = null;
    radBtnCreatedClickView.setOnClickListener(null);
    radBtnCreatedClickView = null;
  }
}
