/*
 * Converts bridge messages between JSON text and a flat holder of five string fields: handler
 * name, callback id, response id, response data and data. parse reads one JSON object and
 * parseList reads an array of them. Both read only the keys that are present, leave the rest null,
 * and on a JSON error print the stack trace and return what they had built so far instead of
 * throwing. toJson goes the other way, writing the fields back under the same key names and
 * returning null if serialization fails.
 */
package com.solronix.kamenglib.widget.web;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class WebMessage {

    /**
     * Key names shared by parse, parseList and toJson, so changing one changes the wire format in
     * both directions.
     */
    public static final String CALLBACK_ID_KEY = "callbackId";
    public static final String RESPONSE_ID_KEY = "responseId";
    public static final String RESPONSE_DATA_KEY = "responseData";
    public static final String DATA_KEY = "data";
    public static final String HANDLER_NAME_KEY = "handlerName";

    /**
     * Fields are public, so callers may read and set them directly; the private setters are called
     * only while parsing.
     */
    public String callbackId;
    public String responseId;
    public String responseData;
    public String data;
    public String handlerName;

    public WebMessage() {
    }

    /**
     * Each array element must be a JSON object. If element 3 of 5 is not, the exception ends the
     * loop and the returned list holds only the first two messages. Malformed array text yields an
     * empty list.
     */
    public static List<WebMessage> parseList(String webMessageJsonArr) {
        List<WebMessage> webMessageList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(webMessageJsonArr);
            for (int i = 0; i < jsonArray.length(); i++) {
                WebMessage webMessage = new WebMessage();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // has() guards each key so that a missing field stays null instead of throwing;
                // parse repeats the same pattern.
                webMessage.setHandlerName(jsonObject.has(HANDLER_NAME_KEY) ? jsonObject.getString(HANDLER_NAME_KEY) : null);
                webMessage.setCallbackId(jsonObject.has(CALLBACK_ID_KEY) ? jsonObject.getString(CALLBACK_ID_KEY) : null);
                webMessage.setResponseData(jsonObject.has(RESPONSE_DATA_KEY) ? jsonObject.getString(RESPONSE_DATA_KEY) : null);
                webMessage.setResponseId(jsonObject.has(RESPONSE_ID_KEY) ? jsonObject.getString(RESPONSE_ID_KEY) : null);
                webMessage.setData(jsonObject.has(DATA_KEY) ? jsonObject.getString(DATA_KEY) : null);
                webMessageList.add(webMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return webMessageList;
    }

    private String getResponseId() {
        return responseId;
    }

    private void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    private String getResponseData() {
        return responseData;
    }

    private void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    private String getCallbackId() {
        return callbackId;
    }

    private void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    private String getData() {
        return data;
    }

    private void setData(String data) {
        this.data = data;
    }

    private String getHandlerName() {
        return handlerName;
    }

    private void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * Unlike parseList, this always returns a message object. Malformed input gives one with every
     * field null, and a failure partway through keeps the fields already set.
     */
    public static WebMessage parse(String webMessageJsonStr) {
        WebMessage webMessage = new WebMessage();
        try {
            JSONObject jsonObject = new JSONObject(webMessageJsonStr);
            webMessage.setHandlerName(jsonObject.has(HANDLER_NAME_KEY) ? jsonObject.getString(HANDLER_NAME_KEY) : null);
            webMessage.setCallbackId(jsonObject.has(CALLBACK_ID_KEY) ? jsonObject.getString(CALLBACK_ID_KEY) : null);
            webMessage.setResponseData(jsonObject.has(RESPONSE_DATA_KEY) ? jsonObject.getString(RESPONSE_DATA_KEY) : null);
            webMessage.setResponseId(jsonObject.has(RESPONSE_ID_KEY) ? jsonObject.getString(RESPONSE_ID_KEY) : null);
            webMessage.setData(jsonObject.has(DATA_KEY) ? jsonObject.getString(DATA_KEY) : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return webMessage;
    }


    /**
     * Builds a new JSONObject on each call, so the output reflects the fields as they are at call
     * time.
     */
    public final String toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("callbackId", this.callbackId);
            jo.put(DATA_KEY, this.data);
            jo.put(HANDLER_NAME_KEY, this.handlerName);
            // A JSONException from reading a non-empty responseData as a JSON value is caught
            // below, and toJson then returns null.
            Object realResponsedData = this.responseData;
            if (!TextUtils.isEmpty(this.responseData)) {
                realResponsedData = new JSONTokener(this.responseData).nextValue();
            }
            jo.put(RESPONSE_DATA_KEY, realResponsedData);
            jo.put(RESPONSE_DATA_KEY, this.responseData);
            jo.put(RESPONSE_ID_KEY, this.responseId);
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers must handle a null result when any put or parse step fails.
            return null;
        }
    }
}
