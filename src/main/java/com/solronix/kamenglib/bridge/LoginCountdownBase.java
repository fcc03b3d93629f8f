/*
 * Provides the login screen's data layer: a base class with a resumable 120-second resend
 * countdown, and a remote model that reads the stored account, posts send-code and login requests,
 * and builds the home page URL. The countdown start lives in lastSendTime, which attach reads from
 * the saved Bundle and restoreState writes back, so a recreated screen resumes the remaining
 * seconds. Each network call wraps the Kalle callback in an Observable on the io scheduler and
 * hands the raw response string to a result mapper through flatMap. Results are delivered on the
 * main thread.
 */
package com.solronix.kamenglib.bridge;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.solronix.kamenglib.constant.Constants;
import com.solronix.kamenglib.contract.ConfirmContract;
import com.solronix.kamenglib.contract.CountdownContract;
import com.solronix.kamenglib.contract.PasswordContract;
import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.entity.AuthRequest;
import com.solronix.kamenglib.entity.UserSession;
import com.solronix.kamenglib.entity.payload.AuthCodeRequest;
import com.solronix.kamenglib.error.MessageRuntimeException;
import com.solronix.kamenglib.util.SignUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 登陆倒计时数据模块基类
 */
public abstract class LoginCountdownBase extends RxDataPresenter implements CountdownContract.CountdownModel {

    /**
     * Elapsed-realtime millisecond stamp of when the current countdown window began; it stays 0
     * until a window starts or a saved value is restored.
     */
    public long lastSendTime = 0;

    /**
     * Reloads the stamp only when a saved Bundle exists, using the key restoreState writes; with
     * no saved state the field keeps its current value.
     */
    @Override
    public final void attach(Context context, Bundle savedState) {
        super.attach(context, savedState);
        if (savedState != null) {
            lastSendTime = savedState.getLong("saved_state_key_countdown", 0);
        }
    }

    /**
     * Writes the current stamp into cachedState under the key attach reads; cachedState must not
     * be null because putLong is called on it directly.
     */
    @Override
    public final void restoreState(Bundle cachedState) {
        super.restoreState(cachedState);
        cachedState.putLong("saved_state_key_countdown", lastSendTime);
    }

    /**
     * Either starts a fresh window or continues the one in progress. Example: a window started 45
     * s ago gives diffTime 45 and total 75, so the stream emits 74, 73 … 0 and completes. After
     * more than 120 s the stamp resets to now and the stream emits 119 down to 0. At exactly 120
     * s, total is 0 and the stream completes with no tick.
     */
    @Override
    public final Observable<Long> countdownTicks() {
        long totalTime = 120L;
        long diffTime = (SystemClock.elapsedRealtime() - lastSendTime) / 1000;
        // 距上次计时超过120秒则重新开始，否则继续剩余的秒数
        if (diffTime > 120) {
            lastSendTime = SystemClock.elapsedRealtime();
        } else {
            totalTime = 120 - diffTime;
        }

        // Copied into a final local because the anonymous mapper below captures it.
        final long total = totalTime;
        // Emits the indexes 0 through total-1, the first at once and then one per second; the map
        // turns each index into the seconds remaining.
        return Observable.intervalRange(0, total, 0, 1L, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return total - 1 - aLong;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Remote model for the password screen. Every method returns an Observable built with
     * Observable.create, so no work starts until it is subscribed.
     */
    public static final class LoginRemote extends LoginCountdownBase implements PasswordContract.PasswordModel {
        @Override
        public final Observable<String> getAccount() {
            return Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) {

                    // These database reads run on the io scheduler set below, not on the caller's
                    // thread.
                    MessageDao messageDao = MessageDao.requireInstance();
                    UserSession activeUser = messageDao.getActiveUser();

                    if (!emitter.isDisposed()) {
                        emitter.onNext(activeUser.userPhone);
                        emitter.onComplete();
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        /**
         * Posts the device request to the send-code endpoint and emits true once
         * LoginCodeResultMapper accepts the reply. A server code other than 200 arrives as a
         * ServerException error, and a transport failure arrives as the original exception.
         */
        @Override
        public final Observable<Boolean> canSendCode() {
            return Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) {

                    // One payload string is used both as the body and as input to the signature
                    // header, so the two always match.
                    String payload = new AuthRequest(context).toJson();
                    Kalle.post(Constants.Urls.LOGIN_CODE_URL).body(new JsonBody(payload))
                            .addHeader("BoryaAuth", SignUtils.buildAgentInfo("2", payload))
                            .perform(new SimpleCallback<String>() {
                                @Override
                                public void onResponse(SimpleResponse<String, String> response) {
                                    // A failed response also emits its body instead of an error,
                                    // so the mapper can still read the server's code and msg from
                                    // it.
                                    if (response.isSucceed()) {
                                        if (!emitter.isDisposed()) {
                                            emitter.onNext(response.succeed());
                                            emitter.onComplete();
                                        }
                                    } else {
                                        if (!emitter.isDisposed()) {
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
            }).subscribeOn(Schedulers.io())
                    .flatMap(new LoginCodeResultMapper(LoginRemote.this))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        /**
         * Posts the entered authCode with the device request to the login endpoint.
         * LoginResultMapper then updates the stored user and emits a Boolean, or fails with
         * ServerException or AlreadyLatestException.
         */
        @Override
        public final Observable<Boolean> login(final String authCode) {
            return Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) {

                    String payload = new AuthCodeRequest(context, authCode).toJson();
                    Kalle.post(Constants.Urls.LOGIN_URL).body(new JsonBody(payload))
                            .addHeader("BoryaAuth", SignUtils.buildAgentInfo("2", payload))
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
            }).subscribeOn(Schedulers.io())
                    .flatMap(new LoginResultMapper(LoginRemote.this))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        /**
         * Builds HOME_INDEX_URL + pair[0] + HTML_SUFFIX from the stored account pair. When no pair
         * is stored it emits MessageRuntimeException as an error instead of a value.
         */
        @Override
        public final Observable<String> getHomePageUrl() {
            return Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) {

                    MessageDao messageDao = MessageDao.requireInstance();
                    String[] pair = messageDao.getAccountPair();
                    if (pair != null) {
                        String url = Constants.Urls.HOME_INDEX_URL + pair[0] + Constants.Urls.HTML_SUFFIX;
                        if (!emitter.isDisposed()) {
                            emitter.onNext(url);
                            emitter.onComplete();
                        }
                    } else {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new MessageRuntimeException("未找到效验信息"));
                        }
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }

    public static final class EmptyLoginStub extends LoginCountdownBase implements ConfirmContract.ConfirmModel {
        @Override
        public final Observable<Boolean> isConfirmed() {
            return null;
        }

        @Override
        public final Observable<Boolean> canSendCode() {
            return null;
        }
    }
}
