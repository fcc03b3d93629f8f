// Stand-in for kalle's connect.Interceptor (see com.yanzhenjie.kalle.Kalle).
package com.yanzhenjie.kalle.connect;

import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.connect.http.Chain;
import com.yanzhenjie.kalle.exception.ConnectException;
import com.yanzhenjie.kalle.exception.ReadException;
import com.yanzhenjie.kalle.exception.WriteException;

public interface Interceptor {
    Response intercept(Chain chain) throws ConnectException, ReadException, WriteException;
}
