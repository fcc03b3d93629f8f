/*
 * Stand-in for the kalle HTTP library (com.yanzhenjie:kalle), which no registry here serves: only the
 * members this project calls, on okhttp. Download.get(url)...perform(callback) fetches the URL into
 * directory/fileName on a background thread and reports to the callback on the main thread.
 */
package com.yanzhenjie.kalle;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.download.SimpleCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class Kalle {

    static final OkHttpClient CLIENT = new OkHttpClient();

    public static final class Download {

        public static Download get(String url) {
            return new Download(url);
        }

        private final String url;
        private String directory;
        private String fileName;
        private Object tag;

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

        public void perform(final SimpleCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = new File(directory, fileName);
                    try (Response response = CLIENT.newCall(new Request.Builder().url(url).tag(tag).build()).execute()) {
                        if (!response.isSuccessful()) {
                            throw new java.io.IOException("HTTP " + response.code() + " for " + url);
                        }
                        file.getParentFile().mkdirs();
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        final String path = file.getAbsolutePath();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinish(path);
                                callback.onEnd();
                            }
                        });
                    } catch (final Exception e) {
                        file.delete();
                        main.post(new Runnable() {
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
