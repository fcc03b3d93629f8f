/*
 * Success consumer for the record written after a successful verification. The reply is ignored
 * and the held subscriber is never read.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

public final class FaceVerifySuccessNoOpSubscriber implements Consumer<Object> {
    public final FaceVerifySuccessSubscriber successSubscriber;

    public FaceVerifySuccessNoOpSubscriber(FaceVerifySuccessSubscriber successSubscriber) {
        this.successSubscriber = successSubscriber;
    }

    @Override
    public void accept(Object o) {
        // no-op
    }
}
