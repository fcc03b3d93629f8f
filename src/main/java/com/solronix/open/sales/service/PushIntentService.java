package com.solronix.open.sales.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.bus.BusEventMessageReceiveEntity;
import com.solronix.open.sales.entity.bus.BusEventPullMessageCompleteEntity;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.entity.http.resp.GetMessageRespEntity;
import com.solronix.open.sales.model.HttpRepository;

import java.util.LinkedHashSet;
import java.util.Set;

import rx.Subscriber;

/**
 * Pulls new messages for the logged-in user and stores them. Each message type that got new
 * messages is announced with BusEventMessageReceiveEntity, and every pull ends with
 * BusEventPullMessageCompleteEntity carrying the caller's tag (also when nothing was pulled).
 */
public class PushIntentService extends IntentService {

    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_MSG_TYPE = "extra_msg_type";
    public static final String EXTRA_TAG = "extra_tag";
    public static final String EXTRA_AUTO = "extra_auto";

    /**
     * Automatic pulls closer than this to the last pull are skipped.
     */
    public static final long AUTO_PULL_INTERVAL = 60 * 1000L;

    public static long lastPullTime = -AUTO_PULL_INTERVAL;

    public PushIntentService() {
        super("PushIntentService");
    }

    /**
     * userId "0" means the logged-in user; msgType "0" means every type. An automatic pull (auto
     * true, as on every screen resume) is skipped within AUTO_PULL_INTERVAL of the last one.
     */
    public static Intent createIntent(Context context, String userId, String msgType, String tag, boolean auto) {
        return new Intent(context, PushIntentService.class)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_MSG_TYPE, msgType)
                .putExtra(EXTRA_TAG, tag)
                .putExtra(EXTRA_AUTO, auto);
    }

    public static void start(Context context, String userId, String msgType, String tag, boolean auto) {
        context.startService(createIntent(context, userId, msgType, tag, auto));
    }

    public static void pullMessages(Context context, String userId, String msgType, String tag, boolean auto) {
        start(context, userId, msgType, tag, auto);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String tag = intent.getStringExtra(EXTRA_TAG);
        long now = SystemClock.elapsedRealtime();
        if (!CommDbSource.isUserReady()
                || (intent.getBooleanExtra(EXTRA_AUTO, false) && now - lastPullTime < AUTO_PULL_INTERVAL)) {
            RxBus.get().post(new BusEventPullMessageCompleteEntity(tag));
            return;
        }
        lastPullTime = now;
        // [userId, userType] of the logged-in user.
        String[] account = CommDbSource.requireInstance().getAccountInfo();
        String userId = intent.getStringExtra(EXTRA_USER_ID);
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            userId = account[0];
        }
        HttpRepository.getInstance().pullMessages(userId, intent.getStringExtra(EXTRA_MSG_TYPE), account[1])
                .subscribe(new Subscriber<GetMessageRespEntity>() {
                    @Override
                    public void onCompleted() {
                        RxBus.get().post(new BusEventPullMessageCompleteEntity(tag));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        RxBus.get().post(new BusEventPullMessageCompleteEntity(tag));
                    }

                    @Override
                    public void onNext(GetMessageRespEntity resp) {
                        if (resp == null || resp.getList() == null || resp.getList().isEmpty()
                                || !CommDbSource.isUserReady()) {
                            return;
                        }
                        CommDbSource.requireInstance().saveMessages(resp.getList(), false);
                        Set<String> types = new LinkedHashSet<>();
                        for (MessageEntity entity : resp.getList()) {
                            types.add(entity.getMsgType());
                        }
                        for (String type : types) {
                            RxBus.get().post(new BusEventMessageReceiveEntity(type));
                        }
                    }
                });
    }
}
