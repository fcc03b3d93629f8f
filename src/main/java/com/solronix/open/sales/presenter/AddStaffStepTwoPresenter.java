/*
 * Runs the second step of adding staff: it requests a code for a staff number, runs a countdown
 * after a successful request, and submits the staff name and number. The codeButtonEnabled and
 * canSubmit flags are written by the countdown callbacks and read by the view through the getters.
 * parseIntent and every request go through the model built in attachView, so attachView must be
 * called first.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.AddStaffStepTwoContract;
import com.solronix.open.sales.model.AddStaffStepTwoRepository;
import com.solronix.open.sales.throwable.HttpErrorResultException;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;

/**
 * 添加员工第二步
 */

public class AddStaffStepTwoPresenter extends AbsPresenter<AddStaffStepTwoContract.View,AddStaffStepTwoContract.Model> implements AddStaffStepTwoContract.Presenter {
    /**
     * False only while countdown ticks arrive; start, completion, error and unsubscribe all set it
     * back to true.
     */
    private boolean codeButtonEnabled = true;
    /**
     * Turns true when a countdown is subscribed and false when it is unsubscribed, so submitting
     * depends on a code having been requested.
     */
    private boolean canSubmit = false;
    private Subscription countDownSubscription;
    @Override
    public boolean isCodeButtonEnabled() {
        return codeButtonEnabled;
    }

    @Override
    public boolean canSubmit() {
        return canSubmit;
    }

    @Override
    public void parseIntent(Intent intent) {
        model.parseIntent(intent);
    }

    @Override
    public void addStaff(String staffName, String staffCode) {
        view.showProgressBar(R.string.adding_staff_number);
        Subscription sub = model.addStaff(staffName, staffCode)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressBar();
                        // When the inherited handleError returns true, the error is treated as
                        // handled and nothing else is shown.
                        if (!handleError(e)) {
                            if (e instanceof HttpErrorResultException) {
                                // Server code "614" is treated as success, and its message is
                                // passed to onAddSucceed; any other server code goes to onFailed.
                                if (TextUtils.equals("614", ((HttpErrorResultException) e).getCode())) {
                                    view.onAddSucceed(e.getMessage());
                                } else {
                                    view.onFailed(e.getMessage());
                                }
                            } else {
                                view.showToast(R.string.add_staff_failed);
                            }
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.hideProgressBar();
                        if (aBoolean) {
                            // A plain success passes an empty message, unlike the "614" case.
                            view.onAddSucceed("");
                        }
                    }
                });
        subscriptions.add(sub);
    }

    @Override
    public void requestCode(String staffCode) {
        view.showProgressBar(R.string.request_random_code);
        Subscription sub = model.requestCode(staffCode)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressBar();
                        if (!handleError(e)) {
                            if (e instanceof HttpErrorResultException) {
                                view.onFailed(e.getMessage());
                            } else {
                                view.showToast(R.string.request_auth_code_fail);
                            }
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.hideProgressBar();
                        if (aBoolean) {
                            // Only a true result starts the countdown; a false one just hides the
                            // bar.
                            triggerCountDown();
                        }
                    }
                });
        subscriptions.add(sub);
    }

    private void triggerCountDown() {
        // A running countdown is cancelled first, so only one ticks at a time and a new request
        // restarts it from the top.
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
        }
        countDownSubscription = model.countDown()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.onCountDownStarted();
                        // The button stays enabled at the start and is disabled only from the
                        // first tick on.
                        codeButtonEnabled = true;
                        canSubmit = true;
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        view.onCountDownFinished();
                        codeButtonEnabled = true;
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Cancelling, whether by a new countdown or from outside, re-enables the
                        // button and blocks submitting.
                        codeButtonEnabled = true;
                        canSubmit = false;
                    }
                })
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        codeButtonEnabled = true;
                    }

                    // A tick value of 0 shows 119 and a value of 119 shows 0; when ticking stops
                    // is decided by model.countDown().
                    @Override
                    public void onNext(Long aLong) {
                        // remaining seconds of the count down
                        view.onCountDown(119L - aLong);
                        // Set on every tick, so the button stays disabled for as long as ticks
                        // keep coming.
                        codeButtonEnabled = false;
                    }
                });
        // Also kept in its own field so triggerCountDown can cancel this countdown alone, apart
        // from the other requests.
        subscriptions.add(countDownSubscription);
    }

    @Override
    public void attachView(AddStaffStepTwoContract.View view, @Nullable Bundle bundle) {
        super.attachView(view, bundle);
        // The model is created here on attach, before parseIntent or any request can use it.
        model = new AddStaffStepTwoRepository();
        model.init(view.getAppContext());
    }
}
