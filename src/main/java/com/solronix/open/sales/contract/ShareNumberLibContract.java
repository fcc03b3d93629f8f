/*
 * The presenter exposes four share actions. The model supplies the login info as an Observable of
 * LoginRespEntity, and the view is told the user's power through setUserPower with a string type.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.LoginRespEntity;

import rx.Observable;

/**
 * 分享号库
 */
public interface ShareNumberLibContract {
    interface View extends IView<Presenter> {
        void setUserPower(String type);
    }

    interface Presenter extends IPresenter<View, Model> {
        void copyLink();

        void shareToWechat();

        void shareToMoments();

        void sendSms();
    }

    interface Model extends IModel {
        Observable<LoginRespEntity> loadLoginInfo();
    }
}
