// Stand-in for kalle's Binary (see com.yanzhenjie.kalle.Kalle): a file part of a FormBody.
package com.yanzhenjie.kalle;

import java.io.IOException;
import java.io.OutputStream;

public interface Binary {
    long contentLength();

    String contentType();

    String name();

    void writeTo(OutputStream stream) throws IOException;
}
