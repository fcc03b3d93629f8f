/*
 * Declares the MVP contract for buying a package. It queries the price and phone, starts the
 * purchase and submits a payment with bank-card details and a voucher file. The Model exposes each
 * step as an Observable, except getOrderId. The View gets price, phone and status callbacks, plus
 * progress and in-progress dialogs shown while the payment state is checked.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.BuyPackageResultRespEntity;
import com.solronix.open.sales.entity.http.resp.PayForModelRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryPackagePriceRespEntity;

import java.io.File;

import rx.Observable;

public interface BuyPackageContract {
    interface View extends IView<Presenter> {
        void onQueriedPrice(QueryPackagePriceRespEntity price);

        void onQueriedPhone(String phone);

        void onQueriedStatus(String msg);

        void showPaymentInProgressDialog();

        /**
         * Show and hide come as a pair, so each path that shows the progress must also hide it.
         */
        void showQueryPayStateProgress();

        void hideQueryPayStateProgress();
    }

    interface Presenter extends IPresenter<View, Model> {
        void queryPrice();

        void buyPackage();

        /**
         * The ten arguments match Model.submitPayment in name and order, and payVoucher is passed
         * as a File.
         */
        void submitPayment(String bankName, String bankCardOwner, String bankCardCode, String bankCardNumber, String bankCardPhone, String config, String ISCCID, String packageName, String packageCode, File payVoucher);
    }

    interface Model extends IModel {
        Observable<QueryPackagePriceRespEntity> queryPrice();

        Observable<BuyPackageResultRespEntity> buyPackage();

        /**
         * Synchronous, whereas queryPhone and queryMerchantStatus return Observables.
         */
        String getOrderId();

        Observable<PayForModelRespEntity> submitPayment(String bankName, String bankCardOwner, String bankCardCode, String bankCardNumber, String bankCardPhone, String config, String ISCCID, String packageName, String packageCode, File payVoucher);
        /**
         * queryPhone, queryMerchantStatus and checkPaymentInProgress have no Presenter counterpart;
         * only the presenter calls them.
         */
        Observable<String> queryPhone();

        Observable<String> queryMerchantStatus();

        /**
         * Emits a Boolean, which the View can reflect with showPaymentInProgressDialog.
         */
        Observable<Boolean> checkPaymentInProgress();
    }
}
