package com.pritafen.app.view.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.app.R;

/**
 * Binds the views of a ForwardSelectedMessages layout into its fields and clears them again on
 * unbind.
 */
public class ForwardSelectedMessages_ViewBinding implements Unbinder {
  private ForwardSelectedMessages target;

  /**
   * Every lookup is required, so a missing id or a view of another type throws here. The layout
   * must contain all five ids.
   */
  public ForwardSelectedMessages_ViewBinding(ForwardSelectedMessages target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lstFriends, "field 'listView'", ListView.class);
    target.txtNoOfSelected = Utils.findRequiredViewAsType(source, R.id.txtNoOfSelected, "field 'txtNoOfSelected'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.recHorizontalForwardMsg = Utils.findRequiredViewAsType(source, R.id.recHorizontalForwardMsg, "field 'recHorizontalForwardMsg'", RecyclerView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
  }

  @Override
  public void unbind() {
    ForwardSelectedMessages target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.txtNoOfSelected = null;
    target.line = null;
    target.recHorizontalForwardMsg = null;
    target.edtSearch = null;
  }
}
