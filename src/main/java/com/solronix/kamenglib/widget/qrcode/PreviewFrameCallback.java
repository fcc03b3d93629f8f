/*
 * Camera preview callback that forwards one frame per request. requestPreviewFrame stores a target
 * handler and a message id. The next frame is then sent there, with the camera resolution as
 * arg1/arg2 and the bytes as obj, and the handler is cleared.
 */
package com.solronix.kamenglib.widget.qrcode;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class PreviewFrameCallback implements Camera.PreviewCallback {
    public static final String TAG = PreviewFrameCallback.class.getSimpleName();
    public final CameraConfig configManager;
    public Handler handler;
    public int messageId;
    public PreviewFrameCallback(CameraConfig configManager) {
        this.configManager = configManager;
    }
    public final void requestPreviewFrame(Handler handler, int messageId) {
        this.handler = handler;
        this.messageId = messageId;
    }
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        /*
         * 返回的data数据，就是每一帧数据。
         */
        final Point cameraResolution = configManager.cameraResolution;
        // Read into a local once, so the null check and the send use the same handler.
        final Handler thePreviewHandler = handler;
        if (null!=cameraResolution&&null != thePreviewHandler) {
            /*
             * 将帧数据和分辨率发送给handler，每次请求只发送一次
             */
            Message message = thePreviewHandler.obtainMessage(messageId,
                    cameraResolution.x, cameraResolution.y,
                    data);
            message.sendToTarget();
            // Clearing the handler sends later frames to the log branch until requestPreviewFrame
            // is called again.
            handler = null;
        } else {
            Log.d(TAG, "Got preview callback, but no handler or resolution available");
        }
    }
}
