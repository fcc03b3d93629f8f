// Stand-in for kalle's JsonBody (see com.yanzhenjie.kalle.Kalle).
package com.yanzhenjie.kalle;

public class JsonBody extends StringBody {
    public JsonBody(String body) {
        super(body, "application/json; charset=utf-8");
    }
}
