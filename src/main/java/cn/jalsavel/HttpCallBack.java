/*
 * Turns an OkHttp response into a ModelApi by parsing the body as JSON. statusCode and msg are
 * copied whenever the body parses. Only when statusCode is 8 is result converted, to a map for an
 * object or a list for an array. The response callbacks stay abstract for subclasses.
 */
package cn.jalsavel;

import cn.jalsavel.model.ModelApi;
import cn.jalsavel.util.KSJson;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class HttpCallBack extends Callback<ModelApi> {
    @Override
    public ModelApi parseNetworkResponse(Response response, int id) {
        ModelApi ksApi = new ModelApi();
        try {
            String string = response.body().string();
            JSONObject object = new JSONObject(string);
            int statusCode = object.getInt("statusCode");
            ksApi.setStatusCode(statusCode);


            ksApi.setMsg(object.has("msg") ? object.getString("msg") : "");

            if (statusCode == 8) {
                Object rightObj = object.get("result");
                if (rightObj instanceof JSONObject) {
                    ksApi.setResult(KSJson.toMap((JSONObject) rightObj));
                } else if (rightObj instanceof JSONArray) {
                    ksApi.setResultList(KSJson.toList((JSONArray) rightObj));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ksApi;
    }
}
