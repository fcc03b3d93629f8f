/*
 * Fills MessagesActivity's four view fields from its layout by resource id and sets them back to
 * null on unbind. The one-argument constructor passes the window's decor view to the two-argument
 * one, which throws if a required view is missing or has another type. unbind works once and
 * throws on a second call.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;

public class MessagesActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null here marks the bindings as cleared.
   */
  public MessagesActivity target;
  @UiThread
  public MessagesActivity_ViewBinding(MessagesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessagesActivity_ViewBinding(MessagesActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_messages_activity_content, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smoothRefreshLayout_messages_activity_container, "field 'mRefreshLayout'", MaterialSmoothRefreshLayout.class);
    target.mTextViewNoData = Utils.findRequiredViewAsType(source, R.id.textView_messages_activity_no_data, "field 'mTextViewNoData'", TextView.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout_messages_activity_container, "field 'mFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessagesActivity target = this.target;
    // The first unbind nulls target just below, so a repeat call stops here before it touches the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mTextViewNoData = null;
    target.mFrameLayout = null;
  }
}
