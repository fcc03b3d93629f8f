package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.contract.CustomerInfoContract;

import io.reactivex.functions.Consumer;

class DismissLoadingConsumer implements Consumer<Boolean> {
    private final FaceRecognitionPresenter presenter;

    DismissLoadingConsumer(FaceRecognitionPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Success handler for checkInfo: calls onSuccess on the view, and does nothing once the view
     * is detached.
     */
    @Override
    public void accept(Boolean checked) throws Exception {
        if (presenter.view == null) return;
        ((CustomerInfoContract.CustomerInfoView) presenter.view).onSuccess();
    }
}
