/*
 * When encoding a card image fails, hides loading and shows the upload-failed toast. The page gets
 * no JavaScript call, so no thumbnail appears.
 */
package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.contract.WebContract.WebView2;

import io.reactivex.functions.Consumer;

public final class ImageUploadErrorSubscriber implements Consumer<Throwable> {
    public final ImageUploadSubscriber subscriber;

    public ImageUploadErrorSubscriber(ImageUploadSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void accept(Throwable throwable) {
        showUploadError();
    }

    private void showUploadError() {
        ((WebView2) subscriber.presenter.view).hideLoading();
        ((WebView2) subscriber.presenter.view).showToast(R.string.sdk_upload_image_fail);
    }
}
