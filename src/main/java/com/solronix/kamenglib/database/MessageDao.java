/*
 * Keeps chat messages, per-type session rows and the single active account in one SQLite database
 * reached through a lazily created singleton. Writes into the "mg" table feed the "ses" rows:
 * saving messages refreshes each type's latest time, and deleting the last visible message of a
 * type removes that type's session row. Most queries are scoped to the user from getPatientUserId,
 * the row in "us" with at = 1, which saveAccount sets. The user id, account pair and device id are
 * cached in fields after their first lookup, and only clearAccounts resets them. Multi-step
 * operations run inside a transaction, and a return without setTransactionSuccessful rolls back.
 */
package com.solronix.kamenglib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.entity.MessageContent;
import com.solronix.kamenglib.entity.Reminder;
import com.solronix.kamenglib.entity.UserSession;
import com.solronix.kamenglib.error.UnexpectedStateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageDao {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed DAO to
     * other threads.
     */
    public static volatile MessageDao instance;
    /**
     * The order is a contract with messageFromCursor, which reads columns by index 0 to 12.
     * Reordering or inserting a name here shifts every field it fills.
     */
    public static final String[] MESSAGE_COLUMNS = {"m_id", "m_tp", "m_sr", "m_rec", "m_cr_t", "m_ex_t", "m_stk_t", "m_ty", "m_cat", "m_ti", "m_cot", "m_re_ul", "m_an"};
    /**
     * getSessionSummaries reads this projection by index: 1 is m_tp, 2 is m_up_t and 3 is m_stk_t.
     */
    public static final String[] SESSION_COLUMNS = {"su", "m_tp", "m_up_t", "m_stk_t"};
    /**
     * Caches filled lazily by getAccountPair, getDeviceId and getPatientUserId. clearAccounts is
     * the only code here that sets them back to null.
     */
    public String[] cachedAccountPair;
    public String cachedDeviceId;
    public String cachedUserId;
    /**
     * One writable handle, opened in the constructor and shared by every method and transaction in
     * this class.
     */
    public SQLiteDatabase database;

    public MessageDao(Context context) {
        // Only the application context goes to the helper, so the singleton keeps no reference to
        // the caller's context.
        this.database = new SdkDatabaseHelper(context.getApplicationContext()).getWritableDatabase();
    }

    // Selection values are bound as text; a null value is bound as the text "null".
    private static String[] whereArgs(String... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * For code that runs after setup: it throws UnexpectedStateException instead of creating the
     * DAO when getInstance has not run yet.
     */
    public static MessageDao requireInstance() {
        if (instance != null) {
            return instance;
        }
        throw new UnexpectedStateException("DAO not initialized");
    }

    /**
     * Only the context from the first successful call is used. Later calls return the same
     * instance and ignore their argument.
     */
    public static MessageDao getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageDao.class) {
                // Re-checked under the lock so two threads that both saw null create only one DAO.
                if (instance == null) {
                    instance = new MessageDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds one "mg" row from a ChatMessage owned by userId. With update set it rewrites the row
     * with the same m_id and returns the number of rows changed. Otherwise it inserts and returns
     * the new row id, or -1 on failure.
     */
    private long writeMessage(String userId, ChatMessage chatMessage, boolean markRead, boolean update) {
        int unread = 1;
        ContentValues contentValues = new ContentValues();
        boolean noContent;
        // A message whose body or body content is missing counts as empty. Empty messages are
        // stored read and hidden, as the m_un and m_de steps below show.
        if (chatMessage.body == null || TextUtils.isEmpty(chatMessage.body.content)) {
            noContent = true;
        } else {
            noContent = false;
        }
        contentValues.put("su", userId);
        contentValues.put("m_id", chatMessage.msgId);
        contentValues.put("m_tp", chatMessage.msgType);
        contentValues.put("m_sr", chatMessage.sender);
        contentValues.put("m_rec", chatMessage.recipient);
        contentValues.put("m_cr_t", Long.valueOf(chatMessage.getCreateTimeMillis()));
        contentValues.put("m_ex_t", chatMessage.getExpTimeMillis());
        contentValues.put("m_ty", chatMessage.body.type);
        contentValues.put("m_cat", chatMessage.body.category);
        contentValues.put("m_ti", chatMessage.body.title);
        // Example: markRead false and content "hello" gives m_un 1. Content "" gives m_un 0
        // whatever markRead is.
        if (markRead || noContent) {
            unread = 0;
        }
        contentValues.put("m_un", Integer.valueOf(unread));
        // Annexes are stored as their JSON text. A null or empty list is stored as "", and
        // messageFromCursor reads "" back as no annex array.
        contentValues.put("m_an", !(chatMessage.body.annexes == null || chatMessage.body.annexes.isEmpty()) ? chatMessage.body.annexesToJson() : "");
        contentValues.put("m_cot", chatMessage.body.content);
        contentValues.put("m_re_ul", chatMessage.body.redirectUrl);
        // Only empty messages get m_de = 1 here, so m_de is left unset in the values for messages
        // that have content.
        if (noContent) {
            contentValues.put("m_de", Integer.valueOf(1));
        }
        // The update matches on m_id alone, not on the user, so it rewrites that id's row
        // whichever su it has.
        if (update) {
            return (long) this.database.update("mg", contentValues, "m_id = ?", whereArgs(chatMessage.msgId));
        }
        return this.database.insert("mg", null, contentValues);
    }

    /**
     * Replaces the stored account and makes userId the only user with at = 1. It returns false
     * when the account row or the user row could not be written.
     */
    private boolean saveAccount(String accountKey, String accountValue, String userId, String phone) {
        ContentValues contentValues = new ContentValues(4);
        // Everything from clearing the old account to moving at = 1 onto this user commits
        // together, or not at all.
        this.database.beginTransaction();
        // Also drops the cached ids, so getDeviceId and getPatientUserId below read the database
        // again instead of stale values.
        clearAccounts();
        // A device id is created only the first time. Once an "ai" row exists, later accounts
        // reuse it.
        if (getDeviceId() == null) {
            contentValues.put("a", generateDeviceId());
            this.database.insert("ai", null, contentValues);
            contentValues.clear();
        }
        contentValues.put("a", accountKey);
        contentValues.put("b", accountValue);
        // SQLiteDatabase.insert returns -1 on failure, so any non-negative row id counts as
        // inserted.
        boolean inserted = this.database.insert("ac", null, contentValues) >= 0L;
        boolean result = true;
        contentValues.clear();
        // Ending without setTransactionSuccessful rolls back the cleared accounts and any new
        // device id, so a failed insert leaves the old account in place.
        if (!inserted) {
            this.database.endTransaction();
            return false;
        }
        // Checks for an existing "us" row to choose between insert and update. A null cursor is
        // treated as no row.
        Cursor query = this.database.query("us", new String[]{"at"}, "su = ?", whereArgs(userId), null, null, null, "1");
        boolean userExists;
        if (query != null) {
            userExists = query.moveToFirst();
            query.close();
        } else {
            userExists = false;
        }
        // A new user starts with at = 1 and st = 0. An existing user only gets its phone changed
        // and at set to 1, so its other columns keep their values.
        if (!userExists) {
            contentValues.put("su", userId);
            contentValues.put("ph", phone);
            contentValues.put("at", Integer.valueOf(1));
            contentValues.put("st", Integer.valueOf(0));
            if (this.database.insert("us", null, contentValues) < 0L) {
                result = false;
            }
        } else {
            contentValues.put("ph", phone);
            contentValues.put("at", Integer.valueOf(1));
            if (this.database.update("us", contentValues, "su = ?", whereArgs(userId)) <= 0) {
                result = false;
            }
        }
        // Every other user is set to at = 0, so getPatientUserId and getActiveUser find only this
        // user.
        contentValues.clear();
        contentValues.put("at", Integer.valueOf(0));
        this.database.update("us", contentValues, "su != ?", whereArgs(userId));
        // This commits even when the user row failed, so the new account row and at = 0 on other
        // users stay while false is returned.
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        contentValues.clear();
        return result;
    }

    /**
     * Inserts or updates each message for the active user, then moves each type's session time
     * forward. It returns the list size minus writes that changed nothing.
     */
    public final long saveMessages(List<ChatMessage> chatMessages, boolean markRead) {
        Map<String, Long> latestTimes = new HashMap<>();
        // Example: three entries where one insert fails gives 2. A null entry is skipped but not
        // subtracted, so it still counts toward the result.
        long size = (long) chatMessages.size();
        this.database.beginTransaction();
        String patientUserId = getPatientUserId();
        // With no active user nothing is written and 0 is returned, whatever the list holds.
        if (TextUtils.isEmpty(patientUserId)) {
            this.database.endTransaction();
            return 0L;
        }
        for (ChatMessage chatMessage : chatMessages) {
            if (chatMessage != null) {
                String messageId = chatMessage.msgId;
                // An existing m_id means the row is updated in place, so receiving the same
                // message again does not add a duplicate row.
                Cursor query = this.database.query("mg", new String[]{"m_id"}, "m_id = ?", whereArgs(messageId), null, null, null, "1");
                boolean exists;
                if (query != null) {
                    int count = query.getCount();
                    query.close();
                    if (count > 0) {
                        exists = true;
                    } else {
                        exists = false;
                    }
                } else {
                    exists = false;
                }
                ContentValues contentValues = new ContentValues();
                boolean noContent;
                if (chatMessage.body == null || TextUtils.isEmpty(chatMessage.body.content)) {
                    noContent = true;
                } else {
                    noContent = false;
                }
                contentValues.put("su", patientUserId);
                contentValues.put("m_id", chatMessage.msgId);
                contentValues.put("m_tp", chatMessage.msgType);
                contentValues.put("m_sr", chatMessage.sender);
                contentValues.put("m_rec", chatMessage.recipient);
                contentValues.put("m_cr_t", Long.valueOf(chatMessage.getCreateTimeMillis()));
                contentValues.put("m_ex_t", chatMessage.getExpTimeMillis());
                contentValues.put("m_ty", chatMessage.body != null ? chatMessage.body.type : null);
                contentValues.put("m_cat", chatMessage.body != null ? chatMessage.body.category : null);
                contentValues.put("m_ti", chatMessage.body != null ? chatMessage.body.title : null);
                // Same read rule as writeMessage: unread only when markRead is false and the body
                // has content.
                contentValues.put("m_un", Integer.valueOf(markRead || noContent ? 0 : 1));
                contentValues.put("m_an", !(chatMessage.body == null || chatMessage.body.annexes == null || chatMessage.body.annexes.isEmpty()) ? chatMessage.body.annexesToJson() : "");
                contentValues.put("m_cot", chatMessage.body != null ? chatMessage.body.content : null);
                contentValues.put("m_re_ul", chatMessage.body != null ? chatMessage.body.redirectUrl : null);
                // Messages with no body or empty content are hidden with m_de = 1. Below, they are
                // also kept out of the session times.
                if (noContent) {
                    contentValues.put("m_de", Integer.valueOf(1));
                }
                // A failed insert returns -1 and an update that matches no row returns 0. Both are
                // below 1, so the message is uncounted and skips the session step.
                if ((exists ? (long) this.database.update("mg", contentValues, "m_id = ?", whereArgs(chatMessage.msgId)) : this.database.insert("mg", null, contentValues)) < 1L) {
                    size--;
                    continue;
                }
                // Type "600" never updates a session row here. Other types keep the newest
                // creation time among their saved messages that have content.
                if (!TextUtils.equals("600", chatMessage.msgType)) {
                    Long latest = latestTimes.get(chatMessage.msgType);
                    boolean hasContent = chatMessage.body != null && !TextUtils.isEmpty(chatMessage.body.content);
                    // Example: two type "100" messages created at 5000 and 7000 leave latestTimes
                    // with "100" → 7000, whatever the list order.
                    if (hasContent && (latest == null || latest < chatMessage.getCreateTimeMillis())) {
                        latestTimes.put(chatMessage.msgType, chatMessage.getCreateTimeMillis());
                    }
                }
            }
        }
        // Each type seen gets one session row for this user: m_up_t is updated if the row exists,
        // otherwise a row is inserted. An older time here can overwrite a newer stored one.
        for (String type : latestTimes.keySet()) {
            Long time = latestTimes.get(type);
            Cursor sessionQuery = this.database.query("ses", new String[]{"su"}, "su = ? AND m_tp = ?", whereArgs(patientUserId, type), null, null, null, "1");
            boolean hasSession;
            if (sessionQuery != null) {
                hasSession = sessionQuery.getCount() > 0;
                sessionQuery.close();
            } else {
                hasSession = false;
            }
            if (time != null) {
                if (hasSession) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put("m_up_t", time);
                    this.database.update("ses", contentValues, "su = ? AND m_tp = ?", whereArgs(patientUserId, type));
                } else {
                    ContentValues contentValues = new ContentValues(2);
                    contentValues.put("su", patientUserId);
                    contentValues.put("m_tp", type);
                    contentValues.put("m_up_t", time);
                    this.database.insert("ses", null, contentValues);
                }
            }
        }
        latestTimes.clear();
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        // This count reflects only writes of non-null entries that changed no row. It does not
        // report how many session rows changed.
        return size;
    }

    /**
     * Marks every message of the type as read for the active user, then returns that user's
     * visible messages of the type. Sticky rows come first, then newest first.
     */
    public final List<ChatMessage> getMessagesByType(String messageType) {
        this.database.beginTransaction();
        String patientUserId = getPatientUserId();
        ContentValues contentValues = new ContentValues();
        contentValues.put("m_un", Integer.valueOf(0));
        // This marks all rows of the type, hidden ones too. Because it runs in the same
        // transaction as the read, callers see the list and the read state change together.
        this.database.update("mg", contentValues, "su = ? AND m_tp = ?", whereArgs(patientUserId, messageType));
        // Only rows with m_de = 0 are returned.
        Cursor query = this.database.query("mg", MESSAGE_COLUMNS, "su = ? AND m_tp = ? AND m_de = 0", whereArgs(patientUserId, messageType), null, null, "m_stk_t DESC ,m_cr_t DESC");
        List<ChatMessage> recordList = new ArrayList<>();
        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    recordList.add(MessageDao.messageFromCursor(query));
                } while (query.moveToNext());
            }
            query.close();
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        return recordList;
    }

    /**
     * Same mark-read step as getMessagesByType, then it lists visible non-sticky messages created
     * before timeBefore, newest first. Sticky rows are left out of these older pages.
     */
    public final List<ChatMessage> getOlderMessages(String messageType, String timeBefore) {
        this.database.beginTransaction();
        String patientUserId = getPatientUserId();
        ContentValues contentValues = new ContentValues();
        contentValues.put("m_un", Integer.valueOf(0));
        this.database.update("mg", contentValues, "su = ? AND m_tp = ?", whereArgs(patientUserId, messageType));
        // timeBefore is bound as a text argument through whereArgs, like every other value here.
        Cursor query = this.database.query("mg", MESSAGE_COLUMNS, "su = ? AND m_tp = ? AND m_de = 0 AND m_stk_t = 0 AND m_cr_t < ?", whereArgs(patientUserId, messageType, timeBefore), null, null, "m_cr_t DESC");
        List<ChatMessage> recordList = new ArrayList<>();
        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    recordList.add(MessageDao.messageFromCursor(query));
                } while (query.moveToNext());
            }
            query.close();
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        return recordList;
    }

    /**
     * Returns the active user's visible messages whose m_ty matches any of types, newest first. It
     * does not mark anything read.
     */
    public final List<ChatMessage> getMessagesByTypes(String[] types) {
        List<ChatMessage> recordList = null;
        this.database.beginTransaction();
        String patientUserId = getPatientUserId();
        StringBuilder stringBuilder = new StringBuilder();
        // One placeholder per type. Example: {"a","b"} gives "?,?", and args becomes [userId, "a",
        // "b"], so the first ? matches su.
        for (int i = 0; i < types.length; i++) {
            stringBuilder.append(i == 0 ? "?" : ",?");
        }
        String[] args = new String[types.length + 1];
        args[0] = patientUserId;
        System.arraycopy(types, 0, args, 1, types.length);
        // The values are bound as arguments, never written into the SQL. Only the placeholder list
        // is built into the string.
        Cursor query = this.database.query("mg", MESSAGE_COLUMNS, "su = ? AND m_ty IN (" + stringBuilder + ") AND m_de = 0", whereArgs(args), null, null, "m_cr_t DESC");
        // The result is null only when the cursor is null. A query with no matches gives an empty
        // list.
        if (query != null) {
            recordList = new ArrayList<>();
            if (query.moveToFirst()) {
                do {
                    recordList.add(MessageDao.messageFromCursor(query));
                } while (query.moveToNext());
            }
            query.close();
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        return recordList;
    }

    /**
     * Writes the ku, tm, ct and cn columns and the st flag for activeUser.userId. It returns false
     * when no "us" row has that id.
     */
    public final boolean updateUser(UserSession activeUser, boolean flag) {
        ContentValues contentValues = new ContentValues(6);
        contentValues.put("ku", activeUser.avatarUrl);
        contentValues.put("tm", activeUser.salt);
        contentValues.put("ct", activeUser.secretKey);
        contentValues.put("cn", activeUser.deviceId);
        // flag is stored as st 1 or 0. getActiveUser and findActiveUser read it back into useSalt.
        contentValues.put("st", Integer.valueOf(flag ? 1 : 0));
        boolean updated = this.database.update("us", contentValues, "su = ?", whereArgs(activeUser.userId)) > 0;
        contentValues.clear();
        return updated;
    }

    /**
     * Sets the sticky flag on one message, matched by id and type but not by user. It returns
     * whether a row changed.
     */
    public final boolean setMessageSticky(String type, String id, boolean stick) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("m_stk_t", Integer.valueOf(stick ? 1 : 0));
        // The sticky flag is stored as 1 or 0 in m_stk_t, the column that getMessagesByType and
        // getOlderMessages sort or filter on.
        return ((long) this.database.update("mg", contentValues, "m_id = ? AND m_tp = ?", whereArgs(id, type))) > 0;
    }

    /**
     * Counts all of the user's rows of the type with m_de = 0, read or unread. markMessageDeleted
     * and deleteMessage use a zero result to drop the session row.
     */
    public final int countMessages(String userId, String sessionCode) {
        Cursor query = this.database.query("mg", new String[]{"m_un"}, "su = ? AND m_tp = ? AND m_de = 0", whereArgs(userId, sessionCode), null, null, null);
        if (query != null) {
            int count = query.getCount();
            query.close();
            return count;
        }
        return 0;
    }

    /**
     * Takes the newest row by m_cr_t for the user across all types, hidden rows included. It
     * returns null when the user has none.
     */
    public final ChatMessage findLatestMessageForUser(String userId) {
        ChatMessage chatMessage = null;
        Cursor query = this.database.query("mg", MESSAGE_COLUMNS, "su = ?", whereArgs(userId), null, null, "m_cr_t DESC", "1");
        if (query != null) {
            if (query.moveToFirst()) {
                chatMessage = MessageDao.messageFromCursor(query);
            }
            query.close();
        }
        return chatMessage;
    }

    /**
     * Deletes every "ac" row and drops all three cached ids. It returns true only when at least
     * one row was deleted.
     */
    public final boolean clearAccounts() {
        this.cachedUserId = null;
        this.cachedAccountPair = null;
        this.cachedDeviceId = null;
        // SQLiteDatabase.delete with a null where clause deletes every row and returns the count.
        if (this.database.delete("ac", null, null) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the cached id or reads the first "ai" row. It returns null when the table is empty
     * or the cursor is null.
     */
    public final String getDeviceId() {
        if (this.cachedDeviceId != null) {
            return this.cachedDeviceId;
        }
        Cursor query = this.database.query("ai", null, null, null, null, null, null, "1");
        if (query == null) {
            return null;
        }
        String string = query.moveToFirst() ? query.getString(query.getColumnIndex("a")) : null;
        query.close();
        // A null result is cached as null too, so the next call queries again instead of reusing
        // it.
        this.cachedDeviceId = string;
        return string;
    }

    /**
     * Gives the su of the user with at = 1, and most methods scope their queries by it. After the
     * first non-null lookup the value comes from the cache until clearAccounts runs.
     */
    public final String getPatientUserId() {
        if (this.cachedUserId != null) {
            return this.cachedUserId;
        }
        // Only one row is read. saveAccount sets every other user to at = 0, which keeps this
        // choice unambiguous.
        Cursor query = this.database.query("us", null, "at = 1", null, null, null, null, "1");
        if (query == null) {
            return null;
        }
        String string = query.moveToFirst() ? query.getString(query.getColumnIndex("su")) : null;
        query.close();
        // Only a non-null value stops later queries, because the field is read back only when it
        // is non-null.
        this.cachedUserId = string;
        return string;
    }

    /**
     * Builds a fresh UserSession from the at = 1 row on every call, with no cache. It returns null
     * when no such row exists.
     */
    public final UserSession getActiveUser() {
        UserSession userSession = null;
        // There is no row limit, but only the first row is mapped.
        Cursor query = this.database.query("us", null, "at = 1", null, null, null, null);
        if (query == null) {
            return null;
        }
        if (query.moveToFirst()) {
            userSession = new UserSession();
            userSession.userId = query.getString(query.getColumnIndex("su"));
            userSession.avatarUrl = query.getString(query.getColumnIndex("ku"));
            userSession.salt = query.getString(query.getColumnIndex("tm"));
            userSession.userPhone = query.getString(query.getColumnIndex("ph"));
            userSession.secretKey = query.getString(query.getColumnIndex("ct"));
            userSession.deviceId = query.getString(query.getColumnIndex("cn"));
            userSession.useSalt = query.getInt(query.getColumnIndex("st")) == 1;
        }
        query.close();
        return userSession;
    }

    /**
     * Returns the cached [a, b] pair or reads the first "ac" row.
     */
    public final String[] getAccountPair() {
        if (this.cachedAccountPair != null) {
            return this.cachedAccountPair;
        }
        Cursor query = this.database.query("ac", null, null, null, null, null, null);
        if (query == null) {
            return null;
        }
        // With an empty table the result is [null, null], and it is still cached, so later calls
        // return it until clearAccounts runs.
        String[] accountPair = new String[2];
        if (query.moveToFirst()) {
            accountPair[0] = query.getString(query.getColumnIndex("a"));
            accountPair[1] = query.getString(query.getColumnIndex("b"));
        }
        query.close();
        // Callers get the cached array itself, so a change to its elements shows up in every later
        // call.
        this.cachedAccountPair = accountPair;
        return accountPair;
    }

    /**
     * Builds one Reminder per session row of the active user, with sticky sessions first and then
     * the latest update. Each one gets the latest visible message text, the unread count and the
     * visible count for its type.
     */
    public final List<Reminder> getSessionSummaries() {
        this.database.beginTransaction();
        String patientUserId = getPatientUserId();
        List<Reminder> summaries = new ArrayList<>();
        // Reads through SESSION_COLUMNS, so the getString and getLong indexes below depend on its
        // order.
        Cursor sessionQuery = this.database.query("ses", SESSION_COLUMNS, "su = ?", whereArgs(patientUserId), null, null, "m_stk_t DESC,m_up_t DESC");
        if (sessionQuery != null) {
            try {
                if (sessionQuery.moveToFirst()) {
                    do {
                        Reminder reminder = new Reminder();
                        // name holds the m_tp of the session, and it is also the type used in the
                        // message queries below.
                        reminder.name = sessionQuery.getString(1);
                        String type = reminder.name;
                        // Sorted by m_stk_t ascending and then newest first, so a non-sticky
                        // message wins over a sticky one when both exist.
                        Cursor messageQuery = this.database.query("mg", MESSAGE_COLUMNS, "su = ? AND m_tp = ? AND m_de != 1", whereArgs(patientUserId, type), null, null, "m_stk_t,m_cr_t DESC", "1");
                        ChatMessage latestMessage = null;
                        if (messageQuery != null) {
                            if (messageQuery.moveToFirst()) {
                                latestMessage = MessageDao.messageFromCursor(messageQuery);
                            }
                            messageQuery.close();
                        }
                        // label stays null when the type has no message with m_de other than 1.
                        reminder.label = latestMessage != null ? latestMessage.body.content : null;
                        // time is m_up_t, the latest creation time that saveMessages recorded for
                        // the type.
                        reminder.time = sessionQuery.getLong(2);
                        reminder.enabled = sessionQuery.getInt(3) == 1;
                        String unreadType = reminder.name;
                        Cursor unreadQuery = this.database.query("mg", new String[]{"m_un"}, "su = ? AND m_tp = ? AND m_de = 0 AND m_un = 1", whereArgs(patientUserId, unreadType), null, null, null);
                        int unreadCount = 0;
                        if (unreadQuery != null) {
                            unreadCount = unreadQuery.getCount();
                            unreadQuery.close();
                        }
                        reminder.count = unreadCount;
                        // interval holds the visible count from countMessages, and count holds
                        // only the unread visible rows.
                        reminder.interval = countMessages(patientUserId, reminder.name);
                        summaries.add(reminder);
                    } while (sessionQuery.moveToNext());
                }
            } catch (Exception e) {
                // On any failure the reminders gathered so far are returned and the transaction
                // ends without success. Only reads were made, so there is nothing to undo.
                e.printStackTrace();
                sessionQuery.close();
                this.database.endTransaction();
                return summaries;
            }
            sessionQuery.close();
            this.database.setTransactionSuccessful();
        }
        // A null session cursor skips setTransactionSuccessful and returns an empty list.
        this.database.endTransaction();
        return summaries;
    }

    /**
     * Returns two unread counts for the active user's visible messages: index 0 for every type
     * except "600", index 1 for type "600" alone.
     */
    public final int[] countUnreadByGroup() {
        this.database.beginTransaction();
        String patientUserId = getPatientUserId();
        // With no active user both counts stay 0.
        int[] unreadCounts = new int[2];
        if (!TextUtils.isEmpty(patientUserId)) {
            // "600" is written into the SQL here rather than bound, and only the user id is an
            // argument.
            Cursor query = this.database.query("mg", new String[]{"m_un"}, "su = ? AND m_tp != '600' AND m_de = 0 AND m_un = 1", whereArgs(patientUserId), null, null, null);
            if (query != null) {
                unreadCounts[0] = query.getCount();
                query.close();
            }
            // The same cursor variable is reused for the second count after the first cursor is
            // closed.
            query = this.database.query("mg", new String[]{"m_un"}, "su = ? AND m_tp = '600' AND m_de = 0 AND m_un = 1", whereArgs(patientUserId), null, null, null);
            if (query != null) {
                unreadCounts[1] = query.getCount();
                query.close();
            }
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        return unreadCounts;
    }

    /**
     * Maps the cursor's current row, read in MESSAGE_COLUMNS order, to a new ChatMessage. Both the
     * millisecond values and their string forms are filled.
     */
    public static ChatMessage messageFromCursor(Cursor cursor) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.msgId = cursor.getString(0);
        chatMessage.msgType = cursor.getString(1);
        chatMessage.sender = cursor.getString(2);
        chatMessage.recipient = cursor.getString(3);
        chatMessage.createTimeMillis = cursor.getLong(4);
        chatMessage.createTime = String.valueOf(chatMessage.createTimeMillis);
        chatMessage.expTimeMillis = cursor.getLong(5);
        chatMessage.expTime = String.valueOf(chatMessage.expTimeMillis);
        // read comes from index 6, which is m_stk_t in MESSAGE_COLUMNS.
        chatMessage.read = cursor.getInt(6) == 1;
        JSONArray jSONArray = null;
        // Index 12 is m_an. Text that is empty or not valid JSON gives a null annex array instead
        // of an exception.
        String string = cursor.getString(12);
        if (!TextUtils.isEmpty(string)) {
            try {
                jSONArray = new JSONArray(string);
            } catch (JSONException e) {
                jSONArray = null;
            }
        }
        // Indexes 7 to 11 are m_ty, m_cat, m_ti, m_cot and m_re_ul, passed in that order to the
        // MessageContent constructor.
        chatMessage.body = new MessageContent(cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), jSONArray);
        return chatMessage;
    }

    /**
     * Example shape: "DeviceSDK-" then the current epoch milliseconds, a dash and a random int
     * passed through Math.abs.
     */
    public static String generateDeviceId() {
        int random = Math.abs(new Random().nextInt());
        return "DeviceSDK-" + System.currentTimeMillis() + "-" + random;
    }

    /**
     * Sets the sticky flag on the active user's session row for the type. getSessionSummaries
     * sorts by this flag, and the method returns whether a row changed.
     */
    private boolean setSessionSticky(String type, boolean stick) {
        this.database.beginTransaction();
        String patientUserId = getPatientUserId();
        ContentValues contentValues = new ContentValues();
        contentValues.put("m_stk_t", Integer.valueOf(stick ? 1 : 0));
        long update = (long) this.database.update("ses", contentValues, "su = ? AND m_tp = ?", whereArgs(patientUserId, type));
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        if (update > 0) {
            return true;
        }
        return false;
    }

    /**
     * Reports whether the user has a session row for the type. A null cursor counts as none.
     */
    private boolean hasSession(String type, String userId) {
        Cursor query = this.database.query("ses", new String[]{"su"}, "su = ? AND m_tp = ?", whereArgs(userId, type), null, null, null, "1");
        if (query == null) {
            return false;
        }
        boolean found = query.getCount() > 0;
        query.close();
        return found;
    }

    /**
     * Clears tm to "" and st to 0 for the user. It returns false when no row has that su.
     */
    private boolean clearUserSalt(String userId) {
        ContentValues contentValues = new ContentValues(2);
        contentValues.put("tm", "");
        contentValues.put("st", Integer.valueOf(0));
        boolean updated = ((long) this.database.update("us", contentValues, "su = ?", whereArgs(userId))) > 0;
        contentValues.clear();
        return updated;
    }

    /**
     * Hides one message with m_de = 1 instead of deleting it, then drops the session row of its
     * type when no visible message of that type is left.
     */
    private boolean markMessageDeleted(String type, String messageId) {
        boolean result = true;
        this.database.beginTransaction();
        String patientUserId = getPatientUserId();
        ContentValues contentValues = new ContentValues();
        contentValues.put("m_de", Integer.valueOf(1));
        // The result reflects only this update. The session cleanup below runs whether or not a
        // row matched.
        if (((long) this.database.update("mg", contentValues, "su = ? AND m_id = ?", whereArgs(patientUserId, messageId))) <= 0) {
            result = false;
        }
        // This count runs after the update, so the message just hidden is not counted. Example:
        // one visible message left, hide it, the count is 0 and the "ses" row goes.
        if (countMessages(patientUserId, type) == 0) {
            this.database.delete("ses", "su = ? AND m_tp = ?", whereArgs(patientUserId, type));
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        return result;
    }

    /**
     * True only when the user is the active one (at = 1) and st is 1. Any other user, or no row at
     * all, gives false.
     */
    private boolean isSaltEnabled(String userId) {
        Cursor query = this.database.query("us", new String[]{"st"}, "at = 1 AND su = ?", whereArgs(userId), null, null, null);
        if (query == null) {
            return false;
        }
        boolean enabled;
        if (query.moveToFirst()) {
            enabled = query.getInt(0) == 1;
            query.close();
        } else {
            enabled = false;
            query.close();
        }
        return enabled;
    }

    /**
     * Checks whether any "us" row has this su, whatever its at value.
     */
    private boolean userExists(String userId) {
        Cursor query = this.database.query("us", new String[]{"at"}, "su = ?", whereArgs(userId), null, null, null, "1");
        if (query == null) {
            return false;
        }
        boolean moveToFirst = query.moveToFirst();
        query.close();
        if (moveToFirst) {
            return true;
        }
        return false;
    }

    /**
     * Checks m_id across every user's messages, the same test saveMessages runs inline.
     */
    private boolean messageExists(String messageId) {
        Cursor query = this.database.query("mg", new String[]{"m_id"}, "m_id = ?", whereArgs(messageId), null, null, null, "1");
        if (query == null) {
            return false;
        }
        boolean found = query.getCount() > 0;
        query.close();
        return found;
    }

    /**
     * Mirrors findLatestMessageForUser with ascending m_cr_t, so it returns the user's oldest row,
     * hidden ones included.
     */
    private ChatMessage findOldestMessageForUser(String userId) {
        ChatMessage chatMessage = null;
        Cursor query = this.database.query("mg", MESSAGE_COLUMNS, "su = ?", whereArgs(userId), null, null, "m_cr_t ASC", "1");
        if (query != null) {
            if (query.moveToFirst()) {
                chatMessage = MessageDao.messageFromCursor(query);
            }
            query.close();
        }
        return chatMessage;
    }

    /**
     * Returns the newest unread, visible message of the active user, or null.
     */
    private ChatMessage findLatestUnreadMessage() {
        ChatMessage chatMessage = null;
        this.database.beginTransaction();
        String patientUserId = getPatientUserId();
        // With no active user the transaction ends unmarked and null is returned before any query.
        if (TextUtils.isEmpty(patientUserId)) {
            this.database.endTransaction();
            return null;
        }
        Cursor query = this.database.query("mg", MESSAGE_COLUMNS, "su = ? AND m_un = 1 AND m_de = 0", whereArgs(patientUserId), null, null, "m_cr_t DESC", "1");
        if (query != null) {
            if (query.moveToFirst()) {
                chatMessage = MessageDao.messageFromCursor(query);
            }
            query.close();
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        return chatMessage;
    }

    /**
     * Like getActiveUser, but it only matches when the given userId is the one with at = 1.
     */
    private UserSession findActiveUser(String userId) {
        UserSession userSession = null;
        Cursor query = this.database.query("us", null, "at = 1 AND su = ?", whereArgs(userId), null, null, null);
        if (query == null) {
            return null;
        }
        if (query.moveToFirst()) {
            userSession = new UserSession();
            userSession.userId = query.getString(query.getColumnIndex("su"));
            userSession.avatarUrl = query.getString(query.getColumnIndex("ku"));
            userSession.salt = query.getString(query.getColumnIndex("tm"));
            userSession.userPhone = query.getString(query.getColumnIndex("ph"));
            userSession.secretKey = query.getString(query.getColumnIndex("ct"));
            userSession.deviceId = query.getString(query.getColumnIndex("cn"));
            userSession.useSalt = query.getInt(query.getColumnIndex("st")) == 1;
        }
        query.close();
        return userSession;
    }

    /**
     * Newest row of the type with m_de other than 1, using the same sticky-then-time order as
     * getSessionSummaries.
     */
    private ChatMessage findLatestVisibleMessage(String userId, String type) {
        ChatMessage chatMessage = null;
        // m_stk_t is ascending here, so non-sticky rows sort ahead of sticky ones.
        Cursor query = this.database.query("mg", MESSAGE_COLUMNS, "su = ? AND m_tp = ? AND m_de != 1", whereArgs(userId, type), null, null, "m_stk_t,m_cr_t DESC", "1");
        if (query != null) {
            if (query.moveToFirst()) {
                chatMessage = MessageDao.messageFromCursor(query);
            }
            query.close();
        }
        return chatMessage;
    }

    /**
     * Removes the message row for good, then drops the type's session row when no visible message
     * of that type is left. It returns whether a message row was deleted.
     */
    private boolean deleteMessage(String type, String messageId) {
        this.database.beginTransaction();
        String patientUserId = getPatientUserId();
        long delete = (long) this.database.delete("mg", "su = ? AND m_id = ?", whereArgs(patientUserId, messageId));
        // This check sees the delete above because both run in the same transaction.
        if (countMessages(patientUserId, type) == 0) {
            this.database.delete("ses", "su = ? AND m_tp = ?", whereArgs(patientUserId, type));
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        if (delete > 0) {
            return true;
        }
        return false;
    }

    /**
     * Newest row of the type for the user by creation time, with no m_de filter, so hidden rows
     * can be returned.
     */
    private ChatMessage findLatestMessage(String userId, String type) {
        ChatMessage chatMessage = null;
        Cursor query = this.database.query("mg", MESSAGE_COLUMNS, "su = ? AND m_tp = ?", whereArgs(userId, type), null, null, "m_cr_t DESC", "1");
        if (query != null) {
            if (query.moveToFirst()) {
                chatMessage = MessageDao.messageFromCursor(query);
            }
            query.close();
        }
        return chatMessage;
    }

    /**
     * Oldest row of the type with m_de other than 1, by ascending creation time.
     */
    private ChatMessage findOldestVisibleMessage(String userId, String type) {
        ChatMessage chatMessage = null;
        Cursor query = this.database.query("mg", MESSAGE_COLUMNS, "su = ? AND m_tp = ? AND m_de != 1", whereArgs(userId, type), null, null, "m_cr_t ASC", "1");
        if (query != null) {
            if (query.moveToFirst()) {
                chatMessage = MessageDao.messageFromCursor(query);
            }
            query.close();
        }
        return chatMessage;
    }

    /**
     * Hides every message of the type for the active user and removes its session row.
     */
    private boolean deleteSession(String type) {
        boolean result = true;
        this.database.beginTransaction();
        String patientUserId = getPatientUserId();
        ContentValues contentValues = new ContentValues();
        contentValues.put("m_de", Integer.valueOf(1));
        contentValues.put("m_un", Integer.valueOf(0));
        // Setting m_un to 0 as well keeps these hidden rows out of any unread count, even in
        // queries that do not filter on m_de.
        this.database.update("mg", contentValues, "su = ? AND m_tp = ?", whereArgs(patientUserId, type));
        // The result depends only on the session delete. Messages are still hidden when no session
        // row existed and false is returned.
        if (((long) this.database.delete("ses", "su = ? AND m_tp = ?", whereArgs(patientUserId, type))) <= 0) {
            result = false;
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        return result;
    }

    /**
     * Counts the user's unread visible messages of the type, with the same filter
     * getSessionSummaries uses for its per-session count.
     */
    private int countUnreadMessages(String userId, String type) {
        int count = 0;
        Cursor query = this.database.query("mg", new String[]{"m_un"}, "su = ? AND m_tp = ? AND m_de = 0 AND m_un = 1", whereArgs(userId, type), null, null, null);
        if (query != null) {
            count = query.getCount();
            query.close();
        }
        return count;
    }
}
