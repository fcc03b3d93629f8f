/*
 * Adds a payment account of pay type "3" through the HTTP layer and requests its verification
 * code. On a "200" response it also writes the new account to the locally stored user. Both calls
 * turn the HTTP response into a success flag. init and destroy hold no state.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.AddPaymentChannelContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.PayInfoEntity;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * des:model层实现类
 */

public class AddPaymentChannelRepository implements AddPaymentChannelContract.Model {

    @Override
    public void init(Context context) {

    }


    @Override
    public void destroy() {

    }

    @Override
    public Observable<Boolean> addPaymentChannel(final String payName, final String payId, String verifyCode) {
        // Pay type "3" is fixed here and is the same value written into the local record below, so
        // the server and the local copy agree.
        return HttpRepository.getInstance().addPaymentChannel(payName, payId, "3", verifyCode)
                .map(new Func1<HttpRespEntity, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity httpRespEntity) {
                        // A null response counts as failure. The code is compared with equals on
                        // the response value, so a response whose code is null is not tolerated
                        // here.
                        boolean isSuccess = httpRespEntity != null && httpRespEntity.getCode().equals("200");
                        if (isSuccess) {
                            // 新增收款账户数据
                            UserEntity entity = new UserEntity();
                            // A partial user keyed by the registered name is built. It carries
                            // only the default pay type and a one-entry pay list, and updateUser
                            // applies it. This runs inside map, so the write happens on whatever
                            // thread the HTTP observable emits on.
                            entity.setUserId(CommDbSource.requireInstance().getRegName());
                            entity.setDefaultPayType("3");
                            List<PayInfoEntity> infoEntityList = new ArrayList<>();
                            PayInfoEntity infoEntity = new PayInfoEntity();
                            infoEntity.setPayId(payId);
                            infoEntity.setPayName(payName);
                            infoEntity.setPayType("3");
                            infoEntityList.add(infoEntity);
                            entity.setPayTypeList(infoEntityList);
                            // 更新收款账户数据
                            CommDbSource.requireInstance().updateUser(entity);

                        }
                        return isSuccess;
                    }
                });
    }

    @Override
    public Observable<Boolean> requestVerificationCode(String payId, String type) {
        return HttpRepository.getInstance().requestPaymentVerifyCode(payId, type, "3")
                .map(new Func1<HttpRespEntity, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity httpRespEntity) {
                        // Success means a non-null response whose code is "200". The verify-code
                        // request also sends pay type "3".
                        return httpRespEntity != null && httpRespEntity.getCode().equals("200");
                    }
                });
    }
}
