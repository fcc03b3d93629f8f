package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.contract.WebContract.WebModel;
import com.solronix.kamenglib.widget.web.CallBackFunction2;

import io.reactivex.functions.Consumer;

/**
 * When writeCard's SIM check fails, builds the failure status and hands it to the page's callback;
 * each such subscription is tracked in the presenter's disposables.
 */
public final class NoticeSubscriber implements Consumer<Object> {
    public final PayBridgePresenter presenter;
    public final CallBackFunction2 callback;

    public NoticeSubscriber(PayBridgePresenter presenter, CallBackFunction2 callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void accept(Object o) {
        sendFailureStatus();
    }

    private void sendFailureStatus() {
        presenter.disposables.add(((WebModel) presenter.model).buildFailureStatus()
                .subscribe(new NoticeForwarder(this)));
    }
}
