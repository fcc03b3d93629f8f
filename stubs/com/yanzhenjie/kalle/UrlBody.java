// Stand-in for kalle's UrlBody (see com.yanzhenjie.kalle.Kalle): a url-encoded form body.
package com.yanzhenjie.kalle;

public class UrlBody extends StringBody {
    public UrlBody(String body) {
        super(body, "application/x-www-form-urlencoded");
    }
}
