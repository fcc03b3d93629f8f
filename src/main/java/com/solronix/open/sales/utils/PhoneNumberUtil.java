package com.solronix.open.sales.utils;

import android.widget.EditText;

public class PhoneNumberUtil {

    /**
     * The number typed in a 3-4-4 grouped field, without the spaces.
     */
    public static String getPhoneNumber(EditText editText) {
        return editText.getText().toString().replace(" ", "");
    }
}
