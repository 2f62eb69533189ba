/*
 * Binds SubActivity's one required WebView field from a root view, by default the window's decor
 * view, and clears it on unbind, which may run only once.
 */
package com.garmerio.fs60661236;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SubActivity_ViewBinding implements Unbinder {
  private SubActivity target;

  @UiThread
  public SubActivity_ViewBinding(SubActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubActivity_ViewBinding(SubActivity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubActivity target = this.target;
    // A second unbind throws, since the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
