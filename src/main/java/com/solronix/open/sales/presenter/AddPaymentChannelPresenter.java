/*
 * Drives the screen for adding a payment account in two calls: request an SMS verification code,
 * then submit the name, phone and that code. Each call shows a progress dialog, subscribes to the
 * matching model observable and closes the dialog in onNext or onError before telling the view the
 * outcome. The model is built in attachView, so both requests depend on attachView having run
 * first.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.AddPaymentChannelContract;
import com.solronix.open.sales.model.AddPaymentChannelRepository;

import rx.Subscriber;
import rx.Subscription;

public class AddPaymentChannelPresenter extends AbsPresenter<AddPaymentChannelContract.View, AddPaymentChannelContract.Model>
        implements AddPaymentChannelContract.Presenter {

    @Override
    public void attachView(AddPaymentChannelContract.View view, @Nullable Bundle bundle) {
        super.attachView(view, bundle);
        // A new repository is created and initialised on every attach, with the application
        // context from the view.
        model = new AddPaymentChannelRepository();
        model.init(view.getAppContext());
    }

    @Override
    public void requestVerificationCode(String userName, String userPhone) {
        view.showProgressDialog("正在获取验证码,请稍候…");
        Subscription sub = model.requestVerificationCode(userName, userPhone)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed on failure as well, so a failed request never
                        // leaves it on screen.
                        view.dismissProgressDialog();
                        view.onRequestCodeError();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.dismissProgressDialog();
                        // A false result only closes the dialog: no toast and no view callback
                        // follow.
                        if (aBoolean) {
                            view.showToast(R.string.sms_has_been_sent);
                            view.onRequestCodeSucceed();
                        }
                    }
                });

        // Kept in the inherited subscriptions collection together with any other request started
        // by this presenter.
        subscriptions.add(sub);
    }

    @Override
    public void addPaymentChannel(String userName, String userPhone, String userAuthCode) {
        view.showProgressDialog("正在添加支付宝账号，请稍候…");
        Subscription sub = model.addPaymentChannel(userName, userPhone, userAuthCode)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        view.onAddError();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.dismissProgressDialog();
                        // As with the code request, a false result ends silently with just the
                        // dialog closed.
                        if (aBoolean) {
                            view.onAddSucceed();
                        }
                    }
                });

        subscriptions.add(sub);
    }
}
