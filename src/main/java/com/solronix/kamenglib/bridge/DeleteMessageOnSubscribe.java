/*
 * Runs the local part of a message delete once the server reply is in. It parses the reply held in
 * responseJson, and a "200" code leads to removing the row for the current user from table "mg"
 * and dropping the user's session row when no messages of that type remain. It emits whether a row
 * was removed; any other code becomes a ServerException.
 */
package com.solronix.kamenglib.bridge;

import android.text.TextUtils;

import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.error.ServerException;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端删除成功后，再从本地删除该消息
 */
public final class DeleteMessageOnSubscribe implements ObservableOnSubscribe<Boolean> {

    public final DeleteMessageFunction function;
    public final String responseJson;

    public DeleteMessageOnSubscribe(DeleteMessageFunction function, String responseJson) {
        this.function = function;
        this.responseJson = responseJson;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> e) throws ServerException, JSONException {
        // A malformed body throws JSONException here, and Observable.create routes a throw from
        // subscribe to onError.
        JSONObject responseObj = new JSONObject(responseJson);

        String code = responseObj.optString("code");
        // Only the string "200" counts as success; a missing code reads as "" through optString
        // and ends in ServerException with an empty code.
        if (TextUtils.equals(code, "200")) {
            MessageDao messageDao = MessageDao.requireInstance();
            String messageType = function.repository.getMessageType();

            final String messageId = function.messageId;
            // The row delete, the count and the session delete share one transaction, so the
            // session row is dropped together with its last message.
            messageDao.database.beginTransaction();
            String user = messageDao.getPatientUserId();
            long deletedRows = messageDao.database.delete("mg", "su = ? AND m_id = ?",
                    new String[]{String.valueOf(user), String.valueOf(messageId)});
            if (messageDao.countMessages(user, messageType) == 0) {
                messageDao.database.delete("ses", "su = ? AND m_tp = ?",
                        new String[]{String.valueOf(user), String.valueOf(messageType)});
            }
            messageDao.database.setTransactionSuccessful();
            messageDao.database.endTransaction();
            // False when no row matched this user and id, for example when it was already gone.
            boolean deleted = deletedRows > 0L;

            if (!e.isDisposed()) {
                e.onNext(deleted);
                e.onComplete();
            }
        } else {
            throw new ServerException(code, responseObj.optString("msg"));
        }


    }

}
