/*
 * Click listener that dismisses the Dialog given at construction whenever a view it is set on is
 * clicked.
 */
package com.solronix.kamenglib.util;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {

    private final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
