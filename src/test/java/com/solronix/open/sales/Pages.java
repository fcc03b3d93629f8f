package com.solronix.open.sales;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solronix.kamenglib.KMLiteSdkV1;
import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.device.DeviceManagerImpl;
import com.solronix.kamenglib.nav.ActivityStack;
import com.solronix.kamenglib.widget.web.BridgeWebView;
import com.solronix.open.sales.host.Host;

import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the tests of web pages, called the way the page's WebViewJavascriptBridge.js calls the
 * app (a "borya://return/_fetchQueue/" URL) and answered through _handleMessageFromNative
 * (Robolectric's WebView runs no JavaScript), and of the screens around them.
 */
final class Pages {
    private static final String FROM_NATIVE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
    private static int calls;

    private Pages() {
    }

    /** The SDK's singletons outlive a test's application; each test starts them afresh. */
    static void resetSdk() {
        KMLiteSdkV1.sInstance = null;
        MessageDao.instance = null;
        DeviceManagerImpl.instance = null;
        ActivityStack.stack.clear();
    }

    /** A tap a second after the last one (the app ignores taps in quick succession). */
    static void click(View view) {
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        view.performClick();
    }

    static Intent started() {
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    static JsonObject decode(String base64) {
        return JsonParser.parseString(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String status(JsonObject reply) {
        return reply.get("status").getAsString();
    }

    /** The page calls a handler with Base64 JSON data (once the page has loaded); returns the call's callback id. */
    static String send(BridgeWebView view, String handler, String json) throws Exception {
        ShadowWebView page = shadowOf(view);
        if (view.pendingMessages != null) {
            // the page's script runs once the WebView has loaded it
            page.getWebViewClient().onPageFinished(view, page.getLastLoadedUrl());
        }
        String id = "cb_" + ++calls, data = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        String queue = "[{\"handlerName\":\"" + handler + "\",\"data\":\"" + data + "\",\"callbackId\":\"" + id + "\"}]";
        page.getWebViewClient().shouldOverrideUrlLoading(view, "borya://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
        Host.idle(300);
        return id;
    }

    /** The app's message to the page that a URL carries, if its key is value; else null. */
    static JsonObject fromNative(String js, String key, String value) {
        if (js == null || !js.startsWith(FROM_NATIVE)) {
            return null;
        }
        JsonObject m = JsonParser.parseString(js.substring(FROM_NATIVE.length(), js.length() - 3)
                .replaceAll("\\\\(.)", "$1")).getAsJsonObject();
        return m.has(key) && value.equals(m.get(key).getAsString()) ? m : null;
    }

    /** The app's last message to the page, once its key is value (waiting up to tenths / 10 s), or null. */
    private static JsonObject last(BridgeWebView view, String key, String value, int tenths) throws Exception {
        for (int i = 0; i < tenths; i++, Host.idle(100)) {
            JsonObject m = fromNative(shadowOf(view).getLastLoadedUrl(), key, value);
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    /** The last message the app sent the page whose key is value, waiting up to 5 s; its data or responseData, decoded. */
    static JsonObject toPage(BridgeWebView view, String key, String value) throws Exception {
        JsonObject m = last(view, key, value, 50);
        if (m == null) {
            return null;
        }
        String data = m.has("data") ? m.get("data").getAsString() : m.has("responseData") ? m.get("responseData").getAsString() : "";
        return data.isEmpty() ? new JsonObject() : decode(data);
    }

    /** The app's answer to the page's call id (waiting up to 3 s), or null. */
    static String reply(BridgeWebView view, String id) throws Exception {
        JsonObject m = last(view, "responseId", id, 30);
        return m == null ? null : m.get("responseData").getAsString();
    }

    /** A list of a screen, laid out on a 720 x 2560 display. */
    static RecyclerView list(Activity activity, int id) throws Exception {
        Host.idle(300);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
        return activity.findViewById(id);
    }
}
