package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import okhttp3.OkHttpClient;

/**
 * Stand-in for okhttputils (com.zhy:okhttputils, not available here) on okhttp 3.14: the members
 * cn.jalsavel.KSHttp calls, under the obfuscated names it calls them by. d() starts a GET, h() a
 * POST form; callbacks are delivered on the main thread.
 */
public class OkHttpUtils {

    public static OkHttpClient client;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** GET */
    public static OkHttpRequestBuilder d() {
        return new OkHttpRequestBuilder(false);
    }

    /** POST of a form (multipart once a file is added) */
    public static OkHttpRequestBuilder h() {
        return new OkHttpRequestBuilder(true);
    }
}
