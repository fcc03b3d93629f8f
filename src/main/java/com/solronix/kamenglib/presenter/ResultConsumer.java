/*
 * On each value, whose content it ignores, subscribes to the web model's buildFailureResult
 * stream; a ResultForwarder built with this object passes each emitted string to
 * callback.onResult. The subscription is kept in the presenter's disposables.
 */
package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.contract.WebContract;
import com.solronix.kamenglib.widget.web.CallBackFunction2;

import io.reactivex.functions.Consumer;

public final class ResultConsumer implements Consumer<Object> {

    public final PayBridgePresenter presenter;
    public final CallBackFunction2 callback;

    public ResultConsumer(PayBridgePresenter presenter, CallBackFunction2 callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    private void subscribeForwarder() {
        presenter.disposables.add(((WebContract.WebModel) presenter.model).buildFailureResult().subscribe(new ResultForwarder(this)));
    }

    @Override
    public final void accept(Object o) {
        subscribeForwarder();
    }
}
