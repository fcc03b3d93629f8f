/*
 * Supplies the notice list from two sources, both ending in NoticeLoader. loadCachedNotices reads
 * the last saved response from shared preferences, while fetchRealtimeNotices posts a signed
 * request with Kalle and passes the reply on. Each path fetches on the io scheduler, flat-maps the
 * text into laid-out holders, and delivers them on the Android main thread. Only the remote path
 * asks the loader to cache what it receives.
 */
package com.solronix.kamenglib.bridge;

import com.solronix.kamenglib.constant.Constants;
import android.content.Context;

import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.solronix.kamenglib.contract.ListContract;
import com.solronix.kamenglib.entity.AuthRequest;
import com.solronix.kamenglib.entity.span.SpanHolder;
import com.solronix.kamenglib.util.SignUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class NoticePresenter extends RxDataPresenter implements ListContract.ListModel {

    /**
     * isRemote becomes the loader's cache flag, so only responses fetched from the server get
     * saved back to preferences.
     */
    private Observable<List<SpanHolder>> buildNotices(boolean isRemote, String response, int maxWidth) {
        return Observable.create(new NoticeLoader(this, response, isRemote, maxWidth));
    }

    @Override
    public Observable<List<SpanHolder>> loadCachedNotices(final int maxWidth) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // An absent entry yields an empty string, which makes the loader fall back to
                // stored messages alone.
                final String notices = context.getSharedPreferences("td", Context.MODE_PRIVATE)
                        .getString("mga", "");
                if (!emitter.isDisposed()) {
                    emitter.onNext(notices);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<List<SpanHolder>>>() {
                    @Override
                    public ObservableSource<List<SpanHolder>> apply(String response) {
                        return buildNotices(false, response, maxWidth);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * maxWidth is the text width handed on to the loader. The source observable emits only from
     * the Kalle callback, once the request succeeds, fails or throws.
     */
    @Override
    public Observable<List<SpanHolder>> fetchRealtimeNotices(final int maxWidth) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                // The same payload string is used both as the request body and as an input to the
                // BoryaAuth header value built by SignUtils.
                final String payload = new AuthRequest(context).toJson();
                Kalle.post(Constants.Urls.REALTIME_NOTICE_URL)
                        .body(new JsonBody(payload))
                        .addHeader("BoryaAuth", SignUtils.buildAgentInfo("2", payload))
                        .perform(new SimpleCallback<String>() {
                            @Override
                            public void onResponse(SimpleResponse<String, String> response) {
                                // A successful reply passes its body on, with null turned into an
                                // empty string. A failed reply passes its failure text on as well;
                                // the loader parses it like any reply and caches it only if it
                                // carries code "200".
                                if (response.isSucceed()) {
                                    if (!emitter.isDisposed()) {
                                        String data = response.succeed();
                                        if (data == null) data = "";
                                        emitter.onNext(data);
                                        emitter.onComplete();
                                    }
                                } else if (!emitter.isDisposed()) {
                                    emitter.onNext(response.failed());
                                    emitter.onComplete();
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
                .flatMap(new Function<String, ObservableSource<List<SpanHolder>>>() {
                    @Override
                    public ObservableSource<List<SpanHolder>> apply(String response) {
                        return buildNotices(true, response, maxWidth);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
