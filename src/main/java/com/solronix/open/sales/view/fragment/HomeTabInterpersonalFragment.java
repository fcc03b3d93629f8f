/*
 * Shows the interpersonal tab of the home screen: five counts each for the direct and team groups,
 * a valid-over-level card ratio with the invalid card count, and a detail link whose visibility
 * follows the user's status. initData sizes the title bar, hands a SafeLifeCycleHandler to the
 * presenter and asks the presenter to query the data. The query is repeated each time the tab is
 * shown again. When the handler receives message 278 it calls updateData, which copies the info
 * the presenter holds into the views. onDestroyView drops the presenter, empties the handler's
 * queue, clears its reference and unbinds the views.
 */
package com.solronix.open.sales.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.entity.http.resp.InterpersonalInfoRespEntity;
import com.solronix.open.sales.utils.DensityUtil;
import com.solronix.open.sales.view.CommonWebActivity;

import java.lang.ref.WeakReference;

/**
 * @desc 主页面的人脉 tab fragment
 */
public class HomeTabInterpersonalFragment extends AbsBaseFragment<HomeContract.Presenter> {

    @BindView(R.id.frameLayout_common_title_container)
    public FrameLayout mFrameLayoutTitleContainer;
    @BindView(R.id.textView_common_title_center)
    public TextView mTextViewTitleCenter;
    @BindView(R.id.textView_interpersonal_item_one_guest_count)
    public TextView mTextViewItemOneGuestCount;
    @BindView(R.id.textView_interpersonal_item_one_business_account_count)
    public TextView mTextViewItemOneBusinessAccountCount;
    @BindView(R.id.textView_interpersonal_item_one_popularize_count)
    public TextView mTextViewItemOnePopularizeCount;
    @BindView(R.id.textView_interpersonal_item_one_cooperation_count)
    public TextView mTextViewItemOneCooperationCount;
    @BindView(R.id.textView_interpersonal_item_one_strategic_cooperation_count)
    public TextView mTextViewItemOneStrategicCooperationCount;
    @BindView(R.id.textView_interpersonal_item_two_guest_count)
    public TextView mTextViewItemTwoGuestCount;
    @BindView(R.id.textView_interpersonal_item_two_business_account_count)
    public TextView mTextViewItemTwoBusinessAccountCount;
    @BindView(R.id.textView_interpersonal_item_two_popularize_count)
    public TextView mTextViewItemTwoPopularizeCount;
    @BindView(R.id.textView_interpersonal_item_two_cooperation_count)
    public TextView mTextViewItemTwoCooperationCount;
    @BindView(R.id.textView_interpersonal_item_two_strategic_cooperation_count)
    public TextView mTextViewItemTwoStrategicCooperationCount;
    @BindView(R.id.textView_interpersonal_item_third_valid_card_count)
    public TextView mTextViewItemThirdValidCount;
    @BindView(R.id.textView_interpersonal_item_third_other_card_count)
    public TextView mTextViewItemThirdOtherCount;
    @BindView(R.id.textView_interpersonal_see_detail)
    public TextView mTextViewSeeDetail;
    /**
     * Kept from bindViews so onDestroyView can call unbind and null the bound fields.
     */
    public Unbinder mUnBinder;

    /**
     * Created in initData and passed to the presenter; message 278 on it is the only path to
     * updateData.
     */
    public SafeLifeCycleHandler mHandler;


    @Override
    public int initContentResId() {
        return R.layout.fragment_interpersonal;
    }

