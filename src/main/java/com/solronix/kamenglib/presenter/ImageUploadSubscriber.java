/*
 * Takes a picked image path and asks the model to encode the card image at this index. The result
 * goes to ImageUploadSuccessSubscriber; errors go to ImageUploadErrorSubscriber.
 */
package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.contract.WebContract.WebModel;

import io.reactivex.functions.Consumer;

public final class ImageUploadSubscriber implements Consumer<String> {
    public final PayBridgePresenter presenter;
    public final int index;

    public ImageUploadSubscriber(PayBridgePresenter presenter, int index) {
        this.presenter = presenter;
        this.index = index;
    }

    @Override
    public void accept(String filePath) {
        uploadImage(filePath);
    }

    private void uploadImage(String filePath) {
        // The path is not passed to encodeCardImage; index alone selects the image, and the path
        // rides along for the upload call.
        presenter.disposables.add(((WebModel) presenter.model).encodeCardImage(index)
                .subscribe(new ImageUploadSuccessSubscriber(this, filePath),
                        new ImageUploadErrorSubscriber(this)));
    }
}
