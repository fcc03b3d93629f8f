/*
 * Declares the MVP contract for resetting a forgotten password with a verification code.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

public interface ForgetPSWContract {
    interface View extends IView<Presenter> {
        void showDialog();
        void setAuthCodeText(boolean enabled, String text);
    }

    interface Presenter extends IPresenter<View, Model> {
        /**
         * Takes no phone argument, unlike ChangePhoneNumContract.requestCode; the phone this
         * contract exposes comes from getPhone.
         */
        void requestCode();

        void resetPassword(String verificationCode, String password);

        String getPhone();
    }

    interface Model extends IModel {
        Observable<HttpRespEntity> requestCode();

        Observable<HttpRespEntity> resetPassword(String verificationCode, String password);

        String getPhone();
    }
}
