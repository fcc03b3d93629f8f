/*
 * Reads unread counts per group from the message store on the io scheduler and turns them into a
 * three-flag array for badges, delivered on the Android main thread.
 */
package com.solronix.kamenglib.bridge;

import com.solronix.kamenglib.contract.IndexContract;
import com.solronix.kamenglib.database.MessageDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class BadgePresenter extends RxDataPresenter implements IndexContract.IndexModel {

    @Override
    public Observable<boolean[]> loadBadgeFlags() {
        return Observable.create(new ObservableOnSubscribe<boolean[]>() {
            @Override
            public void subscribe(ObservableEmitter<boolean[]> emitter) {
                int[] group = MessageDao.requireInstance().countUnreadByGroup();
                // Slot 0 is always false, and slots 1 and 2 are true when group[0] or group[1] is
                // above zero. For example, counts {3, 0} give {false, true, false}. The array from
                // countUnreadByGroup needs at least two entries.
                boolean[] flags = new boolean[]{false, group[0] > 0, group[1] > 0};
                if (!emitter.isDisposed()) {
                    emitter.onNext(flags);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
