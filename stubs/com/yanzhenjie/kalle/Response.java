// Stand-in for kalle's Response (see com.yanzhenjie.kalle.Kalle): code, headers, body of an okhttp reply.
package com.yanzhenjie.kalle;

import java.io.IOException;

public class Response {
    private final okhttp3.Response response;
    private final Headers headers = new Headers();

    Response(okhttp3.Response response) {
        this.response = response;
        for (String name : response.headers().names()) headers.put(name, response.headers(name));
    }

    public int code() {
        return response.code();
    }

    public Headers headers() {
        return headers;
    }

    public Body body() {
        return new Body();
    }

    public final class Body {
        public String string() throws IOException {
            try {
                return response.body().string();
            } finally {
                response.close();
            }
        }
    }
}
