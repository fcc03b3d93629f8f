/*
 * Declares the contract for the settings screen. It builds only on the ShareControlContract types,
 * not on IView, IPresenter or IModel. The presenter covers logout, invite QR code and URL loading,
 * and the Model fetches account, merchant and fill status.
 */
package com.solronix.open.sales.contract;

import android.graphics.Bitmap;
import android.support.v4.util.Pair;

import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;
import rx.functions.Action1;

public interface SettingContract {
    interface View extends ShareControlContract.View<Presenter> {
        void showMessage(String message);
        void dismissQrCodeDialog();
        void onReceiveQrCode(String code, Bitmap qrCode);
        void onUrlLoaded(String url);
    }

    interface Presenter extends ShareControlContract.Presenter<View, Model> {
        void logout();
        void loadQrCode();
        /**
         * Takes an Action1<String> from the caller to receive string updates.
         */
        void subscribeInfo(Action1<String> call);
        void loadUrl();
    }

    interface Model extends ShareControlContract.Model {
        Observable<HttpRespEntity> fetchAccountStatus();
        /**
         * The emitted Pair holds the code then the Bitmap, the same order as View.onReceiveQrCode.
         */
        Observable<Pair<String, Bitmap>> getInviteQrCode();
        Observable<String> getMerchantStatus();
        Observable<String> fetchFillStatus();
    }
}
