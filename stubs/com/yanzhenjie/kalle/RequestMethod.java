// Stand-in for kalle's RequestMethod (see com.yanzhenjie.kalle.Kalle).
package com.yanzhenjie.kalle;

public enum RequestMethod {
    GET, POST;

    public boolean allowBody() {
        return this == POST;
    }
}
