// Stand-in for kalle's exception.WriteException (see com.yanzhenjie.kalle.Kalle).
package com.yanzhenjie.kalle.exception;

import java.io.IOException;

public class WriteException extends IOException {
    public WriteException(Throwable cause) {
        super(cause);
    }
}
