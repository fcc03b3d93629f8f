/*
 * Full-screen scanning view that stacks a SurfaceView preview and a FocusMarkerLayout, then draws
 * a dimmed mask, frame, bouncing scan line and hint text over them. startCamera creates the
 * CameraManager, and once the surface has a size, initCamera hands it the holder, builds the
 * CaptureHandler and scales scanRect into camera coordinates as cropRect. The ICaptureView getters
 * expose those three objects, and results arrive through onDecodeResult, which passes them to the
 * listener. release drops the manager, so startCamera must run again before scanning resumes.
 */
package com.solronix.frame.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CaptureView extends FrameLayout implements ICaptureView, SurfaceHolder.Callback {

    public GestureDetector gestureDetector;
    public Paint maskPaint, linePaint, textPaint;
    /**
     * scanRect is the visible window in view pixels, set by onSizeChanged and setMode; cropRect is
     * that window in camera coordinates and stays null until initCamera succeeds.
     */
    public Rect scanRect = new Rect(), cropRect, textBounds = new Rect();
    /**
     * scanLineOffset is the line's distance below scanRect.top, stepped 3 px per frame; textOffset
     * is the extra gap between the window and the hint.
     */
    public int scanMode = MODE_ALL, textOffset, scanLineOffset = 0;
    /**
     * surfaceReady is true from the first surfaceChanged outside layout until surfaceDestroyed;
     * startCamera uses it to decide whether initCamera can run at once.
     */
    public boolean scanLineMovingDown = true, surfaceReady = false;
    public String hintText;

    public SurfaceView surfaceView;
    public NinePatchDrawable frameDrawable;

    public OnDecodeResultListener decodeListener;

    public BeepManager beepManager;
    public CameraManager cameraManager;
    public CaptureHandler captureHandler;
    public FocusMarkerLayout focusMarkerLayout;


    public CaptureView(@NonNull Context context) {
        this(context, null);
    }

    public CaptureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor construction stops here and leaves fields null, which is why the
        // draw, size and layout overrides also return early under isInEditMode.
        if (isInEditMode())return;

        surfaceView = new SurfaceView(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(surfaceView, lp);

        GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The tap becomes fractions of this view, e.g. (540, 960) in a 1080x1920 view
                // gives (0.5, 0.5), the form focusAt expects.
                float x = e.getX() / getWidth();
                float y = e.getY() / getHeight();
                focusAt(x, y);
                return false;
            }
        };
        gestureDetector = new GestureDetector(context, simpleOnGestureListener);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.parseColor("#88000000"));
        maskPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#CC25c9fc"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.parseColor("#CC25c9fc"));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 24dp in pixels, e.g. 72 px at density 3.
        textOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());

        frameDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.qr_code_bg);

        beepManager = new BeepManager(context);

        focusMarkerLayout = new FocusMarkerLayout(context);
        addView(focusMarkerLayout, lp);

        hintText = getResources().getString(R.string.scan_all_code);

    }



    /**
     * 开启摄像头
     */
    public void startCamera() {
        // A new manager is created on every call; if the surface already has a size initCamera
        // runs now, otherwise surfaceChanged calls it later.
        cameraManager = new CameraManager(getContext());
        if (surfaceReady) {
            initCamera(surfaceView.getHolder());
        } else {
            surfaceView.getHolder().addCallback(this);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (null == cameraManager || cameraManager.e())return;

        try {
            cameraManager.a(surfaceHolder, scanMode == MODE_BAR_CODE || scanMode == MODE_BAR_CODE_WIDE);
            captureHandler = new CaptureHandler(this, cameraManager, scanMode);

            // The x and y of the point from b() are used swapped, so cameraWidth is its y and
            // cameraHeight its x.
            int cameraWidth = cameraManager.b().y;
            int cameraHeight = cameraManager.b().x;

            int sl = scanRect.left;
            int st = scanRect.top;
            int sw = scanRect.width();
            int sh = scanRect.height();
            int vh = getWidth();
            int vw = getHeight();
            // Each edge is scaled by camera size over view size, e.g. view 1080x1920 with point
            // x=1280, y=720 turns scanRect (216, 636, 864, 1284) into cropRect (144, 424, 576,
            // 856).
            sl = sl * cameraWidth / vh;
            st = st * cameraHeight / vw;
            sw = sw * cameraWidth / vh;
            sh = sh * cameraHeight / vw;
            cropRect = new Rect(sl, st, sl + sw, st + sh);

        } catch (Exception e) {
            // Any failure here, including division by zero when the view has no size yet, drops
            // the handler and manager so later calls see no camera; errors during that teardown
            // are ignored.
            Log.e(CaptureView.class.getSimpleName(), "Camera open failed", e);
            if (null != cameraManager) {
                try {
                    cameraManager.a();
                    if (null != captureHandler) {
                        captureHandler.removeCallbacksAndMessages(null);
                    }
                    captureHandler = null;
                    cameraManager = null;
                } catch (Exception e1) {
                }
            }
        }

    }

    /**
     * 对焦
     *
     * @param xp x轴坐标点占总宽度的百分比例
     * @param yp y轴坐标点占总高度的百分比例
     */
    public void focusAt(float xp, float yp) {
        if (null == cameraManager) return;

        focusMarkerLayout.a(xp, yp);

        // Fractions of this view go back to pixels, are shifted by the surface's position and
        // divided by the surface's size, so the camera gets fractions of the preview itself.
        float xx = xp * getWidth() - surfaceView.getX();
        float yy = yp * getHeight() - surfaceView.getY();
        xx = xx / surfaceView.getWidth();
        yy = yy / surfaceView.getHeight();
        cameraManager.a(xx, yy);

    }

    /**
     * 停止拍照识别
     */
    public void release() {
        beepManager.a();
        // Once the surface is ready the callback stays registered so the surface state is still tracked.
        if (!surfaceReady) {
            surfaceView.getHolder().removeCallback(this);
        }
        if (null != cameraManager) {
            cameraManager.a();
        }
        // With no manager, focusAt, getFlash and setFlash do nothing and getCameraManager returns
        // null until startCamera runs again.
        cameraManager = null;
    }

    /**
     * 获取摄像头状态
     *
     * @return 摄像头状态
     */
    public int getFlash() {
        if (null != cameraManager) {
            return cameraManager.c();
        } else {
            return 0;
        }
    }

    /**
     * 设置摄像头状态
     */
    public void setFlash(int flash) {
        if (null != cameraManager) {
            cameraManager.a(flash);
        }
    }

    /**
     * 设置扫描模式
     */
    public void setMode(int mode) {
        // Only a real change recomputes anything; the window is resized here only once the view
        // has a size, otherwise onSizeChanged sets it from the same scanMode.
        if (scanMode != mode) {
            scanMode = mode;

            if (scanMode == MODE_BAR_CODE || scanMode == MODE_BAR_CODE_WIDE) {
                if (getWidth() > 0 && getHeight() > 0) {
                    // Bar code window is 4/6 of the width wide and 1/3 of the width tall, centred
                    // vertically, e.g. 1080x1920 gives (180, 780, 900, 1140).
                    int offset = getWidth() / 6;
                    scanRect.set(offset, (getHeight() / 2) - offset, offset * 5, (getHeight() / 2) + offset);
                }
                hintText = getResources().getString(R.string.scan_bar_code);
            } else {
                if (getWidth() > 0 && getHeight() > 0) {
                    // Other modes use a square 6/10 of the width, e.g. 1080x1920 gives (216, 636,
                    // 864, 1284).
                    int offset = getWidth() / 10;
                    scanRect.set(offset * 2, (getHeight() / 2) - offset * 3, offset * 8, (getHeight() / 2) + offset * 3);
                }
                if (scanMode == MODE_QR_CODE) {
                    hintText = getResources().getString(R.string.scan_qr_code);
                } else {
                    hintText = getResources().getString(R.string.scan_all_code);
                }
            }
            // cropRect and a CaptureHandler using the new mode are only made on the next
            // initCamera.
            frameDrawable.setBounds(scanRect);
        }

    }


    /**
     * 设置二维码扫描结果的监听器
     */
    public void setOnDecodeResultListener(OnDecodeResultListener decodeResultListener) {
        this.decodeListener = decodeResultListener;
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isInEditMode())return;

        //画抠出中间扫描区域的背景
        canvas.drawRect(0, 0, getWidth(), scanRect.top, maskPaint);
        // The side strips span only the window's height, so with the top and bottom strips they
        // dim everything except scanRect without overlapping.
        canvas.drawRect(0, scanRect.top, scanRect.left, scanRect.bottom, maskPaint);
        canvas.drawRect(0, scanRect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(scanRect.right, scanRect.top, getWidth(), scanRect.bottom, maskPaint);

        //画扫描框
        frameDrawable.draw(canvas);

        //扫描线移动
        if (scanLineMovingDown) {
            // The line moves 3 px per frame and reverses near each edge, e.g. with window height
            // 648 it turns back once the offset reaches 638 and again at 10.
            if (scanLineOffset < (scanRect.height() - 10)) {
                scanLineOffset += 3;
            } else {
                scanLineMovingDown = false;
                scanLineOffset -= 3;
            }
        } else {
            if (scanLineOffset > 10) {
                scanLineOffset -= 3;
            } else {
                scanLineMovingDown = true;
                scanLineOffset += 3;
            }
        }

        //画扫描线
        canvas.drawLine(scanRect.left + 10, scanRect.top + scanLineOffset, scanRect.right - 10, scanRect.top + scanLineOffset, linePaint);

        //绘制提示文字
        canvas.drawText(hintText, getWidth() / 2, scanRect.bottom + textBounds.height() / 2 + textOffset, textPaint);

        // Requesting another frame on every draw keeps the scan line animating continuously.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // All touches are taken from the children and routed to onTouchEvent, so the gesture
        // detector sees every tap.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Same window formulas as setMode, applied on every size change for the current mode.
        if (isInEditMode())return;
        if (scanMode == MODE_BAR_CODE || scanMode == MODE_BAR_CODE_WIDE) {
            int offset = getWidth() / 6;
            scanRect.set(offset, (getHeight() / 2) - offset, offset * 5, (getHeight() / 2) + offset);
        } else {
            int offset = getWidth() / 10;
            scanRect.set(offset * 2, (getHeight() / 2) - offset * 3, offset * 8, (getHeight() / 2) + offset * 3);
        }
        frameDrawable.setBounds(scanRect);

        if (!TextUtils.isEmpty(hintText)) {
            // textBounds is measured only here; dispatchDraw uses its height to place the hint
            // below the window.
            textPaint.getTextBounds(hintText, 0, hintText.length(), textBounds);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (isInEditMode())return;
        // Both children fill the view, replacing FrameLayout's own layout pass.
        surfaceView.layout(0, 0, right - left, bottom - top);
        focusMarkerLayout.layout(0, 0, right - left, bottom - top);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the first change outside a layout pass starts the camera; later changes are ignored
        // while surfaceReady stays true.
        if (!surfaceReady && !ViewCompat.isInLayout(surfaceView)) {
            this.surfaceReady = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera itself is left to release().
        this.surfaceReady = false;
    }

    /**
     * 二维码扫描结果回调
     */
    @Override
    public void onDecodeResult(String text, Bundle bundle) {
        beepManager.b();
        if (null != decodeListener) {
            // A true return from the listener ends handling; false, or no listener, falls through
            // to the handler.
            if (decodeListener.onResult(text, bundle)) {
                return;
            }
        } else {
            Log.d(CaptureView.class.getSimpleName(), "Decode: " + text);
        }
        if (null != captureHandler) {
            captureHandler.b();
        }
    }

    /**
     * 获取相机管理器
     *
     * @return 相机管理器
     */
    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * 获取拍照图像的处理回调器
     *
     * @return 拍照图像的处理回调器
     */
    @Override
    public CaptureHandler getCaptureHandler() {
        return captureHandler;
    }

    /**
     * 获取裁剪区域
     *
     * @return 裁剪区域
     */
    @Override
    public Rect getCropRect() {
        return cropRect;
    }
}
