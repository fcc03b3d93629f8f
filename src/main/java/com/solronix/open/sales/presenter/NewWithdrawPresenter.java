/*
 * Runs a withdrawal form. queryUser and queryAccount load the user and the amount allowed to be
 * taken. calculateFee asks the model how much will be received for an entered count, and
 * feeCalculated records whether the latest calculation succeeded. isWithdrawValid exposes that
 * flag to the view, and withdraw submits the request. attachView creates the
 * NewWithdrawRepository, so it must run first.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.NewWithdrawContract;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.AccountInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.WithdrawCalculateRespEntity;
import com.solronix.open.sales.model.NewWithdrawRepository;
import com.solronix.open.sales.throwable.HttpErrorResultException;

import rx.Subscriber;
import rx.Subscription;

public class NewWithdrawPresenter extends AbsPresenter<NewWithdrawContract.View, NewWithdrawContract.Model> implements NewWithdrawContract.Presenter {

    /**
     * Set to true only when the most recent calculateFee emits a non-null result; queryFee,
     * queryReceivedFee and calculation errors set it back to false.
     */
    public boolean feeCalculated = false;
    /**
     * Holds the latest fee calculation separately from subscriptions so that starting a new one
     * can cancel it.
     */
    public Subscription subscription;

    @Override
    public void queryUser() {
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
    public void queryAccount() {
        view.showProgressDialog("正在查询账号信息，请稍候…");
        subscriptions.add(model.queryAccountInfo().subscribe(new Subscriber<AccountInfoRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                handleError(e);
                // On failure the view still gets onQueriedFee, with an empty string in place of
                // the amount.
                view.onQueriedFee("");
            }

            @Override
            public void onNext(AccountInfoRespEntity accountInfoRespEntity) {
                view.dismissProgressDialog();
                if(accountInfoRespEntity != null){
                    view.onQueriedFee(accountInfoRespEntity.getIncomeAllowTake());
                }
            }
        }));
    }

    @Override
    public boolean isWithdrawValid() {
        return feeCalculated;
    }

    @Override
    public void queryReceivedFee() {
        // Makes no request; it only marks the current calculation as no longer valid.
        feeCalculated = false;
    }

    @Override
    public void queryFee() {
        feeCalculated = false;
        // Cancels an unfinished calculation. For example, if the user enters 10 and then 100, the
        // request for 10 is unsubscribed, so its late result cannot set feeCalculated or overwrite
        // the figure for 100.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void calculateFee(String count) {
        // Resets the flag and cancels the previous request before view.onCalculation and the new
        // request.
        queryFee();
        view.onCalculation();

        subscription = model.calculateFee(count)
                .subscribe(new Subscriber<WithdrawCalculateRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        feeCalculated = false;
                        // When handleError returns true, the generic failure callback runs.
                        // Otherwise an HttpErrorResultException is split by its code: 723 passes
                        // the server message to onWithdrawLimit, and any other code gets
                        // onQueriedReceivedFeeFail.
                        if(handleError(e)){
                            view.onQueriedReceivedFeeFail();
                        }else{
                            if(e instanceof HttpErrorResultException){
                                HttpErrorResultException responseEntity = ((HttpErrorResultException) e);
                                if(responseEntity.getCode().equals("723")){//提现受限
                                    view.onWithdrawLimit(responseEntity.getMessage());
                                }else{
                                    view.onQueriedReceivedFeeFail();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(WithdrawCalculateRespEntity withdrawCalculateRespEntity) {
                        if (withdrawCalculateRespEntity != null) {
                            feeCalculated = true;
                            // Passes both the amount received and the count string from the same
                            // response.
                            view.onQueriedReceivedFee(withdrawCalculateRespEntity.getGetMoney(), withdrawCalculateRespEntity.getCountStr());
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void withdraw(String count) {
        view.showProgressDialog("正在提交提现申请，请稍候…");
        subscriptions.add(model.withdraw(count).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                // The toast is shown only when handleError returns false and the error is not an
                // HttpErrorResultException.
                if (!handleError(e)) {
                    if(!(e instanceof HttpErrorResultException)){
                        view.showToast("提交提现申请失败，请稍后再试");
                    }
                }
            }

            @Override
            public void onNext(Boolean aBoolean) {
                view.dismissProgressDialog();
                // A false result only closes the dialog.
                if (aBoolean) {
                    view.onWithdrawSucceed();
                }
            }
        }));
    }

    @Override
    public void attachView(NewWithdrawContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new NewWithdrawRepository();
        model.init(view.getAppContext());
    }
}
