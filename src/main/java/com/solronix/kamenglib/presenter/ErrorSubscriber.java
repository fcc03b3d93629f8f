/*
 * Handles an error from a bridge request. It hides loading and lets the presenter process the
 * throwable. It then asks the model for a failure event, whose string ErrorRetryForwarder returns
 * to the page callback.
 */
package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.contract.WebContract.WebModel;
import com.solronix.kamenglib.contract.WebContract.WebView2;
import com.solronix.kamenglib.widget.web.CallBackFunction2;

import io.reactivex.functions.Consumer;

public final class ErrorSubscriber implements Consumer<Throwable> {
    public final PayBridgePresenter presenter;
    public final CallBackFunction2 callback;

    public ErrorSubscriber(PayBridgePresenter presenter, CallBackFunction2 callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void accept(Throwable throwable) {
        handleError(throwable);
    }

    private void handleError(Throwable throwable) {
        ((WebView2) presenter.view).hideLoading();
        presenter.handleError(throwable);
        // The subscription is kept in the presenter's disposables. If the failure event itself
        // errors, the empty consumer swallows it and the page callback is never called.
        presenter.disposables.add(((WebModel) presenter.model).buildFailureEvent().subscribe(new ErrorRetryForwarder(this),
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable ignored) {
                    }
                }));
    }
}
