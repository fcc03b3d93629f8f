/*
 * Declares the contract for sharing an invite code and its QR image. It builds on the
 * ShareControlContract types, with the Model giving the code and generating the QR image as a
 * Pair.
 */
package com.solronix.open.sales.contract;

import android.graphics.Bitmap;
import android.support.v4.util.Pair;

import rx.Observable;

public interface ShareContract {
    interface View extends ShareControlContract.View<Presenter> {
        void setQRCode(String path, Bitmap qrCode);

        void setInviteCode(String inviteCode);
    }

    interface Presenter extends ShareControlContract.Presenter<View, Model> {
        void generateShareQrCode();

        void copyInviteCode();

        void shareWechat();

        void shareInviteCode();

        void shareQrCodeImage();

        void saveQrCode();
    }

    interface Model extends ShareControlContract.Model {
        String getInviteCode();

        /**
         * The Pair holds a String then a Bitmap, matching View.setQRCode(path, qrCode) in order.
         */
        Observable<Pair<String, Bitmap>> generateShareQrCode();
    }
}
