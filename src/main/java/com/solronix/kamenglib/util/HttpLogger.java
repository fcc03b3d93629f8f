/*
 * Kalle interceptor and converter pair for logging HTTP traffic under a given tag. When
 * debugEnabled is true, intercept logs the URL, method, headers and any string or URL-encoded
 * body. It then leaves a buffer starting with "Response:" in a per-thread slot, and convert on the
 * same thread appends the code, body and headers and logs it. convert also reads the body as the
 * success value for every response requested as String.
 */
package com.solronix.kamenglib.util;

import android.text.TextUtils;
import android.util.Log;

import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.RequestBody;
import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.StringBody;
import com.yanzhenjie.kalle.UrlBody;
import com.yanzhenjie.kalle.connect.Interceptor;
import com.yanzhenjie.kalle.connect.http.Chain;
import com.yanzhenjie.kalle.exception.ConnectException;
import com.yanzhenjie.kalle.exception.ReadException;
import com.yanzhenjie.kalle.exception.WriteException;
import com.yanzhenjie.kalle.simple.Converter;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Description: HTTP调试器
 *
 */
public final class HttpLogger implements Interceptor, Converter {

    public final String tag;
    public final boolean debugEnabled;
    /**
     * Kept per thread because intercept hands the buffer to convert without a shared parameter.
     * convert only sees a buffer that was set on its own thread.
     */
    public ThreadLocal<StringBuilder> logBuffer;

    public HttpLogger(String tag) {
        this.logBuffer = new ThreadLocal<>();
        this.tag = tag;
        this.debugEnabled = false;
    }

    @Override
    public Response intercept(Chain chain) throws ConnectException, ReadException, WriteException {
        Request request = chain.request();
        // With logging off, the request passes through untouched and nothing is stored in
        // logBuffer.
        if (!this.debugEnabled) {
            return chain.proceed(request);
        }
        String url = request.url().toString();
        StringBuilder logBuffer = new StringBuilder(String.format(Locale.getDefault(), " \nRequest: %1$s.", new Object[]{url}));
        logBuffer.append(String.format(Locale.getDefault(), "\nMethod: %1$s.", new Object[]{request.method().name()}));
        for (Map.Entry<String, List<String>> header : request.headers().entrySet()) {
            String name = header.getKey();
            logBuffer.append(String.format(Locale.getDefault(), "\n%1$s: %2$s.", new Object[]{name, TextUtils.join(";", header.getValue())}));
        }
        if (request.method().allowBody()) {
            RequestBody body = request.body();
            if ((body instanceof StringBody) || (body instanceof UrlBody)) {
                logBuffer.append(String.format(Locale.getDefault(), " \nRequest Body: %1$s.", new Object[]{body.toString()}));
            }
        }
        Log.d(this.tag, logBuffer.toString());
        Response response = chain.proceed(request);
        // The same builder is reused for the response half of the log once the request half has
        // been written out.
        logBuffer.setLength(0);
        logBuffer.append(String.format(Locale.getDefault(), " \nResponse: %1$s.", new Object[]{url}));
        this.logBuffer.set(logBuffer);
        return response;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <S, F> SimpleResponse<S, F> convert(Type succeed, Type failed, Response response, boolean fromCache) throws IOException {
        String string = null;
        // Only String success types are read. For any other type the body is not consumed and
        // succeed is null.
        if (succeed == String.class) {
            string = response.body().string();
            // This is null when intercept stored no buffer on this thread, and then nothing is
            // logged.
            StringBuilder logBuffer = this.logBuffer.get();
            if (logBuffer != null) {
                logBuffer.append(String.format(Locale.getDefault(), "\nCode: %1$d", new Object[]{response.code()}));
                logBuffer.append(String.format(Locale.getDefault(), "\nBody: %1$s", new Object[]{string}));
                for (Map.Entry<String, List<String>> header : response.headers().entrySet()) {
                    String name = header.getKey();
                    logBuffer.append(String.format(Locale.getDefault(), "\n%1$s: %2$s.", new Object[]{name, TextUtils.join(";", header.getValue())}));
                }
                Log.d(this.tag, logBuffer.toString());
            }
        }
        // No failure value is set. Callers get the code, headers and cache flag, with the body
        // string as the success value.
        return SimpleResponse.<S, F>newBuilder().code(response.code()).headers(response.headers()).fromCache(fromCache).succeed((S) string).build();
    }
}
