/*
 * Dialog that sizes its window each time it is shown. show writes the stored width and height into
 * the window attributes first, then shows the dialog unless its context is an Activity that is
 * finishing.
 */
package com.solronix.kamenglib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solronix.kamenglib.R;

public final class SizedDialog extends Dialog {
    /**
     * The default is MATCH_PARENT (-1), which fails the > 0 tests in show. The window height is
     * then left as the theme sets it, and the width falls back to four fifths of the screen.
     */
    public int height = ViewGroup.LayoutParams.MATCH_PARENT;
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;

    public SizedDialog(Context context) {
        this(context, R.style.Theme_Dialog_DisableBorder);
    }

    public SizedDialog(Context context, int theme) {
        super(context, theme);
    }

    public SizedDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void setHeight(int height) {
        this.height = height;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public final void show() {
        try {
            Window window = this.getWindow();
            if (null != window) {
                WindowManager.LayoutParams lp = window.getAttributes();
                if (height > 0) {
                    lp.height = height;
                }

                if (width > 0) {
                    lp.width = width;
                } else {
                    // The integer division runs first: a display 1080 pixels wide gives 1080 / 5 *
                    // 4 = 864.
                    lp.width = this.getContext().getResources().getDisplayMetrics().widthPixels / 5 * 4;
                }

                window.setAttributes(lp);
            }

            if (this.getContext() instanceof Activity) {
                if (!((Activity) this.getContext()).isFinishing()) {
                    super.show();
                }
            } else {
                super.show();
            }
        } catch (Exception e) {

        }
    }
}
