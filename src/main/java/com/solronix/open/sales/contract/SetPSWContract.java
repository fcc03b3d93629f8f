/*
 * Declares the MVP contract for setting a password with a verification code, using the same View
 * callbacks and synchronous getPhone as ForgetPSWContract.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

public interface SetPSWContract {
    interface View extends IView<Presenter> {
        void showDialog();
        void setAuthCodeText(boolean enabled, String text);
    }

    interface Presenter extends IPresenter<View, Model> {
        void setPassword(String verificationCode, String password);
        void requestCode();

        String getPhone();
    }

    interface Model extends IModel {
        Observable<HttpRespEntity> setPassword(String verificationCode, String password);
        Observable<HttpRespEntity> requestCode();

        String getPhone();
    }
}
