/*
 * Shows a screen with no title bar after a visitor is created. Both the back press and its "just
 * looking around" button start HomeActivity and finish this activity.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;

/**
 * 创建游客成功提示页
 */

public class CreatedVisitorActivity extends AbsBaseActivity {

    @Override
    public int initContentResId() {
        return R.layout.activity_created_visitor;
    }

    @Override
    public boolean enableTitle() {
        return false;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onBackPressed() {
        // super is not called; the default back behaviour is replaced by starting HomeActivity and
        // then finishing.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @OnClick(R.id.button_created_visitor_activity_just_looking_around)
    public void onViewClicked() {
        // Routes the button through onBackPressed, so both exits share one path.
        onBackPressed();
    }
}
