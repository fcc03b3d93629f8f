/*
 * Binds LaunchActivity's container FrameLayout from a view tree when constructed and clears it on
 * unbind. The one-argument constructor searches the window's decor view. unbind may run only once;
 * a second call throws IllegalStateException.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class LaunchActivity_ViewBinding implements Unbinder {
  public LaunchActivity target;

  @UiThread
  public LaunchActivity_ViewBinding(LaunchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LaunchActivity_ViewBinding(LaunchActivity target, View source) {
    this.target = target;

    // Throws at bind time if the id is absent from the tree or the view found is not a
    // FrameLayout.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout_launch_container, "field 'mFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LaunchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameLayout = null;
  }
}
