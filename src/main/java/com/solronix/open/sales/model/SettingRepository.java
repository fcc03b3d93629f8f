/*
 * Backs the settings screen with data from the locally stored user and from the HTTP repository.
 * init must run first because it supplies the database source and Context. Without init, the
 * status reads fall back to a default value or a fresh request, and the invite QR code stream
 * fails with an error. fetchFillStatus asks the server only when the stored fill status is neither
 * "0" nor "2", and it writes the answer back to the stored user so later getMerchantStatus calls
 * see it. Account status and share control are passed through from other sources unchanged.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.SettingContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MerchantAdditionalStatusRespEntity;
import com.solronix.open.sales.utils.QRCodeEncoder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Model implementation for settings
 *
 */
public class SettingRepository implements SettingContract.Model {


    /**
     * Both are set only by init and are null before it.
     */
    private CommDbSource dbSource;
    private Context context;

    @Override
    public Observable<String> getMerchantStatus() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Emits the stored additional status, or "0" when init has not run, no user is
                // stored, or the user has no status.
                String fillStatus;
                UserEntity userEntity;
                if(dbSource != null && (userEntity = dbSource.getUser()) != null && userEntity.getAdditionalStatus() != null) {
                    fillStatus = userEntity.getAdditionalStatus();
                }else{
                    fillStatus = "0";
                }
                subscriber.onNext(fillStatus);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Pair<String, Bitmap>> getInviteQrCode() {
        // No schedulers are applied, so bitmap decoding and QR encoding run on the thread that
        // subscribes.
        return Observable.unsafeCreate(new Observable.OnSubscribe<Pair<String, Bitmap>>() {
            @Override
            public void call(Subscriber<? super Pair<String, Bitmap>> subscriber) {
                if(dbSource == null) {
                    if(!subscriber.isUnsubscribed()) {
                        // Without init there is no user to read the invite code from, so the
                        // stream fails instead.
                        subscriber.onError(new IllegalArgumentException("not logged"));
                        subscriber.onCompleted();
                    }
                    return;
                }
                String inviteCode = dbSource.getUser().getInviteCode();
                // The invite code is appended to a fixed share page address exactly as stored.
                String inviteUrl = "https://sales.example:443/app/share.html?inviteCode=" + inviteCode;

                // QR code image with the app logo
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.very_small_logo);
                // The side length is the large-padding dimension times 15 pixels; for example, 16
                // px gives a 240 px code. The code is drawn in black and the logo bitmap is passed
                // to the encoder.
                Bitmap shareQrCode = QRCodeEncoder.createQRCode(inviteUrl, context.getResources().getDimensionPixelSize(R.dimen.view_common_large_padding) * 15, Color.BLACK, icon);
                if(!subscriber.isUnsubscribed()) {
                    // Pairs the invite code with its image so the caller can show both.
                    subscriber.onNext(new Pair<>(inviteCode, shareQrCode));
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public Observable<String> fetchFillStatus() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // A request is needed when init has not run, or when the stored status is anything
                // other than "0" or "2", including null.
                boolean needRequest = false;
                if(dbSource != null) {
                    UserEntity userEntity = dbSource.getUser();
                    if(!TextUtils.equals(userEntity.getAdditionalStatus(),"0") && !TextUtils.equals(userEntity.getAdditionalStatus(),"2")) {
                        needRequest = true;
                    }
                }else {
                    needRequest = true;
                }
                subscriber.onNext(needRequest);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<Boolean, Observable<String>>() {
            @Override
            public Observable<String> call(Boolean needRequest) {
                if(needRequest) {
                    // The inner HTTP stream is subscribed on the main thread. The status it
                    // returns is written back through a partial UserEntity that holds only the
                    // user id and the new status.
                    return HttpRepository.getInstance().getMerchantAdditionalStatus().map(new Func1<MerchantAdditionalStatusRespEntity, String>() {
                        @Override
                        public String call(MerchantAdditionalStatusRespEntity entity) {
                            if(entity != null) {
                                if(dbSource != null) {
                                    UserEntity updateUserEntity = new UserEntity(dbSource.getUserId());
                                    updateUserEntity.setAdditionalStatus(entity.getFillStatus());
                                    dbSource.updateUser(updateUserEntity);
                                }
                                return entity.getFillStatus();
                            }
                            // A null response emits null rather than an error.
                            return null;
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread());
                }else{
                    // When the stored status is "0" or "2", this branch emits "0" rather than the
                    // stored value; for example, a stored "2" still yields "0".
                    return Observable.just("0");
                }
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HttpRespEntity> fetchAccountStatus() {
        // Returned as is, with no observeOn, so it emits on whatever thread the HTTP layer uses.
        return HttpRepository.getInstance().fetchAccountStatus();
    }

    @Override
    public Observable<Byte> queryShareControl() {
        return ShareControlModelDelegate.getSpreadAuthority();
    }

    @Override
    public void init(Context context) {
        // The Context is kept for the resources that getInviteQrCode decodes and measures.
        dbSource = CommDbSource.getInstance(context);
        this.context = context;
    }

    @Override
    public void destroy() {

    }
}
