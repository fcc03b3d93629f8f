/*
 * Success handler for submitting a failed verification result from handleVerifyResult. It accepts
 * the Boolean and takes no action.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

class FailureSubmitConsumer implements Consumer<Boolean> {
    private final FaceRecognitionPresenter presenter;

    FailureSubmitConsumer(FaceRecognitionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
    }
}
