/*
 * Drives a password-setting screen: it asks the model for an SMS code, runs a 59-second countdown
 * on the code button once a code is sent, and submits the new password with that code. attachView
 * creates the repository that every other method calls, so it must run first. Each network call
 * shows a progress dialog and clears it on completion or error. A toast appears only when
 * handleError does not deal with the error.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.SetPSWContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.SetPSWRepository;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 设置密码页presenter
 */

public class SetPSWPresenter extends AbsPresenter<SetPSWContract.View, SetPSWContract.Model> implements SetPSWContract.Presenter {

    @Override
    public String getPhone() {
        return model.getPhone();
    }

    @Override
    public void requestCode() {
        view.showProgressDialog(R.string.request_random_code);
        subscriptions.add(model.requestCode()
                .subscribe(new Subscriber<HttpRespEntity>() {

                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        // The generic failure toast appears only when handleError returns false,
                        // so errors it has already dealt with are not reported again.
                        if (!handleError(e)) {
                            view.showToast(R.string.request_auth_code_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity resp) {
                        // A null response starts no countdown and shows no toast, so the button
                        // stays as it was.
                        if (resp != null) {
                            startCountdown();
                            view.showToast(R.string.sms_has_been_sent);
                        }
                    }
                }));
    }

    @Override
    public void attachView(SetPSWContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new SetPSWRepository();
        model.init(view.getAppContext());
    }

    @Override
    public void setPassword(String psw, String authCode) {
        view.showProgressDialog(R.string.being_canceled);
        // The arguments reach the model as code first, then password.
        subscriptions.add(model.setPassword(authCode, psw)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity httpRespEntity) {
                        if (httpRespEntity != null) {
                            view.showDialog();
                        }
                    }
                }));
    }

    private void startCountdown() {
        // interval emits 0, 1, 2 and so on, one value per second; take(59) stops after the value
        // 58, so the countdown lasts 59 seconds and then completes.
        subscriptions.add(Observable.interval(1, TimeUnit.SECONDS)
                .take(59)
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.setAuthCodeText(true, view.getAppContext().getString(R.string.request_random_login_code_again));
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.setAuthCodeText(false, "59" + view.getAppContext().getString(R.string.seconds));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Each tick shows 58 minus its index: the first tick (0) shows 58 after
                        // one second, and the last (58) shows 0, following the initial 59.
                        view.setAuthCodeText(false, (58 - aLong) + view.getAppContext().getString(R.string.seconds));
                    }
                }));
    }
}
