package com.pritafen.app.view.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.app.R;

/**
 * Binds the progress bar and the recycler view. The field reclGroup comes from the id listView,
 * and both lookups throw if the layout lacks the id.
 */
public class GroupListFragment_ViewBinding implements Unbinder {
  private GroupListFragment target;

  public GroupListFragment_ViewBinding(GroupListFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pgBar, "field 'progressBar'", ProgressBar.class);
    target.reclGroup = Utils.findRequiredViewAsType(source, R.id.listView, "field 'reclGroup'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.reclGroup = null;
  }
}
