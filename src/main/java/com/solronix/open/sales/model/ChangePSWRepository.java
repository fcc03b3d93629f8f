/*
 * Reads the stored user's phone and forwards a password change to the HTTP layer unchanged.
 * dbSource is set in init.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.ChangePSWContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

/**
 * des: model层实现类
 */

public class ChangePSWRepository implements ChangePSWContract.Model {

	public CommDbSource dbSource;

	@Override
	public void init(Context context) {
		// An IllegalArgumentException from getInstance is caught and leaves dbSource null rather
		// than stopping init.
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
		// This needs init to have set dbSource and a stored user to exist.
		return dbSource.getUser().getPhone();
	}

	@Override
	public Observable<HttpRespEntity> changePassword(String oldPassword, String newPassword) {
		return HttpRepository.getInstance().changePassword(oldPassword, newPassword);
	}
}
