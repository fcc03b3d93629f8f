/*
 * Declares the MVP contract for binding a bank card and looking up a bank name from a card number.
 * Model calls return Observables. Bank info and bank name reach the View through onGetBankInfo and
 * onGetBankName.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.req.BindBankCardReqEntity;
import com.solronix.open.sales.entity.http.resp.BankInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.BankNameRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

public interface BindBankCardContract {
    interface View extends IView<Presenter> {
        void onGetBankInfo(BankInfoRespEntity entity);
        void onGetBankName(BankNameRespEntity entity);
    }

    interface Presenter extends IPresenter<View, Model> {
        void bindBankCard(BindBankCardReqEntity entity);
        void queryBankName(String bankNumber);
    }

    interface Model extends IModel {
        Observable<HttpRespEntity<BankInfoRespEntity>> queryBankInfo();
        /**
         * bindType has no matching parameter in Presenter.bindBankCard, so the presenter must
         * supply it. The response is a raw HttpRespEntity with no type argument.
         */
        Observable<HttpRespEntity> bindBankCard(BindBankCardReqEntity entity, int bindType);
        /**
         * Unlike queryBankInfo, this emits the entity directly rather than wrapped in
         * HttpRespEntity.
         */
        Observable<BankNameRespEntity> queryBankName(String bankCardNumber);
    }

}
