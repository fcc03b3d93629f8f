/*
 * Backs the purchase result screen by turning an invite code into a QR bitmap through the model
 * and passing it to the view. attachView builds the model that createQrCode uses, so it has to run
 * first.
 */
package com.solronix.open.sales.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.BusPackageResultContract;
import com.solronix.open.sales.model.BuyPackageResultRepository;

import rx.Subscriber;

public class BuyPackageResultPresenter extends AbsPresenter<BusPackageResultContract.View, BusPackageResultContract.Model> implements BusPackageResultContract.Presenter {

    @Override
    public void attachView(BusPackageResultContract.View view, @Nullable Bundle savedInstanceBundle) {
        super.attachView(view,savedInstanceBundle);
        model = new BuyPackageResultRepository();
        model.init(view.getAppContext());
    }

    @Override
    public void createQrCode(String inviteCode) {
        // The QR bitmap is produced by the model's observable and delivered through this
        // subscriber.
        subscriptions.add(model.createQrCode(inviteCode).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {
                // ignore
            }

            // Failures are swallowed: no toast or view callback, so the screen simply gets no QR
            // code.
            @Override
            public void onError(Throwable throwable) {
                // ignore
            }

            @Override
            public void onNext(Bitmap bitmap) {
                // A null bitmap is dropped without notifying the view.
                if(bitmap!=null){
                    view.onQRCodeCreated(bitmap);
                }
            }
        }));

    }
}
