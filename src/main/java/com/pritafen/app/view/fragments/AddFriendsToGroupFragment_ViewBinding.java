/*
 * Binds views from a fragment's inflated layout into its fields and wires the search box so that
 * every text change calls the fragment's search method. The constructor looks up each view by id
 * and casts it to its field type. It keeps the search view and its watcher so that unbind can
 * later detach that same watcher. unbind nulls the fragment's fields and removes the watcher, and
 * it can run only once.
 */
package com.pritafen.app.view.fragments;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class AddFriendsToGroupFragment_ViewBinding implements Unbinder {
  private AddFriendsToGroupFragment target;

  private View edtSearchView;
  /**
   * Held so that unbind removes this exact watcher instance, since removeTextChangedListener
   * matches by instance.
   */
  private TextWatcher edtSearchTextWatcher;

  public AddFriendsToGroupFragment_ViewBinding(final AddFriendsToGroupFragment target,
      View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.lstFriends, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.edtSearch, "field 'edtSearch' and method 'search'");
    target.edtSearch = Utils.castView(view, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    edtSearchView = view;
    edtSearchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Fires on each edit, including each keystroke and each paste, so search runs once per
        // change rather than once per finished entry.
        target.search();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(edtSearchTextWatcher);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.mRecyclerGroup = Utils.findRequiredViewAsType(source, R.id.recHorizontalGroup, "field 'mRecyclerGroup'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddFriendsToGroupFragment target = this.target;
    // target is nulled just below, so a second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.edtSearch = null;
    target.line = null;
    target.mRecyclerGroup = null;

    ((TextView) edtSearchView).removeTextChangedListener(edtSearchTextWatcher);
    edtSearchTextWatcher = null;
    edtSearchView = null;
  }
}
