/*
 * Binds the fragment's count labels, header labels and event list. It also makes the going, maybe
 * and not-going rows call setGoingEventList, setMayBeEventList and setNotGoingEventList when
 * clicked. The row views are kept in fields so that unbind can clear their click listeners after
 * nulling the fragment's fields. unbind can run only once.
 */
package com.pritafen.app.view.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class AttendingEventFragment_ViewBinding implements Unbinder {
  private AttendingEventFragment target;

  private View llGoingView;
  private View llMaybeView;
  private View llNotGoingView;

  public AttendingEventFragment_ViewBinding(final AttendingEventFragment target, View source) {
    this.target = target;

    View view;
    target.txtNoOfMayBe = Utils.findRequiredViewAsType(source, R.id.txtNoOfMayBe, "field 'txtNoOfMayBe'", TextView.class);
    target.txtNoOfNotGoing = Utils.findRequiredViewAsType(source, R.id.txtNoOfNotGoing, "field 'txtNoOfNotGoing'", TextView.class);
    target.txtSelected = Utils.findRequiredViewAsType(source, R.id.txtSelected, "field 'txtSelected'", TextView.class);
    target.txtNoOfSelected = Utils.findRequiredViewAsType(source, R.id.txtNoOfSelected, "field 'txtNoOfSelected'", TextView.class);
    target.listEvents = Utils.findRequiredViewAsType(source, R.id.listEvents, "field 'listEvents'", ListView.class);
    view = Utils.findRequiredView(source, R.id.llGoing, "field 'llGoing' and method 'setGoingEventList'");
    target.llGoing = Utils.castView(view, R.id.llGoing, "field 'llGoing'", LinearLayout.class);
    llGoingView = view;
    // A debouncing listener guards against rapid repeat clicks. Each click that gets through
    // pushes another key onto the fragment's screen stack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setGoingEventList();
      }
    });
    view = Utils.findRequiredView(source, R.id.llMaybe, "field 'llMaybe' and method 'setMayBeEventList'");
    target.llMaybe = Utils.castView(view, R.id.llMaybe, "field 'llMaybe'", LinearLayout.class);
    llMaybeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setMayBeEventList();
      }
    });
    view = Utils.findRequiredView(source, R.id.llNotGoing, "field 'llNotGoing' and method 'setNotGoingEventList'");
    target.llNotGoing = Utils.castView(view, R.id.llNotGoing, "field 'llNotGoing'", LinearLayout.class);
    llNotGoingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setNotGoingEventList();
      }
    });
  }

  @Override
  public void unbind() {
    AttendingEventFragment target = this.target;
    // target is nulled just below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNoOfMayBe = null;
    target.txtNoOfNotGoing = null;
    target.txtSelected = null;
    target.txtNoOfSelected = null;
    target.listEvents = null;
    target.llGoing = null;
    target.llMaybe = null;
    target.llNotGoing = null;

    // Removing the listeners stops the rows from calling into the fragment after its view is gone.
    llGoingView.setOnClickListener(null);
    llGoingView = null;
    llMaybeView.setOnClickListener(null);
    llMaybeView = null;
    llNotGoingView.setOnClickListener(null);
    llNotGoingView = null;
  }
}
