/*
 * Passes bank-card requests straight to the HTTP layer: querying existing bank info, looking up a
 * bank name from a card number, and binding or updating a card. No state is kept.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.BindBankCardContract;
import com.solronix.open.sales.entity.http.req.BindBankCardReqEntity;
import com.solronix.open.sales.entity.http.resp.BankInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.BankNameRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

/**
 * des:model层实现类
 */

public class BindBankCardRepository implements BindBankCardContract.Model {

	@Override
	public void init(Context context) {

	}

	@Override
	public void destroy() {

	}


	@Override
	public Observable<HttpRespEntity<BankInfoRespEntity>> queryBankInfo() {
		return HttpRepository.getInstance().queryBankInfo();
	}

	@Override
	public Observable<HttpRespEntity> bindBankCard(BindBankCardReqEntity reqEntity, int type) {
		// Only type 1 binds a new card. Every other value, including 0 or negative numbers, takes
		// the update path.
		if (type == 1) {
			return HttpRepository.getInstance().bindBankCard(reqEntity);
		} else {
			return HttpRepository.getInstance().updateBankCard(reqEntity);
		}
	}

	@Override
	public Observable<BankNameRespEntity> queryBankName(String bankCard) {
		// The card number is forwarded as given. No format check happens here.
		return HttpRepository.getInstance().queryBankName(bankCard);
	}
}
