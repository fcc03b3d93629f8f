/*
 * Screen for sharing a card number library. Its title bar has a back button and a right button
 * that opens a web page of the user's sold cards, and a footer offers four share options. Taps on
 * the options go through onClick to matching presenter actions. The presenter calls setUserPower
 * to show or hide the footer. Binding and presenter attachment happen in initCreate, and both the
 * title's right button and the option clicks depend on mPresenter existing.
 */
package com.solronix.open.sales.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.ShareNumberLibContract;
import com.solronix.open.sales.presenter.ShareNumberLibPresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 分享卡号库
 */

public class ShareNumberLibActivity extends AbsBaseActivity<ShareNumberLibContract.Presenter> implements ShareNumberLibContract.View {

    /**
     * Footer holding the share options; its visibility is set only through setUserPower.
     */
    @BindView(R.id.linearLayout_share_foot_container)
    public LinearLayout mLayoutFoot;

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new ShareNumberLibPresenter();
        mPresenter.attachView(this,savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setTitle(0, R.string.share_card_lib).setRightButton(0, R.string.my_sell_card, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sold-cards page in CommonWebActivity, passing the presenter's tag and
                // the button text as the page title.
                startActivity(CommonWebActivity.createIntent(getActivity(),
                        mPresenter.getTag(),getString(R.string.my_sell_card),
                        "https://web.example:443/kmweb/pages/discover/mySalePhone.html",
                        false));
            }
        });
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_share_number_lib;
    }

    @Override
    public void initViews() {

    }

    /**
     * Each bound id maps to one presenter action; any other id falls through to default and does
     * nothing.
     */
    @OnClick({R.id.ll_share_wechat,R.id.ll_share_copy,R.id.ll_share_circle,R.id.ll_share_sms})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ll_share_wechat:
                mPresenter.shareToWechat();
                break;
            case R.id.ll_share_copy:
                mPresenter.copyLink();
                break;
            case R.id.ll_share_circle:
                mPresenter.shareToMoments();
                break;
            case R.id.ll_share_sms:
                mPresenter.sendSms();
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserPower(String type){
        // Only the exact string "1" shows the footer; null or any other value hides it, and
        // calling equals on the literal keeps a null type from throwing.
        if ("1".equals(type)){
            mLayoutFoot.setVisibility(View.VISIBLE);
        }else {
            mLayoutFoot.setVisibility(View.GONE);
        }

    }
}
