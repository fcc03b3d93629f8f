package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.contract.WebContract.WebModel;
import com.solronix.kamenglib.widget.web.CallBackFunction2;

import io.reactivex.functions.Consumer;

/**
 * Each trigger opens a new getNotices subscription and tracks it in the presenter's disposables.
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
        subscribeToNotices();
    }

    private void subscribeToNotices() {
        presenter.disposables.add(((WebModel) presenter.model).buildFailureStatus()
                .subscribe(new NoticeForwarder(this)));
    }
}
