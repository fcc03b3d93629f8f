/*
 * Builds the invite QR code bitmap for a user, with the app logo in the middle, using the Context
 * kept between init and destroy.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.BusPackageResultContract;
import com.solronix.open.sales.utils.QRCodeEncoder;

import rx.Observable;
import rx.Subscriber;

/**
 * des: model层实现类
 */

public class BuyPackageResultRepository implements BusPackageResultContract.Model {
	/**
	 * Set in init and cleared in destroy. createQrCode reads it when subscribed, so it must be
	 * subscribed to between those two calls.
	 */
	public Context context;

	@Override
	public void init(Context context) {
		this.context = context;
	}

	@Override
	public void destroy() {
		this.context = null;
	}

	@Override
	public Observable<Bitmap> createQrCode(final String userId) {
		// No scheduler is set, so decoding the logo and encoding the QR code run on the
		// subscribing thread.
		return Observable.unsafeCreate(new Observable.OnSubscribe<Bitmap>() {
			@Override
			public void call(Subscriber<? super Bitmap> subscriber) {
				Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.very_small_logo);
				// The user ID is appended to the share URL as the invite code. The side length is
				// the padding dimension times 15, for example 16 px × 15 = 240 px.
				Bitmap bitmap = QRCodeEncoder.createQRCode("https://share.example:443/app/share.html?inviteCode=" + userId, context.getResources().getDimensionPixelSize(R.dimen.view_common_large_padding) * 15, Color.BLACK, logo);
				// Emission is skipped if the subscriber left while the bitmap was being built.
				if (!subscriber.isUnsubscribed()) {
					subscriber.onNext(bitmap);
					subscriber.onCompleted();
				}
			}
		});
	}
}
