/*
 * Decodes camera preview frames into barcode results on the thread of the Looper given to the
 * constructor. A MSG_DECODE message carries one frame as byte[] in obj. decodeFrame reads the
 * preview size from the host's CameraManager, rotates the luminance bytes a quarter turn, crops
 * them to the host's crop rectangle and runs the ZXing reader. It then posts the outcome to the
 * host's capture handler. MSG_QUIT stops the handler and its looper, and every message after that
 * is ignored.
 */
package com.solronix.kamenglib.widget.qrcode;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

public final class DecodeHandler2 extends Handler {
    /**
     * Cleared by MSG_QUIT; once false, handleMessage drops every later message, including decode
     * frames still in the queue.
     */
    public boolean running = true;
    public final MultiFormatReader reader;
    public final CaptureHost captureHost;

    public static final int MSG_DECODE=0x2001;
    public static final int MSG_QUIT=0x2002;
    public DecodeHandler2(CaptureHost host, Map<DecodeHintType,Object> hints,Looper looper) {
        super(looper);
        // The hints are set once here and decodeWithState reuses them for every frame, while
        // reset() after each frame clears the per-decode state.
        reader = new MultiFormatReader();
        reader.setHints(hints);
        captureHost=host;
    }

    @Override
    public final void handleMessage(Message message) {
        if (!this.running) return;
        switch (message.what){
            case MSG_DECODE:
                /*
                 * message.obj 为预览帧数据
                 */
                decodeFrame((byte[])message.obj);
                break;
            case MSG_QUIT:
                this.running=false;
                // handleMessage runs on this handler's looper thread, so myLooper() returns that
                // looper, and quitting it ends the decode thread's message loop.
                Looper looper = Looper.myLooper();
                if (null!=looper)
                    looper.quit();
                break;
        }
    }

    /**
     * 解码一帧数据
     * @param data  帧数据
     */
    private void decodeFrame(byte[] data) {
        /*
         * 从CameraManager获得相机，再取得预览尺寸
         */
        CameraManager manager = captureHost.getCameraManager();
        Camera camera = manager == null ? null : manager.camera;
        /*
         * (1) 预览是竖屏的(即预览界面和屏幕垂直)，而解码的byte[]数据是横向的，
         * 所以要对data进行旋转。
         *
         * (2) 由于预览尺寸是对照横向屏幕的，切换到竖屏时就应该将宽高调换。
         */
        Camera.Size previewSize = null;
        if(camera != null) {
            previewSize = camera.getParameters().getPreviewSize();
        }
        // Without a camera or a preview size the frame is dropped and no result message is sent to
        // the capture handler.
        if (previewSize == null)
            return;
        // Rotates a quarter turn clockwise: source pixel (x, y) lands in row x, column height-1-y
        // of an image that is height wide. For a 4x2 preview, pixel x=1, y=0 goes to index
        // 1*2+2-0-1=3. Only the first width*height bytes, the luminance plane that
        // PlanarYUVLuminanceSource reads, are written.
        final byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < previewSize.height; y++) {
            for (int x = 0; x < previewSize.width; x++) {
                rotatedData[x * previewSize.height + previewSize.height - y - 1] =
                        data[x + y * previewSize.width];
            }
        }
        // Swaps the width and height to match the rotated image, so the bounds check below
        // compares the crop against a portrait frame; the swap writes into the Camera.Size object
        // itself.
        int tmp = previewSize.width;
        previewSize.width = previewSize.height;
        previewSize.height = tmp;
        data = rotatedData;

        /*
         * 取得截取区域
         */
        Rect greyscaleRect = captureHost.getCropRect();

