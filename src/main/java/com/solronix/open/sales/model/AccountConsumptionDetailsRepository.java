/*
 * Supplies the account consumption details model by passing the card number straight to the shared
 * HTTP repository and delivering the resulting list on the Android main thread. init and destroy
 * hold no state and do nothing.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.AccountConsumptionDetailsContract;
import com.solronix.open.sales.entity.http.resp.AccountConsumptionDetailsRespEntity;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Model implementation for account consumption details
 */

public class AccountConsumptionDetailsRepository implements AccountConsumptionDetailsContract.Model {

    @Override
    public Observable<List<AccountConsumptionDetailsRespEntity>> getConsumptionDetails(String cardNo) {
        return HttpRepository.getInstance().getAccountConsumptionDetails(cardNo).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void destroy() {

    }
}
