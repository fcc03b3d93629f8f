/*
 * Acts as the SDK's entry screen. It obtains runtime permissions, fixes the device manager type,
 * requests location, and then branches on the presenter's activation result. The static block
 * configures the Kalle HTTP client once, when the class loads, with a logging interceptor and
 * converter and long read and connection timeouts. initViews requests any of the six listed
 * permissions that are still denied, and otherwise goes straight to proceed. The permission result
 * either finishes the screen on a required denial or calls proceed. onActivationChecked then loads
 * the title when activation is valid, or else opens the password screen with the expiration time.
 */
package com.solronix.kamenglib.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.solronix.kamenglib.R;
import com.solronix.kamenglib.contract.LaunchContract2;
import com.solronix.kamenglib.contract.PasswordContract;
import com.solronix.kamenglib.device.DeviceManagerImpl;
import com.solronix.kamenglib.presenter.InfoPresenter;
import com.solronix.kamenglib.presenter.Presenter;
import com.solronix.kamenglib.util.HttpLogger;
import com.solronix.kamenglib.util.LocationHelper2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LaunchActivity extends BaseActivity<LaunchContract2.LaunchPresenter2> implements LaunchContract2.LaunchView {

    /**
     * 用于申请android 6.0运行时权限
     */
    public static final String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.RECORD_AUDIO
    };

    static {
        HttpLogger logger = new HttpLogger("Http");
        // Read timeout is 300 seconds and connection timeout is 360 seconds. The same HttpLogger
        // instance is both the interceptor and the converter.
        Kalle.setConfig(KalleConfig.newBuilder()
                .addInterceptor(logger)
                .readTimeout(300, TimeUnit.SECONDS)
                .connectionTimeout(360, TimeUnit.SECONDS)
                .converter(logger)
                .build());
    }

    public static LaunchContract2.LaunchPresenter2 createPresenter() {
        return new InfoPresenter();
    }

    @Override
    public final Presenter onCreatePresenter() {
        return new InfoPresenter();
    }

    @Override
    public final int getLayoutId() {
        return 0;
    }

    @Override
    public final int getWindowBackground() {
        return 0;
    }

    @Override
    public final void initViews() {
        // The capacity of 6 matches the length of the permissions array. Only permissions
        // currently denied are collected, so a second launch asks just for what is still missing.
        List<String> mPermissionList = new ArrayList<>(6);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                mPermissionList.add(permission);
            }
        }
        if (!mPermissionList.isEmpty()) {//仍有未授予的权限，先申请
            // The request code is 256. proceed is not called here; it runs from
            // onRequestPermissionsResult once the user has answered.
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[0]), 256);
        } else {
            proceed();
        }
    }

    @Override
    public final int getStatusBarColor() {
        return ContextCompat.getColor(LaunchActivity.this, R.color.sdk_backgroundGray);
    }

    /**
     * Fixes the device manager type to 2 and asks for the location the requests are signed with
     * before the activation check. The answer arrives in onActivationChecked.
     */
    private void proceed() {
        DeviceManagerImpl.getInstance(this).setType(2);
        LocationHelper2.getInstance().requestLocation(this);
        ((LaunchContract2.LaunchPresenter2) presenter).loadInfo();
    }

    @Override
    public final void onActivationChecked(boolean active, String expirationTime) {
        // Active accounts continue by loading the title. Inactive ones open the password screen,
        // carrying the expiration time the presenter reported.
        if (active) {
            ((LaunchContract2.LaunchPresenter2) presenter).loadTitle();
        } else {
            super.startActivity2(PasswordContract.createIntent(LaunchActivity.this, expirationTime), true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                int index;
                // Only location, phone state and storage denials are fatal. Denied
                // ACCESS_WIFI_STATE or RECORD_AUDIO map to -1, which is logged and skipped. For
                // example, denying only RECORD_AUDIO still reaches proceed, while denying
                // ACCESS_COARSE_LOCATION shows a message, finishes and returns before proceed.
                switch (permissions[i]) {
                    case Manifest.permission.READ_PHONE_STATE:
                        index = 2;
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        index = 3;
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        index = 0;
                        break;
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        index = 1;
                        break;
                    default:
                        index = -1;
                }
                if (index == 0 || index == 1) {
                    super.showMessage("您拒绝了位置权限，无法为您提供开卡服务");
                    finish();
                    return;
                } else if (index == 2) {
                    super.showMessage("您拒绝了读取手机状态权限，无法为您提供开卡服务");
                    finish();
                    return;
                } else if (index == 3) {
                    super.showMessage("您拒绝了读写外置存储权限，无法为您提供开卡服务");
                    finish();
                    return;
                }
            }
            // Reached for granted results and for non-fatal denials. A fatal denial returns before
            // logging.
            Log.d(LaunchActivity.class.getSimpleName(), "permission: " + permissions[i] + " result:" + grantResults[i]);
        }
        proceed();
    }

}
