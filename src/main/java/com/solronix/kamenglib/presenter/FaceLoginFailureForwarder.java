/*
 * Passes the string built from a login-failure WbFaceError to the page callback held by the
 * originating FaceVerifyStarter.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

public final class FaceLoginFailureForwarder implements Consumer<String> {
    public final FaceLoginListener listener;

    public FaceLoginFailureForwarder(FaceLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(String response) {
        listener.starter.callback.onResult(response);
    }
}
