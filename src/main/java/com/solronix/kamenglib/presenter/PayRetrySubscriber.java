/*
 * Error consumer for the payment stream. It ignores the throwable's type and reports status "2"
 * through fetchDataFor, matching PayResultSubscriber's default branch.
 */
package com.solronix.kamenglib.presenter;

import io.reactivex.functions.Consumer;

public final class PayRetrySubscriber implements Consumer<Throwable> {
    public final PayBridgePresenter presenter;

    public PayRetrySubscriber(PayBridgePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Throwable throwable) {
        setStatusFailed();
    }

    private void setStatusFailed() {
        PayBridgePresenter.fetchDataFor(presenter, "2");
    }
}
