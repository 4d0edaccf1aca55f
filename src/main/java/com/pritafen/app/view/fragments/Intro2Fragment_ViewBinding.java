package com.pritafen.app.view.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.app.R;

/**
 * Binds the single intro text view. Binding throws without txtIntro in the layout, and unbinding
 * twice throws too.
 */
public class Intro2Fragment_ViewBinding implements Unbinder {
  private Intro2Fragment target;

  public Intro2Fragment_ViewBinding(Intro2Fragment target, View source) {
    this.target = target;

    target.txtIntro = Utils.findRequiredViewAsType(source, R.id.txtIntro, "field 'txtIntro'", TextView.class);
  }

  @Override
  public void unbind() {
    Intro2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtIntro = null;
  }
}
