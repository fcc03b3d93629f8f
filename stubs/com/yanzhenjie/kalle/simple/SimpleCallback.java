// Stand-in for kalle's simple.SimpleCallback (see com.yanzhenjie.kalle.Kalle), called on the main thread.
package com.yanzhenjie.kalle.simple;

public abstract class SimpleCallback<S> {
    public abstract void onResponse(SimpleResponse<S, String> response);

    public void onException(Exception e) {
    }

    public void onEnd() {
    }
}
