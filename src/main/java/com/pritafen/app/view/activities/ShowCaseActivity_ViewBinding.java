/*
 * Fills ShowCaseActivity's pager and indicator fields by resource ID under a root view, and nulls
 * them on unbind. The one-argument constructor uses the window's decor view as that root.
 */
package com.pritafen.app.view.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.app.R;
import com.pritafen.app.view.customviews.CirclePageIndicator;

public class ShowCaseActivity_ViewBinding implements Unbinder {
  private ShowCaseActivity target;

  @UiThread
  public ShowCaseActivity_ViewBinding(ShowCaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowCaseActivity_ViewBinding(ShowCaseActivity target, View source) {
    this.target = target;

    // Throws if either view is missing or has another type, naming the field in the message.
    target.pagerIntro = Utils.findRequiredViewAsType(source, R.id.pagerIntro, "field 'pagerIntro'", ViewPager.class);
    target.indicatorPager = Utils.findRequiredViewAsType(source, R.id.indicatorPager, "field 'indicatorPager'", CirclePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowCaseActivity target = this.target;
    // Unbinding twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pagerIntro = null;
    target.indicatorPager = null;
  }
}
