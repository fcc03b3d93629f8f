/*
 * Drives package purchase. submitPayment sends the payment and records the returned order ID.
 * buyPackage and checkPaymentInProgress then query by that ID, so they need a successful
 * submitPayment first. queryPrice and buyPackage write the merchant status and the invite code
 * into the local user record. queryPhone and queryMerchantStatus read that record on the io
 * thread. dbSource exists between init and destroy, and the writes are skipped while it is null.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.contract.BuyPackageContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.BuyPackageResultRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.PayForModelRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryPackagePriceRespEntity;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * des:model层实现类
 */

public class BuyPackageRepository implements BuyPackageContract.Model {
	/**
	 * 订单号
	 */
	public String orderId;
	/**
	 * Set in init and cleared in destroy. The map steps check it for null, so a response arriving
	 * after destroy changes nothing locally.
	 */
	public CommDbSource dbSource;

	@Override
	public void init(Context context) {
		this.dbSource = CommDbSource.getInstance(context);
	}

	@Override
	public void destroy() {
		this.dbSource = null;
	}

	@Override
	public Observable<QueryPackagePriceRespEntity> queryPrice() {
		// The response passes through unchanged. The step only copies the merchant status into the
		// stored user before delivery on the main thread.
		return HttpRepository.getInstance().queryPackagePrice().map(new Func1<QueryPackagePriceRespEntity, QueryPackagePriceRespEntity>() {
			@Override
			public QueryPackagePriceRespEntity call(QueryPackagePriceRespEntity queryPackagePriceRespEntity) {
				//更新线上实时的商户状态
				if (queryPackagePriceRespEntity != null && dbSource != null) {
					UserEntity entity = new UserEntity();
					entity.setUserId(dbSource.getRegName());
					entity.setStatus(queryPackagePriceRespEntity.getMerchantStatus());
					dbSource.updateUser(entity);
				}
				return queryPackagePriceRespEntity;
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<BuyPackageResultRespEntity> buyPackage() {
		// orderId is whatever the last submitPayment stored, and it is null if no payment has been
		// submitted.
		return HttpRepository.getInstance().queryBuyPackageResult(orderId).map(new Func1<HttpRespEntity<BuyPackageResultRespEntity>, BuyPackageResultRespEntity>() {
			@Override
			public BuyPackageResultRespEntity call(HttpRespEntity<BuyPackageResultRespEntity> buyPackageResultRespEntityHttpRespEntity) {
				// The result stays null when the response or its data is missing, and null is what
				// subscribers then receive.
				BuyPackageResultRespEntity packageResultRespEntity = null;
				if (buyPackageResultRespEntityHttpRespEntity != null && buyPackageResultRespEntityHttpRespEntity.getData() != null) {
					packageResultRespEntity = buyPackageResultRespEntityHttpRespEntity.getData();
					//状态为"2"且带有邀请码时，保存邀请码
					if (buyPackageResultRespEntityHttpRespEntity.getData().getStatus().equals("2")
							&& !TextUtils.isEmpty(buyPackageResultRespEntityHttpRespEntity.getData().getInviteCode())
							&& dbSource != null) {
						UserEntity userEntity = new UserEntity();
						userEntity.setUserId(dbSource.getRegName());
						userEntity.setInviteCode(buyPackageResultRespEntityHttpRespEntity.getData().getInviteCode());
						dbSource.updateUser(userEntity);
					}
				}
				return packageResultRespEntity;
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<PayForModelRespEntity> submitPayment(String bankCard, String bankName, String accountId, String accountName, String bankDeposit, String bankCardNumber, String cardType, String payType, String remark, File file) {
		return HttpRepository.getInstance().payForModel(bankCard, bankName, accountId, accountName, bankDeposit, bankCardNumber, cardType, payType, remark, file).map(new Func1<PayForModelRespEntity, PayForModelRespEntity>() {
			@Override
			public PayForModelRespEntity call(PayForModelRespEntity payForModelRespEntityHttpRespEntity) {
				if (payForModelRespEntityHttpRespEntity != null) {
					// This is the only place orderId is set. Later calls to buyPackage and
					// checkPaymentInProgress use this value.
					orderId = payForModelRespEntityHttpRespEntity.getOrderId();
				}
				return payForModelRespEntityHttpRespEntity;
			}
		});
	}

	@Override
	public String getOrderId() {
		return orderId;
	}

	@Override
	public Observable<String> queryPhone() {
		// The read runs on the io thread, and with no observeOn the phone is also delivered there.
		// queryMerchantStatus, in contrast, switches to the main thread.
		return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				subscriber.onNext(dbSource.getUser().getPhone());
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io());

	}

	@Override
	public Observable<String> queryMerchantStatus() {
		return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				subscriber.onNext(dbSource.getUser().getStatus());
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<Boolean> checkPaymentInProgress() {
		// The result is true only when the code is "200". Unlike buyPackage, no local data is
		// touched.
		return HttpRepository.getInstance().queryOrderStatus(orderId).map(new Func1<HttpRespEntity, Boolean>() {
			@Override
			public Boolean call(HttpRespEntity httpRespEntity) {
				return httpRespEntity != null && TextUtils.equals("200", httpRespEntity.getCode());
			}
		});
	}
}
