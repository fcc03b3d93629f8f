/*
 * Connects HomeTabMoreFragment's annotated view fields and click method to the inflated layout,
 * and later undoes that. The constructor looks up each id in the root view and stores a typed
 * reference in the fragment's field. For the nine clickable ids it also installs a listener that
 * forwards to the fragment's onClick. It keeps its own reference to each clickable view so unbind
 * can detach those listeners. unbind nulls the fragment's eleven view fields and all nine
 * listeners, and it may run only once.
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

import com.solronix.open.sales.R;

public class HomeTabMoreFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  public HomeTabMoreFragment target;

  /**
   * Click targets are kept here because several of them, such as about and logout, have no field
   * on the fragment.
   */
  public View viewMerchantState;

  public View viewStaffManagement;

  public View viewAbout;

  public View viewLogout;

  public View viewChangePhone;

  public View viewReceivablesManagement;

  public View viewJoinContract;

  public View viewMerchantDetail;

  public View viewSetPassword;

  @UiThread
  public HomeTabMoreFragment_ViewBinding(final HomeTabMoreFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookup throws if the id is missing from the layout or has the wrong
    // type; the quoted text names the field in that error.
    target.mTextViewPhone = Utils.findRequiredViewAsType(source, R.id.textView_home_tab_more_fragment_phone, "field 'mTextViewPhone'", TextView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.textView_home_tab_more_fragment_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewTitleLeft = Utils.findRequiredViewAsType(source, R.id.textView_common_title_left, "field 'mTextViewTitleLeft'", TextView.class);
    target.mTextViewTitleCenter = Utils.findRequiredViewAsType(source, R.id.textView_common_title_center, "field 'mTextViewTitleCenter'", TextView.class);
    target.mFrameLayoutTitleContainer = Utils.findRequiredViewAsType(source, R.id.frameLayout_common_title_container, "field 'mFrameLayoutTitleContainer'", FrameLayout.class);
    target.mTextViewStatus = Utils.findRequiredViewAsType(source, R.id.textView_home_tab_more_fragment_status, "field 'mTextViewStatus'", TextView.class);
    target.mTextViewState = Utils.findRequiredViewAsType(source, R.id.textView_home_tab_more_fragment_state, "field 'mTextViewState'", TextView.class);
    // This view is both a field and a click target, so it is found once as a plain View, cast for
    // the field, and then given the listener.
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_merchant_state, "field 'mTextViewMerchantState' and method 'onClick'");
    target.mTextViewMerchantState = Utils.castView(view, R.id.textView_home_tab_more_fragment_merchant_state, "field 'mTextViewMerchantState'", TextView.class);
    viewMerchantState = view;
    // ButterKnife's debouncing listener filters clicks before delegating, and the fragment's
    // onClick itself takes no time check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_staff_management, "field 'mTextViewStaffManagement' and method 'onClick'");
    target.mTextViewStaffManagement = Utils.castView(view, R.id.textView_home_tab_more_fragment_staff_management, "field 'mTextViewStaffManagement'", TextView.class);
    viewStaffManagement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextViewPlaceholder = Utils.findRequiredViewAsType(source, R.id.textView_home_tab_more_fragment_placeholder, "field 'mTextViewPlaceholder'", TextView.class);
    // The divider is bound as a plain View, so no type cast is checked.
    target.mViewStaffManagementDivider = Utils.findRequiredView(source, R.id.view_home_tab_more_fragment_staff_management_divider, "field 'mViewStaffManagementDivider'");
    // The lookup only exists for the click, so the error text names only the method.
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_about, "method 'onClick'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Taps here lead to the fragment's showLogoutDialog.
    view = Utils.findRequiredView(source, R.id.textView_more_logout, "method 'onClick'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_change_phone, "method 'onClick'");
    viewChangePhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_receivables_management, "method 'onClick'");
    viewReceivablesManagement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_join_contract, "method 'onClick'");
    viewJoinContract = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_merchant_detail, "method 'onClick'");
    viewMerchantDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_set_password, "method 'onClick'");
    viewSetPassword = view;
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
    HomeTabMoreFragment target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so even a partial unbind blocks a repeat call.
    this.target = null;

    // Nulling these means any later use of a view field from the fragment fails fast instead of
    // touching a dead view.
    target.mTextViewPhone = null;
    target.mTextViewName = null;
    target.mTextViewTitleLeft = null;
    target.mTextViewTitleCenter = null;
    target.mFrameLayoutTitleContainer = null;
    target.mTextViewStatus = null;
    target.mTextViewState = null;
    target.mTextViewMerchantState = null;
    target.mTextViewStaffManagement = null;
    target.mTextViewPlaceholder = null;
    target.mViewStaffManagementDivider = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer keep it reachable.
    viewMerchantState.setOnClickListener(null);
    viewMerchantState = null;
    viewStaffManagement.setOnClickListener(null);
    viewStaffManagement = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewChangePhone.setOnClickListener(null);
    viewChangePhone = null;
    viewReceivablesManagement.setOnClickListener(null);
    viewReceivablesManagement = null;
    viewJoinContract.setOnClickListener(null);
    viewJoinContract = null;
    viewMerchantDetail.setOnClickListener(null);
    viewMerchantDetail = null;
    viewSetPassword.setOnClickListener(null);
    viewSetPassword = null;
  }
}
