/*
 * Drives the forgotten-password screen by asking the repository for an SMS verification code,
 * starting a 59-second resend countdown once a response arrives, and submitting the phone number
 * with the new password to reset it. Unlike the phone-change flow, requestCode passes no phone
 * number to the model. Each request shows a progress dialog that is dismissed on completion or on
 * error, and unhandled errors fall back to a toast. Every subscription, the countdown included, is
 * collected in the shared subscriptions container.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ForgetPSWContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.ForgetPSWRepository;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class ForgetPSWPresenter extends AbsPresenter<ForgetPSWContract.View, ForgetPSWContract.Model> implements ForgetPSWContract.Presenter {

    /**
     * super.attachView runs first, then the model is built and initialised. model is null until
     * this runs.
     */
    @Override
    public void attachView(ForgetPSWContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new ForgetPSWRepository();
        model.init(view.getAppContext());
    }

    @Override
    public void resetPassword(String phone, String password) {
        view.showProgressDialog(R.string.being_canceled);
        // Kept in subscriptions so that cancelling the presenter's work also drops this request.
        subscriptions.add(model.resetPassword(phone,password)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        // handleError gets the first chance at the error; the generic failure
                        // toast is shown only when it returns false.
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity result) {
                        // Any non-null response shows the success dialog without its contents
                        // being inspected; a null one leaves the screen as it is, apart from the
                        // dismissed dialog.
                        if (null != result) {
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
    public void requestCode() {
        view.showProgressDialog(R.string.request_random_code);
        subscriptions.add(model.requestCode().subscribe(new Subscriber<HttpRespEntity>() {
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
                if (null != result) {
                    startCountdownTimer();
                    view.showToast(R.string.sms_has_been_sent);
                }
            }
        }));
    }

    private void startCountdownTimer() {
        // This is the same countdown as the phone-change screen: 59 ticks of one second, labelled
        // 59 on subscribe and then 58 down to 0.
        Subscription countdownSubs = Observable.interval(1, TimeUnit.SECONDS)
                .take(59)
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Fires on unsubscribe, which is reached both when take(59) completes and
                        // when subscriptions is cleared, so the resend label returns either way.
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
                        // For example, the 10th tick has num 9, so the label reads 49 seconds.
                        long tick = 58 - num;
                        view.setAuthCodeText(false, tick + view.getAppContext().getString(R.string.seconds));
                    }
                });
        // Adding the countdown to subscriptions ties its lifetime to the presenter's other
        // requests.
        subscriptions.add(countdownSubs);
    }
}
