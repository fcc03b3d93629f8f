/*
 * Binds ShareActivity's QR image and invite code text from a source view and sends clicks on the
 * four share rows to its onClick; unbind nulls the two fields and detaches the click listeners.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

/**
 * Connects ShareActivity's fields and its four share rows to views in its layout.
 */
public class ShareActivity_ViewBinding implements Unbinder {
  public ShareActivity target;

  /**
   * The row views are held only here, since the activity has no fields for them, so unbind needs
   * this array to clear their listeners.
   */
  public View[] clickViews;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    // Searches the whole window's decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    target.mImageViewShareQr = Utils.findRequiredViewAsType(source, R.id.imageView_share_qr_code, "field 'mImageViewShareQr'", ImageView.class);
    target.mTextViewInviteCode = Utils.findRequiredViewAsType(source, R.id.textView_share_invite_code, "field 'mTextViewInviteCode'", TextView.class);
    // All four rows feed the same debounced handler, as @OnClick binds.
    clickViews = new View[]{Utils.findRequiredView(source, R.id.ll_share_wechat, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.ll_share_circle, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.ll_share_sms, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.ll_share_copy, "method 'onClick'")};
    for (View view : clickViews) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The clicked row is passed through, so the activity must tell the four rows apart from
          // that view.
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind may run only once. A second call throws because the target is already cleared.
    ShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewShareQr = null;
    target.mTextViewInviteCode = null;

    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
