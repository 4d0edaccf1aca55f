package com.pritafen.app.view.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.app.R;

/**
 * Binds the single intro text view. A missing txtIntro makes binding throw, and a repeated unbind
 * throws as well.
 */
public class Intro3Fragment_ViewBinding implements Unbinder {
  private Intro3Fragment target;

  public Intro3Fragment_ViewBinding(Intro3Fragment target, View source) {
    this.target = target;

    target.txtIntro = Utils.findRequiredViewAsType(source, R.id.txtIntro, "field 'txtIntro'", TextView.class);
  }

  @Override
  public void unbind() {
    Intro3Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtIntro = null;
  }
}
