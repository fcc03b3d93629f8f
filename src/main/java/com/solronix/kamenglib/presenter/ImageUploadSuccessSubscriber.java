/*
 * Runs after a card image is encoded: hides loading and shows the encoded result through the
 * page's setThumbPic function. It then calls the model-named upload function with the original
 * file path.
 */
package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.contract.WebContract.WebModel;
import com.solronix.kamenglib.contract.WebContract.WebView2;

import io.reactivex.functions.Consumer;

public final class ImageUploadSuccessSubscriber implements Consumer<String> {
    public final ImageUploadSubscriber subscriber;
    public final String imagePath;

    public ImageUploadSuccessSubscriber(ImageUploadSubscriber subscriber, String imagePath) {
        this.subscriber = subscriber;
        this.imagePath = imagePath;
    }

    @Override
    public void accept(String response) {
        showThumbnail(response);
    }

    /**
     * The thumbnail call comes first, then the upload call, whose function name comes from
     * getPhotoUploadApi rather than being fixed here.
     */
    private void showThumbnail(String response) {
        ((WebView2) subscriber.presenter.view).hideLoading();
        ((WebView2) subscriber.presenter.view).callJavascript("setThumbPic", response);
        ((WebView2) subscriber.presenter.view).callJavascript(((WebModel) subscriber.presenter.model).getPhotoUploadApi(), imagePath);
    }
}
