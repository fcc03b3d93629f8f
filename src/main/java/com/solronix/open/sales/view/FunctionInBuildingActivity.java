/*
 * Shows a placeholder screen whose title comes from the intent and whose left title button
 * finishes it. Callers build the intent with createIntent, which stores the title under
 * EXTRA_TITLE, and initTitle reads it back. initCreate attaches a FunctionInBuildingPresenter with
 * the saved state.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.FunctionInBuildingContract;
import com.solronix.open.sales.presenter.FunctionInBuildingPresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 功能建设中占位页骨架。
 */
public class FunctionInBuildingActivity extends AbsBaseActivity<FunctionInBuildingContract.Presenter>
        implements FunctionInBuildingContract.View {

    private static final String EXTRA_TITLE = "extra_title";

    public static Intent createIntent(Context context, String title) {
        Intent intent = new Intent(context, FunctionInBuildingActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        mPresenter = new FunctionInBuildingPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initTitle() {
        // When the activity is started without createIntent, the extra is missing and the title
        // passed here is null.
        new TitleUtil(this).setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new FunctionInBuildingActivity$1(this))
                .setTitle(0, getIntent().getStringExtra(EXTRA_TITLE));
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_function_in_building;
    }
}
