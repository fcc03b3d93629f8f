/*
 * Loads the cash deposit information for its screen through a repository created in attachView,
 * with a progress dialog shown for the length of the request.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.CashDepositContract;
import com.solronix.open.sales.entity.http.resp.CashDepositRespEntity;
import com.solronix.open.sales.model.CashDepositRepository;

import rx.Subscriber;

public class CashDepositPresenter extends AbsPresenter<CashDepositContract.View, CashDepositContract.Model> implements CashDepositContract.Presenter {

    @Override
    public void queryCashDeposit() {
        view.showProgressDialog(R.string.being_canceled);
        // The dialog is closed in onCompleted or onError, not in onNext, so it stays up while
        // setInfo runs.
        subscriptions.add(model.queryCashDeposit().subscribe(new Subscriber<CashDepositRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                view.dismissProgressDialog();
                // A toast appears only when handleError does not take the error.
                if (!handleError(throwable)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(CashDepositRespEntity respEntity) {
                // A null response is treated as a failure and shows the same toast as a request
                // error; the dialog then closes in onCompleted.
                if(respEntity!=null){
                    view.setInfo(respEntity);
                }else{
                    view.showToast(R.string.request_fail);
                }
            }
        }));
    }

    @Override
    public void attachView(CashDepositContract.View view, @Nullable Bundle savedInstanceBundle) {
        super.attachView(view,savedInstanceBundle);
        // The model used by queryCashDeposit is built here, so attachView must come first.
        model = new CashDepositRepository();
        model.init(view.getAppContext());
    }
}
