/*
 * Shows the screen that appears after a staff member has been added. Callers build the launch
 * intent with createIntent. The init overrides bind the views, attach the presenter, add a title
 * whose back button finishes the screen, and show the message passed in the intent.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.AddStaffSucceedContract;
import com.solronix.open.sales.presenter.AddStaffSucceedPresenter;
import com.solronix.open.sales.utils.TitleUtil;

public class AddStaffSucceedActivity extends
        AbsBaseActivity<AddStaffSucceedContract.Presenter> implements AddStaffSucceedContract.View {

    public static final String INTENT_EXTRA_KEY_MSG = "extra_key_msg";

    /**
     * The message may be null or empty; initViews then leaves the layout's own text in place.
     */
    public static Intent createIntent(Context context, String message) {
        Intent intent = new Intent(context, AddStaffSucceedActivity.class);
        intent.putExtra(INTENT_EXTRA_KEY_MSG, message);
        return intent;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // The presenter is created only after the views are bound, and it receives the saved state
        // so it can restore itself.
        mPresenter = new AddStaffSucceedPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this)
                .setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new AddStaffSucceedActivity$1(this))
                .setTitle(0, R.string.add_user);
    }

    @Override
    public void initViews() {
        String msg = getIntent().getStringExtra(INTENT_EXTRA_KEY_MSG);
        // Null and empty are both skipped, so the text view keeps the text the layout gives it.
        if (!TextUtils.isEmpty(msg)) {
            TextView message = (TextView) findViewById(R.id.textView_add_staff_succeed_msg);
            message.setText(msg);
        }
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_add_staff_succeed;
    }
}
