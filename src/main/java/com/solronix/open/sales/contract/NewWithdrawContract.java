/*
 * Declares the MVP contract for withdrawing money. It queries the account, user and fee,
 * calculates the fee for an amount and withdraws it. The View gets the received total and balance,
 * the minimum limit, the fee and success through separate callbacks.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.AccountInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.WithdrawCalculateRespEntity;

import rx.Observable;

public interface NewWithdrawContract {
    interface View extends IView<Presenter> {
        /**
         * Total and balance arrive as Strings, so any formatting is done before the view gets
         * them.
         */
        void onQueriedReceivedFee(String total,String balance);
        void onQueriedReceivedFeeFail();
        void onWithdrawLimit(String min);
        void onCalculation();
        void onQueriedUser(UserEntity user);
        void onQueriedFee(String fee);
        void onWithdrawSucceed();
    }

    interface Presenter extends IPresenter<View, Model> {
        void queryReceivedFee();
        /**
         * Synchronous check with no Model counterpart, so the validity rule is applied in the
         * presenter.
         */
        boolean isWithdrawValid();
        void calculateFee(String money);
        void queryUser();
        void queryFee();
        void withdraw(String money);
        void queryAccount();
    }

    interface Model extends IModel {
        Observable<AccountInfoRespEntity> queryAccountInfo();
        Observable<UserEntity> queryUser();
        /**
         * The amount stays a String all the way from Presenter.calculateFee to this call.
         */
        Observable<WithdrawCalculateRespEntity> calculateFee(String money);
        Observable<Boolean> withdraw(String money);
    }
}
