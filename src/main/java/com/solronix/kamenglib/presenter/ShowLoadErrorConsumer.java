package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.contract.CustomerInfoContract;

import io.reactivex.functions.Consumer;

class ShowLoadErrorConsumer implements Consumer<Throwable> {
    private final FaceRecognitionPresenter presenter;

    ShowLoadErrorConsumer(FaceRecognitionPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Error handler for checkInfo: calls showError on the view, and does nothing once the view
     * is detached.
     */
    @Override
    public void accept(Throwable throwable) throws Exception {
        if (presenter.view == null) return;
        ((CustomerInfoContract.CustomerInfoView) presenter.view).showError();
    }
}
