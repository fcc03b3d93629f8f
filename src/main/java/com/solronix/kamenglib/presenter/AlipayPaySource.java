/*
 * Runs an Alipay payment inside an RxJava subscription, then emits the parsed PayResult once and
 * completes.
 */
package com.solronix.kamenglib.presenter;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.solronix.kamenglib.entity.PayResult;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class AlipayPaySource implements ObservableOnSubscribe<PayResult> {
    public final PayBridgePresenter presenter;
    public final String orderInfo;

    public AlipayPaySource(PayBridgePresenter presenter, String orderInfo) {
        this.presenter = presenter;
        this.orderInfo = orderInfo;
    }

    @Override
    public void subscribe(ObservableEmitter<PayResult> e) {
        // PayTask.pay blocks until the payment returns, so it runs on the subscription's thread.
        // The view must be an Activity or the cast throws.
        String result = new PayTask((Activity) presenter.view).pay(orderInfo, true);
        // If the stream was disposed while pay was blocking, the result is dropped and nothing is
        // emitted.
        if (e.isDisposed()) {
            return;
        }
        PayResult payResult = new PayResult(result);
        e.onNext(payResult);
        e.onComplete();
    }
}
