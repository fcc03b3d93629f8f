/*
 * Binds HomeTabMainFragment's six view fields and routes clicks on eight views to its single
 * onViewClicked(View), which switches on the clicked view's id. Each clickable view is kept in a
 * field so that unbind can detach its listener after clearing the fragment's fields. The
 * constructor needs the fragment's inflated view hierarchy as source, and unbind may run only
 * once.
 */
package com.solronix.open.sales.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.youth.banner.Banner;
import com.solronix.open.sales.R;

public class HomeTabMainFragment_ViewBinding implements Unbinder {
  public HomeTabMainFragment target;

  /**
   * These view fields exist only so unbind can remove the listeners set in the constructor.
   */
  public View viewJoin;

  public View viewShare;

  public View viewMyInviteCode;

  public View viewMakeMoneyRaiders;

  public View viewOnlineService;

  public View viewAppNotice;

  public View viewNumberBankBg;

  public View viewNumberBankPic;

  @UiThread
  public HomeTabMainFragment_ViewBinding(final HomeTabMainFragment target, View source) {
    this.target = target;

    View view;
    // Throws, naming the quoted field, if the id is missing or the view has another type, so
    // layout edits fail at bind time.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner_main_banner, "field 'mBanner'", Banner.class);
    target.mTextViewMainDonateDate = Utils.findRequiredViewAsType(source, R.id.textView_main_donate_date, "field 'mTextViewMainDonateDate'", TextView.class);
    target.mTextViewMainDonateBalance = Utils.findRequiredViewAsType(source, R.id.textView_main_donate_balance, "field 'mTextViewMainDonateBalance'", TextView.class);
    // No cast here, because the field is declared as View and any view type is accepted.
    target.mViewUnread = Utils.findRequiredView(source, R.id.view_main_app_notice_unread, "field 'mViewUnread'");
    target.mTextViewTitleCenter = Utils.findRequiredViewAsType(source, R.id.textView_common_title_center, "field 'mTextViewTitleCenter'", TextView.class);
    target.mFrameLayoutTitleContainer = Utils.findRequiredViewAsType(source, R.id.frameLayout_common_title_container, "field 'mFrameLayoutTitleContainer'", FrameLayout.class);
    // Each listener passes the clicked view on, so one method tells the eight entries apart by id.
    // The two bank views both reach the same case. Rapid repeat clicks are dropped by the
    // debouncing listener.
    view = Utils.findRequiredView(source, R.id.textView_main_join, "method 'onViewClicked'");
    viewJoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_main_share, "method 'onViewClicked'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_main_my_invite_code, "method 'onViewClicked'");
    viewMyInviteCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_main_make_money_raiders, "method 'onViewClicked'");
    viewMakeMoneyRaiders = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_main_online_service, "method 'onViewClicked'");
    viewOnlineService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_main_app_notice, "method 'onViewClicked'");
    viewAppNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_main_number_bank_bg, "method 'onViewClicked'");
    viewNumberBankBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.roundedImageView_main_number_bank_pic, "method 'onViewClicked'");
    viewNumberBankPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTabMainFragment target = this.target;
    // A second call throws; a null target marks the binding as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mTextViewMainDonateDate = null;
    target.mTextViewMainDonateBalance = null;
    target.mViewUnread = null;
    target.mTextViewTitleCenter = null;
    target.mFrameLayoutTitleContainer = null;

    // Each anonymous listener captures target, so leaving it attached would keep the fragment
    // reachable through these views.
    viewJoin.setOnClickListener(null);
    viewJoin = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewMyInviteCode.setOnClickListener(null);
    viewMyInviteCode = null;
    viewMakeMoneyRaiders.setOnClickListener(null);
    viewMakeMoneyRaiders = null;
    viewOnlineService.setOnClickListener(null);
    viewOnlineService = null;
    viewAppNotice.setOnClickListener(null);
    viewAppNotice = null;
    viewNumberBankBg.setOnClickListener(null);
    viewNumberBankBg = null;
    viewNumberBankPic.setOnClickListener(null);
    viewNumberBankPic = null;
  }
}
