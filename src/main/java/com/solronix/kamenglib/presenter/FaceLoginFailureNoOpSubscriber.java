/*
 * Success consumer for the login-failure addRecord call. The reply is ignored and the listener
 * reference is never read.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

public final class FaceLoginFailureNoOpSubscriber implements Consumer<Object> {
    public final FaceLoginListener listener;

    public FaceLoginFailureNoOpSubscriber(FaceLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Object o) {
        // no-op
    }
}
