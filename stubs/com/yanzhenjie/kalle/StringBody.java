// Stand-in for kalle's StringBody (see com.yanzhenjie.kalle.Kalle): a text body of one content type.
package com.yanzhenjie.kalle;

import okhttp3.MediaType;

public class StringBody implements RequestBody {
    private final String body;
    private final String contentType;

    public StringBody(String body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    @Override
    public okhttp3.RequestBody toOkHttp() {
        return okhttp3.RequestBody.create(MediaType.get(contentType), body);
    }

    @Override
    public String toString() {
        return body;
    }
}
