// Stand-in for kalle's BaseContent (see com.yanzhenjie.kalle.Kalle): writeTo writes through onWrite.
package com.yanzhenjie.kalle;

import java.io.IOException;
import java.io.OutputStream;

public abstract class BaseContent<T extends BaseContent<T>> {
    public void writeTo(OutputStream stream) throws IOException {
        onWrite(stream);
    }

    protected abstract void onWrite(OutputStream stream) throws IOException;
}
