/*
 * On each value, whose content it ignores, subscribes to the web model's buildSimFailure stream
 * and hands its results to a PresenterForwarder built with this object, keeping the subscription
 * in the presenter's disposables.
 */
package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.contract.WebContract;
import com.solronix.kamenglib.widget.web.CallBackFunction2;

import io.reactivex.functions.Consumer;

public final class ForwardingConsumer implements Consumer<Object> {

    public final PayBridgePresenter presenter;
    public final CallBackFunction2 callback;

    public ForwardingConsumer(PayBridgePresenter presenter, CallBackFunction2 callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    private void subscribeForwarder() {
        presenter.disposables.add(((WebContract.WebModel) presenter.model).buildSimFailure().subscribe(new PresenterForwarder(this)));
    }

    @Override
    public final void accept(Object o) {
        subscribeForwarder();
    }
}
