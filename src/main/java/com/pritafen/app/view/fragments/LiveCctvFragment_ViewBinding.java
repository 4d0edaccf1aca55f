package com.pritafen.app.view.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.app.R;

/**
 * Binds the two labels and routes their clicks to showKEMENHUB and showJASA_MARGA. Unbind clears
 * both the fields and the listeners.
 */
public class LiveCctvFragment_ViewBinding implements Unbinder {
  private LiveCctvFragment target;

  private View tvKEMENHUBView;

  private View tvJASA_MARGAView;

  public LiveCctvFragment_ViewBinding(final LiveCctvFragment target, View source) {
    this.target = target;

    View view;
    // Each view is looked up once and serves as both the field and the click target. A missing id
    // or a view that is not a TextView throws.
    view = Utils.findRequiredView(source, R.id.tvKEMENHUB, "field 'tvKEMENHUB' and method 'showKEMENHUB'");
    target.tvKEMENHUB = Utils.castView(view, R.id.tvKEMENHUB, "field 'tvKEMENHUB'", TextView.class);
    tvKEMENHUBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showKEMENHUB();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvJASA_MARGA, "field 'tvJASA_MARGA' and method 'showJASA_MARGA'");
    target.tvJASA_MARGA = Utils.castView(view, R.id.tvJASA_MARGA, "field 'tvJASA_MARGA'", TextView.class);
    tvJASA_MARGAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showJASA_MARGA();
      }
    });
  }

  @Override
  public void unbind() {
    LiveCctvFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvKEMENHUB = null;
    target.tvJASA_MARGA = null;

    // Listeners are removed through the kept view references, because the target fields are
    // already null.
    tvKEMENHUBView.setOnClickListener(null);
    tvKEMENHUBView = null;
    tvJASA_MARGAView.setOnClickListener(null);
    tvJASA_MARGAView = null;
  }
}
