/*
 * Passes each string from LoginStatusSubscriber's buildIdCardFailure stream unchanged to that
 * subscriber's page callback.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

public final class LoginStatusForwarder implements Consumer<String> {
    public final LoginStatusSubscriber subscriber;

    public LoginStatusForwarder(LoginStatusSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void accept(String response) {
        subscriber.callback.onResult(response);
    }
}
