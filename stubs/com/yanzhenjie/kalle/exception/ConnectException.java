// Stand-in for kalle's exception.ConnectException (see com.yanzhenjie.kalle.Kalle).
package com.yanzhenjie.kalle.exception;

import java.io.IOException;

public class ConnectException extends IOException {
    public ConnectException(Throwable cause) {
        super(cause);
    }
}
