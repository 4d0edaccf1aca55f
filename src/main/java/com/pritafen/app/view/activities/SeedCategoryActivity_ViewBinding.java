/*
 * Links SeedCategoryActivity's recSeedCategory field to the view with that id, and sets the field
 * back to null on unbind().
 */
package com.pritafen.app.view.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class SeedCategoryActivity_ViewBinding implements Unbinder {
  private SeedCategoryActivity target;

  @UiThread
  public SeedCategoryActivity_ViewBinding(SeedCategoryActivity target) {
    // Uses the window's decor view as the root for the view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeedCategoryActivity_ViewBinding(SeedCategoryActivity target, View source) {
    this.target = target;

    // Throws if no view has this id or it is not a RecyclerView; the quoted field name is used in
    // that error message.
    target.recSeedCategory = Utils.findRequiredViewAsType(source, R.id.recSeedCategory, "field 'recSeedCategory'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SeedCategoryActivity target = this.target;
    // A second call to unbind() throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recSeedCategory = null;
  }
}
