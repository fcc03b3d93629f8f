/*
 * Model for the face-verification flow, built on the active user session stored in MessageDao.
 * getInfo and submitInfo build a signed request from that session, the device id and the current
 * time, and post it with Kalle. getInfo fetches verification parameters and parses them through
 * FaceVerifyFunction, while submitInfo reports the outcome. checkInfo marks the session to use its
 * salt and saves it locally. Each method emits one value on the main thread or fails with onError.
 */
package com.solronix.kamenglib.bridge;

import com.solronix.kamenglib.constant.Constants;
import android.text.TextUtils;

import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.solronix.kamenglib.contract.CustomerInfoContract;
import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.entity.AuthRequest;
import com.solronix.kamenglib.entity.UserSession;
import com.solronix.kamenglib.entity.payload.FaceResult;
import com.solronix.kamenglib.entity.payload.FaceVerifyRequest;
import com.solronix.kamenglib.util.SignUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class SdkRecordRepository extends RxDataPresenter implements CustomerInfoContract.CustomerInfoModel {

    @Override
    public Observable<Boolean> submitInfo(final String ordid, final String faceId, final String errorMsg, final String liveRate, final boolean success) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {

                FaceResult request = new FaceResult();
                UserSession userSession = MessageDao.requireInstance().getActiveUser();
                // The same timestamp goes into the signed token and the timestamp field, so both
                // carry the same value.
                long timestamp = System.currentTimeMillis();
                request.setUserPhone(userSession.userPhone);
                request.setUserId(userSession.userId);
                request.setApplicationId(MessageDao.requireInstance().getDeviceId());
                // An empty salt is replaced by "0" before signing; this also changes the salt
                // field of the UserSession object obtained above.
                if (TextUtils.isEmpty(userSession.salt)) {
                    userSession.salt = "0";
                }
                request.setToken(SignUtils.buildSignedParams(context, timestamp,
                        userSession.salt, userSession.userId));
                request.setPackageName(context.getPackageName());
                request.setTimestamp(String.valueOf(timestamp));
                request.errorMsg = errorMsg;
                request.tencentOrderId = ordid;
                request.faceId = faceId;
                request.similarity = liveRate;
                // The photo is always sent empty, and result is "1" on success and "2" on failure.
                request.identifyPhoto = "";
                request.result = success ? "1" : "2";
                String requestJson = request.toJson();
                Kalle.post(Constants.Urls.ADD_RECORD_URL)
                        .body(new JsonBody(requestJson))
                        .addHeader("BoryaAuth", SignUtils.buildAgentInfo("2", requestJson))
                        .perform(new SimpleCallback<String>() {
                            @Override
                            public void onResponse(SimpleResponse<String, String> response) {
                                if (response.isSucceed()) {
                                    if (!emitter.isDisposed()) {
                                        // Emits true only when the success body is empty. A body
                                        // such as "{}" or a failed reply both yield false.
                                        emitter.onNext(TextUtils.isEmpty(response.succeed()));
                                        emitter.onComplete();
                                    }
                                } else {
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(Boolean.FALSE);
                                        emitter.onComplete();
                                    }
                                }
                            }

                            @Override
                            public void onException(Exception e) {
                                if (!emitter.isDisposed()) {
                                    // Network exceptions end the stream with onError instead of
                                    // emitting false.
                                    emitter.onError(e);
                                }
                            }
                        });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<FaceVerifyRequest> getInfo() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                // Builds the same signed session fields as submitInfo, without the verification
                // outcome.
                AuthRequest request = new AuthRequest();
                UserSession userSession = MessageDao.requireInstance().getActiveUser();
                long timestamp = System.currentTimeMillis();
                request.setUserPhone(userSession.userPhone);
                request.setUserId(userSession.userId);
                request.setApplicationId(MessageDao.requireInstance().getDeviceId());
                if (TextUtils.isEmpty(userSession.salt)) {
                    userSession.salt = "0";
                }
                request.setToken(SignUtils.buildSignedParams(context, timestamp,
                        userSession.salt, userSession.userId));
                request.setPackageName(context.getPackageName());
                request.setTimestamp(String.valueOf(timestamp));
                String requestJson = request.toJson();
                Kalle.post(Constants.Urls.LIVING_PRE_URL)
                        .body(new JsonBody(requestJson))
                        .addHeader("BoryaAuth", SignUtils.buildAgentInfo("2", requestJson))
                        .perform(new SimpleCallback<String>() {
                            @Override
                            public void onResponse(SimpleResponse<String, String> response) {
                                if (response.isSucceed()) {
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(response.succeed());
                                        emitter.onComplete();
                                    }
                                } else {
                                    if (!emitter.isDisposed()) {
                                        // The failure body is passed on like a success body, so
                                        // FaceVerifyFunction decides: an empty body throws
                                        // EmptyResponseException, and a non-"200" code throws
                                        // ServerException.
                                        emitter.onNext(response.failed());
                                        emitter.onComplete();
                                    }
                                }
                            }

                            @Override
                            public void onException(Exception e) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(e);
                                }
                            }
                        });
            }
        })
                .subscribeOn(Schedulers.io())
                .flatMap(new FaceVerifyFunction(this))
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    @Override
    public Observable<Boolean> checkInfo() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {

                UserSession userSession = MessageDao.requireInstance().getActiveUser();

                // Sets useSalt on the active session and saves it with updateUser; the emitted
                // value is that call's result.
                userSession.useSalt = true;
                boolean result = MessageDao.requireInstance().updateUser(userSession, true);

                if (!emitter.isDisposed()) {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
