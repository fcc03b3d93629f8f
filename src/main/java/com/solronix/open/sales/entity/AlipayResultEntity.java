/*
 * Splits an Alipay PayTask result string on semicolons and keeps, for each known key, the text
 * between its "={" and the last "}" of that part. Fields stay null for a null or empty input, or
 * for a key that is absent.
 */
package com.solronix.open.sales.entity;

import android.text.TextUtils;

/**
 * Alipay PayTask result, "resultStatus={9000};memo={...};result={...}".
 */
public class AlipayResultEntity {
    public String resultStatus;
    public String result;
    public String memo;

    public AlipayResultEntity(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus is tested before result because it also starts with "result"; in the
            // other order the status part would be cut using the wrong prefix.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // For "memo={ok}": the prefix "memo={" ends at index 6 and the last "}" is at 9, so the
        // value is "ok".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
