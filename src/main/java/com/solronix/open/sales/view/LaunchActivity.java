/*
 * Serves as the entry screen. Only one instance is kept, at the root of its task. It asks for
 * phone, camera, storage and location permissions, then lets LaunchPresenter check the login
 * state. The presenter answers through goHomeView or goLoginView, and each of those opens the next
 * screen and finishes this one. While resumed, the screen also holds a zero-size BridgeWebView in
 * its container, created in onResume and torn down in onDestroy.
 */
package com.solronix.open.sales.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.LaunchContract;
import com.solronix.open.sales.presenter.LaunchPresenter;
import com.solronix.kamenglib.util.WebViewHelper;
import com.solronix.open.sales.widget.web.BridgeWebView;

import rx.functions.Action1;

public class LaunchActivity extends AbsBaseActivity<LaunchContract.Presenter> implements LaunchContract.View {

    @BindView(R.id.frameLayout_launch_container)
    public FrameLayout mFrameLayout;
    public BridgeWebView mWebView;

    @Override
    public int initContentResId() {
        return R.layout.activity_launch;
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // When this activity is not the root of its task, it finishes and returns before any
        // presenter is created.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        mPresenter = new LaunchPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void goHomeView() {
        // finish() removes the launch screen, so pressing back from Home does not come back here.
        startView(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void goLoginView() {
        startView(new Intent(mAppContext, LoginActivity.class));
        finish();
    }

    @Override
    public void initViews() {
        // A copy that finished in initCreate has no presenter and asks nothing.
        if (mPresenter == null) return;
        // The subscriber ignores the Boolean result, so the login check runs whether or not the
        // permissions were granted.
        requestPermission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        mPresenter.checkLoginState();
                    }
                });
    }

    @Override
    public boolean enableTitle() {
        return false;
    }

    @Override
    public boolean canNotShowLogoutDialog() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy with no earlier resume, where no web view was ever
        // created.
        if (null != mWebView) {
            WebViewHelper.destroyWebView(mWebView);
        }
        mWebView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null == mWebView) {
            // The view is built only while the field is null, so repeated resumes reuse one view.
            mWebView = new BridgeWebView(this);
            WebViewHelper.setupWebView(mWebView);
            // Zero width and height keep the web view invisible, and index 0 places it beneath the
            // container's other children.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
            mFrameLayout.addView(mWebView, 0, params);
        }
    }

    /**
     * Leaving out super.onBackPressed() is what makes the back key do nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        //禁止back退出
    }

}
