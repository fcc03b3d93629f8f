/*
 * Returns the failure string to the page by walking subscriber, result listener, login listener
 * and starter to reach the callback FaceVerifyStarter was given.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

public final class FaceVerifyFailureForwarder implements Consumer<String> {
    public final FaceVerifyFailureSubscriber failureSubscriber;

    public FaceVerifyFailureForwarder(FaceVerifyFailureSubscriber failureSubscriber) {
        this.failureSubscriber = failureSubscriber;
    }

    @Override
    public void accept(String response) {
        failureSubscriber.resultListener.listener.starter.callback.onResult(response);
    }
}
