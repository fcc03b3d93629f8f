/*
 * Model for the order list, which serves messages of the fixed type "600" from the local
 * MessageDao. Each method wraps a blocking database call in Observable.create and subscribes on
 * the io scheduler. It observes on the Android main thread, emitting one value and then
 * completing. The list items are formatted with the inherited context before they are emitted.
 */
package com.solronix.kamenglib.bridge;

import com.solronix.kamenglib.contract.OrderListContract;
import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.util.LinkUtils;
import com.solronix.kamenglib.util.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class DeviceRepository extends RxDataPresenter implements OrderListContract.OrderListModel {

    @Override
    public Observable<Boolean> searchOrders(final String cid, final boolean enable) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // Sets the sticky flag of message cid of type "600" to enable and emits whether
                // the DAO reported success.
                boolean res = MessageDao
                        .requireInstance()
                        .setMessageSticky("600", cid, enable);

                // A subscriber that disposed while the database call ran gets nothing, so no value
                // is delivered after disposal.
                if (!emitter.isDisposed()) {
                    emitter.onNext(res);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    @Override
    public Observable<List<ChatMessage>> loadOrders() {
        return Observable.create(new ObservableOnSubscribe<List<ChatMessage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ChatMessage>> emitter) {
                List<ChatMessage> messageList = MessageDao
                        .requireInstance()
                        .getMessagesByType("600");
                // Link spans and the display time label are built here on the io thread, not on
                // the main thread that receives the list; an empty list is emitted as is.
                for (ChatMessage message : messageList) {
                    message.spannable = LinkUtils.buildLinkText(context, "", message.body.content);
                    message.label = TimeUtils.formatDisplayTime(context, message.getCreateTimeMillis());
                }

                if (!emitter.isDisposed()) {
                    emitter.onNext(messageList);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }
}
