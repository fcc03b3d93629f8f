/*
 * Submits the first step of new-staff data and reduces the HTTP response to a success flag.
 * Nothing is kept between calls.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.contract.AddStaffStepOneContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;
import rx.functions.Func1;

/**
 * des:model层实现类
 */

public class AddStaffStepOneRepository implements AddStaffStepOneContract.Model {

	@Override
	public void init(Context context) {

	}

	@Override
	public void destroy() {

	}

	@Override
	public Observable<Boolean> addStaff(String name, String number, String address, String period) {

		// TextUtils.equals tolerates a null code, so only a non-null response whose code is
		// exactly "200" gives true.
		return HttpRepository.getInstance().submitStaffInfo(name, number, address, period).map(new Func1<HttpRespEntity, Boolean>() {
			@Override
			public Boolean call(HttpRespEntity httpRespEntity) {
				return httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(), "200");
			}
		});
	}
}
