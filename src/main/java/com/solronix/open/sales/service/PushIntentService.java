/*
 * Runs one message pull per start Intent on the IntentService worker thread. The static helpers
 * pack msgId, msgType and tag into the Intent; onHandleIntent reads them back. It checks
 * CommDbSource readiness, calls HttpRepository.pullMessages, and stores non-empty replies through
 * CommDbSource before posting the RxBus events.
 */
package com.solronix.open.sales.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.hwangjr.rxbus.RxBus;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.bus.BusEventMessageReceiveEntity;
import com.solronix.open.sales.entity.bus.BusEventPullMessageCompleteEntity;
import com.solronix.open.sales.entity.bus.BusEventUpdateUnreadCountEntity;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.entity.http.resp.GetMessageRespEntity;
import com.solronix.open.sales.model.HttpRepository;

import java.util.LinkedHashSet;
import java.util.Set;

import rx.Subscriber;

/**
 * Pulls new messages for the logged-in user and stores them. Each message type that got new
 * messages is announced with BusEventMessageReceiveEntity, then the unread count with
 * BusEventUpdateUnreadCountEntity, and every pull ends with BusEventPullMessageCompleteEntity
 * carrying the caller's tag (also when nothing was pulled).
 */
public class PushIntentService extends IntentService {

    /**
     * Extra keys written by createIntent and read back in onHandleIntent.
     */
    public static final String EXTRA_MSG_ID = "extra_msg_id";
    public static final String EXTRA_MSG_TYPE = "extra_msg_type";
    public static final String EXTRA_TAG = "extra_tag";

    public PushIntentService() {
        super("PushIntentService");
    }

    /**
     * msgId is the newest stored message the pull goes on from ("0": none); msgType "0" means every
     * type. The last argument (true for the automatic pulls) does not change the pull.
     */
    public static Intent createIntent(Context context, String msgId, String msgType, String tag, boolean auto) {
        // auto is not stored as an extra; only the three strings reach onHandleIntent.
        return new Intent(context, PushIntentService.class)
                .putExtra(EXTRA_MSG_ID, msgId)
                .putExtra(EXTRA_MSG_TYPE, msgType)
                .putExtra(EXTRA_TAG, tag);
    }

    public static void start(Context context, String msgId, String msgType, String tag, boolean auto) {
        // Intents queued by startService are handled one at a time on the service's worker thread.
        context.startService(createIntent(context, msgId, msgType, tag, auto));
    }

    public static void pullMessages(Context context, String msgId, String msgType, String tag, boolean auto) {
        // Same as start.
        start(context, msgId, msgType, tag, auto);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The tag is read before the readiness check so the early return can still report
        // completion with it.
        final String tag = intent.getStringExtra(EXTRA_TAG);
        // With no user database there is nowhere to store messages, so the network call is
        // skipped.
        if (!CommDbSource.isUserReady()) {
            RxBus.get().post(new BusEventPullMessageCompleteEntity(tag));
            return;
        }
        // Absent extras arrive as null strings and are passed to pullMessages as they are.
        HttpRepository.getInstance().pullMessages(intent.getStringExtra(EXTRA_MSG_ID), intent.getStringExtra(EXTRA_MSG_TYPE))
                .subscribe(new Subscriber<GetMessageRespEntity>() {
                    @Override
                    public void onCompleted() {
                        RxBus.get().post(new BusEventPullMessageCompleteEntity(tag));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures still end with the completion event, so listeners of the tag
                        // see completion on both outcomes.
                        e.printStackTrace();
                        RxBus.get().post(new BusEventPullMessageCompleteEntity(tag));
                    }

                    @Override
                    public void onNext(GetMessageRespEntity resp) {
                        // isUserReady is checked again after the reply, before requireInstance is
                        // used; empty or null lists post no type or unread events.
                        if (resp == null || resp.getList() == null || resp.getList().isEmpty()
                                || !CommDbSource.isUserReady()) {
                            return;
                        }
                        CommDbSource.requireInstance().saveMessages(resp.getList(), false);
                        // LinkedHashSet drops repeats and keeps first-seen order: messages of
                        // types A, B, A post one event for A, then one for B.
                        Set<String> types = new LinkedHashSet<>();
                        for (MessageEntity entity : resp.getList()) {
                            types.add(entity.getMsgType());
                        }
                        for (String type : types) {
                            RxBus.get().post(new BusEventMessageReceiveEntity(type));
                        }
                        // Posted once per stored batch, after all the type events.
                        RxBus.get().post(new BusEventUpdateUnreadCountEntity());
                    }
                });
    }
}
