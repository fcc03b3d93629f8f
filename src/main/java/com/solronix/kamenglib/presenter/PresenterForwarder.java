/*
 * Reads the callback from its ForwardingConsumer on every item instead of keeping its own copy.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

/**
 * Passes each reply string unchanged to the ForwardingConsumer's callback.
 */
public final class PresenterForwarder implements Consumer<String> {
    /**
     * Only link to the page callback; if it is null, every item throws.
     */
    public final ForwardingConsumer subscriber;

    public PresenterForwarder(ForwardingConsumer subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void accept(String response) {
        subscriber.callback.onResult(response);
    }
}
