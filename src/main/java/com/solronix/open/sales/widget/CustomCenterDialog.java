package com.solronix.open.sales.widget;

import android.app.Dialog;
import android.content.Context;

import com.solronix.open.sales.R;

/**
 * A title-less dialog centred on the screen, on a transparent window so its layout draws its own
 * card.
 */
public class CustomCenterDialog extends Dialog {

    public CustomCenterDialog(Context context) {
        super(context, R.style.CustomCenterDialog);
    }
}
