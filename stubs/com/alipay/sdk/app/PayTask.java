// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service that cannot be had
// here: no payment is made. pay() answers with the SDK's result text, resultStatus 6001 (the user
// cancelled) by default. Only tests may change the answer, through setResultStatusForTest.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private static volatile String resultStatus = "6001";
    /** The order info of the last pay() call. */
    public static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next pay() calls answer with. */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    /** Blocks like the SDK does (call it off the main thread); returns "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        String status = resultStatus;
        Log.i("PayTask", "pay " + orderInfo + " -> " + status);
        String memo = "9000".equals(status) ? "" : "6001".equals(status) ? "用户中途取消" : "支付未完成";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
