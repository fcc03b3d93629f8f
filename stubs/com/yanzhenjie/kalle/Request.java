// Stand-in for kalle's Request (see com.yanzhenjie.kalle.Kalle): url, method, headers, body.
package com.yanzhenjie.kalle;

public class Request {
    private final String url;
    private final RequestMethod method;
    final Headers headers = new Headers();
    RequestBody body;

    Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    public RequestMethod method() {
        return method;
    }

    public Headers headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }
}
