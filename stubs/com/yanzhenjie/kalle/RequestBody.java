// Stand-in for kalle's RequestBody (see com.yanzhenjie.kalle.Kalle).
package com.yanzhenjie.kalle;

public interface RequestBody {
    okhttp3.RequestBody toOkHttp();
}
