/*
 * Parses the reply of the pre-verification request into a FaceVerifyRequest. A "200" code leads to
 * reading the parameters from the nested "data" object and emitting them once. Any other code
 * throws ServerException carrying the reply's code and "msg".
 */
package com.solronix.kamenglib.bridge;

import android.text.TextUtils;

import com.solronix.kamenglib.entity.payload.FaceVerifyRequest;
import com.solronix.kamenglib.error.ServerException;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONException;
import org.json.JSONObject;

public final class FaceVerifyOnSubscribe implements ObservableOnSubscribe<FaceVerifyRequest> {

    public final FaceVerifyFunction function;
    public final String responseJson;

    public FaceVerifyOnSubscribe(FaceVerifyFunction function, String responseJson) {
        this.function = function;
        this.responseJson = responseJson;
    }

    @Override
    public void subscribe(ObservableEmitter<FaceVerifyRequest> e) throws ServerException, JSONException {
        JSONObject responseObj = new JSONObject(responseJson);

        String code = responseObj.optString("code");
        // Only the exact string "200" is success; a missing code becomes "" and takes the
        // ServerException branch.
        if (TextUtils.equals(code, "200")) {
            // Unlike the optString reads below, getJSONObject throws JSONException when "data" is
            // missing or not an object, which ends the stream with onError.
            JSONObject data = responseObj.getJSONObject("data");
            // Each field falls back to "" when absent, so a partial "data" object still yields a
            // request with empty values.
            FaceVerifyRequest request = new FaceVerifyRequest(data.optString("nonce"),
                    data.optString("sign"),
                    data.optString("appid"),
                    data.optString("orderNo"),
                    data.optString("apiVersion"),
                    data.optString("licence"),
                    data.optString("facetype"),
                    data.optString("faceId"),
                    data.optString("userId"),
                    data.optString("imgScore"),
                    data.optString("active"));

            if(!e.isDisposed()){
                e.onNext(request);
                e.onComplete();
            }

        } else {
            throw new ServerException(code, responseObj.optString("msg"));
        }


    }

}
