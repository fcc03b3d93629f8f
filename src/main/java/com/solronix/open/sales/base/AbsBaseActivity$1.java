package com.solronix.open.sales.base;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.DialogUtil;

/**
 * Posted to the main thread by showDialog. The alert is built once and refilled afterwards; its
 * button acts on dialogType (see AbsBaseActivity$1$1).
 */
public class AbsBaseActivity$1 implements Runnable {

    public final AbsBaseActivity activity;

    public final String title;

    public final int dialogType;

    public AbsBaseActivity$1(AbsBaseActivity activity, String title, int dialogType) {
        this.activity = activity;
        this.title = title;
        this.dialogType = dialogType;
    }

    @Override
    public void run() {
        if (activity.mAlertDialog == null) {
            activity.mAlertDialog = DialogUtil.createDialog(activity, R.layout.layout_dialog_alert, title,
                    new AbsBaseActivity$1$1(this));
        } else {
            DialogUtil.updateDialog(activity.mAlertDialog, title, new AbsBaseActivity$1$2(this));
        }
        if (!activity.mAlertDialog.isShowing()) {
            activity.mAlertDialog.show();
        }
    }
}
