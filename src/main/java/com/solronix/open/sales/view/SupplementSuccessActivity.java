/*
 * Confirmation screen shown after merchant information has been supplemented. initCreate attaches
 * the presenter. The back button returns to HomeActivity instead of only closing the screen. No
 * views are bound, and initViews does nothing.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.SupplementSuccessContract;
import com.solronix.open.sales.presenter.SupplementSuccessPresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 补充资料成功
 */

public class SupplementSuccessActivity extends AbsBaseActivity<SupplementSuccessContract.Presenter> implements SupplementSuccessContract.View {

    @Override
    public void initCreate(Bundle savedInstanceState) {

        // Unlike the other screens, it makes no ButterKnife call, since no fields are bound.
        mPresenter = new SupplementSuccessPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts HomeActivity and then finishes, so this confirmation screen does not stay
                // on the back stack.
                startActivity(new Intent(SupplementSuccessActivity.this, HomeActivity.class));
                finish();
            }
        }).setTitle(0, R.string.supplement_merchant_info);
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_supplement_success;
    }

    @Override
    public void initViews() {

    }
}
