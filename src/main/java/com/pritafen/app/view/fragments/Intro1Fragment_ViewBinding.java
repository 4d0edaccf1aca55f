package com.pritafen.app.view.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.app.R;

/**
 * Binds the single intro text view. A layout without txtIntro makes binding throw, and a second
 * unbind throws too.
 */
public class Intro1Fragment_ViewBinding implements Unbinder {
  private Intro1Fragment target;

  public Intro1Fragment_ViewBinding(Intro1Fragment target, View source) {
    this.target = target;

    target.txtIntro = Utils.findRequiredViewAsType(source, R.id.txtIntro, "field 'txtIntro'", TextView.class);
  }

  @Override
  public void unbind() {
    Intro1Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtIntro = null;
  }
}
