/*
 * Connects CreatedEventFragment to its layout by looking up the two text views and the list by id
 * into its fields, and unbind clears them again. llListView is not bound here; onViewCreated finds
 * it directly.
 */
package com.pritafen.app.view.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class CreatedEventFragment_ViewBinding implements Unbinder {
  private CreatedEventFragment target;

  public CreatedEventFragment_ViewBinding(CreatedEventFragment target, View source) {
    this.target = target;

    target.txtSelected = Utils.findRequiredViewAsType(source, R.id.txtSelected, "field 'txtSelected'", TextView.class);
    target.txtNoOfSelected = Utils.findRequiredViewAsType(source, R.id.txtNoOfSelected, "field 'txtNoOfSelected'", TextView.class);
    target.listEvents = Utils.findRequiredViewAsType(source, R.id.listEvents, "field 'listEvents'", ListView.class);
  }

  @Override
  public void unbind() {
    CreatedEventFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSelected = null;
    target.txtNoOfSelected = null;
    target.listEvents = null;
  }
}
