/*
 * Binds the ShareLocationWithFrndGroupFragment's view fields from an inflated layout and clears
 * them again. The constructor fills six fields by id and keeps the fragment as target. unbind
 * nulls the same fields and drops the target, so a second unbind throws.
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

/**
 * Binds the fragment's annotated views. edtSearch is @Nullable, so a layout without it leaves the
 * field null; every other id is required.
 */
public class ShareLocationWithFrndGroupFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so null means the bindings are already cleared.
   */
  private ShareLocationWithFrndGroupFragment target;

  public ShareLocationWithFrndGroupFragment_ViewBinding(ShareLocationWithFrndGroupFragment target,
      View source) {
    this.target = target;

    // A required lookup throws when the id is missing or the view has another type, and the quoted
    // string names the field in that error.
    target.txtTitleInfo = Utils.findRequiredViewAsType(source, R.id.txtTitleInfo, "field 'txtTitleInfo'", TextView.class);
    target.edtSearch = Utils.findOptionalViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.recHorizontalShareLocation = Utils.findRequiredViewAsType(source, R.id.recHorizontalShareLocation, "field 'recHorizontalShareLocation'", RecyclerView.class);
    target.txtNoOfSelected = Utils.findRequiredViewAsType(source, R.id.txtNoOfSelected, "field 'txtNoOfSelected'", TextView.class);
    // The field is bound as a plain View, so no type is checked here.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  public void unbind() {
    ShareLocationWithFrndGroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitleInfo = null;
    target.edtSearch = null;
    target.listView = null;
    target.recHorizontalShareLocation = null;
    target.txtNoOfSelected = null;
    target.line = null;
  }
}
