package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.contract.CustomerInfoContract;
import com.solronix.kamenglib.entity.payload.FaceVerifyRequest;

import io.reactivex.functions.Consumer;

class DismissLoadingConsumer implements Consumer<FaceVerifyRequest> {
    private final FaceRecognitionPresenter presenter;

    DismissLoadingConsumer(FaceRecognitionPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Success handler for checkInfo: calls showLoading on the view, and does nothing once the view
     * is detached.
     */
    @Override
    public void accept(FaceVerifyRequest entity) throws Exception {
        if (presenter.view == null) return;
        ((CustomerInfoContract.CustomerInfoView) presenter.view).showLoading();
    }
}
