/*
 * Error handler for the result submitted after an SDK login failure in RecognitionLoginListener.
 * It receives the error and takes no action.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

class LoginFailedSubmitErrorConsumer implements Consumer<Throwable> {
    private final RecognitionLoginListener loginListener;

    LoginFailedSubmitErrorConsumer(RecognitionLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {

    }
}
