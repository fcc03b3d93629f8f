/*
 * Declares the MVP contract for changing a password from the current one. The Model's change call
 * emits an HttpRespEntity, and the View's only callback is showDialog.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

public interface ChangePSWContract {
    interface View extends IView<Presenter> {
        void showDialog();
    }

    interface Presenter extends IPresenter<View, Model> {
        void changePassword(String current, String password);
        /**
         * Synchronous on both Presenter and Model, so the phone is available without subscribing.
         */
        String getPhone();
    }

    interface Model extends IModel {
        Observable<HttpRespEntity> changePassword(String current, String password);
        String getPhone();
    }
}
