/*
 * Success consumer for the failure-path addRecord call. The reply is discarded; the page is
 * answered through FaceVerifyFailureForwarder instead.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

public final class FaceVerifyFailureNoOpSubscriber implements Consumer<Object> {
    public final FaceVerifyFailureSubscriber failureSubscriber;

    public FaceVerifyFailureNoOpSubscriber(FaceVerifyFailureSubscriber failureSubscriber) {
        this.failureSubscriber = failureSubscriber;
    }

    @Override
    public void accept(Object o) {
        // no-op
    }
}
