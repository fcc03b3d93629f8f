/*
 * Success handler for submitting a successful verification result from handleVerifyResult. It
 * accepts the Boolean and takes no action.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

class SuccessSubmitConsumer implements Consumer<Boolean> {
    private final FaceRecognitionPresenter presenter;

    SuccessSubmitConsumer(FaceRecognitionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
    }
}
