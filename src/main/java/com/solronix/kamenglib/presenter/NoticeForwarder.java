package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

/**
 * Hands the failure status string from the model to the bridge callback.
 */
public final class NoticeForwarder implements Consumer<String> {
    public final NoticeSubscriber subscriber;

    public NoticeForwarder(NoticeSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void accept(String response) {
        subscriber.callback.onResult(response);
    }
}
