/*
 * Click listener bound to one SizedDialog at construction; any click on a view it is set on
 * dismisses that dialog.
 */
package com.solronix.kamenglib.util;

import android.view.View;

import com.solronix.kamenglib.widget.SizedDialog;

public final class DismissOnClickListener implements View.OnClickListener {

    private final SizedDialog dialog;

    public DismissOnClickListener(SizedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
