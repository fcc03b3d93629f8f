/*
 * Turns a parsed Alipay PayResult into a page status string and passes it to
 * PayBridgePresenter.fetchDataFor.
 */
package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.entity.PayResult;

import io.reactivex.functions.Consumer;

public final class PayResultSubscriber implements Consumer<PayResult> {
    public final PayBridgePresenter presenter;

    public PayResultSubscriber(PayBridgePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(PayResult payResult) {
        handlePayResult(payResult);
    }

    private void handlePayResult(PayResult payResult) {
        // 将支付返回的状态码转换为页面状态
        switch (payResult.resultCode) {
            // Mapping: "9000" gives "1" and "6001" gives "3". Any other code, for example "4000",
            // falls to "2", the same status PayRetrySubscriber uses for stream errors.
            case "9000":
                PayBridgePresenter.fetchDataFor(presenter, "1");
                break;
            case "6001":
                PayBridgePresenter.fetchDataFor(presenter, "3");
                break;
            default:
                PayBridgePresenter.fetchDataFor(presenter, "2");
                break;
        }
    }
}
