/*
 * Drives the phone-number login screen: it sends a verification code request, then logs in with
 * the phone and code, and stores the user on success. attachView must run first, because it
 * creates the LoginRepository model, initialises it and starts FilesUtil initialisation in the
 * background. Each request shows a progress dialog, adds its subscription to the shared
 * subscriptions, and ends by dismissing the dialog and calling back into the view. The "user"
 * shared preferences link the methods: login writes "user_phone" and the "sta" flag there, and
 * getPhone reads the phone back.
 */
package com.solronix.open.sales.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.LoginContract;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.LoginRespEntity;
import com.solronix.open.sales.model.LoginRepository;
import com.solronix.open.sales.utils.FilesUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginPresenter extends AbsPresenter<LoginContract.View, LoginContract.Model> implements LoginContract.Presenter {

    @Override
    public String getPhone() {
        // Returns the phone saved by the last successful login, or an empty string if none was
        // ever stored.
        return view.getAppContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("user_phone", "");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void attachView(LoginContract.View view, @Nullable Bundle savedState) {
        super.attachView(view, savedState);
        // The model exists only after attachView, so requestCode and login fail if called before
        // it.
        model = new LoginRepository();
        model.init(view.getAppContext());
        initFiles();
    }

    private void initFiles() {
        // FilesUtil.init runs on an io thread so file setup does not block the main thread; the
        // subscriber ignores both the result and any error.
        subscriptions.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                FilesUtil.init(view.getAppContext());
                // Skips emitting if the subscription was cancelled while FilesUtil.init was
                // running.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                }));
    }

    @Override
    public void requestCode(String phone) {
        view.showProgressDialog(R.string.request_random_code);
        subscriptions.add(model.requestCode(phone).subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On error, the view is told first, then handleError gets a chance to deal with e;
                // the generic failure toast is shown only when it returns false.
                view.onRequestCodeFail();
                view.dismissProgressDialog();
                if (!LoginPresenter.this.handleError(e)) {
                    view.showToast(R.string.request_auth_code_fail);
                }
            }

            @Override
            public void onNext(HttpRespEntity resp) {
                view.dismissProgressDialog();
                // A null response only closes the dialog, with no success callback or toast.
                if (resp != null) {
                    view.showToast(R.string.sms_has_been_sent);
                    view.dismissProgressDialog();
                    view.onRequestCodeSuccess();
                }
            }
        }));
    }

    @Override
    public void login(String phone, String authCode) {
        view.showProgressDialog(R.string.logging_in);
        subscriptions.add(model.login(phone, authCode)
                .map(new Func1<HttpRespEntity<LoginRespEntity>, LoginRespEntity>() {
                    @Override
                    public LoginRespEntity call(HttpRespEntity<LoginRespEntity> resp) {
                        LoginRespEntity respEntity = null;
                        if (resp != null) {
                            if (TextUtils.equals(resp.getCode(), "200")) {
                                respEntity = resp.getData();
                                if (respEntity != null) {
                                    model.savePhone(respEntity.getUserId());
                                    // The stored user gets the current time in milliseconds as its
                                    // expireTime value.
                                    long expireTime = System.currentTimeMillis();
                                    UserEntity userEntity = new UserEntity(respEntity.getUserId(), respEntity.getTmsi(),
                                            respEntity.getPhone(), respEntity.getUserName(), "", respEntity.getCityCode(),
                                            respEntity.getCityName(), respEntity.getInviteCode(),
                                            "", "",
                                            respEntity.getSign(), respEntity.getAttribute(),
                                            respEntity.getAttributeStatus(), respEntity.getAttributeStr(),
                                            respEntity.getStatus(), respEntity.getWithdrawLimit(),
                                            respEntity.getDefaultPayType(), respEntity.getPayInfoList(),
                                            respEntity.getShqp(), respEntity.getPrivacyTime(), respEntity.getIsMain(),
                                            respEntity.getMerchantInfo(),
                                            expireTime);
                                    model.saveUser(userEntity);
                                    // Marks the saved login with "sta" = 0; onNext later sets it
                                    // to 1 on the main thread just before going home, so a 0 left
                                    // behind means the save happened but navigation did not.
                                    view.getAppContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                                            .edit().putString("user_phone", phone).putInt("sta", 0).commit();
                                } else {
                                    view.showToast(R.string.login_fail);
                                }
                            } else {
                                // Any non-"200" code and its message go to confirmAction, and
                                // respEntity stays null. Code "638" also clears the entered auth
                                // code. For example, code "638" leads to confirmAction, then
                                // clearAuthCode, then onNext(null), which only dismisses the
                                // dialog.
                                confirmAction(resp.getCode(), resp.getMsg(), true);
                                if (TextUtils.equals(resp.getCode(), "638")) {
                                    view.clearAuthCode();
                                }
                            }
                        }
                        return respEntity;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!LoginPresenter.this.handleError(e)) {
                            view.showToast(R.string.login_fail);
                        }
                    }

                    @Override
                    public void onNext(LoginRespEntity respEntity) {
                        // A null entity covers every failure path in the mapping step, whose
                        // toasts and dialogs were already shown, so here the dialog is only
                        // closed.
                        if (respEntity != null) {
                            view.getAppContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                                    .edit().putInt("sta", 1).apply();
                            view.dismissProgressDialog();
                            view.goHomeView();
                        } else {
                            view.dismissProgressDialog();
                        }
                    }
                }));
    }
}
