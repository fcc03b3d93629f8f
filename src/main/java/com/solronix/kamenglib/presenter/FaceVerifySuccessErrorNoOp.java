/*
 * Error consumer for the success-path addRecord call. A failed record is discarded; the page
 * callback is called regardless.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

public final class FaceVerifySuccessErrorNoOp implements Consumer<Throwable> {
    public final FaceVerifySuccessSubscriber successSubscriber;

    public FaceVerifySuccessErrorNoOp(FaceVerifySuccessSubscriber successSubscriber) {
        this.successSubscriber = successSubscriber;
    }

    @Override
    public void accept(Throwable throwable) {
        // no-op
    }
}
