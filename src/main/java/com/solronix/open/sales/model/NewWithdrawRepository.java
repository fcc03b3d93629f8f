/*
 * Supplies withdrawal data: account info, a fee quote and the withdrawal request come from
 * HttpRepository, and the current user comes from the local database. It holds no state, so init
 * and destroy do nothing and the methods can be called in any order. All methods except withdraw
 * deliver on the Android main thread.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.NewWithdrawContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.AccountInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.WithdrawCalculateRespEntity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NewWithdrawRepository implements NewWithdrawContract.Model {

    public NewWithdrawRepository() {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public Observable<AccountInfoRespEntity> queryAccountInfo() {
        return HttpRepository.getInstance().getAccountInfo()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<UserEntity> queryUser() {
        // Reads the user on the io scheduler through requireInstance, so it does not depend on
        // init; it emits without checking isUnsubscribed.
        return Observable.unsafeCreate(new Observable.OnSubscribe<UserEntity>() {
            @Override
            public void call(Subscriber<? super UserEntity> subscriber) {
                subscriber.onNext(CommDbSource.requireInstance().getUser());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<WithdrawCalculateRespEntity> calculateFee(String amount) {
        // withdraw passes the same "3", so the quote and the request share that first argument.
        return HttpRepository.getInstance().withdrawCalculate("3", amount)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> withdraw(String amount) {
        // Maps the response to true only for code "200"; with no observeOn, the Boolean arrives on
        // the thread the HTTP Observable emits on.
        return HttpRepository.getInstance().withdraw("3", amount).map(new Func1<HttpRespEntity, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity httpRespEntity) {
                return httpRespEntity != null && httpRespEntity.getCode().equals("200");
            }
        });
    }

    @Override
    public void destroy() {

    }
}
