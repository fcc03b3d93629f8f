/*
 * Links the consumption details view, presenter and model. The presenter's loadConsumptionDetails
 * takes a transId, and the model's getConsumptionDetails takes a cardNo and emits a list. The view
 * gets such a list through onResp.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.AccountConsumptionDetailsRespEntity;

import java.util.List;

import rx.Observable;

public interface AccountConsumptionDetailsContract {
    interface View extends IView<Presenter> {
        void onResp(List<AccountConsumptionDetailsRespEntity> data);
    }

    interface Presenter extends IPresenter<View, Model> {
        void loadConsumptionDetails(String transId);
    }

    interface Model extends IModel {
        Observable<List<AccountConsumptionDetailsRespEntity>> getConsumptionDetails(String cardNo);
    }
}
