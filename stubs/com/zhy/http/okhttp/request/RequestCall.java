package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' RequestCall: b(callback) runs the request asynchronously. The reply is
 * parsed on okhttp's thread; onResponse / onError run on the main thread. A reply that is not 2xx
 * is an error. A null callback just sends the request.
 */
public class RequestCall {

    public final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void b(final Callback callback) {
        // Every call gets id 0 and no onBefore or onAfter call, since neither exists here; the
        // library passes the request's own id and calls those around each request.
        final int id = 0;
        final Call call = OkHttpUtils.getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(callback, c, e, id);
            }

            @Override
            public void onResponse(final Call c, Response response) {
                try {
                    if (callback == null) {
                        return;
                    }
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, c, e, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    public static void deliverError(final Callback callback, final Call call, final Exception e, final int id) {
        if (callback != null) {
            OkHttpUtils.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, id);
                }
            });
        }
    }
}
