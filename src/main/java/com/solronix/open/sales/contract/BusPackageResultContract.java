/*
 * Declares the MVP contract that turns a string into a QR-code Bitmap. The value goes through
 * Presenter.createQrCode, then the Model's Observable<Bitmap>, and arrives at
 * View.onQRCodeCreated.
 */
package com.solronix.open.sales.contract;

import android.graphics.Bitmap;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

import rx.Observable;

public interface BusPackageResultContract {
    interface View extends IView<Presenter> {
        void onQRCodeCreated(Bitmap qrCode);
    }

    interface Presenter extends IPresenter<View, Model> {
        void createQrCode(String qrCodeString);
    }

    interface Model extends IModel {
        Observable<Bitmap> createQrCode(String qrCodeString);
    }
}
