/* Stand-in for kalle's download callback (see com.yanzhenjie.kalle.Kalle): every event is optional. */
package com.yanzhenjie.kalle.download;

public class SimpleCallback {
    public void onCancel() {
    }

    public void onException(Exception e) {
    }

    public void onFinish(String filePath) {
    }

    public void onEnd() {
    }
}
