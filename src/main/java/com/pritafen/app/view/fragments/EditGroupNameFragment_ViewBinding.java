/*
 * Connects the views of EditGroupNameFragment's layout to its fields and click handlers. The
 * constructor looks up each required id, casts it to the field's type and stores it on the
 * fragment. It wires imgClearName to clearTtext and btnOk to updateGroupName. unbind reverses all
 * of this, so it may run only once per binding.
 */
package com.pritafen.app.view.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class EditGroupNameFragment_ViewBinding implements Unbinder {
  private EditGroupNameFragment target;

  /**
   * The clickable views are kept here so unbind can detach their listeners after the fragment's
   * fields are cleared.
   */
  private View imgClearNameView;

  private View btnOkView;

  @UiThread
  public EditGroupNameFragment_ViewBinding(final EditGroupNameFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // field name appears in that error message.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ScrollView.class);
    target.etdGrpName = Utils.findRequiredViewAsType(source, R.id.etdGrpName, "field 'etdGrpName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgClearName, "field 'imgClearName' and method 'clearTtext'");
    target.imgClearName = Utils.castView(view, R.id.imgClearName, "field 'imgClearName'", ImageView.class);
    imgClearNameView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearTtext();
      }
    });
    target.charText = Utils.findRequiredViewAsType(source, R.id.charText, "field 'charText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'updateGroupName'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateGroupName();
      }
    });
  }

  @Override
  public void unbind() {
    EditGroupNameFragment target = this.target;
    // target doubles as the "still bound" flag. It is cleared first, so a repeated unbind fails
    // fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.etdGrpName = null;
    target.imgClearName = null;
    target.charText = null;
    target.btnOk = null;

    imgClearNameView.setOnClickListener(null);
    imgClearNameView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
