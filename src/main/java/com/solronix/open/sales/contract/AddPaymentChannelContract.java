/*
 * Declares the MVP contract for adding a payment channel. The presenter's void actions hand phone,
 * account and bank code to Model calls that emit a Boolean. Each action reports back through its
 * own succeed, fail and error callbacks on the View.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

import rx.Observable;

public interface AddPaymentChannelContract {
    interface View extends IView<Presenter> {
        /**
         * The three outcomes per action are separate callbacks, so the view can react differently
         * to each one.
         */
        void onRequestCodeSucceed();

        void onRequestCodeFail();

        void onRequestCodeError();

        void onAddSucceed();

        void onAddFailed();

        void onAddError();
    }

    interface Presenter extends IPresenter<View, Model> {
        void addPaymentChannel(String phone, String account, String bankCode);

        void requestVerificationCode(String phone, String bankCode);
    }

    interface Model extends IModel {
        Observable<Boolean> addPaymentChannel(String phone, String account, String bankCode);

        Observable<Boolean> requestVerificationCode(String phone, String bankCode);
    }
}
