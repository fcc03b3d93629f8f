/*
 * Loads the consumption details for one transaction id and hands them to the view, with the
 * repository created when the view attaches. loadConsumptionDetails shows a progress bar,
 * subscribes to the model, and keeps the subscription in subscriptions with the others.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.AccountConsumptionDetailsContract;
import com.solronix.open.sales.entity.http.resp.AccountConsumptionDetailsRespEntity;
import com.solronix.open.sales.model.AccountConsumptionDetailsRepository;

import java.util.List;

import rx.Subscriber;

public class AccountConsumptionDetailsPresenter
    extends AbsPresenter<AccountConsumptionDetailsContract.View,
        AccountConsumptionDetailsContract.Model>
    implements AccountConsumptionDetailsContract.Presenter{

    //*****************************************************//
    //************* Presenter Implement Method ************//
    //****************************************************//

    @Override
    public void loadConsumptionDetails(String transId) {
        // The bar is hidden in onCompleted on success and in onError on failure, because onNext
        // does not hide it.
        view.showProgressBar(R.string.check_power_forModel);
        subscriptions.add(model.getConsumptionDetails(transId)
            .subscribe(new Subscriber<List<AccountConsumptionDetailsRespEntity>>() {
                @Override
                public void onCompleted() {
                    AccountConsumptionDetailsPresenter.this.view.hideProgressBar();
                }

                @Override
                public void onError(Throwable e) {
                    AccountConsumptionDetailsPresenter.this.handleError(e);
                    AccountConsumptionDetailsPresenter.this.view.hideProgressBar();
                    // Null is sent after a failure so the view still gets an onResp call; a
                    // successful call delivers its list through onNext instead.
                    AccountConsumptionDetailsPresenter.this.view.onResp(null);
                }

                @Override
                public void onNext(List<AccountConsumptionDetailsRespEntity> datas) {
                    AccountConsumptionDetailsPresenter.this.view.onResp(datas);
                }
            }));
    }

    //*****************************************************//
    //***************** Life Cycler Method ***************//
    //****************************************************//

    @Override
    public void attachView(AccountConsumptionDetailsContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The model is built again on each attach and is given the app context through init before
        // any load runs.
        model = new AccountConsumptionDetailsRepository();
        model.init(view.getAppContext());
    }
}
