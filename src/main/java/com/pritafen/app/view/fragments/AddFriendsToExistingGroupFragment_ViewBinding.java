/*
 * Links the fragment's four view fields to views in the inflated layout by id and clears them
 * again. The constructor requires lstFriends, txtNoOfSelected, edtSearch and recHorizontalUser to
 * exist with the stated types. unbind nulls all four fields and the stored target.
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

public class AddFriendsToExistingGroupFragment_ViewBinding implements Unbinder {
  private AddFriendsToExistingGroupFragment target;

  public AddFriendsToExistingGroupFragment_ViewBinding(
      AddFriendsToExistingGroupFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lstFriends, "field 'listView'", ListView.class);
    target.txtNoOfSelected = Utils.findRequiredViewAsType(source, R.id.txtNoOfSelected, "field 'txtNoOfSelected'", TextView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    target.mRecyclerProfile = Utils.findRequiredViewAsType(source, R.id.recHorizontalUser, "field 'mRecyclerProfile'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddFriendsToExistingGroupFragment target = this.target;
    // A second unbind finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.txtNoOfSelected = null;
    target.edtSearch = null;
    target.mRecyclerProfile = null;
  }
}
