/*
 * Passes each string it receives unchanged to the callback held by its ResultConsumer, reading
 * consumer.callback at call time.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

public final class ResultForwarder implements Consumer<String> {

    public final ResultConsumer consumer;

    public ResultForwarder(ResultConsumer consumer) {
        this.consumer = consumer;
    }

    private void forwardResult(String s) {
        consumer.callback.onResult(s);
    }

    @Override
    public final void accept(String s) {
        forwardResult(s);
    }
}
