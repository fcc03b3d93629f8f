/*
 * Shows one merchant's details, passed in through the launching Intent. createIntent stores a
 * MerchantInfoEntity as a Parcelable extra under the key that initViews later reads. initViews
 * fills five text views from it: type "1" maps to the company label, any other value to the
 * personal label, and both timestamps are formatted with DateUtil. The title bar's left button
 * closes the screen through MerchantDetailBackClickListener.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.MerchantDetailContract;
import com.solronix.open.sales.entity.http.MerchantInfoEntity;
import com.solronix.open.sales.presenter.MerchantDetailPresenter;
import com.solronix.open.sales.utils.DateUtil;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * @description 商户信息详情页
 */

public class MerchantDetailActivity extends AbsBaseActivity<MerchantDetailContract.Presenter>
        implements MerchantDetailContract.View {

    @BindView(R.id.textView_merchant_detail_name)
    public TextView mTextViewName;
    @BindView(R.id.textView_merchant_detail_id)
    public TextView mTextViewId;
    @BindView(R.id.textView_merchant_detail_type)
    public TextView mTextViewType;
    @BindView(R.id.textView_merchant_detail_create_time)
    public TextView mTextViewCreateTime;
    @BindView(R.id.textView_merchant_detail_staff_create_time)
    public TextView mTextViewStaffCreateTime;

    /**
     * The key string must match the one read in initViews; a mismatch leaves every field unfilled.
     */
    public static Intent createIntent(Context context, MerchantInfoEntity merchantInfoEntity) {
        Intent intent = new Intent(context, MerchantDetailActivity.class);
        intent.putExtra("extra_key_info", merchantInfoEntity);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_merchant_detail;
    }

    @Override
    public void initTitle() {
        // The back button finishes this activity through a listener that also drops rapid repeat
        // clicks.
        new TitleUtil(this).setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back,
                new MerchantDetailBackClickListener(this))
                .setTitle(0, R.string.commercial_tenant_info_detail);
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new MerchantDetailPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initViews() {
        MerchantInfoEntity merchantInfoEntity =
                getIntent().getParcelableExtra("extra_key_info");
        // With no extra, every field keeps whatever text the layout gave it.
        if (null != merchantInfoEntity) {
            mTextViewName.setText(merchantInfoEntity.getCompanyName());
            mTextViewId.setText(merchantInfoEntity.getMerchantId());
            // Any type other than "1", including null, shows the personal label.
            if ("1".equals(merchantInfoEntity.getMerchantType())) {
                mTextViewType.setText(R.string.company);
            } else {
                mTextViewType.setText(R.string.personal);
            }
            mTextViewCreateTime.setText(DateUtil.formatDate(merchantInfoEntity.getCreateTime()));
            mTextViewStaffCreateTime.setText(DateUtil.formatDate(
                    merchantInfoEntity.getUserCreateTime()));
        }
    }

}
