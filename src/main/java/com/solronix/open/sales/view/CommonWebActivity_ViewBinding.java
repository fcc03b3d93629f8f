/*
 * Binds CommonWebActivity's web view and container FrameLayout by ID, and clears both on unbind.
 * The one-argument constructor searches the activity window's decor view.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;
import com.solronix.open.sales.widget.web.BridgeWebView;

public class CommonWebActivity_ViewBinding implements Unbinder {
  public CommonWebActivity target;

  @UiThread
  public CommonWebActivity_ViewBinding(CommonWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonWebActivity_ViewBinding(CommonWebActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or the view has another type, naming the
    // field in the message.
    target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.bridgeWebView_common_web_activity, "field 'mBridgeWebView'", BridgeWebView.class);
    target.mViewGroup = Utils.findRequiredViewAsType(source, R.id.frameLayout_common_web_container, "field 'mViewGroup'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonWebActivity target = this.target;
    // unbind works only once: target is cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBridgeWebView = null;
    target.mViewGroup = null;
  }
}
