/*
 * Error consumer that discards failures of the two login-failure model calls, so they are not
 * reported as unhandled.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

public final class FaceLoginFailureErrorNoOp implements Consumer<Throwable> {
    public final FaceLoginListener listener;

    public FaceLoginFailureErrorNoOp(FaceLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Throwable throwable) {
        // no-op
    }
}
