/*
 * Shows a camera scanner screen and returns the decoded text to the caller as an activity result.
 * A caller builds the launch Intent with createIntent, which stores a byte under "type".
 * initCreate hands that Intent to the presenter, and initViews reads the type back to pick the
 * CaptureView mode and registers this activity as the decode listener. The camera starts in
 * onResume and is released in onPause. onCommand ends the screen with RESULT_OK and a "result"
 * extra, while the title back button gives RESULT_CANCELED.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.kamenglib.widget.qrcode.CaptureHost;
import com.solronix.kamenglib.widget.qrcode.CaptureView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.CaptureContract;
import com.solronix.open.sales.presenter.CapturePresenter;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.statusbar.StatusBarCompat;

/**
 * 扫码界面
 */

public final class CaptureActivity extends AbsBaseActivity<CaptureContract.Presenter> implements CaptureContract.View, CaptureHost.CommandListener {
    @BindView(R.id.frameLayout_capture_activity_container)
    public FrameLayout mContainer;
    @BindView(R.id.captureView_capture_activity)
    public CaptureView mCaptureView;
    @BindView(R.id.frameLayout_common_title_container)
    public FrameLayout mTitleContainer;

    @Override
    public int initContentResId() {
        return R.layout.activity_capture;
    }

    @Override
    public boolean enableTitle() {
        return false;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Fields are bound first because the camera, mode and listener calls in this class all
        // dereference mCaptureView.
        ButterKnife.bind(this);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        // The flag keeps the display awake while this window is visible, so the screen does not
        // dim during a long scan.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPresenter = new CapturePresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.parseIntent(getIntent());
    }

    @Override
    public void initTitle() {
        TitleUtil titleUtil = new TitleUtil(this);
        titleUtil.setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }).setTitle(0, "扫码");
    }

    @Override
    public void initViews() {
        // 设置解码模式
        byte type = mPresenter.getType();
        // Type 1 maps to mode 512, 2 to 256 and 0 to 1024; any other byte leaves the view's own
        // mode untouched. This reads mPresenter, so it needs initCreate to have run already.
        if (type == 1) {
            mCaptureView.setMode(512);
        } else if (type == 2) {
            mCaptureView.setMode(256);
        } else if (type == 0) {
            mCaptureView.setMode(1024);
        }
        mCaptureView.setOnDecodeResultListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onPause() {
        mCaptureView.release();
        super.onPause();
    }

    /**
     * Called with a decoded string, which is written into the given bundle under "result", so that
     * bundle must not be null. Every entry of the bundle, not only "result", is copied into the
     * Intent handed back to the caller.
     */
    @Override
    public boolean onCommand(String result, Bundle bundle) {
        // 扫码完成
        bundle.putString("result", result);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        return false;
    }

    /**
     * 创建启动当前界面的Intent
     *
     * @param currentActivity 当前界面对象
     * @param type            扫描类型
     */
    public static Intent createIntent(Context currentActivity, byte type) {
        Intent intent = new Intent(currentActivity, CaptureActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public void onResume() {
        mCaptureView.startCamera();
        super.onResume();
    }
}
