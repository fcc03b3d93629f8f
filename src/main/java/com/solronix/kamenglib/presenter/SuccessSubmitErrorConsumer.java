/*
 * Error handler for submitting a successful verification result from handleVerifyResult. It
 * receives the error and takes no action.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

class SuccessSubmitErrorConsumer implements Consumer<Throwable> {
    private final FaceRecognitionPresenter presenter;

    SuccessSubmitErrorConsumer(FaceRecognitionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
    }
}
