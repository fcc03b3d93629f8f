// Stand-in for kalle's KalleConfig (see com.yanzhenjie.kalle.Kalle): interceptors, timeouts, converter.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.Interceptor;
import com.yanzhenjie.kalle.simple.Converter;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Builds every request's settings into one OkHttp client, and lets a caller set only interceptors,
 * read and connect timeouts and a converter; kalle's own KalleConfig builder also takes headers,
 * params, a connect factory, cookie and cache stores, executors and more.
 */
public final class KalleConfig {
    final List<Interceptor> interceptors;
    final Converter converter;
    final OkHttpClient client;

    KalleConfig(Builder builder) {
        interceptors = builder.interceptors;
        converter = builder.converter;
        client = builder.client.build();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        final List<Interceptor> interceptors = new ArrayList<>();
        final OkHttpClient.Builder client = new OkHttpClient.Builder();
        /** Without a converter set, a 2xx body is the success value and any other body the failure. */
        Converter converter = new Converter() {
            @SuppressWarnings("unchecked")
            @Override
            public <S, F> SimpleResponse<S, F> convert(Type succeed, Type failed, Response response, boolean fromCache) throws IOException {
                String body = response.body().string();
                SimpleResponse.Builder<S, F> builder = SimpleResponse.<S, F>newBuilder().code(response.code()).headers(response.headers()).fromCache(fromCache);
                return (response.code() / 100 == 2 ? builder.succeed((S) body) : builder.failed((F) body)).build();
            }
        };

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder readTimeout(int timeout, TimeUnit unit) {
            client.readTimeout(timeout, unit);
            return this;
        }

        public Builder connectionTimeout(int timeout, TimeUnit unit) {
            client.connectTimeout(timeout, unit);
            return this;
        }

        public Builder converter(Converter converter) {
            this.converter = converter;
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig(this);
        }
    }
}
