/*
 * Fetches the cash deposit information straight from the HTTP layer, with no local state and no
 * mapping of the response.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.CashDepositContract;
import com.solronix.open.sales.entity.http.resp.CashDepositRespEntity;

import rx.Observable;

/**
 * des:model层实现类
 */

public class CashDepositRepository implements CashDepositContract.Model {

	@Override
	public void init(Context context) {

	}

	@Override
	public void destroy() {

	}

	@Override
	public Observable<CashDepositRespEntity> queryCashDeposit() {
		return HttpRepository.getInstance().queryCashDeposit();
	}
}
