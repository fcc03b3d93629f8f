/*
 * Error handler for submitting a failed verification result from handleVerifyResult. It receives
 * the error and takes no action.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

class FailureSubmitErrorConsumer implements Consumer<Throwable> {
    private final FaceRecognitionPresenter presenter;

    FailureSubmitErrorConsumer(FaceRecognitionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {

    }
}
