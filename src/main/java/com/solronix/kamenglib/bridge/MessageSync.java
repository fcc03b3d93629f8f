/*
 * Keeps a local message store in step with a remote message service. Each operation is an RxJava
 * chain that reads a local row as a paging anchor, posts a signed JSON request with Kalle, checks
 * the reply's "code" field, saves the returned page through MessageDao and delivers on the Android
 * main thread. The two static methods return cold Observables that page backwards from the oldest
 * local message: one across all messages, one for a single type. The singleton's pullMessages
 * subscribes by itself instead. It fans out one request per type listed by the pull endpoint,
 * saves everything in one call and reports to registered SyncListeners. The syncing flag, the
 * current Disposable and the listener list are shared state on INSTANCE, guarded by synchronized
 * methods.
 */
package com.solronix.kamenglib.bridge;

import com.solronix.kamenglib.constant.Constants;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.entity.Reminder;
import com.solronix.kamenglib.entity.payload.FaceResultList;
import com.solronix.kamenglib.entity.payload.IdTypeRequest;
import com.solronix.kamenglib.entity.payload.MessagePage;
import com.solronix.kamenglib.entity.payload.MessageRequest;
import com.solronix.kamenglib.entity.payload.UnreadCountRequest;
import com.solronix.kamenglib.error.EmptyResponseException;
import com.solronix.kamenglib.error.IllegalDataException;
import com.solronix.kamenglib.error.ServerException;
import com.solronix.kamenglib.nav.ActivityStack;
import com.solronix.kamenglib.presenter.Presenter;
import com.solronix.kamenglib.util.LinkUtils;
import com.solronix.kamenglib.util.SignUtils;
import com.solronix.kamenglib.util.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The static fetch methods use no instance state; only pullMessages and the listener methods use
 * the fields below, reached through INSTANCE or getInstance.
 */
public final class MessageSync {

    /**
     * Listens for message sync results.
     */
    public interface SyncListener {
        /**
         * Called on the main thread once for each pullMessages run that reaches its subscriber.
         * The value is true only when saving the pulled messages returned a value above zero, and
         * false after any error or when nothing was saved.
         */
        void onSyncFinished(boolean hasNewData);
    }

    /**
     * URL_GET_OLD_MESSAGE serves both backward-paging methods, URL_PULL returns the item list
     * whose type fields drive the per-type requests, and URL_GET_MESSAGE returns the messages of
     * one type.
     */
    private static final String URL_GET_OLD_MESSAGE = Constants.Urls.GET_OLD_MSG_URL;
    private static final String URL_PULL = Constants.Urls.PULL_URL;
    private static final String URL_GET_MESSAGE = Constants.Urls.GET_URL;
    /**
     * Every request sends this header with a value that SignUtils.buildAgentInfo builds from the
     * same JSON string sent as the body. A body changed after the header is built would no longer
     * match it.
     */
    private static final String HEADER_AUTHORIZATION = "BoryaAuth";
    /**
     * Reply envelope keys: a reply passes only when "code" reads "200", "msg" supplies the
     * ServerException text and "data" holds the payload object.
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "msg";
    private static final String KEY_DATA = "data";

    /**
     * Eagerly created single instance; the sync flag, disposable and listener list below belong to
     * it.
     */
    public static final MessageSync INSTANCE = new MessageSync();

    /**
     * Set when pullMessages starts a chain and cleared only in that chain's success or error
     * consumer; while it is true, further pullMessages calls return at once.
     */
    public boolean syncing = false;
    /**
     * Subscription of the latest pullMessages chain, kept so that a new call can dispose a
     * still-active one before replacing it.
     */
    public Disposable disposable;
    /**
     * Notified on the main thread at the end of each pull; addListener keeps out duplicates.
     */
    public List<SyncListener> listeners = new ArrayList<>();

