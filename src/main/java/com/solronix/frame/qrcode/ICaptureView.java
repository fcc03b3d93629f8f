package com.solronix.frame.qrcode;

import android.graphics.Rect;
import android.os.Bundle;

public interface ICaptureView {

    /**
     * 二维码和条形码扫描模式
     */
    int MODE_BAR_CODE = 0x100;
    int MODE_QR_CODE = 0x200;
    /**
     * MODE_ALL is 0x300, with both bits set. MODE_BAR_CODE_WIDE is a separate bit and not part of
     * it.
     */
    int MODE_ALL = MODE_BAR_CODE | MODE_QR_CODE;

    int MODE_BAR_CODE_WIDE = 0x400;

    interface OnDecodeResultListener {
        /**
         * Return true to consume the result, so CaptureView skips its capture handler.
         */
        boolean onResult(String text, Bundle bundle);
    }

    /**
     * 二维码扫描结果回调
     *
     * @param text 扫描结果
     * @param bundle 数据包
     */
    void onDecodeResult(String text, Bundle bundle);

    /**
     * 获取相机管理器
     * @return 相机管理器
     */
    public CameraManager getCameraManager();

    /**
     * 获取拍照图像的处理回调器
     * @return 拍照图像的处理回调器
     */
    public CaptureHandler getCaptureHandler();

    /**
     * 获取裁剪区域
     * @return 裁剪区域
     */
    public Rect getCropRect();
}
