package com.pritafen.app.view.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.app.R;

/**
 * Binds the tab layout and the view pager. The fields tabsBlockAccount and vpgrBlockAccount come
 * from the required ids account_tabs and vpgr_block_account.
 */
public class MyEventNewFragment_ViewBinding implements Unbinder {
  private MyEventNewFragment target;

  public MyEventNewFragment_ViewBinding(MyEventNewFragment target, View source) {
    this.target = target;

    target.tabsBlockAccount = Utils.findRequiredViewAsType(source, R.id.account_tabs, "field 'tabsBlockAccount'", TabLayout.class);
    target.vpgrBlockAccount = Utils.findRequiredViewAsType(source, R.id.vpgr_block_account, "field 'vpgrBlockAccount'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MyEventNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabsBlockAccount = null;
    target.vpgrBlockAccount = null;
  }
}