    /**
     * Each of the three sections is written only when its part of the info is present. A missing
     * part leaves its views showing whatever text they already had.
     */
    private void updateData() {
        InterpersonalInfoRespEntity interpersonalInfo = mPresenter.getInterpersonalInfo();
        if (interpersonalInfo != null) {
            if (interpersonalInfo.getDirect() != null) {
                InterpersonalInfoRespEntity.DirectBean direct = interpersonalInfo.getDirect();
                // Every field in this row tests the first count for emptiness. If it is null or
                // empty, all five show 0. Otherwise each field shows its own value exactly as
                // returned.
                mTextViewItemOneGuestCount.setText(TextUtils.isEmpty(direct.getMemOne()) ? "0" : direct.getMemOne());
                mTextViewItemOneBusinessAccountCount.setText(TextUtils.isEmpty(direct.getMemOne()) ? "0" : direct.getMemTwo());
                mTextViewItemOnePopularizeCount.setText(TextUtils.isEmpty(direct.getMemOne()) ? "0" : direct.getMemThr());
                mTextViewItemOneCooperationCount.setText(TextUtils.isEmpty(direct.getMemOne()) ? "0" : direct.getMemFou());
                mTextViewItemOneStrategicCooperationCount.setText(TextUtils.isEmpty(direct.getMemOne()) ? "0" : direct.getMemFiv());
            }
            if (interpersonalInfo.getTeam() != null) {
                InterpersonalInfoRespEntity.TeamBean team = interpersonalInfo.getTeam();
                // Same rule as the direct row: the team's first count decides whether all five
                // fields show 0.
                mTextViewItemTwoGuestCount.setText(TextUtils.isEmpty(team.getMemOne()) ? "0" : team.getMemOne());
                mTextViewItemTwoBusinessAccountCount.setText(TextUtils.isEmpty(team.getMemOne()) ? "0" : team.getMemTwo());
                mTextViewItemTwoPopularizeCount.setText(TextUtils.isEmpty(team.getMemOne()) ? "0" : team.getMemThr());
                mTextViewItemTwoCooperationCount.setText(TextUtils.isEmpty(team.getMemOne()) ? "0" : team.getMemFou());
                mTextViewItemTwoStrategicCooperationCount.setText(TextUtils.isEmpty(team.getMemOne()) ? "0" : team.getMemFiv());
            }
            if (interpersonalInfo.getCard() != null) {
                InterpersonalInfoRespEntity.CardBean card = interpersonalInfo.getCard();
                // Joins the valid count and the level count with a slash, each defaulting to 0
                // when empty. For example, "3" and "10" give "3/10", and a missing level count
                // gives "3/0".
                mTextViewItemThirdValidCount.setText((TextUtils.isEmpty(card.getValid()) ? "0" : card.getValid())
                        + "/" + (TextUtils.isEmpty(card.getLevelCount()) ? "0" : card.getLevelCount()));
                mTextViewItemThirdOtherCount.setText(TextUtils.isEmpty(card.getInvalid()) ? "0" : card.getInvalid());
            }

        }
        // Runs even when the info is null. Status "1" hides the detail link, and any other value
        // shows it; with no user loaded the link is left as it is.
        if (mPresenter.getUser() == null) {
            return;
        }
        if (mPresenter.getUser().getStatus().equals("1")) {
            mTextViewSeeDetail.setVisibility(View.GONE);
        } else {
            mTextViewSeeDetail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initViews() {
        // do nothing
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mTextViewTitleCenter.setText(R.string.interpersonal);
        // Same title bar sizing as the account tab: status bar height plus the title_height
        // dimension, in pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.getStatusBarHeight(mFrameLayoutTitleContainer.getContext()) + mFrameLayoutTitleContainer.getResources().getDimensionPixelOffset(R.dimen.title_height));
        mFrameLayoutTitleContainer.setLayoutParams(layoutParams);

        mHandler = new SafeLifeCycleHandler(this);
        // The handler is handed over before queryInterpersonal so that message 278 sent to it
        // reaches updateData.
        mPresenter.setHandler(mHandler);

        mPresenter.queryInterpersonal();
    }

    @Override
    public void preparePresenter() {
        super.preparePresenter();
        // Passes the current handler again after the base class prepares the presenter; before
        // initData this is still null.
        mPresenter.setHandler(mHandler);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The tab requeries only when shown again after being hidden. There is no onResume
        // override here, so resuming alone does not refresh the counts.
        if (!hidden)
            mPresenter.queryInterpersonal();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Same teardown order as the account tab: the handler is emptied and detached before
        // unbind nulls the views updateData writes to.
        mPresenter = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.clearReference();
        mUnBinder.unbind();
    }

    @OnClick(R.id.textView_interpersonal_see_detail)
    public void onViewClicked() {
        // Opens CommonWebActivity with the subordinate title and the presenter's tag. The link can
        // be tapped only while updateData leaves it visible.
        startActivity(CommonWebActivity.createIntent(mAppContext, mPresenter.getTag(), getString(R.string.subordinate), "https://sales.example:443/ddweb/2020061800/pages/xiniu/account/directPushList.sdkxingniu.html", false));
    }

    /**
     * Same weak-reference pattern as the account fragment's handler, but it refreshes on message
     * 278.
     */
    public static class SafeLifeCycleHandler extends Handler {

        public WeakReference<HomeTabInterpersonalFragment> fragmentRef;

        public SafeLifeCycleHandler(HomeTabInterpersonalFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void clearReference() {
            // Called from onDestroyView; after it, handleMessage finds no fragment and returns.
            this.fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            HomeTabInterpersonalFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            switch (msg.what) {
                // Only message code 278 triggers a refresh; other what values are ignored.
                case 278 :
                    fragment.updateData();
                    break;
            }
        }
    }
}
