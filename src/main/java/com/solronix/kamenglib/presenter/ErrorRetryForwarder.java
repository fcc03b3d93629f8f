/*
 * Passes the string from ErrorSubscriber's failure-event stream unchanged to that subscriber's
 * page callback.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

public final class ErrorRetryForwarder implements Consumer<String> {
    public final ErrorSubscriber subscriber;

    public ErrorRetryForwarder(ErrorSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void accept(String response) {
        subscriber.callback.onResult(response);
    }
}
