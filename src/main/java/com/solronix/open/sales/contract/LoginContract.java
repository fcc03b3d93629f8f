/*
 * Declares the MVP contract for logging in with a phone and SMS code. It requests a code, logs in
 * and reports through View callbacks.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.LoginRespEntity;

import rx.Observable;

public interface LoginContract {
    interface View extends IView<Presenter> {
        void onRequestCodeSuccess();
        void onRequestCodeFail();

        void onLoginSuccess();

        void clearAuthCode();

        void goHomeView();
    }

    interface Presenter extends IPresenter<View, Model> {
        void requestCode(String phone);
        void login(String phone, String code);

        String getPhone();
    }

    interface Model extends IModel {
        Observable<HttpRespEntity> requestCode(String phone);

        /**
         * The response carries a LoginRespEntity, unlike requestCode's untyped HttpRespEntity.
         */
        Observable<HttpRespEntity<LoginRespEntity>> login(String phone, String code);

        /**
         * These three are synchronous: a login-state check and the saving of the user and phone
         * after login.
         */
        boolean isLoggedIn();

        void saveUser(UserEntity entity);

        void savePhone(String phone);
    }
}
