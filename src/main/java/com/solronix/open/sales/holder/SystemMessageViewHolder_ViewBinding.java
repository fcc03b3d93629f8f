/*
 * ButterKnife view binding for a system message row. The constructor fills the holder's view
 * fields from the row layout and wires its listeners, and unbind reverses both. Long presses on
 * the picture and on the whole container both go to the holder's onLongClick, and taps on the
 * detail link go to its onClick. unbind may run only once; after it, every bound field in the
 * holder is null.
 */
package com.solronix.open.sales.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;
import com.solronix.kamenglib.widget.BannerImageView;
import com.solronix.open.sales.widget.FixTouchTextView;

/**
 * 系统消息列表item View绑定
 */
public class SystemMessageViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is null after unbind, and that null is how a second unbind is
   * detected.
   */
  public SystemMessageViewHolder target;

  /**
   * These views are kept only so that unbind can remove the listeners set on them here.
   */
  public View viewDetail;

  public View viewContainer;

  public View viewPic;

  @UiThread
  public SystemMessageViewHolder_ViewBinding(final SystemMessageViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView and its typed variant throw IllegalStateException when the id is not in the
    // layout, naming the field from the quoted text.
    target.mImageViewNew = Utils.findRequiredViewAsType(source, R.id.imageView_system_message_activity_item_new, "field 'mImageViewNew'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bannerImageView_system_message_activity_item_pic, "field 'mProportionImageViewPic' and method 'onLongClick'");
    // castView checks the found view against BannerImageView, so a layout with another widget
    // under this id fails here.
    target.mProportionImageViewPic = Utils.castView(view, R.id.bannerImageView_system_message_activity_item_pic, "field 'mProportionImageViewPic'", BannerImageView.class);
    viewPic = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // Returns the holder's own answer, so the holder decides whether the long press is
        // consumed.
        return target.onLongClick(p0);
      }
    });
    target.mTextViewSubTitle = Utils.findRequiredViewAsType(source, R.id.textView_system_message_activity_item_sub_title, "field 'mTextViewSubTitle'", TextView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.textView_system_message_activity_item_title, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewContent = Utils.findRequiredViewAsType(source, R.id.textView_system_message_activity_item_content, "field 'mTextViewContent'", FixTouchTextView.class);
    target.mTextViewDate = Utils.findRequiredViewAsType(source, R.id.textView_system_message_activity_item_date, "field 'mTextViewDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textView_system_message_activity_item_detail, "field 'mTextViewDetail' and method 'onClick'");
    target.mTextViewDetail = Utils.castView(view, R.id.textView_system_message_activity_item_detail, "field 'mTextViewDetail'", TextView.class);
    viewDetail = view;
    // DebouncingOnClickListener drops further clicks until its posted re-enable runs on the main
    // thread, so a quick double tap on the detail link reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFrameLayoutPicContainer = Utils.findRequiredViewAsType(source, R.id.frameLayout_system_message_activity_item_pic_container, "field 'mFrameLayoutPicContainer'", FrameLayout.class);
    target.mViewPicDivider = Utils.findRequiredView(source, R.id.view_system_message_activity_item_pic_divider, "field 'mViewPicDivider'");
    target.mViewTitleDivider = Utils.findRequiredView(source, R.id.view_system_message_activity_item_title_divider, "field 'mViewTitleDivider'");
    target.mViewContentDivider = Utils.findRequiredView(source, R.id.view_system_message_activity_item_content_divider, "field 'mViewContentDivider'");
    view = Utils.findRequiredView(source, R.id.linearLayout_system_message_activity_item_container, "field 'mLinearLayoutContainer' and method 'onLongClick'");
    target.mLinearLayoutContainer = Utils.castView(view, R.id.linearLayout_system_message_activity_item_container, "field 'mLinearLayoutContainer'", LinearLayout.class);
    viewContainer = view;
    // The container forwards to the same onLongClick as the picture, so the handler gets the view
    // that fired as its argument.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemMessageViewHolder target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first detaches the holder, while the lines below keep using the local copy.
    this.target = null;

    target.mImageViewNew = null;
    target.mProportionImageViewPic = null;
    target.mTextViewSubTitle = null;
    target.mTextViewTitle = null;
    target.mTextViewContent = null;
    target.mTextViewDate = null;
    target.mTextViewDetail = null;
    target.mFrameLayoutPicContainer = null;
    target.mViewPicDivider = null;
    target.mViewTitleDivider = null;
    target.mViewContentDivider = null;
    target.mLinearLayoutContainer = null;

    // Removing the listeners drops the anonymous classes that reference the holder, so the row
    // views stop keeping it reachable.
    viewDetail.setOnClickListener(null);
    viewDetail = null;
    viewContainer.setOnLongClickListener(null);
    viewContainer = null;
    viewPic.setOnLongClickListener(null);
    viewPic = null;
  }
}
