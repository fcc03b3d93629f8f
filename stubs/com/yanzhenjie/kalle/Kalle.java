/*
 * Stand-in for the kalle HTTP library (com.yanzhenjie:kalle), which no registry here serves: only the
 * members this project calls, on okhttp. Kalle.post(url)...perform(callback) sends the request through
 * the configured interceptors and converter; Download.get(url)...perform(callback) fetches the URL into
 * directory/fileName. Both run on a background thread and report to the callback on the main thread.
 * With the system property sales.server (e.g. http://127.0.0.1:18080) set, every request goes to that
 * scheme/host/port, same path; unset, the URLs stay as given.
 */
package com.yanzhenjie.kalle;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.connect.http.Chain;
import com.yanzhenjie.kalle.download.SimpleCallback;
import com.yanzhenjie.kalle.exception.ConnectException;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class Kalle {

    static volatile KalleConfig config = KalleConfig.newBuilder().build();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void setConfig(KalleConfig kalleConfig) {
        config = kalleConfig;
    }

    static OkHttpClient client() {
        return config.client;
    }

    /** The URL with sales.server's scheme/host/port when that property is set. */
    static HttpUrl target(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty("sales.server");
        if (server == null || server.isEmpty()) return httpUrl;
        HttpUrl to = HttpUrl.get(server);
        return httpUrl.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }

    public static Api post(String url) {
        return new Api(url);
    }

    /** A POST request being built. */
    public static final class Api {
        private final Request request;

        Api(String url) {
            request = new Request(url, RequestMethod.POST);
        }

        public Api body(RequestBody body) {
            request.body = body;
            return this;
        }

        public Api addHeader(String name, String value) {
            request.headers.add(name, value);
            return this;
        }

        /**
         * Nothing is returned here, whereas kalle's perform returns a Canceller that can stop the
         * request.
         */
        public <S> void perform(final com.yanzhenjie.kalle.simple.SimpleCallback<S> callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = new Chain(config.interceptors, 0, request).proceed(request);
                        // String.class is passed as both the success and failure type whatever S
                        // is, so a custom converter never sees the callback's own type.
                        final SimpleResponse<S, String> result = config.converter.convert(String.class, String.class, response, false);
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result);
                                callback.onEnd();
                            }
                        });
                    } catch (final Exception e) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onException(e);
                                callback.onEnd();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /** The last step of every chain: the request over okhttp. */
    public static Response execute(Request request) throws ConnectException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(target(request.url()));
        for (Map.Entry<String, List<String>> header : request.headers().entrySet()) {
            for (String value : header.getValue()) builder.addHeader(header.getKey(), value);
        }
        builder.method(request.method().name(), request.body() == null ? null : request.body().toOkHttp());
        try {
            return new Response(client().newCall(builder.build()).execute());
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    public static final class Download {

        public static Download get(String url) {
            return new Download(url);
        }

        private final String url;
        private String directory;
        private String fileName;
        private Object tag;
        private com.yanzhenjie.kalle.download.Download.ProgressBar progressBar;

        private Download(String url) {
            this.url = url;
        }

        public Download directory(String directory) {
            this.directory = directory;
            return this;
        }

        public Download fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Download tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Download onProgress(com.yanzhenjie.kalle.download.Download.ProgressBar progressBar) {
            this.progressBar = progressBar;
            return this;
        }

        /**
         * Nothing is returned here, unlike kalle's download perform, which returns a Canceller, so
         * a started download here runs to its end.
         */
        public void perform(final SimpleCallback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = new File(directory, fileName);
                    try (okhttp3.Response response = client().newCall(new okhttp3.Request.Builder().url(target(url)).tag(tag).build()).execute()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " for " + url);
                        }
                        file.getParentFile().mkdirs();
                        long total = response.body().contentLength(), done = 0, start = System.currentTimeMillis();
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                                done += n;
                                if (progressBar != null) {
                                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                                    final long bytes = done, speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                                    MAIN.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.onProgress(percent, bytes, speed);
                                        }
                                    });
                                }
                            }
                        }
                        final String path = file.getAbsolutePath();
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinish(path);
                                callback.onEnd();
                            }
                        });
                    } catch (final Exception e) {
                        file.delete();
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onException(e);
                                callback.onEnd();
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
