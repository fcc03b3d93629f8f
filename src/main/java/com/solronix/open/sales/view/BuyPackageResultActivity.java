/*
 * Shows the outcome of a package purchase from extras put into the launching Intent by
 * createIntent. initViews fills the state, description, order id and invite code texts and, on
 * success with a code, asks BuyPackageResultPresenter for a QR bitmap, which comes back through
 * onQRCodeCreated. The title bar's back button, the done button and the system back key all lead
 * to the same exit.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.BusPackageResultContract;
import com.solronix.open.sales.presenter.BuyPackageResultPresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 购买服务包结果页。成功时显示邀请码及其二维码，失败时只显示说明；都显示订单号。
 */
public class BuyPackageResultActivity extends AbsBaseActivity<BusPackageResultContract.Presenter> implements BusPackageResultContract.View {
    private static final String EXTRA_KEY_SUCCEED = "extra_key_succeed";
    private static final String EXTRA_KEY_INVITE_CODE = "extra_key_invite_code";
    private static final String EXTRA_KEY_DESC = "extra_key_desc";
    private static final String EXTRA_KEY_ORDER_ID = "extra_key_order_id";

    public ImageView mImageViewQrCode;

    /**
     * The keys are private, so only this method can fill them; a null string is stored as a null
     * extra and later shown as empty text.
     */
    public static Intent createIntent(Context context, boolean succeed, String inviteCode, String descStr, String orderId) {
        Intent intent = new Intent(context, BuyPackageResultActivity.class);
        intent.putExtra(EXTRA_KEY_SUCCEED, succeed);
        intent.putExtra(EXTRA_KEY_INVITE_CODE, inviteCode);
        intent.putExtra(EXTRA_KEY_DESC, descStr);
        intent.putExtra(EXTRA_KEY_ORDER_ID, orderId);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_buy_package_result;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        mPresenter = new BuyPackageResultPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so every exit shares the same redirect to the home
                // screen.
                onBackPressed();
            }
        }).setTitle(0, R.string.buy_kmeng_package);
    }

    @Override
    public void initViews() {
        // A missing flag reads as false, so a launch without this extra shows the failure state.
        boolean succeed = getIntent().getBooleanExtra(EXTRA_KEY_SUCCEED, false);
        String inviteCode = getIntent().getStringExtra(EXTRA_KEY_INVITE_CODE);
        ((TextView) findViewById(R.id.textView_buy_package_result_state)).setText(succeed ? R.string.buy_package_succeed : R.string.buy_package_failed);
        ((TextView) findViewById(R.id.textView_buy_package_result_desc)).setText(getIntent().getStringExtra(EXTRA_KEY_DESC));
        // BuyPackagePresenter hands over model.getOrderId().
        ((TextView) findViewById(R.id.textView_buy_package_result_order_id)).setText(getIntent().getStringExtra(EXTRA_KEY_ORDER_ID));
        ((TextView) findViewById(R.id.textView_buy_package_result_invite_code)).setText(inviteCode);
        // Kept as a field because onQRCodeCreated, called by the presenter, sets the bitmap on it
        // outside this method.
        mImageViewQrCode = (ImageView) findViewById(R.id.imageView_buy_package_result_qr_code);
        // Only a successful purchase carries an invite code to encode.
        if (succeed && !TextUtils.isEmpty(inviteCode)) {
            mPresenter.createQrCode(inviteCode);
        }
        findViewById(R.id.button_buy_package_result_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onQRCodeCreated(Bitmap qrCode) {
        // If createQrCode was never called, this never runs and the image keeps whatever the
        // layout gives it.
        mImageViewQrCode.setImageBitmap(qrCode);
    }

    @Override
    public void onBackPressed() {
        // The purchase screen below is done with as well, so the main tab is opened instead.
        startActivity(HomeActivity.createIntent(this, HomeActivity.TAB_INDEX_MAIN));
        // Finishing without calling super skips the default back handling; this screen always
        // leaves by opening HomeActivity on its main tab.
        finish();
    }
}
