/*
 * Fills HomeNewActivity's six view fields from a view tree: the dashboard pager, the tab strip,
 * the title text and three image views. unbind nulls them again and may be called only once per
 * binding.
 */
package com.pritafen.app.view.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class HomeNewActivity_ViewBinding implements Unbinder {
  private HomeNewActivity target;

  /**
   * Searches the window's decor view, so lookups only succeed once the activity's layout has been
   * set.
   */
  public HomeNewActivity_ViewBinding(HomeNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeNewActivity_ViewBinding(HomeNewActivity target, View source) {
    this.target = target;

    target.vpgrDashboard = Utils.findRequiredViewAsType(source, R.id.vpgr_dashboard, "field 'vpgrDashboard'", ViewPager.class);
    target.tabsDashboard = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabsDashboard'", TabLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'txtTitle'", TextView.class);
    // imgChat and imgGroupChat are bound to the ids seekbar_leftball and seekbar_leftball2, so the
    // layout must hold ImageViews under those ids or binding throws.
    target.imgChat = Utils.findRequiredViewAsType(source, R.id.seekbar_leftball, "field 'imgChat'", ImageView.class);
    target.imgGroupChat = Utils.findRequiredViewAsType(source, R.id.seekbar_leftball2, "field 'imgGroupChat'", ImageView.class);
    target.imgContact = Utils.findRequiredViewAsType(source, R.id.imgContact, "field 'imgContact'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeNewActivity target = this.target;
    // A second unbind throws IllegalStateException. The target is dropped before the fields are
    // nulled, so the binding releases the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpgrDashboard = null;
    target.tabsDashboard = null;
    target.txtTitle = null;
    target.imgChat = null;
    target.imgGroupChat = null;
    target.imgContact = null;
  }
}
