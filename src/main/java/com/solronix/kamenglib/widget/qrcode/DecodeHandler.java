/*
 * Drives the scan loop on the thread that creates it, because the Handler is built with that
 * thread's looper. The constructor chooses barcode formats from decodeMode, starts a worker
 * HandlerThread running DecodeHandler2, then starts the preview and requests the first frame.
 * Frames go to the worker through CameraManager.requestPreviewFrame, and results come back here as
 * MSG_DECODE_SUCCEEDED or MSG_DECODE_FAILED. A failure requests the next frame at once, while a
 * success hands the text to host and waits for MSG_RESTART_PREVIEW or requestDecode. The state
 * byte gates frame requests and stops the loop after quit.
 */
package com.solronix.kamenglib.widget.qrcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * 解码线程
 */
public final class DecodeHandler extends Handler {
    public static final int MSG_RESTART_PREVIEW = 0x1001;
    public static final int MSG_DECODE_SUCCEEDED = 0x1002;
    public static final int MSG_DECODE_FAILED = 0x1003;


    // 待解码
    public static final byte STATE_DECODING = 0x00;
    // 预览
    public static final byte STATE_PREVIEW = 0x01;
    // 完成
    public static final byte STATE_DONE = 0x02;


    // 相机管理类
    public final CameraManager cameraManager;
    // 解码任务
    public final DecodeHandler2 decodeThread;
    // 解码状态
    public byte state;


    public CaptureHost host;


    public DecodeHandler(CaptureHost host, CameraManager cameraManager, int decodeMode) {
        this.host = host;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object> ( DecodeHintType.class );
        Collection<BarcodeFormat> decodeFormats = new ArrayList<BarcodeFormat> ();
        // 256 and 1024 (wide bar-code frame) select one-D, 512 QR formats. 768 is 256+512 and
        // combines both. Any other value leaves the format list empty.
        switch (decodeMode) {
            case 256: // 一维码解析模式
                decodeFormats.addAll ( DecodeFormatManager.getOneDFormats () );
                break;
            case 512: // 二维码解析模式
                decodeFormats.addAll ( DecodeFormatManager.getQrCodeFormats () );
                break;
            case 1024: // 宽条形码解析模式
                decodeFormats.addAll ( DecodeFormatManager.getOneDFormats () );
                break;
            case 768://全解析模式
                decodeFormats.addAll ( DecodeFormatManager.getOneDFormats () );
                Collection<BarcodeFormat> qrCodeFormats = DecodeFormatManager.getQrCodeFormats ();
                decodeFormats.addAll ( qrCodeFormats );
                break;
            default:
                break;
        }
        hints.put ( DecodeHintType.POSSIBLE_FORMATS, decodeFormats );
        // The worker thread is started before its looper is taken, and DecodeHandler2 is bound to
        // that looper so decoding runs off this thread.
        HandlerThread decodeThread = new HandlerThread ( "Decode-Thread" );
        decodeThread.start ();
        this.decodeThread = new DecodeHandler2 ( host, hints, decodeThread.getLooper () );

        // Starting in STATE_PREVIEW lets requestDecode below issue the first frame request.
        this.state = STATE_PREVIEW;

        this.cameraManager = cameraManager;
        cameraManager.startPreview ();
        requestDecode ();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_RESTART_PREVIEW: { //重新预览捕获
                requestDecode ();
                break;
            }
            case MSG_DECODE_SUCCEEDED: { //解码成功
                // Returns to STATE_PREVIEW without a new frame request, so scanning pauses until
                // MSG_RESTART_PREVIEW or requestDecode. The text and bundle reach host only when
                // obj is a Result.
                state = STATE_PREVIEW;
                Bundle bundle = message.getData ();
                if (message.obj instanceof Result) {
                    Result result = (Result) message.obj;
                    host.sendCommand ( result.getText (), bundle );
                }
                break;
            }
            case MSG_DECODE_FAILED: { //解码失败，请求重试
                // After quit, late failure messages must not start new frame requests.
                if (state == STATE_DONE) {
                    break;
                }
                state = STATE_DECODING;
                cameraManager.requestPreviewFrame ( decodeThread );
                break;
            }
            default:
                break;
        }
    }


    /**
     * Marks the loop done, sends code 8194 to the worker handler and drops queued result messages;
     * restart messages still in the queue do nothing, because requestDecode needs STATE_PREVIEW.
     */
    public void quit() {
        this.state = STATE_DONE;
        // Quit the decodeThread thread
        Message.obtain ( decodeThread, 8194 ).sendToTarget ();
        // Be sure to remove any pending messages
        removeMessages ( MSG_DECODE_SUCCEEDED );
        removeMessages ( MSG_DECODE_FAILED );
    }


    /**
     * Acts only from STATE_PREVIEW, so repeated calls while a frame is pending, or after quit,
     * request nothing.
     */
    public void requestDecode() {
        if (state == STATE_PREVIEW) {
            state = STATE_DECODING;
            cameraManager.requestPreviewFrame ( decodeThread );
        }
    }
}
