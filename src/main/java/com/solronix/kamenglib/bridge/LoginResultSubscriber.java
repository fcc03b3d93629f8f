/*
 * Parses the login reply, copies selected user fields into the active stored session, and reports
 * the result of saving it. A code other than "200" becomes a ServerException before anything is
 * written. The livingCheckFlag value then picks the path. "2" saves with true and emits whatever
 * updateUser returns. Any other value saves with false; a true result then fails with
 * AlreadyLatestException, and a false result emits false.
 */
package com.solronix.kamenglib.bridge;

import android.text.TextUtils;

import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.entity.UserSession;
import com.solronix.kamenglib.entity.payload.UserInfo;
import com.solronix.kamenglib.error.AlreadyLatestException;
import com.solronix.kamenglib.error.ServerException;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResultSubscriber implements ObservableOnSubscribe<Boolean> {

    public final LoginResultMapper mapper;
    public final String json;

    public LoginResultSubscriber(LoginResultMapper mapper, String json) {
        this.mapper = mapper;
        this.json = json;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) throws ServerException, AlreadyLatestException, JSONException {
        JSONObject jsonObject = new JSONObject(json);
        String code = jsonObject.optString("code");
        if (!TextUtils.equals(code, "200")) {
            throw new ServerException(code, jsonObject.optString("msg"));
        }

        // Each optString returns an empty string for an absent key, so missing fields are saved as
        // empty values.
        JSONObject data = jsonObject.optJSONObject("data");
        UserInfo userInfo = new UserInfo(data.optString("tmsi"), data.optString("cityCode"),
                data.optString("cityName"), data.optString("inviteCode"), data.optString("userId"),
                data.optString("sign"), data.optString("livingCheckFlag"));
        MessageDao messageDao = MessageDao.requireInstance();
        UserSession userSession = messageDao.getActiveUser();

        // Fields are copied across names as they stand: userId to avatarUrl, cityCode to
        // secretKey, cityName to deviceId and tmsi to salt.
        userSession.avatarUrl = userInfo.userId;
        userSession.secretKey = userInfo.cityCode;
        userSession.deviceId = userInfo.cityName;
        userSession.salt = userInfo.tmsi;

        if (TextUtils.equals(userInfo.livingCheckFlag, "2")) {
            boolean effect = messageDao.updateUser(userSession, true);
            if (!emitter.isDisposed()) {
                emitter.onNext(effect);
                emitter.onComplete();
            }
        } else {
            if (messageDao.updateUser(userSession, false)) {
                throw new AlreadyLatestException();
            } else {
                if (!emitter.isDisposed()) {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        }
    }
}
