/*
 * Builds the home page address from the stored account pair. A one-shot observable reads the pair
 * from the message store on the io scheduler. It then emits the URL on the Android main thread, or
 * an error when no pair is stored.
 */
package com.solronix.kamenglib.bridge;

import com.solronix.kamenglib.constant.Constants;
import com.solronix.kamenglib.contract.LaunchContract2;
import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.error.MessageRuntimeException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class HomePagePresenter extends RxDataPresenter implements LaunchContract2.LaunchModel {

    @Override
    public Observable<String> loadHomeUrl() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                String[] tokens = MessageDao.requireInstance().getAccountPair();
                String url;
                if (tokens != null) {
                    // Only the first token is used. The URL is HOME_INDEX_URL, then tokens[0],
                    // then HTML_SUFFIX, so a token abc gives an address ending in abc followed by
                    // the suffix.
                    url = Constants.Urls.HOME_INDEX_URL + tokens[0] + Constants.Urls.HTML_SUFFIX;
                    if (!emitter.isDisposed()) {
                        emitter.onNext(url);
                        emitter.onComplete();
                    }
                } else {
                    // A missing pair ends the stream with MessageRuntimeException instead of a
                    // value, so subscribers must handle onError.
                    if (!emitter.isDisposed()) {
                        emitter.onError(new MessageRuntimeException("未找到效验信息"));
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
