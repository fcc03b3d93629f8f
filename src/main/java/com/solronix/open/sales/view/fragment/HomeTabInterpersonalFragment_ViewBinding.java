/*
 * Binds the interpersonal home tab's views to fields of HomeTabInterpersonalFragment and sends
 * clicks on the see-detail text to its onViewClicked. unbind undoes all of this. The constructor
 * needs the fragment's inflated view hierarchy as source. unbind may run only once; after it, the
 * fragment's bound fields are null and the click listener is detached.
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

public class HomeTabInterpersonalFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views. unbind sets it to null and uses that null as its
   * already-unbound marker.
   */
  public HomeTabInterpersonalFragment target;

  /**
   * Kept only so unbind can remove the click listener, because by then the fragment's own field
   * has been cleared.
   */
  public View viewSeeDetail;

  @UiThread
  public HomeTabInterpersonalFragment_ViewBinding(final HomeTabInterpersonalFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if source lacks the id or the view has a different type, naming the
    // quoted field. A layout edit that drops or retypes an id therefore fails here at bind time,
    // not later when the field is used.
    target.mFrameLayoutTitleContainer = Utils.findRequiredViewAsType(source, R.id.frameLayout_common_title_container, "field 'mFrameLayoutTitleContainer'", FrameLayout.class);
    target.mTextViewTitleCenter = Utils.findRequiredViewAsType(source, R.id.textView_common_title_center, "field 'mTextViewTitleCenter'", TextView.class);
    target.mTextViewItemOneBusinessAccountCount = Utils.findRequiredViewAsType(source, R.id.textView_interpersonal_item_one_business_account_count, "field 'mTextViewItemOneBusinessAccountCount'", TextView.class);
    target.mTextViewItemOnePopularizeCount = Utils.findRequiredViewAsType(source, R.id.textView_interpersonal_item_one_popularize_count, "field 'mTextViewItemOnePopularizeCount'", TextView.class);
    target.mTextViewItemOneCooperationCount = Utils.findRequiredViewAsType(source, R.id.textView_interpersonal_item_one_cooperation_count, "field 'mTextViewItemOneCooperationCount'", TextView.class);
    target.mTextViewItemOneStrategicCooperationCount = Utils.findRequiredViewAsType(source, R.id.textView_interpersonal_item_one_strategic_cooperation_count, "field 'mTextViewItemOneStrategicCooperationCount'", TextView.class);
    target.mTextViewItemTwoBusinessAccountCount = Utils.findRequiredViewAsType(source, R.id.textView_interpersonal_item_two_business_account_count, "field 'mTextViewItemTwoBusinessAccountCount'", TextView.class);
    target.mTextViewItemTwoPopularizeCount = Utils.findRequiredViewAsType(source, R.id.textView_interpersonal_item_two_popularize_count, "field 'mTextViewItemTwoPopularizeCount'", TextView.class);
    target.mTextViewItemTwoCooperationCount = Utils.findRequiredViewAsType(source, R.id.textView_interpersonal_item_two_cooperation_count, "field 'mTextViewItemTwoCooperationCount'", TextView.class);
    target.mTextViewItemTwoStrategicCooperationCount = Utils.findRequiredViewAsType(source, R.id.textView_interpersonal_item_two_strategic_cooperation_count, "field 'mTextViewItemTwoStrategicCooperationCount'", TextView.class);
    // The see-detail view is found once and used twice, cast into the field and given the
    // listener. The description names both uses, so a missing view reports each of them.
    view = Utils.findRequiredView(source, R.id.textView_interpersonal_see_detail, "field 'mTextViewSeeDetail' and method 'onViewClicked'");
    target.mTextViewSeeDetail = Utils.castView(view, R.id.textView_interpersonal_see_detail, "field 'mTextViewSeeDetail'", TextView.class);
    viewSeeDetail = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs on the
    // main thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // If any of these remaining lookups fails, construction stops with the earlier fields already
    // assigned.
    target.mTextViewItemOneGuestCount = Utils.findRequiredViewAsType(source, R.id.textView_interpersonal_item_one_guest_count, "field 'mTextViewItemOneGuestCount'", TextView.class);
    target.mTextViewItemTwoGuestCount = Utils.findRequiredViewAsType(source, R.id.textView_interpersonal_item_two_guest_count, "field 'mTextViewItemTwoGuestCount'", TextView.class);
    target.mTextViewItemThirdValidCount = Utils.findRequiredViewAsType(source, R.id.textView_interpersonal_item_third_valid_card_count, "field 'mTextViewItemThirdValidCount'", TextView.class);
    target.mTextViewItemThirdOtherCount = Utils.findRequiredViewAsType(source, R.id.textView_interpersonal_item_third_other_card_count, "field 'mTextViewItemThirdOtherCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTabInterpersonalFragment target = this.target;
    // A second unbind throws rather than passing silently, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the old view hierarchy be collected while the fragment
    // instance lives on.
    target.mFrameLayoutTitleContainer = null;
    target.mTextViewTitleCenter = null;
    target.mTextViewItemOneBusinessAccountCount = null;
    target.mTextViewItemOnePopularizeCount = null;
    target.mTextViewItemOneCooperationCount = null;
    target.mTextViewItemOneStrategicCooperationCount = null;
    target.mTextViewItemTwoBusinessAccountCount = null;
    target.mTextViewItemTwoPopularizeCount = null;
    target.mTextViewItemTwoCooperationCount = null;
    target.mTextViewItemTwoStrategicCooperationCount = null;
    target.mTextViewSeeDetail = null;
    target.mTextViewItemOneGuestCount = null;
    target.mTextViewItemTwoGuestCount = null;
    target.mTextViewItemThirdValidCount = null;
    target.mTextViewItemThirdOtherCount = null;

    // The anonymous listener captures target, so leaving it attached would keep the fragment
    // reachable through the view.
    viewSeeDetail.setOnClickListener(null);
    viewSeeDetail = null;
  }
}
