/*
 * Backs the settings screen: it fetches an invite QR code, a fill-status URL and the merchant
 * status, queries share control, and handles logout. The model is created in attachView, and each
 * request's subscription is added to subscriptions. The share-control request is built by
 * ShareControlPresenterDelegate rather than here.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.SettingContract;
import com.solronix.open.sales.contract.ShareControlContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.SettingRepository;
import com.solronix.open.sales.view.LoginActivity;

import rx.Subscriber;
import rx.functions.Action1;

public class SettingPresenter
    extends AbsPresenter<SettingContract.View, SettingContract.Model>
    implements SettingContract.Presenter {

    //*****************************************************//
    //***************** AbsPresenter method ***************//
    //****************************************************//

    @Override
    public void attachView(SettingContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new SettingRepository();
        model.init(view.getAppContext());
    }



    //*****************************************************//
    //****************** Presenter method ****************//
    //****************************************************//

    @Override
    public void loadQrCode() {
        subscriptions.add(model.getInviteQrCode()
                .subscribe(new Subscriber<Pair<String, Bitmap>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the QR dialog is dismissed and a toast is shown. On success
                        // the pair's string and bitmap are passed separately to onReceiveQrCode.
                        SettingPresenter.this.view.dismissQrCodeDialog();
                        SettingPresenter.this.view.showToast(R.string.create_qr_code_fail);
                    }

                    @Override
                    public void onNext(Pair<String, Bitmap> stringBitmapPair) {
                        SettingPresenter.this.view.onReceiveQrCode(stringBitmapPair.first, stringBitmapPair.second);
                    }
                }));
    }

    @Override
    public void queryShareControl(int viewType) {
        // The view is passed as a ShareControlContract.View together with this model and viewType.
        // The delegate builds the subscription, and it is added here so it is tracked with the
        // others.
        subscriptions.add(ShareControlPresenterDelegate.requestShareControl((ShareControlContract.View) view, model, viewType));
    }

    @Override
    public void loadUrl() {
        subscriptions.add(model.fetchFillStatus()
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String url) {
                        SettingPresenter.this.view.onUrlLoaded(url);
                    }
                }));
    }

    @Override
    public void logout() {
        subscriptions.add(model.fetchAccountStatus()
            .subscribe(new Subscriber<HttpRespEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A failure and a response take the same steps, onStart and then the login
                    // screen, so logout goes ahead whether or not the account status request
                    // succeeds.
                    SettingPresenter.this.onStart();
                    SettingPresenter.this.view.startView(new Intent(SettingPresenter.this
                            .view.getActivity(), LoginActivity.class));
                }

                @Override
                public void onNext(HttpRespEntity httpRespEntity) {
                    SettingPresenter.this.onStart();
                    SettingPresenter.this.view.startView(new Intent(SettingPresenter.this
                            .view.getActivity(), LoginActivity.class));
                }
            }));
    }

    @Override
    public void subscribeInfo(Action1<String> call) {
        // The caller's Action1 is subscribed directly, so it receives each status string the model
        // emits.
        subscriptions.add(model.getMerchantStatus()
            .subscribe(call));
    }
}
