/*
 * Produces the invite QR code for sharing. init stores the Context. generateQrCode reads the
 * logged-in user's invite code, builds a share URL from it and renders a QR bitmap with a small
 * logo on the io scheduler. The URL is kept in shareUrl, which getInviteCode returns, so it stays
 * null until a QR subscription has run. queryShareControl delegates to ShareControlModelDelegate.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.Pair;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.ShareContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.utils.DensityUtil;
import com.solronix.open.sales.utils.QRCodeEncoder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareRepository implements ShareContract.Model {

    public String shareUrl;

    public Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public String getInviteCode() {
        return shareUrl;
    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<Pair<String, Bitmap>> generateShareQrCode() {
        // The size is 13 times the pixel value of 12dp; if 12dp came to 36px, qrSize would be 468.
        return generateQrCode(DensityUtil.dp2px(context, 12.0F) * 13);
    }

    public Observable<Pair<String, Bitmap>> generateQrCode(final int qrSize) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Pair<String, Bitmap>>() {
            @Override
            public void call(Subscriber<? super Pair<String, Bitmap>> subscriber) {
                // Uses the context given to init, which must be called before subscribing.
                CommDbSource dbSource = CommDbSource.getInstance(context);
                // A null instance ends with the "not logged" error and leaves shareUrl unchanged.
                if ( dbSource == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalArgumentException("not logged"));
                        subscriber.onCompleted();
                    }
                } else {
                    String inviteCode = dbSource.getUser().getInviteCode();
                    // Written on the io thread before the bitmap is rendered, so getInviteCode
                    // sees it only after this point.
                    shareUrl = "https://share.example:443/app/share.html?inviteCode=" + inviteCode;
                    Bitmap small = BitmapFactory.decodeResource
                            (context.getResources(), R.drawable.very_small_logo);
                    Bitmap b = QRCodeEncoder.createQRCode(shareUrl, qrSize, -0x1000000, small);
                    if (!subscriber.isUnsubscribed()) {
                        // The pair carries the bare invite code, not the URL that getInviteCode
                        // returns.
                        subscriber.onNext(new Pair<>(inviteCode, b));
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Byte> queryShareControl() {
        return ShareControlModelDelegate.getSpreadAuthority();
    }
}
