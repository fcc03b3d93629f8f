/*
 * Shows and manages the user's payment account and bank card. attachView builds the
 * PaymentManagementRepository and at once calls loadBankInfo, which sends the bank data to
 * onGetBankInfo. queryBankInfo and refreshUser both send a non-null user to onQueriedUser: the
 * first uses model.queryUserDetail and the second model.queryUser. unbindBankCard refreshes the
 * user after a true result, and calls queryBankInfo again after an error.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.PaymentManagementContract;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.BankInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.PaymentManagementRepository;

import rx.Subscriber;

public class PaymentManagementPresenter extends AbsPresenter<PaymentManagementContract.View, PaymentManagementContract.Model> implements PaymentManagementContract.Presenter {

    /**
     * Called only from attachView.
     */
    private void loadBankInfo() {
        subscriptions.add(model.queryBankInfo().subscribe(new Subscriber<HttpRespEntity<BankInfoRespEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(HttpRespEntity<BankInfoRespEntity> pageRespData) {
                // Codes 200 and 204 both pass the data to the view; any other code, null included,
                // goes to confirmAction. Both comparisons are written so that a null code does not
                // throw.
                if ("200".equals(pageRespData.getCode()) || TextUtils.equals("204", pageRespData.getCode())) {
                    view.onGetBankInfo(pageRespData.getData());
                } else {
                    confirmAction(pageRespData.getCode(), pageRespData.getMsg(), true);
                }
            }
        }));
    }

    @Override
    public void queryBankInfo() {
        subscriptions.add(model.queryUserDetail().subscribe(new Subscriber<UserEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserEntity userEntity) {
                if (userEntity != null) {
                    view.onQueriedUser(userEntity);
                }
            }
        }));
    }

    @Override
    public void unbindBankCard(String payAccount) {
        view.showProgressDialog("正在解绑，请稍候…");
        subscriptions.add(model.unbindBankCard(payAccount).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                // After an error the user detail is re-queried, so the view is filled again from
                // server data.
                queryBankInfo();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                view.dismissProgressDialog();
                if (aBoolean) {
                    // Only a true result triggers refreshUser; false just closes the dialog.
                    refreshUser();
                }
            }
        }));
    }

    @Override
    public void refreshUser() {
        subscriptions.add(model.queryUser().subscribe(new Subscriber<UserEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserEntity userEntity) {
                if (userEntity != null) {
                    view.onQueriedUser(userEntity);
                }
            }
        }));
    }

    @Override
    public void attachView(PaymentManagementContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new PaymentManagementRepository();
        model.init(view.getAppContext());
        // Runs after the model is initialised, because it subscribes to model.queryBankInfo().
        loadBankInfo();
    }
}
