/*
 * Parses the send-code reply on subscription and emits a single true when its code field is the
 * string "200". Any other code becomes a ServerException carrying that code and the msg text; a
 * missing code counts too, since optString turns it into an empty string. Malformed JSON throws
 * JSONException. Both exceptions are thrown from subscribe, which Observable.create reports as
 * onError.
 */
package com.solronix.kamenglib.bridge;

import android.text.TextUtils;

import com.solronix.kamenglib.error.ServerException;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginCodeResultSubscriber implements ObservableOnSubscribe<Boolean> {

    public final LoginCodeResultMapper mapper;
    public final String json;

    public LoginCodeResultSubscriber(LoginCodeResultMapper mapper, String json) {
        this.mapper = mapper;
        this.json = json;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) throws ServerException, JSONException {
        JSONObject jsonObject = new JSONObject(json);
        String code = jsonObject.optString("code");
        if (!TextUtils.equals(code, "200")) {
            throw new ServerException(code, jsonObject.optString("msg"));
        }

        if (!emitter.isDisposed()) {
            emitter.onNext(true);
            emitter.onComplete();
        }
    }
}
