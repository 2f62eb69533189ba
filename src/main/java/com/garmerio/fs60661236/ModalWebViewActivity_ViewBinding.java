/*
 * Binds the modal activity's views and click handlers from a root view, and clears them again on
 * unbind. The constructor looks up each required view and keeps the three clickable ones. It
 * attaches debouncing listeners that forward taps to onClickClose, onClickLeft and onClickRight.
 * unbind may run only once: it nulls the activity's fields and detaches every listener it set.
 */
package com.garmerio.fs60661236;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ModalWebViewActivity_ViewBinding implements Unbinder {
  private ModalWebViewActivity target;

  /**
   * The three clickable views are held here only so that unbind can remove their listeners.
   */
  private View view7f0800d7;

  private View view7f0800d5;

  private View view7f0800d6;

  @UiThread
  public ModalWebViewActivity_ViewBinding(ModalWebViewActivity target) {
    // The single-argument form uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModalWebViewActivity_ViewBinding(final ModalWebViewActivity target, View source) {
    this.target = target;

    View view;
    target.modal_webview = Utils.findRequiredViewAsType(source, R.id.modal_webview, "field 'modal_webview'", WebView.class);
    target.linearlayout_two_btn_area = Utils.findRequiredViewAsType(source, R.id.linearlayout_two_btn_area, "field 'linearlayout_two_btn_area'", LinearLayout.class);
    // The one-button area is both a bound field and a click target, so it is found once, cast for
    // the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.linearlayout_one_btn_area, "field 'linearlayout_one_btn_area' and method 'onClickClose'");
    target.linearlayout_one_btn_area = Utils.castView(view, R.id.linearlayout_one_btn_area, "field 'linearlayout_one_btn_area'", LinearLayout.class);
    view7f0800d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearlayout_btn_left, "method 'onClickLeft'");
    view7f0800d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearlayout_btn_right, "method 'onClickRight'");
    view7f0800d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRight();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModalWebViewActivity target = this.target;
    // A second call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modal_webview = null;
    target.linearlayout_two_btn_area = null;
    target.linearlayout_one_btn_area = null;

    view7f0800d7.setOnClickListener(null);
    view7f0800d7 = null;
    view7f0800d5.setOnClickListener(null);
    view7f0800d5 = null;
    view7f0800d6.setOnClickListener(null);
    view7f0800d6 = null;
  }
}
