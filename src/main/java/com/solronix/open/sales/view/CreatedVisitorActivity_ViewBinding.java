/*
 * Wires CreatedVisitorActivity's "just looking around" button to onViewClicked through
 * ButterKnife's DebouncingOnClickListener, and removes that listener on unbind.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class CreatedVisitorActivity_ViewBinding implements Unbinder {
  public CreatedVisitorActivity target;

  /**
   * Kept so unbind can detach the click listener later.
   */
  public View justLookingAroundView;

  @UiThread
  public CreatedVisitorActivity_ViewBinding(CreatedVisitorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreatedVisitorActivity_ViewBinding(final CreatedVisitorActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the button is not in the layout, naming the bound method in the
    // message.
    view = Utils.findRequiredView(source, R.id.button_created_visitor_activity_just_looking_around, "method 'onViewClicked'");
    justLookingAroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatedVisitorActivity target = this.target;
    // unbind works only once: target is cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching the listener drops the anonymous listener's captured reference to the activity.
    justLookingAroundView.setOnClickListener(null);
    justLookingAroundView = null;
  }
}
