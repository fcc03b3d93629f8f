/*
 * Answers, off the main thread, whether a stored user exists, for the launch flow. init must
 * supply the context before queryLoginState is subscribed, and destroy drops it. The query reads
 * CommDbSource on an io thread and hands one Boolean to the main thread.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.LaunchContract;
import com.solronix.open.sales.db.CommDbSource;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LaunchRepository implements LaunchContract.Model {
    public Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    /**
     * true when a login is recorded and its user is stored in the user database.
     */
    @Override
    public Observable<Boolean> queryLoginState() {
        // The callback runs anew for each subscription, so every subscriber triggers its own
        // database read.
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean loggedIn;
                // An IllegalArgumentException from getInstance or getUser becomes false rather
                // than reaching the subscriber as an error.
                try {
                    loggedIn = CommDbSource.getInstance(context).getUser() != null;
                } catch (IllegalArgumentException e) {
                    // 未登录
                    loggedIn = false;
                }
                // A subscriber that has already gone gets neither the value nor completion.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(loggedIn);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void destroy() {
        // After destroy, init must run again before another query.
        context = null;
    }
}
