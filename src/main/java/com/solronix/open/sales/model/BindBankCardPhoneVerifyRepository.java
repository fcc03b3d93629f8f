/*
 * Model for the bank-card phone check. It reads the stored user's phone from the database and
 * sends the SMS code request and the code check through HttpRepository. init and destroy do
 * nothing, so no state is kept between calls.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.BindBankCardPhoneVerifyContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * des:model层实现类
 */
public class BindBankCardPhoneVerifyRepository implements BindBankCardPhoneVerifyContract.Model {

	@Override
	public void init(Context context) {

	}

	@Override
	public void destroy() {

	}

	/**
	 * The stored user's phone, read off the main thread.
	 */
	@Override
	public Observable<String> getPhone() {
		return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				// The database read runs on the io thread set by subscribeOn below, and the result
				// is delivered on the main thread.
				String phone = CommDbSource.requireInstance().getUser().getPhone();
				// A subscriber that unsubscribed during the read receives neither the phone nor
				// completion.
				if (!subscriber.isUnsubscribed()) {
					subscriber.onNext(phone);
					subscriber.onCompleted();
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<HttpRespEntity> verifyCode(String code) {
		// A reply code other than "200" arrives as an HttpErrorResultException, not as an item.
		return HttpRepository.getInstance().verifyBindBankCardCode(code);
	}

	@Override
	public Observable<HttpRespEntity> getCode() {
		return HttpRepository.getInstance().requestBindBankCardCode();
	}
}
