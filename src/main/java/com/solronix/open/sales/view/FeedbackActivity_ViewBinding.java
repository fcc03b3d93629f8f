/*
 * Binds FeedbackActivity's two clickable text views and sends their clicks to its onClick method.
 * unbind detaches them again and can run only once.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  public FeedbackActivity target;

  public View callServicePhoneView;

  public View inputInfoView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // The window's decor view is used as the search root, so the ids are looked up across the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the description string names
    // the method in that error.
    view = Utils.findRequiredView(source, R.id.textView_feedback_call_service_phone, "method 'onClick'");
    callServicePhoneView = view;
    // The debouncing listener ignores a second tap that arrives before the first one has been
    // handled, so the dialog or page is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_feedback_input_info, "method 'onClick'");
    inputInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops the views' references back to the activity, so the activity can
    // be freed after unbinding.
    callServicePhoneView.setOnClickListener(null);
    callServicePhoneView = null;
    inputInfoView.setOnClickListener(null);
    inputInfoView = null;
  }
}