    public static MessageSync getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches older messages from the server and stores them.
     * @return Emits the session summaries once the messages were saved.
     */
    public static Observable<List<Reminder>> getLatestMessage(Context context) {

        // The application context is captured so that the chain and MessageRequest keep no
        // reference to the caller's Activity.
        final Context applicationContext = context.getApplicationContext();

        // Step one reads the single oldest local row of the current patient user (m_cr_t
        // ascending, limit "1") so that its id and time can be sent as the anchor. subscribeOn
        // puts this read on the io scheduler. Later steps run on whichever thread calls onNext,
        // which after the network step is the thread that delivers Kalle's callback.
        return Observable.create(new ObservableOnSubscribe<ChatMessage>() {
            @Override
            public void subscribe(ObservableEmitter<ChatMessage> emitter) {
                MessageDao dao = MessageDao.requireInstance();
                String userId = MessageDao.requireInstance().getPatientUserId();
                String where = "su = ?";
                Cursor cursor = dao.database.query("mg",
                        MessageDao.MESSAGE_COLUMNS,
                        where, new String[]{String.valueOf(userId)}, null, null,
                        "m_cr_t ASC",
                        "1");

                ChatMessage result = null;
                // The cursor is closed whenever it was returned, before anything is emitted.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = MessageDao.messageFromCursor(cursor);
                    }
                    cursor.close();
                }

                // With no matching row, a blank ChatMessage is emitted instead, so the chain
                // always gets exactly one item. An empty msgId on it makes the next step send id
                // and time "0".
                if (result == null) {
                    result = new ChatMessage();
                }

                // Emission is skipped once the subscriber has disposed, so a cancelled chain does
                // no further work downstream.
                if (!emitter.isDisposed()) {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ChatMessage, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(final ChatMessage message) {

                        return Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> emitter) {

                                MessageRequest request = new MessageRequest(applicationContext);
                                // A real local message supplies its msgId and createTime as the
                                // anchor. For example, an oldest row with id "m42" and createTime
                                // "1500" sends id "m42" and time "1500", while the placeholder
                                // sends "0" for both.
                                if (!TextUtils.isEmpty(message.msgId)) {
                                    request.id = message.msgId;
                                    request.time = message.createTime;
                                } else {
                                    request.id = "0";
                                    request.time = "0";
                                }
                                // Type is fixed at "0" and num at "20" here, whereas
                                // getLatestMessageOfType sends its caller's type.
                                request.type = "0";
                                request.num = "20";
                                String json = request.toJson();

                                Kalle.post(URL_GET_OLD_MESSAGE)
                                        .body(new JsonBody(json))
                                        .addHeader(HEADER_AUTHORIZATION,
                                                SignUtils.buildAgentInfo("2", json))
                                        .perform(new SimpleCallback<String>() {
                                            @Override
                                            public void onResponse(
                                                    SimpleResponse<String, String> response) {
                                                // Both success and failure bodies are emitted as
                                                // plain strings, so an error reply reaches the
                                                // "code" check in the next step. Only a transport
                                                // exception in onException ends the chain here, with
                                                // that exception.
                                                if (response.isSucceed()) {
                                                    if (!emitter.isDisposed()) {
                                                        String data = response.succeed();
                                                        emitter.onNext(data);
                                                        emitter.onComplete();
                                                    }
                                                } else {
                                                    if (!emitter.isDisposed()) {
                                                        String data = response.failed();
                                                        emitter.onNext(data);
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
                        });
                    }
                })
                .flatMap(new Function<String, ObservableSource<MessagePage>>() {
                    @Override
                    public ObservableSource<MessagePage> apply(final String data) {

                        // An empty body, including an empty failure body, becomes
                        // EmptyResponseException; RxJava turns an exception thrown from a flatMap
                        // function into onError.
                        if (TextUtils.isEmpty(data)) {
                            throw new EmptyResponseException();
                        }

                        return Observable.create(new ObservableOnSubscribe<MessagePage>() {
                            @Override
                            public void subscribe(ObservableEmitter<MessagePage> emitter) throws ServerException, JSONException {

                                // Text that is not JSON throws JSONException, and
                                // Observable.create routes exceptions thrown from subscribe to
                                // onError. optString returns "" for a missing key, so a reply
                                // without "code" fails too. {"code":500,"msg":"x"} gives
                                // ServerException("500", "x"), while a numeric 200 passes because
                                // optString reads it as "200".
                                JSONObject root = new JSONObject(data);
                                String code = root.optString(KEY_CODE);
                                if (!TextUtils.equals(code, "200")) {
                                    throw new ServerException(code, root.optString(KEY_MESSAGE));
                                }

                                // A missing or non-object "data" value yields null from
                                // optJSONObject, which is handed to MessagePage.fromJson as it is.
                                JSONObject json = root.optJSONObject(KEY_DATA);
                                MessagePage page = MessagePage.fromJson(json);
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(page);
                                    emitter.onComplete();
                                }
                            }
                        });

                    }
                })
                .flatMap(new Function<MessagePage, ObservableSource<List<Reminder>>>() {
                    @Override
                    public ObservableSource<List<Reminder>> apply(final MessagePage page) {

                        return Observable.create(new ObservableOnSubscribe<List<Reminder>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<Reminder>> emitter) {

                                // An absent or empty page, or a save that returns zero or less,
                                // ends the chain with EmptyResponseException rather than an empty
                                // list. Subscribers therefore see that error when nothing older
                                // was stored.
                                if (page.messages != null && !page.messages.isEmpty()) {
                                    // 保存消息
                                    long id = MessageDao.requireInstance().saveMessages(page.messages, true);
                                    if (id > 0) {
                                        // Summaries are read back from the database after the
                                        // save, so they come from stored rows rather than from the
                                        // page just received.
                                        List<Reminder> reminders = MessageDao.requireInstance()
                                                .getSessionSummaries();

                                        if (!emitter.isDisposed()) {
                                            emitter.onNext(reminders);
                                            emitter.onComplete();
                                        }
                                    } else {
                                        if (!emitter.isDisposed()) {
                                            emitter.onError(new EmptyResponseException());
                                        }
                                    }
                                } else {
                                    if (!emitter.isDisposed()) {
                                        emitter.onError(new EmptyResponseException());
                                    }
                                }
                            }
                        });

                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches messages of the specified type from the server.
     * @param type The specified type.
     * @return Emits the messages.
     */
    public static Observable<List<ChatMessage>> getLatestMessageOfType(Context context, final String type) {

        final Context applicationContext = context.getApplicationContext();

        // Same first step as getLatestMessage but narrowed to one type: the oldest row of the
        // current user whose m_tp equals type and whose m_de is not 1. The same blank placeholder
        // is used when no row matches.
        return Observable.create(new ObservableOnSubscribe<ChatMessage>() {
            @Override
            public void subscribe(ObservableEmitter<ChatMessage> emitter) {
                MessageDao dao = MessageDao.requireInstance();
                String userId = MessageDao.requireInstance().getPatientUserId();
                String where = "su = ? AND m_tp = ? AND m_de != 1";
                Cursor cursor = dao.database.query("mg",
                        MessageDao.MESSAGE_COLUMNS,
                        where, new String[]{String.valueOf(userId), String.valueOf(type)}, null, null,
                        "m_cr_t ASC",
                        "1");

                ChatMessage result = null;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = MessageDao.messageFromCursor(cursor);
                    }
                    cursor.close();
                }

                if (result == null) {
                    result = new ChatMessage();
                }

                if (!emitter.isDisposed()) {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ChatMessage, ObservableSource<List<ChatMessage>>>() {
                    @Override
                    public ObservableSource<List<ChatMessage>> apply(final ChatMessage message) {

                        // The request, parse and save steps are nested inside this flatMap instead
                        // of chained after it. That keeps message, the local anchor, in scope for
                        // the final step, which uses its createTime to choose how to reload.
                        return Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> emitter) {

                                MessageRequest request = new MessageRequest(applicationContext);
                                if (!TextUtils.isEmpty(message.msgId)) {
                                    request.id = message.msgId;
                                    request.time = message.createTime;
                                } else {
                                    request.id = "0";
                                    request.time = "0";
                                }
                                // The caller's type is sent as given; the same value filters the
                                // local anchor query above and the reload queries below.
                                request.type = type;
                                request.num = "20";
                                String json = request.toJson();

                                Kalle.post(URL_GET_OLD_MESSAGE)
                                        .body(new JsonBody(json))
                                        .addHeader(HEADER_AUTHORIZATION,
                                                SignUtils.buildAgentInfo("2", json))
                                        .perform(new SimpleCallback<String>() {
                                            @Override
                                            public void onResponse(
                                                    SimpleResponse<String, String> response) {
                                                if (response.isSucceed()) {
                                                    if (!emitter.isDisposed()) {
                                                        String data = response.succeed();
                                                        emitter.onNext(data);
                                                        emitter.onComplete();
                                                    }
                                                } else {
                                                    if (!emitter.isDisposed()) {
                                                        String data = response.failed();
                                                        emitter.onNext(data);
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
                                .flatMap(new Function<String, ObservableSource<MessagePage>>() {
                                    @Override
                                    public ObservableSource<MessagePage> apply(final String data) {

                                        // Same envelope handling as getLatestMessage: an empty
                                        // body, text that is not JSON, or a code other than "200"
                                        // ends the chain with an error.
                                        if (TextUtils.isEmpty(data)) {
                                            throw new EmptyResponseException();
                                        }

                                        return Observable.create(new ObservableOnSubscribe<MessagePage>() {
                                            @Override
                                            public void subscribe(ObservableEmitter<MessagePage> emitter) throws ServerException, JSONException {

                                                JSONObject root = new JSONObject(data);
                                                String code = root.optString(KEY_CODE);
                                                if (!TextUtils.equals(code, "200")) {
                                                    throw new ServerException(code, root.optString(KEY_MESSAGE));
                                                }

                                                JSONObject json = root.optJSONObject(KEY_DATA);
                                                MessagePage page = MessagePage.fromJson(json);
                                                if (!emitter.isDisposed()) {
                                                    emitter.onNext(page);
                                                    emitter.onComplete();
                                                }
                                            }
                                        });

                                    }
                                })
                                .flatMap(new Function<MessagePage, ObservableSource<List<ChatMessage>>>() {
                                    @Override
                                    public ObservableSource<List<ChatMessage>> apply(final MessagePage page) {

                                        return Observable.create(new ObservableOnSubscribe<List<ChatMessage>>() {
                                            @Override
                                            public void subscribe(ObservableEmitter<List<ChatMessage>> emitter) {

                                                // The save result id and whether the anchor had a
                                                // createTime decide what is read back. An anchor
                                                // with createTime "1500" and a save returning 7
                                                // gives getOlderMessages(type, "1500"). A blank
                                                // anchor with an empty createTime reloads the whole
                                                // type through getMessagesByType. An anchor with a
                                                // time but a save returning 0 emits an empty list.
                                                if (page.messages != null && !page.messages.isEmpty()) {
                                                    // The save runs before any read-back query, so those
                                                    // queries can see the rows just stored.
                                                    long id = MessageDao.requireInstance().saveMessages(page.messages, true);
                                                    List<ChatMessage> messages;
                                                    if (!TextUtils.isEmpty(message.createTime)
                                                            && id > 0) {
                                                        // 加载比当前消息更旧的消息。
                                                        messages = MessageDao.requireInstance()
                                                                .getOlderMessages(type, message.createTime);
                                                    } else if (TextUtils.isEmpty(message.createTime)) {
                                                        // 空白消息的情况下需要重新加载消息。
                                                        messages = MessageDao.requireInstance()
                                                                .getMessagesByType(type);
                                                    } else {
                                                        if (id > 0) {
                                                            ChatMessage latestMessage = page.messages.get(0);
                                                            messages = MessageDao.requireInstance()
                                                                    .getOlderMessages(type,
                                                                            String.valueOf(latestMessage.getCreateTimeMillis() + 1));
                                                        } else {
                                                            messages = new ArrayList<>();
                                                        }
                                                    }
                                                    // Each returned message gets a link-formatted
                                                    // spannable built from its body content and a
                                                    // display time label before the list is handed to
                                                    // the main thread.
                                                    int size = messages.size();
                                                    ChatMessage tempMessage;
                                                    for (int i = 0; i < size; i++) {
                                                        tempMessage = messages.get(i);
                                                        tempMessage.spannable = LinkUtils.buildLinkText(applicationContext, "", tempMessage.body.content);
                                                        tempMessage.label = TimeUtils.formatDisplayTime(applicationContext, tempMessage.getCreateTimeMillis());
                                                    }
                                                    if (!emitter.isDisposed()) {
                                                        emitter.onNext(messages);
                                                        emitter.onComplete();
                                                    }
                                                } else {
                                                    // Unlike getLatestMessage, an absent or empty page
                                                    // here emits an empty list instead of an error, and
                                                    // nothing is saved.
                                                    List<ChatMessage> messages = new ArrayList<>();
                                                    if (!emitter.isDisposed()) {
                                                        emitter.onNext(messages);
                                                        emitter.onComplete();
                                                    }
                                                }
                                            }
                                        });

                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Initiates message pulling procedure. Consumer may listen for sync result by
     * registering a {@link SyncListener}.
     *
     */
    public synchronized void pullMessages(Context context, final String id, final String type) {
        // The method is synchronized and checks syncing first, so a call made while a pull runs
        // starts nothing. That caller learns the outcome only through its listeners.
        if (syncing) {
            return;
        }

        // An earlier subscription that is still active is disposed before disposable is
        // overwritten.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // The flag is set before subscribing and cleared only in the two consumers at the end; the
        // chain reaches one of them whether it succeeds or fails.
        syncing = true;

        final Context applicationContext = context.getApplicationContext();

        disposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // 数据库未登录的情况
                if (!MessageDao.requireInstance().getActiveUser().useSalt && !emitter.isDisposed()) {
                    emitter.onError(new IllegalDataException(""));
                    return;
                }
                IdTypeRequest request = new IdTypeRequest(applicationContext);
                // 非指定则取本地消息
                if (TextUtils.isEmpty(id)) {
                    ChatMessage latestMessage = MessageDao.requireInstance().findLatestMessageForUser(request.getUserId());
                    if (latestMessage == null) {
                        request.id = "0";
                    } else {
                        request.id = latestMessage.msgId;
                    }
                } else {
                    request.id = id;
                }
                if (TextUtils.isEmpty(type)) {
                    request.type = "0";
                } else {
                    request.type = type;
                }

                String json = request.toJson();
                // Same body-and-header pattern as the static methods; failure bodies flow on as
                // data, so the envelope check below decides.
                Kalle.post(URL_PULL)
                        .body(new JsonBody(json))
                        .addHeader(HEADER_AUTHORIZATION,
                                SignUtils.buildAgentInfo("2", json))
                        .perform(new SimpleCallback<String>() {
                            @Override
                            public void onResponse(
                                    SimpleResponse<String, String> response) {
                                if (response.isSucceed()) {
                                    if (!emitter.isDisposed()) {
                                        String data = response.succeed();
                                        emitter.onNext(data);
                                        emitter.onComplete();
                                    }
                                } else {
                                    if (!emitter.isDisposed()) {
                                        String data = response.failed();
                                        emitter.onNext(data);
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
                .flatMap(new Function<String, ObservableSource<List<FaceResultList.CountItem>>>() {
                    @Override
                    public ObservableSource<List<FaceResultList.CountItem>> apply(final String data) {

                        // The pull reply must carry code "200" and a non-empty item list. A null
                        // result, null items or an empty list end the sync with
                        // EmptyResponseException, which listeners receive as false.
                        if (TextUtils.isEmpty(data)) {
                            throw new EmptyResponseException();
                        }

                        return Observable.create(new ObservableOnSubscribe<List<FaceResultList.CountItem>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<FaceResultList.CountItem>> emitter) throws ServerException, JSONException {

                                JSONObject root = new JSONObject(data);
                                String code = root.optString(KEY_CODE);
                                if (!TextUtils.equals(code, "200")) {
                                    throw new ServerException(code, root.optString(KEY_MESSAGE));
                                }

                                JSONObject json = root.optJSONObject(KEY_DATA);
                                FaceResultList resultList = FaceResultList.fromJson(json);

                                if (resultList == null || resultList.items == null || resultList.items.isEmpty()) {
                                    throw new EmptyResponseException();
                                }

                                if (!emitter.isDisposed()) {
                                    emitter.onNext(resultList.items);
                                    emitter.onComplete();
                                }
                            }
                        });

                    }
                })
                .flatMap(new Function<List<FaceResultList.CountItem>, ObservableSource<List<MessagePage>>>() {
                    @Override
                    public ObservableSource<List<MessagePage>> apply(
                            List<FaceResultList.CountItem> countItems) {
                        // Each count item becomes its own request with num "100" to
                        // URL_GET_MESSAGE, anchored on the newest local row of that item's type,
                        // or "0" when there is none.
                        return Observable.fromIterable(countItems)
                                .flatMap(new Function<FaceResultList.CountItem, ObservableSource<MessagePage>>() {
                                    @Override
                                    public ObservableSource<MessagePage> apply(
                                            final FaceResultList.CountItem item) {

                                        return Observable.create(new ObservableOnSubscribe<String>() {
                                            @Override
                                            public void subscribe(ObservableEmitter<String> emitter) {

                                                // The user for the local query comes from this
                                                // request's getUserId, whereas the static methods
                                                // use MessageDao's getPatientUserId.
                                                UnreadCountRequest request = new UnreadCountRequest(applicationContext);

                                                MessageDao dao = MessageDao.requireInstance();
                                                String userId = request.getUserId();
                                                String type = item.type;

                                                // Unlike the backward-paging queries, this one sorts
                                                // newest first (m_cr_t descending, limit "1") and
                                                // excludes no rows by m_de.
                                                String where = "su = ? AND m_tp = ?";

                                                Cursor cursor = dao.database.query("mg", MessageDao.MESSAGE_COLUMNS,
                                                        where, new String[]{String.valueOf(userId), String.valueOf(type)}, null, null,
                                                        "m_cr_t DESC",
                                                        "1");

                                                ChatMessage result = null;
                                                if (cursor != null) {
                                                    if (cursor.moveToFirst()) {
                                                        result = MessageDao.messageFromCursor(cursor);
                                                    }
                                                    cursor.close();
                                                }

                                                // 本地存在消息的情况下
                                                if (result != null) {
                                                    request.id = result.msgId;
                                                } else {
                                                    request.id = "0";
                                                }

                                                request.type = item.type;
                                                request.num = "100";
                                                String json = request.toJson();

                                                Kalle.post(URL_GET_MESSAGE)
                                                        .body(new JsonBody(json))
                                                        .addHeader(HEADER_AUTHORIZATION,
                                                                SignUtils.buildAgentInfo("2", json))
                                                        .perform(new SimpleCallback<String>() {
                                                            @Override
                                                            public void onResponse(
                                                                    SimpleResponse<String, String> response) {
                                                                if (response.isSucceed()) {
                                                                    if (!emitter.isDisposed()) {
                                                                        String data = response.succeed();
                                                                        emitter.onNext(data);
                                                                        emitter.onComplete();
                                                                    }
                                                                } else {
                                                                    if (!emitter.isDisposed()) {
                                                                        String data = response.failed();
                                                                        emitter.onNext(data);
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
                                                .flatMap(new Function<String, ObservableSource<MessagePage>>() {
                                                    @Override
                                                    public ObservableSource<MessagePage> apply(final String data) {

                                                        // Each per-type reply goes through the same envelope
                                                        // check, so one failing type fails the whole pull.
                                                        if (TextUtils.isEmpty(data)) {
                                                            throw new EmptyResponseException();
                                                        }

                                                        return Observable.create(new ObservableOnSubscribe<MessagePage>() {
                                                            @Override
                                                            public void subscribe(ObservableEmitter<MessagePage> emitter) throws ServerException, JSONException {

                                                                JSONObject root = new JSONObject(data);
                                                                String code = root.optString(KEY_CODE);
                                                                if (!TextUtils.equals(code, "200")) {
                                                                    throw new ServerException(code, root.optString(KEY_MESSAGE));
                                                                }

                                                                JSONObject json = root.optJSONObject(KEY_DATA);
                                                                MessagePage page = MessagePage.fromJson(json);
                                                                if (!emitter.isDisposed()) {
                                                                    emitter.onNext(page);
                                                                    emitter.onComplete();
                                                                }
                                                            }
                                                        });

                                                    }
                                                });
                                    }
                                })
                                .toList()
                                .flatMapObservable(new Function<List<MessagePage>, ObservableSource<List<MessagePage>>>() {
                                    // toList waits until every per-type request has completed and
                                    // gathers their pages into one list. flatMap may interleave
                                    // the requests, so page order need not follow the order of
                                    // count items. flatMapObservable turns that Single back into
                                    // an Observable for the save step.
                                    @Override
                                    public ObservableSource<List<MessagePage>> apply(
                                            List<MessagePage> messagePages) {
                                        return Observable.just(messagePages);
                                    }
                                });
                    }
                })
                .flatMap(new Function<List<MessagePage>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(final List<MessagePage> messagePages) {
                        return Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) {
                                // Messages from all pages are merged and saved in a single
                                // saveMessages call with false as its flag; pages with null
                                // messages are skipped. The emitted Boolean is true only when that
                                // call returns a value above zero.
                                List<ChatMessage> allMessages = new ArrayList<>();
                                for (MessagePage page : messagePages) {
                                    if (page.messages != null) {
                                        allMessages.addAll(page.messages);
                                    }
                                }
                                boolean result = false;
                                if (MessageDao.requireInstance().saveMessages(allMessages, false) > 0) {
                                    result = true;
                                }

                                if (!emitter.isDisposed()) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        // Each listener is told the result on the main thread, and only then is
                        // syncing cleared. A listener that calls pullMessages from inside
                        // onSyncFinished therefore still finds syncing set and is ignored.
                        for (SyncListener listener : listeners) {
                            listener.onSyncFinished(result);
                        }
                        syncing = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors go to the top presenter from ActivityStack only when one exists
                        // and has an attached view. Listeners then get false and syncing is
                        // cleared, in the same order as on success.
                        Presenter presenter = ActivityStack.getTop();
                        if (presenter != null) {
                            if(presenter.getAttachedView() != null) {
                                presenter.handleError(throwable);
                            }
                        }

                        for (SyncListener listener : listeners) {
                            listener.onSyncFinished(false);
                        }
                        syncing = false;
                    }
                });
    }


    /**
     * Duplicate registrations are ignored; contains compares listeners with equals.
     */
    public synchronized void addListener(SyncListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public synchronized void removeListener(SyncListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reports the flag that pullMessages sets and the end-of-chain consumers clear; true means a
     * new pullMessages call would return without starting a pull.
     */
    public synchronized boolean isSyncing() {
        return syncing;
    }

}
