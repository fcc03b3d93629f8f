// Stand-in for kalle's connect.http.Chain (see com.yanzhenjie.kalle.Kalle): the interceptors left, then
// the request itself.
package com.yanzhenjie.kalle.connect.http;

import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.connect.Interceptor;
import com.yanzhenjie.kalle.exception.ConnectException;
import com.yanzhenjie.kalle.exception.ReadException;
import com.yanzhenjie.kalle.exception.WriteException;

import java.util.List;

public class Chain {
    private final List<Interceptor> interceptors;
    private final int index;
    private final Request request;

    public Chain(List<Interceptor> interceptors, int index, Request request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    public Request request() {
        return request;
    }

    public Response proceed(Request request) throws ConnectException, ReadException, WriteException {
        if (index == interceptors.size()) return Kalle.execute(request);
        return interceptors.get(index).intercept(new Chain(interceptors, index + 1, request));
    }
}
