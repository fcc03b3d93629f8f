/*
 * Lets the user confirm the phone number tied to their account before binding a bank card.
 * Attaching a view creates and initialises the repository, then fills in the preset phone number.
 * getCode requests an SMS code and, once the server answers, runs a 59-second countdown on the
 * code button. verifyCode submits the code the user typed and, on success, opens the bank card
 * binding screen. Each request's subscription, countdown included, goes into the shared
 * subscriptions collection from the base presenter.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.BindBankCardPhoneVerifyContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.BindBankCardPhoneVerifyRepository;
import com.solronix.open.sales.view.BindBankCardActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 绑定银行卡，手机号验证
 */
public class BindBankCardPhoneVerifyPresenter
        extends AbsPresenter<BindBankCardPhoneVerifyContract.View,BindBankCardPhoneVerifyContract.Model>
        implements BindBankCardPhoneVerifyContract.Presenter{

    @Override
    public void attachView(BindBankCardPhoneVerifyContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The model must be created and initialised with the application context before
        // loadPhoneNumber, because that call reads from it straight away.
        model = new BindBankCardPhoneVerifyRepository();
        model.init(this.view.getAppContext());
        loadPhoneNumber();
    }

    /**
     * 加载预设手机号码
     */
    private void loadPhoneNumber(){
        // Only onNext does anything: the phone string reaches the view as it is, and errors leave
        // the field unchanged.
        Subscription subscription =
                model
                .getPhone()
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        view.onGetPhone(s);
                    }
                });
        // Kept with the others in the shared subscriptions collection.
        subscriptions.add(subscription);
    }

    @Override
    public void getCode() {
        // The dialog is closed in both onCompleted and onError, so it goes away whether the
        // request ends normally or fails.
        view.showProgressDialog(R.string.request_random_code);
        Subscription subscription =
                model
                .getCode()
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        // The generic fail toast appears only when handleError returns false for
                        // this throwable.
                        if(!handleError(e)){
                            view.showToast(R.string.request_auth_code_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity httpRespEntity) {
                        // A null response gets no toast and no countdown, so the button keeps its
                        // current state.
                        if(httpRespEntity != null){
                            // 启动验证码倒计时
                            startCountdown();
                            view.showToast(R.string.sms_has_been_sent);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void verifyCode(String code) {
        view.showProgressDialog(R.string.request_service);
        Subscription subscription =
                model.verifyCode(code).subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if(!handleError(e)){
                            view.showToast("提交失败");
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity o) {
                        if(o != null){
                            view.showToast("提交成功");
                            // Forwards the title extra from the current activity's intent.
                            // getStringExtra gives null if that extra is absent.
                            BindBankCardActivity.start(view.getActivity(),view.getActivity().getIntent().getStringExtra("intent_extra_title"));
                        }
                    }
                });
        subscriptions.add(subscription);

    }

    /**
     * 获取验证码倒数
     */
    private void startCountdown(){
        // The initial text shows 59. take(59) lets interval emit 0 through 58, so the ticks show
        // 58 down to 0: 59 seconds in total.
        final int totalSeconds = 59;
        // interval emits on a background scheduler by default. observeOn moves the ticks to the
        // main thread, and subscribeOn runs the doOnSubscribe setup there too.
        final Subscription subscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(totalSeconds)
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.setAuthCodeText(true,view.getAppContext().getString(R.string.request_random_login_code_again));
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.setAuthCodeText(false,"" + totalSeconds + view.getAppContext().getString(R.string.seconds));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // For example, aLong 0 gives 59 - 1 - 0 = 58, and the last tick, aLong 58,
                        // gives 0.
                        view.setAuthCodeText(false,(totalSeconds - 1 - aLong) + view.getAppContext().getString(R.string.seconds));
                    }
                });
        subscriptions.add(subscription);

    }
}
