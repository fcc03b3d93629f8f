package com.solronix.kamenglib.util;

import android.widget.TextView;

public final class TextFormatUtils {

    /**
     * The field's text with everything but digits left out, e.g. "138 0013 8000" gives
     * "13800138000".
     */
    public static String getDigitsText(TextView view) {
        return view.getText().toString().replaceAll("\\D", "");
    }
}
