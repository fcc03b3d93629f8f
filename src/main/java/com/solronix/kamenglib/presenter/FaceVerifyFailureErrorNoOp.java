/*
 * Error consumer for both follow-up calls of FaceVerifyFailureSubscriber. It discards the
 * throwable, so a failing report leaves the page callback uncalled.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

public final class FaceVerifyFailureErrorNoOp implements Consumer<Throwable> {
    public final FaceVerifyFailureSubscriber failureSubscriber;

    public FaceVerifyFailureErrorNoOp(FaceVerifyFailureSubscriber failureSubscriber) {
        this.failureSubscriber = failureSubscriber;
    }

    @Override
    public void accept(Throwable throwable) {
        // no-op
    }
}
