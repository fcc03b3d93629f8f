/*
 * Builds and shows the activation dialog on the thread it is posted to, after first dropping the
 * progress dialog. It uses the under-review layout with HomeActivity$3$1 as the button listener,
 * or else the no-permission layout with HomeActivity$3$2 and a replaced message. Either way the
 * new dialog is stored in the activity's mDialogActivation, which those listeners later dismiss.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.DialogUtil;

public class HomeActivity$3 implements Runnable {
    public final HomeActivity activity;
    public final boolean accountUnderReview;

    public HomeActivity$3(HomeActivity activity, boolean accountUnderReview) {
        this.activity = activity;
        this.accountUnderReview = accountUnderReview;
    }

    @Override
    public void run() {
        activity.dismissProgressDialog();
        if (accountUnderReview) {
            activity.mDialogActivation = DialogUtil.createDialog((Context) activity, R.layout.layout_dialog_account_under_review, (String) null, (View.OnClickListener) new HomeActivity$3$1(this));
            if (!activity.mDialogActivation.isShowing()) {
                activity.mDialogActivation.show();
            }
        } else {
            activity.mDialogActivation = DialogUtil.createDialog((Context) activity, R.layout.layout_dialog_no_permisson, (String) null, (View.OnClickListener) new HomeActivity$3$2(this));

            // The no-permission layout must contain tv_dialog_content, or setText fails on a null
            // view.
            TextView viewById = (TextView) activity.mDialogActivation.findViewById(R.id.tv_dialog_content);
            viewById.setText(R.string.please_join_us_to_open_km_sdk);

            if (!activity.mDialogActivation.isShowing()) {
                activity.mDialogActivation.show();
            }
        }
    }
}
