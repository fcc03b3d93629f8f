/*
 * Reads and writes one user's SQLite database: the stored user row, messages with their annex
 * rows, per-type session summaries, statistics and device logs. getInstance keeps one shared
 * instance and reopens it when the user id changes or the database has been closed. Reads go
 * through queryRows, which copies every column as a string, so callers convert the values with
 * toLong or Gson. saveMessages, setMessageFlag and insertMessageSession then call refreshSession
 * for the types they touch, which keeps the session table in step with the message table.
 */
package com.solronix.open.sales.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solronix.open.sales.entity.PayInfoEntity;
import com.solronix.open.sales.entity.ShqpEntity;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.AlivenessLogEntity;
import com.solronix.open.sales.entity.http.MerchantInfoEntity;
import com.solronix.open.sales.entity.http.MessageBodyEntity;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.entity.http.MessageSessionEntity;
import com.solronix.open.sales.entity.http.MultiMediaEntity;
import com.solronix.open.sales.entity.http.ReaderReadLogEntity;
import com.solronix.open.sales.entity.http.StatisticalDataEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Title: UserDbSource</p>
 * <p>Description: 用户数据库 (<userId>_data.db, {@link UserDbHelper}),由{@link CommDbSource}使用</p>
 */
public class UserDbSource {
    /**
     * The instance getInstance hands out; close sets it back to null when it is this object.
     */
    public static UserDbSource instance;
    /**
     * Values are matched to columns by position: insert pairs them in this order, and getReadLogs
     * reads r[0]..r[8] in the same order.
     */
    private static final String[] LOG_COLUMNS = {"update_time", "device_id", "device_name", "result",
            "message", "order_id", "operation", "id_num", "phone"};
    private static final String[] ALIVENESS_COLUMNS = {"update_time", "device_id", "device_name",
            "result", "message", "similarity", "order_id", "operation", "id_num", "phone"};
    /**
     * toMessage reads r[0]..r[12] in this order, and saveMessages passes its values in the same
     * order.
     */
    private static final String[] MESSAGE_COLUMNS = {"msg_id", "msg_type", "sender", "recipient",
            "create_time", "expired_time", "type", "title", "category", "content", "redirect_url",
            "stick_top", "unread"};
    public final String userId;
    /**
     * Opened writable in the constructor. Once it is closed, getInstance builds a new instance.
     */
    public SQLiteDatabase database;
    public Gson gson = new Gson();

    public UserDbSource(Context context, String userId) {
        this.userId = userId;
        // The userId is passed to UserDbHelper and selects the per-user file; getWritableDatabase
        // opens it during construction.
        database = new UserDbHelper(context.getApplicationContext(), userId).getWritableDatabase();
    }

    /**
     * Keeps one open database; another userId, or a closed one, opens the right file.
     */
    public static synchronized UserDbSource getInstance(Context context, String userId) {
        // Three cases reopen: no instance yet, a different user (TextUtils.equals also counts two
        // nulls as equal), or a database closed elsewhere. Example: an instance exists for user A
        // and the call is for B, so A is closed and B's file is opened.
        if (instance == null || !TextUtils.equals(instance.userId, userId) || !instance.database.isOpen()) {
            if (instance != null) {
                // The old database is closed before the new file is opened.
                instance.close();
            }
            instance = new UserDbSource(context, userId);
        }
        return instance;
    }

