/*
 * Declares the MVP contract for viewing a cash deposit: Presenter.queryCashDeposit uses the
 * Model's Observable, and the resulting entity reaches View.setInfo.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.CashDepositRespEntity;

import rx.Observable;

public interface CashDepositContract {
    interface View extends IView<Presenter> {
        void setInfo(CashDepositRespEntity entity);
    }

    interface Presenter extends IPresenter<View, Model> {
        void queryCashDeposit();
    }

    interface Model extends IModel {
        Observable<CashDepositRespEntity> queryCashDeposit();
    }
}
