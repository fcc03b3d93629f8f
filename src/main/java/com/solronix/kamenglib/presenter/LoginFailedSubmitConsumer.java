/*
 * Success handler for the result submitted when the SDK login fails in RecognitionLoginListener.
 * It accepts the Boolean and takes no action.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

class LoginFailedSubmitConsumer implements Consumer<Boolean> {
    private final RecognitionLoginListener loginListener;

    LoginFailedSubmitConsumer(RecognitionLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
    }
}