    /**
     * After this, the isOpen check in getInstance fails, so the next call builds a fresh instance
     * even for the same user.
     */
    public synchronized void close() {
        database.close();
        // Resets the shared field only when this object is the shared one, so closing an older
        // instance leaves the current one in place.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * First row of the query, or null when there is none.
     */
    private String[] queryFirst(String sql, String... args) {
        List<String[]> rows = queryRows(sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Every column is read with getString, so numbers come back as text and NULL as null. An empty
     * result gives an empty list, never null.
     */
    private List<String[]> queryRows(String sql, String... args) {
        List<String[]> rows = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            String[] row = new String[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = cursor.getString(i);
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    /**
     * Pairs columns[i] with values[i], so values needs at least as many entries as columns.
     * Returns the row id from insert, -1 on failure; callers test it with >= 0.
     */
    private long insert(String table, String[] columns, String... values) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            contentValues.put(columns[i], values[i]);
        }
        return database.insert(table, null, contentValues);
    }

    /**
     * Null, as from a NULL column, counts as 0; any other text must be a decimal long.
     */
    private long toLong(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }

    //--------------------------------------------------user

    private ContentValues toContentValues(UserEntity userInfo) {
        // Merchant info is stored as JSON text, which getUser reads back with Gson.
        ContentValues values = userInfo.toContentValues();
        if (userInfo.getMerchantInfo() != null) {
            values.put("merchant_info", gson.toJson(userInfo.getMerchantInfo()));
        }
        return values;
    }

    /**
     * The per-user database holds one user row, replaced here.
     */
    public boolean saveUser(UserEntity userInfo) {
        // Delete and insert share one transaction, so an exception between them rolls back the
        // delete and the old row stays.
        database.beginTransaction();
        try {
            database.delete("user", null, null);
            boolean result = database.insert("user", null, toContentValues(userInfo)) >= 0;
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes only the fields that are set (see UserEntity.toContentValues).
     */
    public boolean updateUser(UserEntity userInfo) {
        ContentValues values = toContentValues(userInfo);
        // An empty set of values skips the update and returns false. When there is no user row,
        // the update changes nothing and also returns false.
        return values.size() > 0 && database.update("user", values, null, null) > 0;
    }

    public boolean updateUserField(String field, String value) {
        ContentValues values = new ContentValues();
        values.put(field, value);
        return database.update("user", values, null, null) > 0;
    }

    public String getUserField(String field) {
        // field goes into the SQL text as it is, so it must be a column name of the user table.
        String[] row = queryFirst("SELECT " + field + " FROM user");
        return row == null ? null : row[0];
    }

    public boolean clearUser() {
        database.delete("user", null, null);
        return true;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return getUserField("pwd");
    }

    public String getUserName() {
        return getUserField("name");
    }

    /**
     * [userId, userType] of the stored user, or null.
     */
    public String[] getAccountInfo() {
        return queryFirst("SELECT user_id, user_type FROM user");
    }

    /**
     * [attribute, attributeState, attributeStr] of the stored user, or null.
     */
    public String[] getUserAttributes(String flag) {
        return queryFirst("SELECT attribute, attribute_state, attribute_str FROM user");
    }

    public boolean isUserActive() {
        // True when the active table has any row with status 1.
        return queryFirst("SELECT status FROM active WHERE status = 1") != null;
    }

    public UserEntity getUser() {
        // The column order of this SELECT fixes the indexes r[0]..r[23] used below.
        String[] r = queryFirst("SELECT user_id, pwd, phone, name, role, city_code, city_name, " +
                "invite_code, character, user_type, sign, attribute, attribute_state, attribute_str, " +
                "status, withdraw_limit, defaultPayType, payTypeList, shqp, privacy_time, is_main, " +
                "merchant_info, update_time, additional_status FROM user");
        if (r == null) {
            return null;
        }
        // payTypeList, shqp and merchant_info hold JSON text, and a NULL column yields null from
        // Gson. A NULL update_time becomes -1 below.
        List<PayInfoEntity> payTypeList = gson.fromJson(r[17], new TypeToken<List<PayInfoEntity>>() {
        }.getType());
        // toContentValues skips the empty user type that login saves: it reads back as "", not null.
        UserEntity user = new UserEntity(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9] == null ? "" : r[9],
                r[10], r[11], r[12], r[13], r[14], r[15], r[16], payTypeList,
                gson.fromJson(r[18], ShqpEntity.class), r[19], r[20],
                gson.fromJson(r[21], MerchantInfoEntity.class), r[22] == null ? -1 : Long.parseLong(r[22]));
        user.setAdditionalStatus(r[23]);
        return user;
    }

    //--------------------------------------------------message

    private MessageEntity toMessage(String[] r) {
        MessageEntity entity = new MessageEntity();
        entity.setMsgId(r[0]);
        entity.setMsgType(r[1]);
        entity.setSender(r[2]);
        entity.setRecipient(r[3]);
        entity.setCreateTime(r[4]);
        entity.setExpTime(r[5]);
        List<MultiMediaEntity> annex = new ArrayList<>();
        // Attachments are read per message in insertion order (_id), so a list of n messages runs
        // n extra queries.
        for (String[] a : queryRows("SELECT file_url, file_type FROM annex WHERE msg_id = ? ORDER BY _id", r[0])) {
            MultiMediaEntity media = new MultiMediaEntity();
            media.setFileUrl(a[0]);
            media.setType(a[1]);
            annex.add(media);
        }
        entity.setBody(new MessageBodyEntity(r[6], r[8], r[7], annex, r[9], r[10]));
        // Flags are stored as 1 or 0; anything other than the text "1" reads as false.
        entity.setStickTop("1".equals(r[11]));
        entity.setUnread("1".equals(r[12]));
        return entity;
    }

    private List<MessageEntity> queryMessages(String where, String... args) {
        List<MessageEntity> entities = new ArrayList<>();
        // Stick-top messages come first, then the newest by create_time. where is placed into the
        // SQL, and its ? marks bind to args.
        for (String[] row : queryRows("SELECT " + TextUtils.join(",", MESSAGE_COLUMNS) +
                " FROM message WHERE " + where + " ORDER BY stick_top DESC, create_time DESC", args)) {
            entities.add(toMessage(row));
        }
        return entities;
    }

    public List<MessageEntity> getMessages(String category) {
        return queryMessages("msg_type = ?", category);
    }

    public long countMessages(String category) {
        // COUNT(*) always yields one row, so there is a row at [0] to read.
        return toLong(queryFirst("SELECT COUNT(*) FROM message WHERE msg_type = ?", category)[0]);
    }

    public List<MessageEntity> getMessagesByIds(String[] msgIds) {
        // One ? per id. Example: three ids give "msg_id IN (?,?,?)", bound to the ids in order.
        String[] marks = new String[msgIds.length];
        Arrays.fill(marks, "?");
        return queryMessages("msg_id IN (" + TextUtils.join(",", marks) + ")", msgIds);
    }

    public MessageEntity getMessage(String msgId) {
        List<MessageEntity> entities = queryMessages("msg_id = ?", msgId);
        return entities.isEmpty() ? null : entities.get(0);
    }

    public boolean hasMessage(String msgId) {
        return queryFirst("SELECT msg_id FROM message WHERE msg_id = ?", msgId) != null;
    }

    /**
     * Stores the messages and refreshes their sessions. A message already stored keeps its
     * stick-top and unread flags; clearOld replaces its content, else it is skipped. New messages
     * take the server's unread flag. Returns the number of messages written.
     */
    public long saveMessages(List<MessageEntity> entities, boolean clearOld) {
        long count = 0;
        // Each type is kept once, so each touched session is refreshed once, after all rows are
        // written.
        List<String> types = new ArrayList<>();
        database.beginTransaction();
        try {
            for (MessageEntity entity : entities) {
                // Read before the delete below, which would otherwise lose the stored flags.
                String[] old = queryFirst("SELECT stick_top, unread FROM message WHERE msg_id = ?", entity.getMsgId());
                // When clearOld is false, stored ids are skipped and not counted.
                if (old != null && !clearOld) {
                    continue;
                }
                // Deletes the old message and its annex rows, so a replacement keeps none of the
                // old attachments. It does nothing for new ids.
                removeMessageRow(entity.getMsgId());
                // A missing body or annex list is stored as an empty one, so the insert below
                // still gets its thirteen values.
                MessageBodyEntity body = entity.getBody() == null ? new MessageBodyEntity() : entity.getBody();
                List<MultiMediaEntity> annex = body.getAnnex() == null ? new ArrayList<MultiMediaEntity>() : body.getAnnex();
                // Stored flags win over the entity's. Example: a stored message with unread "0"
                // stays read even when the server sends it as unread.
                insert("message", MESSAGE_COLUMNS, entity.getMsgId(), entity.getMsgType(), entity.getSender(),
                        entity.getRecipient(), String.valueOf(entity.getCreateTime()), String.valueOf(entity.getExpTime()),
                        body.getType(), body.getTitle(), body.getCategory(), body.getContent(), body.getRedirectUrl(),
                        old != null ? old[0] : entity.isStickTop() ? "1" : "0", old != null ? old[1] : entity.isUnread() ? "1" : "0");
                for (MultiMediaEntity media : annex) {
                    insert("annex", new String[]{"msg_id", "file_url", "file_type"}, entity.getMsgId(),
                            media.getFileUrl(), media.getType());
                }
                if (!types.contains(entity.getMsgType())) {
                    types.add(entity.getMsgType());
                }
                count++;
            }
            // Sessions are rebuilt inside the same transaction, so an exception rolls back
            // messages and sessions together.
            for (String type : types) {
                refreshSession(type);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return count;
    }

    private int removeMessageRow(String msgId) {
        // Annex rows go first, then the message. Returns the number of message rows deleted.
        database.delete("annex", "msg_id = ?", new String[]{msgId});
        return database.delete("message", "msg_id = ?", new String[]{msgId});
    }

    /**
     * Sets the stick-top flag of one message. Returns the number of messages changed.
     */
    public long saveMessage(String msgId, String type, boolean stickTop) {
        ContentValues values = new ContentValues();
        values.put("stick_top", stickTop ? 1 : 0);
        // Matches on both id and type, so a mismatched type changes nothing and returns 0. The
        // session is not refreshed here.
        return database.update("message", values, "msg_id = ? AND msg_type = ?", new String[]{msgId, type});
    }

    public void setMessageFlag(String msgId, boolean isRead) {
        ContentValues values = new ContentValues();
        // isRead true stores unread as 0.
        values.put("unread", isRead ? 0 : 1);
        database.update("message", values, "msg_id = ?", new String[]{msgId});
        // The type is looked up after the update, so the refreshed session counts this change. An
        // unknown id leaves the sessions alone.
        String[] type = queryFirst("SELECT msg_type FROM message WHERE msg_id = ?", msgId);
        if (type != null) {
            refreshSession(type[0]);
        }
    }

    /**
     * Unread messages of all types.
     */
    public int getMessageCount() {
        // Counts the rows with unread = 1 across every type.
        return (int) toLong(queryFirst("SELECT COUNT(*) FROM message WHERE unread = 1")[0]);
    }

    //--------------------------------------------------session

    /**
     * Rebuilds the session row of a message type from its messages: latest content and time,
     * unread and total counts; the stick-top flag stays. No messages left removes the session.
     */
    private void refreshSession(String type) {
        // ?1 is bound once and used in all three places. The outer row is the newest message of
        // the type, and the subqueries add its counts: 5 messages with 2 unread give unread_count
        // 2 and msg_count 5.
        String[] r = queryFirst("SELECT content, create_time, (SELECT COUNT(*) FROM message WHERE " +
                "msg_type = ?1 AND unread = 1), (SELECT COUNT(*) FROM message WHERE msg_type = ?1) " +
                "FROM message WHERE msg_type = ?1 ORDER BY create_time DESC LIMIT 1", type);
        // With no message of the type the query returns no row, so the session row is deleted.
        if (r == null) {
            database.delete("session", "msg_type = ?", new String[]{type});
            return;
        }
        ContentValues values = new ContentValues();
        values.put("content", r[0]);
        values.put("create_time", toLong(r[1]));
        values.put("unread_count", toLong(r[2]));
        values.put("msg_count", toLong(r[3]));
        // The update runs first. A row is inserted only when none exists, and it starts with
        // stick_top 0, so an existing stick-top setting is kept.
        if (database.update("session", values, "msg_type = ?", new String[]{type}) == 0) {
            values.put("msg_type", type);
            values.put("stick_top", 0);
            database.insert("session", null, values);
        }
    }

    /**
     * Removes the message content (an id) of the given type and refreshes its session. Returns
     * the number of messages removed.
     */
    public long insertMessageSession(String type, String content) {
        // refreshSession runs even when nothing was removed, which also creates or drops the
        // session to match the remaining messages.
        int count = removeMessageRow(content);
        refreshSession(type);
        return count;
    }

    public List<MessageSessionEntity> getMessageSessions() {
        List<MessageSessionEntity> sessions = new ArrayList<>();
        // Sessions with stick_top set come first, then by the time of their latest message.
        for (String[] r : queryRows("SELECT msg_type, create_time, stick_top, content, unread_count, " +
                "msg_count FROM session ORDER BY stick_top DESC, create_time DESC")) {
            sessions.add(new MessageSessionEntity(r[0], toLong(r[1]), "1".equals(r[2]), r[3],
                    (int) toLong(r[4]), (int) toLong(r[5])));
        }
        return sessions;
    }

    /**
     * Sets the stick-top flag of the session (message type) field.
     */
    public boolean setUserFlag(String field, boolean value) {
        ContentValues values = new ContentValues();
        values.put("stick_top", value ? 1 : 0);
        return database.update("session", values, "msg_type = ?", new String[]{field}) > 0;
    }

    /**
     * Deletes the session of the message type msgId, with its messages.
     */
    public boolean removeMessage(String msgId) {
        // Each message of the type is removed with its annex rows before the session row is
        // deleted.
        for (String[] r : queryRows("SELECT msg_id FROM message WHERE msg_type = ?", msgId)) {
            removeMessageRow(r[0]);
        }
        // Returns false when the type had no session row, even if messages were removed.
        return database.delete("session", "msg_type = ?", new String[]{msgId}) > 0;
    }

    /**
     * Newest stored message id of the type (type "0": of any type), "0" when there is none.
     */
    public String getUserProperty(String property) {
        // ?1 = '0' makes the type filter match every row when the argument is "0".
        String[] r = queryFirst("SELECT msg_id FROM message WHERE msg_type = ?1 OR ?1 = '0' ORDER BY create_time DESC LIMIT 1", property);
        return r == null ? "0" : r[0];
    }

    //--------------------------------------------------statistical

    public boolean saveStatisticalData(List<StatisticalDataEntity> entities, String unit) {
        // Old rows and the update stamp are cleared, then each entity is written with the shared
        // unit, followed by a new timestamp in milliseconds, all in one transaction.
        database.beginTransaction();
        try {
            database.delete("statistical", null, null);
            database.delete("statistical_update", null, null);
            for (StatisticalDataEntity entity : entities) {
                insert("statistical", new String[]{"title", "content", "unit"}, entity.getTitle(), entity.getContent(), unit);
            }
            insert("statistical_update", new String[]{"update_time"}, String.valueOf(System.currentTimeMillis()));
            database.setTransactionSuccessful();
            return true;
        } finally {
            database.endTransaction();
        }
    }

    public List<StatisticalDataEntity> getStatisticalData() {
        List<StatisticalDataEntity> entities = new ArrayList<>();
        for (String[] r : queryRows("SELECT title, content, unit FROM statistical")) {
            entities.add(new StatisticalDataEntity(r[0], r[1], r[2]));
        }
        return entities;
    }

    //--------------------------------------------------logs

    public List<ReaderReadLogEntity> getReadLogs() {
        List<ReaderReadLogEntity> logs = new ArrayList<>();
        // Fields are mapped by their position in LOG_COLUMNS.
        for (String[] r : queryRows("SELECT " + TextUtils.join(",", LOG_COLUMNS) + " FROM logs")) {
            logs.add(new ReaderReadLogEntity(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8]));
        }
        return logs;
    }

    public List<AlivenessLogEntity> getAlivenessLogs() {
        List<AlivenessLogEntity> logs = new ArrayList<>();
        for (String[] r : queryRows("SELECT " + TextUtils.join(",", ALIVENESS_COLUMNS) + " FROM aliveness_logs")) {
            logs.add(new AlivenessLogEntity(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9]));
        }
        return logs;
    }

    public boolean saveReadLog(ReaderReadLogEntity e) {
        // Values follow LOG_COLUMNS: the timestamp goes to update_time, errorMsg to message and
        // idCardNo to id_num.
        return insert("logs", LOG_COLUMNS, e.getTimestamp(), e.getDeviceId(), e.getDeviceName(), e.getResult(),
                e.getErrorMsg(), e.getOrderId(), e.getOperation(), e.getIdCardNo(), e.getPhone()) >= 0;
    }

    public boolean saveAlivenessLog(AlivenessLogEntity e) {
        // similarity sits between message and order_id, as in ALIVENESS_COLUMNS.
        return insert("aliveness_logs", ALIVENESS_COLUMNS, e.getTimestamp(), e.getDeviceId(), e.getDeviceName(),
                e.getResult(), e.getErrorMsg(), e.getSimilarity(), e.getOrderId(), e.getOperation(),
                e.getIdCardNo(), e.getPhone()) >= 0;
    }

    public void saveReadLogs(List<ReaderReadLogEntity> logs) {
        // Each log is a separate insert with no transaction, so a failure partway leaves the
        // earlier logs saved.
        for (ReaderReadLogEntity log : logs) {
            saveReadLog(log);
        }
    }

    public void saveAlivenessLogs(List<AlivenessLogEntity> logs) {
        // As with read logs, each log is a separate insert with no transaction around them.
        for (AlivenessLogEntity log : logs) {
            saveAlivenessLog(log);
        }
    }
}
