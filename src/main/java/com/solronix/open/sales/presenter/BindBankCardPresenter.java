/*
 * Drives the bank card binding screen. On attach it asks the repository whether a card is already
 * bound and records the answer in bindType. bindBankCard later passes bindType to the repository
 * to pick between a first bind and a rebind. queryBankName looks up a bank from the entered card
 * number and hands the result to the view. Every subscription is added to the base presenter's
 * subscriptions collection.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.diycoder.citypick.model.ICBCBankCityModel;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.BindBankCardContract;
import com.solronix.open.sales.entity.http.req.BindBankCardReqEntity;
import com.solronix.open.sales.entity.http.resp.BankInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.BankNameRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.BindBankCardRepository;
import com.solronix.open.sales.view.PaymentManagementActivity;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * 绑定银行卡
 */
public class BindBankCardPresenter extends AbsPresenter<BindBankCardContract.View,BindBankCardContract.Model> implements BindBankCardContract.Presenter{

    /**
     * Only loadBankInfo changes this. Until its response arrives it stays 1, so a bind sent before
     * then goes out as a first bind.
     */
    public int bindType = 1;    // 绑定类型 1-绑定， 2-重新绑定
    public List<ICBCBankCityModel> cityModels;  // 城市信息

    @Override
    public void attachView(BindBankCardContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // No init call is made here. The model is created before loadBankInfo, which uses it
        // straight away.
        model = new BindBankCardRepository();
        // 查询绑卡信息
        loadBankInfo();
    }

    private void loadBankInfo() {
        Subscription bankInfoSubscription =
                model
                .queryBankInfo()
                .subscribe(new Subscriber<HttpRespEntity<BankInfoRespEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HttpRespEntity<BankInfoRespEntity> bankInfoRespEntity) {
                        // The view gets the data even when it is null, which is the "not bound"
                        // case, before bindType is updated.
                        view.onGetBankInfo(bankInfoRespEntity.getData());

                        if (bankInfoRespEntity.getData() == null) {   // 未绑定
                            bindType = 1;
                        }
                        else {  // 已绑定
                            bindType = 2;
                        }
                    }
                });
        subscriptions.add(bankInfoSubscription);
    }

    @Override
    public void bindBankCard(BindBankCardReqEntity bean) {
        view.showProgressDialog(R.string.request_service);
        Subscription bindBankCardSubscription =
                model
                .bindBankCard(bean,bindType)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if(!handleError(e)){
                            view.showToast(R.string.bind_bank_card_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity httpRespEntity) {
                        // A null response counts as a failure. Only a non-null one shows success
                        // and opens the payment management screen.
                        if(httpRespEntity != null){
                            view.showToast(R.string.bind_bank_card_success);
                            view.startView(new Intent(view.getActivity(),PaymentManagementActivity.class));
                        }
                        else {
                            view.showToast(R.string.bind_bank_card_fail);
                        }
                    }
                });
        subscriptions.add(bindBankCardSubscription);
    }

    @Override
    public void queryBankName(String bankCard) {
        Subscription bankNameSubscription =
                model
                .queryBankName(bankCard)
                .subscribe(new Subscriber<BankNameRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BankNameRespEntity o) {
                        // The bank name response goes to the view unchanged. Errors are ignored,
                        // so nothing updates when the lookup fails.
                        view.onGetBankName(o);
                    }
                });
        subscriptions.add(bankNameSubscription);
    }
}
