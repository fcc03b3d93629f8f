// Stand-in for kalle's simple.SimpleResponse (see com.yanzhenjie.kalle.Kalle): succeeded when no
// failure value is set.
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.Headers;

public final class SimpleResponse<S, F> {
    /**
     * Keeps the builder itself rather than copies of its fields, so a builder changed or reused
     * after build() changes every response built from it; kalle copies the fields when it builds.
     */
    private final Builder<S, F> builder;

    SimpleResponse(Builder<S, F> builder) {
        this.builder = builder;
    }

    public static <S, F> Builder<S, F> newBuilder() {
        return new Builder<>();
    }

    public int code() {
        return builder.code;
    }

    public Headers headers() {
        return builder.headers;
    }

    public boolean fromCache() {
        return builder.fromCache;
    }

    public boolean isSucceed() {
        return builder.failed == null;
    }

    public S succeed() {
        return builder.succeed;
    }

    public F failed() {
        return builder.failed;
    }

    public static final class Builder<S, F> {
        int code;
        Headers headers;
        boolean fromCache;
        S succeed;
        F failed;

        public Builder<S, F> code(int code) {
            this.code = code;
            return this;
        }

        public Builder<S, F> headers(Headers headers) {
            this.headers = headers;
            return this;
        }

        public Builder<S, F> fromCache(boolean fromCache) {
            this.fromCache = fromCache;
            return this;
        }

        public Builder<S, F> succeed(S succeed) {
            this.succeed = succeed;
            return this;
        }

        public Builder<S, F> failed(F failed) {
            this.failed = failed;
            return this;
        }

        public SimpleResponse<S, F> build() {
            return new SimpleResponse<>(this);
        }
    }
}
