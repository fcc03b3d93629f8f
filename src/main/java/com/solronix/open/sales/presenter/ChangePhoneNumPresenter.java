/*
 * Drives the change-phone-number screen by sending the old number, new number and SMS code to the
 * repository, and by requesting a verification code whose success starts a 59-second resend
 * countdown on the view. Each request shows a progress dialog that is dismissed on completion or
 * on error. Errors that handleError does not consume fall back to a failure toast. Every Rx
 * subscription, the countdown included, goes into the shared subscriptions container, and model is
 * usable only after attachView has created it.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ChangePhoneNumContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.ChangePhoneNumRepository;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 更改手机号{@link ChangePhoneNumContract}的Presenter
 */
public class ChangePhoneNumPresenter extends AbsPresenter<ChangePhoneNumContract.View,ChangePhoneNumContract.Model> implements ChangePhoneNumContract.Presenter {

    /**
     * super.attachView runs first, then the model is built and initialised. model stays null
     * until this method runs, so no other presenter method may be called before attach.
     */
    @Override
    public void attachView(ChangePhoneNumContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new ChangePhoneNumRepository();
        model.init(view.getAppContext());
    }

    @Override
    public void changePhoneNumber(String phoneOld, String phoneNew, String randomCode) {
        view.showProgressDialog(R.string.being_canceled);
        // Kept in subscriptions so the request is cancelled along with the presenter's other work;
        // the dialog is closed in onCompleted, so onNext only decides whether to show the result
        // dialog.
        subscriptions.add(model.changePhoneNumber(phoneOld,phoneNew,randomCode)
                .subscribe(new Subscriber<Boolean>() {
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
                    public void onNext(Boolean success) {
                        // A false result shows nothing, and onCompleted still closes the progress
                        // dialog.
                        if (success) {
                            view.showDialog();
                        }
                    }
                }));
    }

    @Override
    public String getPhone() {
        return model.getPhone();
    }

    @Override
    public void requestCode(String phone) {
        view.showProgressDialog(R.string.request_random_code);
        subscriptions.add(model.requestCode(phone).subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.request_auth_code_fail);
                }
            }

            @Override
            public void onNext(HttpRespEntity result) {
                // Only a non-null response starts the countdown and announces the sent SMS; a null
                // one leaves the code button as it was.
                if (null != result) {
                    startCountdownTimer();
                    view.showToast(R.string.sms_has_been_sent);
                }
            }
        }));
    }

    private void startCountdownTimer() {
        // interval emits 0, 1, 2 and so on, one per second, and take(59) stops after 58, so with
        // the 59 set on subscribe the label runs 59, 58 down to 0 across about 59 seconds.
        Subscription countdownSubs = Observable.interval(1, TimeUnit.SECONDS)
                .take(59)
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the stream is unsubscribed, which happens after take(59)
                        // completes or when subscriptions is cleared early, so the label is
                        // restored in both cases.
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
                    public void call(Long num) {
                        // num 0 gives 58 and num 58 gives 0; because of observeOn these emissions
                        // reach the view on the main thread even though interval ticks on a
                        // background scheduler.
                        long tick = 58 - num;
                        view.setAuthCodeText(false, tick + view.getAppContext().getString(R.string.seconds));
                    }
                });
        // The timer is kept in subscriptions next to the request subscriptions.
        subscriptions.add(countdownSubs);
    }
}
