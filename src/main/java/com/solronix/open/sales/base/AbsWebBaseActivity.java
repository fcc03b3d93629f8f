/*
 * Base activity for screens whose web pages ask the native side for dialogs and location settings.
 * showDialog first lets the presenter claim the request, then builds or reuses either the
 * two-button confirm dialog or the single-button alert, attaching fresh click listeners that
 * capture the current code and callback; those listeners reach back into the dialog fields and
 * startLocationSettingActivity. Each dialog is kept in a field and shown only if not already
 * showing.
 */
package com.solronix.open.sales.base;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.solronix.open.sales.IWebPresenter;
import com.solronix.open.sales.IWebView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.web.HeaderInfo;
import com.solronix.open.sales.utils.BDLocationUtil;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.widget.web.CallBackFunction;

/**
 * 需要容器继承调用WebView js 方式的基础类
 */
public abstract class AbsWebBaseActivity<T extends IWebPresenter> extends AbsBaseActivity<T> implements IWebView<T> {
    /**
     * Created on the first two-title request and reused afterward; the click listeners read it to
     * dismiss it.
     */
    public Dialog mDialogTwoButton;

    /**
     * Shows a dialog the page asked for. The presenter may handle the code first, and a visible
     * upgrade dialog suppresses it. Exactly two titles use the two-button dialog. Any other
     * non-zero count uses the single-button alert with the message. Null or empty shows nothing.
     */
    @Override
    public void showDialog(final String code, String message, String[] buttonTitle, final CallBackFunction cb) {
        // A true result from the presenter means the request is handled there and no dialog is
        // shown.
        if (((IWebPresenter)mPresenter).confirmAction(code, message, false)) {
            return;
        }
        if (isUpgradeDialogShown()) return;
        if (buttonTitle != null && buttonTitle.length > 0) {
            if (buttonTitle.length == 2) {
                // Both branches bind new listeners, so a reused dialog acts on the latest code and
                // callback rather than those from its first showing.
                if (mDialogTwoButton == null) {
                    mDialogTwoButton = DialogUtil.createConfirmDialog(this, message, R.drawable.icon_alarm
                            , buttonTitle[0], buttonTitle[1]
                            , R.color.blue, R.color.red, new AbsWebBaseActivity$1(this, code)
                            , new AbsWebBaseActivity$2(this, cb, code)
                            , false);
                } else {
                    DialogUtil.updateConfirmDialog(mDialogTwoButton, message, R.drawable.icon_alarm
                            , buttonTitle[0], buttonTitle[1]
                            , R.color.blue, R.color.red, new AbsWebBaseActivity$3(this, code)
                            , new AbsWebBaseActivity$4(this, cb, code)
                            , false);
                }
                // The guard keeps an already visible dialog from being shown again; its contents
                // were updated above.
                if (!mDialogTwoButton.isShowing()) {
                    mDialogTwoButton.show();
                }
            } else {
                if (mAlertDialog == null) {
                    mAlertDialog = DialogUtil.createDialog(this, R.layout.layout_dialog_alert, message,
                            new AbsWebBaseActivity$5(this, cb, code));
                } else {
                    DialogUtil.updateDialog(mAlertDialog, message, new AbsWebBaseActivity$6(this, cb, code));
                }
                if (!mAlertDialog.isShowing()) {
                    mAlertDialog.show();
                }
            }
        }
    }

    /**
     * 启动手机本地的GPS定位设置
     *
     * @param context context
     */
    public static void startLocationSettingActivity(Context context) {
        Intent intent;
        // Without location permission the user is sent to this app's details page, otherwise to
        // the location source settings.
        if (!BDLocationUtil.getInstance().hasLocationPermission()) {
            intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            // Callers pass mAppContext rather than the activity, and starting an activity from a
            // non-activity context needs this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Falls back to the general settings screen, clearing the package URI; a failure here
            // is not caught and reaches the caller.
            intent.setAction(Settings.ACTION_SETTINGS);
            intent.setData(null);
            context.startActivity(intent);
        }
    }

    /**
     * Empty, so header info is ignored unless a subclass overrides it.
     */
    @Override
    public void setHeader(HeaderInfo headerInfo) {

    }
}
