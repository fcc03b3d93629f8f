// Stand-in for Tiny (com.zxy.tiny): callback.BitmapCallback, told the compressed bitmap on the main thread.
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void callback(boolean isSuccess, Bitmap bitmap);
}
