/*
 * Declares the MVP contract for managing bound bank cards. It queries bank info and the user,
 * refreshes the user and unbinds a card by id. Bank info and user reach the View through
 * onGetBankInfo and onQueriedUser.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.BankInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

public interface PaymentManagementContract {
    interface View extends IView<Presenter> {
        void onGetBankInfo(BankInfoRespEntity bankInfo);
        void onQueriedUser(UserEntity user);
    }

    interface Presenter extends IPresenter<View, Model> {
        void queryBankInfo();
        /**
         * The Presenter has one refreshUser, while the Model offers both queryUser and
         * queryUserDetail emitting UserEntity.
         */
        void refreshUser();
        void unbindBankCard(String id);
    }

    interface Model extends IModel {
        Observable<HttpRespEntity<BankInfoRespEntity>> queryBankInfo();
        Observable<UserEntity> queryUser();
        Observable<UserEntity> queryUserDetail();
        Observable<Boolean> unbindBankCard(String id);
    }
}
