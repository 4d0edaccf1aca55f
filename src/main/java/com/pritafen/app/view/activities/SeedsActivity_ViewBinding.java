/*
 * Links SeedsActivity's list and title fields to their views by id, and sets both back to null on
 * unbind().
 */
package com.pritafen.app.view.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class SeedsActivity_ViewBinding implements Unbinder {
  private SeedsActivity target;

  @UiThread
  public SeedsActivity_ViewBinding(SeedsActivity target) {
    // Uses the window's decor view as the root for both view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeedsActivity_ViewBinding(SeedsActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has the wrong type; the quoted field
    // name is used in that error message.
    target.recSeeds = Utils.findRequiredViewAsType(source, R.id.recSeeds, "field 'recSeeds'", RecyclerView.class);
    target.txtCategoryTitle = Utils.findRequiredViewAsType(source, R.id.txtCategoryTitle, "field 'txtCategoryTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SeedsActivity target = this.target;
    // A second call to unbind() throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recSeeds = null;
    target.txtCategoryTitle = null;
  }
}
