/*
 * Binds LanguageActivity's two language TextViews and its toolbar, and routes taps to english and
 * indonessia. unbind nulls all three fields and detaches both listeners.
 */
package com.pritafen.app.view.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class LanguageActivity_ViewBinding implements Unbinder {
  private LanguageActivity target;

  private View btnEnglishView;

  private View btnIndonesiaView;

  public LanguageActivity_ViewBinding(LanguageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LanguageActivity_ViewBinding(final LanguageActivity target, View source) {
    this.target = target;

    View view;
    // The id here is btn_english, and the text names both field and method for the error raised if
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_english, "field 'btnEnglish' and method 'english'");
    target.btnEnglish = Utils.castView(view, R.id.btn_english, "field 'btnEnglish'", TextView.class);
    btnEnglishView = view;
    // Debounced, so a rapid double tap does not run setLocale twice and start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.english();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_indonessia, "field 'btnIndonesia' and method 'indonessia'");
    target.btnIndonesia = Utils.castView(view, R.id.btn_indonessia, "field 'btnIndonesia'", TextView.class);
    btnIndonesiaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.indonessia();
      }
    });
    // All lookups finish inside the constructor, so LanguageActivity.init can use toolbar as soon
    // as ButterKnife.bind returns.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    LanguageActivity target = this.target;
    // A second unbind throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnEnglish = null;
    target.btnIndonesia = null;
    target.toolbar = null;

    // Removing the listeners stops taps after unbind from calling into the released activity.
    btnEnglishView.setOnClickListener(null);
    btnEnglishView = null;
    btnIndonesiaView.setOnClickListener(null);
    btnIndonesiaView = null;
  }
}
