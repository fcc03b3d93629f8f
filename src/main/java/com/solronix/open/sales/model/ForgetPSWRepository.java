/*
 * Supports password reset. It reads the stored phone and forwards code and reset requests to the
 * HTTP layer unchanged. init opens the local store.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.ForgetPSWContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

/**
 * des: model层实现类
 */

public class ForgetPSWRepository implements ForgetPSWContract.Model {

	public CommDbSource dbSource;

	@Override
	public void init(Context context) {
		// If getInstance throws IllegalArgumentException, dbSource stays null and getPhone cannot
		// be used.
		try {
			this.dbSource = CommDbSource.getInstance(context);
		} catch (IllegalArgumentException e) {
			this.dbSource = null;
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
	public Observable<HttpRespEntity> requestCode() {
		// No phone is passed here. Which number receives the code is decided by the HTTP layer.
		return HttpRepository.getInstance().requestForgetPasswordCode();
	}

	@Override
	public Observable<HttpRespEntity> resetPassword(String password, String verifyCode) {
		return HttpRepository.getInstance().resetPassword(password, verifyCode);
	}
}
