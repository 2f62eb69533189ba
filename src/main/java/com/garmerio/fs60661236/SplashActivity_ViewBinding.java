/*
 * ButterKnife binding that sets SplashActivity's imageview_splash from the layout and clears it
 * again on unbind.
 */
package com.garmerio.fs60661236;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Without an explicit view, lookups run in the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not an ImageView.
    target.imageview_splash = Utils.findRequiredViewAsType(source, R.id.imageview_splash, "field 'imageview_splash'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // target is nulled on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageview_splash = null;
  }
}
