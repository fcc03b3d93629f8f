/*
 * Runnable that showActivationDialog posts to the main thread; it picks one of three dialog
 * layouts from its two flags and wires each to its own click handler. hasAccount with underReview
 * gives the under-review dialog and AbsBaseActivity$7$1. hasAccount without underReview gives
 * need-activation and $7$2. No account gives the no-permission dialog and $7$3, whatever
 * underReview is.
 */
package com.solronix.open.sales.base;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.DialogUtil;

public class AbsBaseActivity$7 implements Runnable {

    public final AbsBaseActivity owner;

    public final boolean hasAccount;

    public final boolean underReview;

    public AbsBaseActivity$7(AbsBaseActivity owner, boolean hasAccount, boolean underReview) {
        this.owner = owner;
        this.hasAccount = hasAccount;
        this.underReview = underReview;
    }

    @Override public void run() {
        // The loading image is hidden before any dialog appears.
        owner.dismissProgressDialog();
        if (hasAccount) {
            if (underReview) {
                // Each run builds a new Dialog and overwrites mDialogActivation, which the click
                // handlers and onDestroy dismiss.
                owner.mDialogActivation = DialogUtil.createDialog(owner,
                        R.layout.layout_dialog_account_under_review, (String) null,
                        new AbsBaseActivity$7$1(this));
                if (!owner.mDialogActivation.isShowing()) {
                    owner.mDialogActivation.show();
                }
            } else {
                owner.mDialogActivation = DialogUtil.createDialog(owner,
                        R.layout.layout_dialog_need_activation, (String) null,
                        new AbsBaseActivity$7$2(this));
                if (!owner.mDialogActivation.isShowing()) {
                    owner.mDialogActivation.show();
                }
            }
        } else {
            owner.mDialogActivation = DialogUtil.createDialog(owner,
                    R.layout.layout_dialog_no_permisson, (String) null,
                    new AbsBaseActivity$7$3(this));
            if (!owner.mDialogActivation.isShowing()) {
                owner.mDialogActivation.show();
            }
        }
    }
}
