// Stand-in for kalle's exception.ReadException (see com.yanzhenjie.kalle.Kalle).
package com.yanzhenjie.kalle.exception;

import java.io.IOException;

public class ReadException extends IOException {
    public ReadException(Throwable cause) {
        super(cause);
    }
}
