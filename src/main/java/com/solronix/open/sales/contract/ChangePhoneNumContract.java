/*
 * Declares the MVP contract for changing the account phone number. A code is requested for the new
 * phone, then the phone, code and password are submitted together. The View's callbacks are
 * showDialog and setAuthCodeText.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

public interface ChangePhoneNumContract {
    interface View extends IView<Presenter> {
        void showDialog();
        void setAuthCodeText(boolean enabled, String text);
    }

    interface Presenter extends IPresenter<View, Model> {
        void requestCode(String phone);

        void changePhoneNumber(String phone, String code, String password);

        String getPhone();
    }

    interface Model extends IModel {
        Observable<HttpRespEntity> requestCode(String phone);

        /**
         * Emits a Boolean, while requestCode emits an HttpRespEntity, so the two results are
         * handled differently.
         */
        Observable<Boolean> changePhoneNumber(String phone, String code, String password);

        String getPhone();
    }
}
