/*
 * Requests a phone-change code and submits the new phone number. On a "200" response the new
 * number is written to the locally stored user. getPhone reads the current number from the same
 * store, which init opens.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.contract.ChangePhoneNumContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * des: model层实现类
 */

public class ChangePhoneNumRepository implements ChangePhoneNumContract.Model {
	public CommDbSource dbSource;

	@Override
	public void init(Context context) {
		// An IllegalArgumentException leaves dbSource null. changePhoneNumber then reports false
		// instead of updating the local record.
		try {
			dbSource = CommDbSource.getInstance(context);
		} catch (IllegalArgumentException e) {
			dbSource = null;
		}
	}

	@Override
	public void destroy() {

	}

	@Override
	public String getPhone() {
		return dbSource.getUser().getPhone();
	}


	@Override
	public Observable<HttpRespEntity> requestCode(String phone) {
		// The HTTP response is returned raw. Callers must check its code themselves.
		return HttpRepository.getInstance().requestChangePhoneCode(phone);
	}

	@Override
	public Observable<Boolean> changePhoneNumber(final String userId, String verifyCode, String password) {
		// A "200" response stores the new phone (userId) and gives true; a null response or a
		// missing database gives false. The result is delivered on the main thread.
		return HttpRepository.getInstance().changePhoneNumber(userId, verifyCode, password).map(new Func1<HttpRespEntity, Boolean>() {
			@Override
			public Boolean call(HttpRespEntity respEntity) {
				if (respEntity != null && dbSource != null && TextUtils.equals(respEntity.getCode(), "200")) {
					// Only the phone is set on a record keyed by the current user ID, so
					// updateUser changes that one field.
					UserEntity userEntity = new UserEntity(dbSource.getUserId());
					userEntity.setPhone(userId);
					dbSource.updateUser(userEntity);
					return true;
				}
				return false;
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}
}
