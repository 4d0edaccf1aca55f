/*
 * Binds the fragment's five @BindView fields to views found by ID in the inflated layout and
 * clears them again when unbind is called.
 */
package com.pritafen.app.view.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class ShareEventWithFrndGroupFragment_ViewBinding implements Unbinder {
  private ShareEventWithFrndGroupFragment target;

  public ShareEventWithFrndGroupFragment_ViewBinding(ShareEventWithFrndGroupFragment target,
      View source) {
    this.target = target;

    // A missing ID makes the lookup throw with the quoted field name in the message, so the layout
    // must keep all five IDs.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.lstFriends, "field 'listView'", ListView.class);
    target.txtNoOfSelected = Utils.findRequiredViewAsType(source, R.id.txtNoOfSelected, "field 'txtNoOfSelected'", TextView.class);
    target.recHorizontalShare = Utils.findRequiredViewAsType(source, R.id.recHorizontalShare, "field 'recHorizontalShare'", RecyclerView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
  }

  @Override
  public void unbind() {
    ShareEventWithFrndGroupFragment target = this.target;
    // A second unbind throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target reference first makes any later unbind call take the exception path
    // above.
    this.target = null;

    target.line = null;
    target.listView = null;
    target.txtNoOfSelected = null;
    target.recHorizontalShare = null;
    target.edtSearch = null;
  }
}
