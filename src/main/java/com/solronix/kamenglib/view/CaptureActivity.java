/*
 * Hosts a camera scan screen built around a CaptureView and hands the decoded command back to the
 * calling activity. initViews picks the view's mode from the "extra_key_type" intent extra and
 * registers the activity as its result listener. onResume starts the camera once the CAMERA
 * permission is granted, and asks for it otherwise. onPause tears down the camera, the surface
 * callback and the decode handler. A decoded command arrives in onCommand, which returns it under
 * "key_result_code" with RESULT_OK. The title bar's back button and the system back key both
 * report RESULT_CANCELED.
 */
package com.solronix.kamenglib.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.contract.SelectTypeContract;
import com.solronix.kamenglib.presenter.OtherPresenter;
import com.solronix.kamenglib.presenter.Presenter;
import com.solronix.kamenglib.widget.qrcode.DecodeHandler;
import com.solronix.kamenglib.widget.qrcode.CaptureHost;
import com.solronix.kamenglib.widget.qrcode.CaptureView;

public class CaptureActivity extends BaseActivity<SelectTypeContract.SelectTypePresenter> implements SelectTypeContract.SelectTypeView, CaptureHost.CommandListener {

    /**
     * Public because onPause reaches into its cameraManager, surfaceReady, surfaceView and
     * captureHandler fields directly rather than through methods.
     */
    public CaptureView captureView;

    /**
     * Ensures the CAMERA permission is requested at most once per activity instance. Showing the
     * permission dialog pauses and then resumes the activity, so without this flag a denial would
     * trigger a new request on every onResume.
     */
    private boolean cameraPermissionRequested;

    public static SelectTypeContract.SelectTypePresenter createPresenter() {
        return new OtherPresenter();
    }

    @Override
    public final Presenter onCreatePresenter() {
        return new OtherPresenter();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.sdk_activity_capture;
    }

    @Override
    public final boolean handlesStatusBar() {
        return true;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        setStatusBarColor(Color.BLACK);
        // Keeps the display from sleeping while the user aims the camera.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void initTitleBar() {
        titleBar.setContainerBackgroundColor(Color.BLACK).setLeftVisibility(0)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .setLeftDrawableRes(R.drawable.sdk_selector_bg_title_white_back)
                .setCenterTextColor(ContextCompat.getColor(CaptureActivity.this, R.color.sdk_textColorWhitePrimary))
                .setCenterText("扫码");
    }

    @Override
    public final void initViews() {
        captureView = (CaptureView) findViewById(R.id.captureView_sdk_capture);

        // A missing extra defaults to 2, so a plain launch uses mode 512. Type 1 gives mode 256
        // and type 0 gives mode 1024. Any other value leaves the view's mode untouched.
        int type = getIntent().getIntExtra("extra_key_type", 2);
        if (type == 2) {
            captureView.setMode(512);
        } else if (type == 1) {
            captureView.setMode(256);
        } else if (type == 0) {
            captureView.setMode(1024);
        }
        captureView.setOnDecodeResultListener(this);
    }

    @Override
    public final boolean onCommand(String command, Bundle extras) {
        // extras must be non-null, because putString on a null Bundle throws. The command is
        // stored next to whatever extras the view supplied, and the whole bundle becomes the
        // result intent before the activity finishes.
        extras.putString("key_result_code", command);
        Intent data = new Intent();
        data.putExtras(extras);
        setResult(RESULT_OK, data);
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPause() {
        // Releases the camera first. The surface callback is removed only when the surface never
        // became ready. The decode handler is quit and its reference cleared, so the next onResume
        // starts from a fresh camera state.
        if (captureView.cameraManager != null) {
            captureView.cameraManager.close();
        }
        if (!captureView.surfaceReady) {
            captureView.surfaceView.getHolder().removeCallback(captureView);
        }
        DecodeHandler handler = captureView.captureHandler;
        if (handler != null) {
            handler.quit();
        }
        captureView.captureHandler = null;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 257 is the same request code that onResume passes to requestPermissions. Results for
        // other codes are ignored.
        if (requestCode == 257) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureView.startCamera();
            } else {
                super.showToast(R.string.sdk_camera_start_fail);
            }
        }
    }

    @Override
    public void onResume() {
        // The camera is started only after checking the permission, so startCamera runs either
        // here or from the permission result. It never runs while the permission is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!cameraPermissionRequested) {
                cameraPermissionRequested = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 257);
            }
        } else {
            captureView.startCamera();
        }
        super.onResume();
    }
}
