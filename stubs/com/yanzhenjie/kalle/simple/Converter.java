// Stand-in for kalle's simple.Converter (see com.yanzhenjie.kalle.Kalle): a reply to a SimpleResponse.
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.Response;

import java.io.IOException;
import java.lang.reflect.Type;

public interface Converter {
    <S, F> SimpleResponse<S, F> convert(Type succeed, Type failed, Response response, boolean fromCache) throws IOException;
}
