/*
 * Declares the MVP contract for verifying a phone by SMS code while binding a bank card. The Model
 * emits the phone, the code request and the verify result as Observables, and the View receives
 * the phone and the state of the code button.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

public interface BindBankCardPhoneVerifyContract {
    interface View extends IView<Presenter> {
        void onGetPhone(String phone);
        /**
         * One call sets both whether the code button is enabled and its label.
         */
        void setAuthCodeText(boolean enabled, String text);
    }

    interface Presenter extends IPresenter<View, Model> {
        void verifyCode(String code);
        void getCode();
    }

    interface Model extends IModel {
        Observable<String> getPhone();
        Observable<HttpRespEntity> verifyCode(String code);
        Observable<HttpRespEntity> getCode();
    }
}
