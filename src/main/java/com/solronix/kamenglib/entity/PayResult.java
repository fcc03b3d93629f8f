/*
 * Splits Alipay's pay() answer at ";" and takes the text between "={" and the closing "}" of each
 * part as that field's value.
 */
package com.solronix.kamenglib.entity;

import android.text.TextUtils;

/**
 * Alipay's pay() answer, "resultStatus={9000};memo={..};result={..}": resultCode "9000" paid,
 * "6001" cancelled.
 */
public class PayResult {
    public String resultCode;
    public String memo;
    public String result;

    public PayResult(String raw) {
        // A null or empty answer leaves all three fields null.
        if (TextUtils.isEmpty(raw)) return;
        for (String part : raw.split(";")) {
            int start = part.indexOf("={");
            // Parts without "={" or without a closing "}" are skipped.
            if (start < 0 || !part.endsWith("}")) continue;
            String value = part.substring(start + 2, part.length() - 1);
            // resultStatus is tested before result, because "resultStatus={9000}" also starts with
            // "result" and would otherwise set result to "9000".
            if (part.startsWith("resultStatus")) resultCode = value;
            else if (part.startsWith("memo")) memo = value;
            else if (part.startsWith("result")) result = value;
        }
    }
}