        PlanarYUVLuminanceSource st2 = null;
        // With no crop rectangle, st2 stays null, the reader is skipped and a 4099 message
        // follows.
        if (greyscaleRect == null)
            ;
        else if (greyscaleRect.left + greyscaleRect.width() <= previewSize.width &&
                greyscaleRect.top + greyscaleRect.height() <= previewSize.height) {
            st2 = new PlanarYUVLuminanceSource(
                    data,
                    previewSize.width,  /* dataWidth (源数据宽度) */
                    previewSize.height, /* dataHeight(源数据高度) */
                    greyscaleRect.left, /* left(截取区域左上角X坐标) */
                    greyscaleRect.top,  /* top(截取区域左上角Y坐标) */
                    greyscaleRect.width(),  /* width(截取区域宽度) */
                    greyscaleRect.height(), /* height(截取区域高度) */
                    false);
        } else {
            /*
             *  截取区域超出范围时，数据宽高按对调处理
             */
            st2 = new PlanarYUVLuminanceSource(
                    data,
                    previewSize.height, /* dataWidth (源数据宽度) */
                    previewSize.width,  /* dataHeight(源数据高度) */
                    greyscaleRect.left, /* left(截取区域左上角X坐标) */
                    greyscaleRect.top,  /* top(截取区域左上角Y坐标) */
                    greyscaleRect.width(),  /* width(截取区域宽度) */
                    greyscaleRect.height(), /* height(截取区域高度) */
                    false);
        }

        /*
         * (4) 解码一般分为三步：
         * a、MultiFormatReader.setHints,
         * b、MultiFormatReader.decodeWithState(bitmap)
         * c、MultiFormatReader.reset()　完成以上三步就完成了解码过程。
         */
        Result lastResult = null;
        if(st2 != null) {

            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(st2));
            try {
                // A ReaderException leaves lastResult null and counts as a miss; reset() in
                // finally runs after both success and failure, so reader state does not carry into
                // the next frame.
                lastResult = reader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // continue
            } finally {
                reader.reset();
            }
        }

        /*
         *  通过getCaptureHandler()方法获得handler，
         *  将解码结果(成功或失败)发送给该handler处理
         */
        DecodeHandler captureHandler = captureHost.getCaptureHandler();
        Message decodeSuccessMessage;
        // A found code goes to the capture handler as what 4098 with the Result as obj, and a miss
        // goes as 4099 with no payload; with no capture handler the outcome is dropped.
        if (null != lastResult) {
            if (null != captureHandler) {
                decodeSuccessMessage = Message.obtain(captureHandler, 4098,
                        lastResult);
                decodeSuccessMessage.sendToTarget();
            }
        } else {
            if (null!= captureHandler) {
                decodeSuccessMessage = Message.obtain(captureHandler, 4099);
                decodeSuccessMessage.sendToTarget();
            }
        }
    }

    /**
     * Builds the same cropped source as decodeFrame from explicit dimensions, and returns null
     * when the host has no crop rectangle.
     */
    private PlanarYUVLuminanceSource createLuminanceSource(byte[] data,int width, int height) {
        /*实例化一个PlanarYUVLuminanceSource对象*/
        Rect greyscaleRect = captureHost.getCropRect();
        if (null == greyscaleRect)
            return null;
        if (greyscaleRect.left + greyscaleRect.width() <= width &&
                greyscaleRect.top + greyscaleRect.height() <= height) {
            return new PlanarYUVLuminanceSource(
                    data,
                    width,  /* dataWidth (源数据宽度) */
                    height, /* dataHeight(源数据高度) */
                    greyscaleRect.left, /* left(截取区域左上角X坐标) */
                    greyscaleRect.top,  /* top(截取区域左上角Y坐标) */
                    greyscaleRect.width(),  /* width(截取区域宽度) */
                    greyscaleRect.height(), /* height(截取区域高度) */
                    false);
        } else {   /*截取区域超出范围时，数据宽高按对调处理*/
            return new PlanarYUVLuminanceSource(
                    data,
                    height, /* dataWidth (源数据宽度) */
                    width,  /* dataHeight(源数据高度) */
                    greyscaleRect.left, /* left(截取区域左上角X坐标) */
                    greyscaleRect.top,  /* top(截取区域左上角Y坐标) */
                    greyscaleRect.width(),  /* width(截取区域宽度) */
                    greyscaleRect.height(), /* height(截取区域高度) */
                    false);
        }
    }
}
