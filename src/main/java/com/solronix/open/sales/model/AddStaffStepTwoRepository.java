/*
 * Supports the second step of adding staff. parseIntent copies the first step's data from the
 * Intent, and addStaff later sends that data together with the code and the verification code.
 * countDown drives the resend timer, and requestCode asks for a verification code. parseIntent
 * must run before addStaff, or null fields are sent.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solronix.open.sales.contract.AddStaffStepTwoContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * des:model层实现类
 */

public class AddStaffStepTwoRepository implements AddStaffStepTwoContract.Model {
	/**
	 * Filled only by parseIntent and read only by addStaff.
	 */
	public String staffName;
	public String staffNumber;
	public String staffAddress;
	public String staffPeriod;

	@Override
	public Observable<Long> countDown() {
		// interval emits 0, 1, 2 and so on, one per second starting after the first second.
		// take(119) stops after the value 118, so the timer ends 119 seconds after subscription.
		// Ticks are delivered on the main thread.
		return Observable.interval(1, TimeUnit.SECONDS).take(119).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public void init(Context context) {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void parseIntent(Intent intent) {
		// A missing extra leaves its field null rather than throwing.
		this.staffName = intent.getStringExtra("extra_key_name");
		this.staffNumber = intent.getStringExtra("extra_key_number");
		this.staffAddress = intent.getStringExtra("extra_key_address");
		this.staffPeriod = intent.getStringExtra("extra_key_period");
	}

	@Override
	public Observable<Boolean> requestCode(String code) {
		return HttpRepository.getInstance().requestStaffVerifyCode(code).map(new Func1<HttpRespEntity, Boolean>() {
			@Override
			public Boolean call(HttpRespEntity httpRespEntity) {
				return httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(), "200");
			}
		});
	}

	@Override
	public Observable<Boolean> addStaff(String code, String verifyCode) {

		return HttpRepository.getInstance().addStaff(staffName, staffNumber, staffAddress, staffPeriod, code, verifyCode).map(new Func1<HttpRespEntity, Boolean>() {
			@Override
			public Boolean call(HttpRespEntity httpRespEntity) {
				// A null response or any code other than "200" is reported as false, so callers
				// cannot tell a network null from a server rejection.
				return httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(), "200");
			}
		});
	}
}
