/*
 * On any incoming item, which it ignores, subscribes to the model's buildIdCardFailure stream. Its
 * strings go to the page callback through LoginStatusForwarder.
 */
package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.contract.WebContract.WebModel;
import com.solronix.kamenglib.widget.web.CallBackFunction2;

import io.reactivex.functions.Consumer;

public final class LoginStatusSubscriber implements Consumer<Object> {
    public final PayBridgePresenter presenter;
    public final CallBackFunction2 callback;

    public LoginStatusSubscriber(PayBridgePresenter presenter, CallBackFunction2 callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void accept(Object o) {
        bindLoginStream();
    }

    private void bindLoginStream() {
        // Each trigger adds a new subscription to the presenter's disposables, so repeated
        // triggers give repeated subscriptions.
        presenter.disposables.add(((WebModel) presenter.model).buildIdCardFailure()
                .subscribe(new LoginStatusForwarder(this)));
    }
}
