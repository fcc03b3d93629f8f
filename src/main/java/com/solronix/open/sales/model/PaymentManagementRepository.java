/*
 * Backs payment management: bank info and user detail come from HttpRepository, and the stored
 * user comes from the local database. Unbinding a card goes to the server and then updates the
 * stored user. queryUserDetail and unbindBankCard both write to the database inside the response
 * mapping, so the local user changes only after a response arrives. queryBankInfo and
 * unbindBankCard keep HttpRepository's threading; the other two deliver on the main thread. No
 * fields are held, so init and destroy do nothing.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.PaymentManagementContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.BankInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.LoginRespEntity;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PaymentManagementRepository implements PaymentManagementContract.Model {

    public PaymentManagementRepository() {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public Observable<HttpRespEntity<BankInfoRespEntity>> queryBankInfo() {
        // Passed through unchanged with no scheduler switch, unlike queryUser and queryUserDetail.
        return HttpRepository.getInstance().queryBankInfo();
    }

    @Override
    public Observable<UserEntity> queryUser() {
        // Reads the user on the io scheduler through requireInstance, with no isUnsubscribed check
        // before emitting.
        return Observable.unsafeCreate(new Observable.OnSubscribe<UserEntity>() {
            @Override
            public void call(Subscriber<? super UserEntity> subscriber) {
                subscriber.onNext(CommDbSource.requireInstance().getUser());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<UserEntity> queryUserDetail() {
        return HttpRepository.getInstance().getUserInfo().map(new Func1<LoginRespEntity, UserEntity>() {
            @Override
            public UserEntity call(LoginRespEntity loginRespEntity) {
                // Copies the server's user info into a new UserEntity and fills the slots the
                // response has no getter for with null, empty strings and -1L; it then stores this
                // entity and emits the same instance.
                UserEntity userFilterEntity = new UserEntity(loginRespEntity.getUserId(),
                        null,
                        loginRespEntity.getPhone(),
                        loginRespEntity.getUserName(),
                        "",
                        loginRespEntity.getCityCode(),
                        loginRespEntity.getCityName(),
                        loginRespEntity.getInviteCode(),
                        "",
                        "",
                        loginRespEntity.getSign(),
                        loginRespEntity.getAttribute(),
                        loginRespEntity.getAttributeStatus(),
                        loginRespEntity.getAttributeStr(),
                        loginRespEntity.getStatus(),
                        loginRespEntity.getWithdrawLimit(),
                        loginRespEntity.getDefaultPayType(),
                        loginRespEntity.getPayInfoList(),
                        loginRespEntity.getShqp(),
                        loginRespEntity.getPrivacyTime(),
                        loginRespEntity.getIsMain(),
                        loginRespEntity.getMerchantInfo(), -1L);
                // The database write happens inside map, on the thread the HTTP Observable emits
                // on, before observeOn moves the result to the main thread.
                CommDbSource.requireInstance().updateUser(userFilterEntity);
                return userFilterEntity;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> unbindBankCard(String cardNo) {
        return HttpRepository.getInstance().unbindPayType(cardNo).map(new Func1<HttpRespEntity, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity httpRespEntity) {
                // Only code "200" counts as success; any other code returns false and leaves the
                // stored user untouched.
                boolean status = httpRespEntity != null && httpRespEntity.getCode().equals("200");
                if (status) {
                    // Builds a sparse entity holding only the user id from getRegName, the default
                    // pay type "-1" and an empty pay type list, and passes it to updateUser.
                    UserEntity userFilterEntity = new UserEntity();
                    userFilterEntity.setUserId(CommDbSource.requireInstance().getRegName());
                    userFilterEntity.setDefaultPayType("-1");
                    userFilterEntity.setPayTypeList(new ArrayList<>());
                    CommDbSource.requireInstance().updateUser(userFilterEntity);
                }
                return status;
            }
        });
    }

    @Override
    public void destroy() {
    }
}
