/*
 * Full-screen scanner view in which a SurfaceView shows the camera preview, a FocusMarkerLayout
 * sits above it, and dispatchDraw paints a dimmed mask around a framing rectangle, a moving scan
 * line and a hint text. startCamera creates the CameraManager and opens it once the surface has a
 * size. initCamera then starts a DecodeHandler and maps the frame into image coordinates as
 * cropRect, both exposed through the CaptureHost getters. sendCommand beeps, forwards a result to
 * the listener and asks for the next decode. release undoes startCamera, and setMode switches the
 * frame shape and the hint.
 */
package com.solronix.kamenglib.widget.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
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
import android.widget.FrameLayout;

import com.solronix.kamenglib.R;

public class CaptureView extends FrameLayout implements SurfaceHolder.Callback, CaptureHost {

    public SurfaceView surfaceView;

    public String hintText;

    public FocusMarkerLayout focusMarker;
    public NinePatchDrawable frameDrawable;

    public CameraManager cameraManager;
    public DecodeHandler captureHandler;

    //扫码成功后的声音
    public BeepManager beepManager;

    /**
     * Set in onSizeChanged and setMode. While it is still empty, the mask in dispatchDraw covers
     * the whole view.
     */
    public Rect frameRect = new Rect();

    //扫码类型,默认所有
    public int scanMode = 768;
    /**
     * Offset of the scan line from frameRect.top, moved 3 px on each drawn frame; scanLineDown
     * gives the direction.
     */
    public int scanLinePos = 0;
    public boolean scanLineDown = true;
    /**
     * Set by the first surfaceChanged outside a layout pass and cleared by surfaceDestroyed, so
     * the camera is opened only once per surface.
     */
    public boolean surfaceReady = false;

    /**
     * Frame in camera image coordinates, computed only by a successful initCamera; null before
     * that.
     */
    public Rect cropRect;

    public Paint textPaint;
    public int textOffset;
    public Rect textBounds = new Rect();
    public Paint maskPaint;
    public Paint linePaint;

    public GestureDetector gestureDetector;

    public CaptureView(@NonNull Context context) {
        this(context, null);
    }

    public CaptureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout editor gets an empty view with no children, paints or camera objects, which
        // is why dispatchDraw, onLayout and onSizeChanged also return early in edit mode.
        if (isInEditMode()) {
            return;
        }

        surfaceView = new SurfaceView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The same params are reused for the focus marker, so both children fill the view.
        addView(surfaceView, layoutParams);

        gestureDetector=new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The tap position becomes fractions of the view size, for example a tap at (540,
                // 960) on a 1080x1920 view gives (0.5, 0.5).
                focusAt(e.getX() / getWidth(), e.getY() / getHeight());
                return false;
            }
        });

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.parseColor("#88000000"));
        maskPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#cc25c9fc"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4f);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.parseColor("#cc25c9fc"));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());

        // Cast to a nine-patch so it stretches around the frame; its bounds follow frameRect in
        // onSizeChanged and setMode.
        frameDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.sdk_icon_qr_code_bg);

        beepManager = new BeepManager(context);

        focusMarker = new FocusMarkerLayout(context);
        addView(focusMarker, layoutParams);

        hintText = getResources().getString(R.string.sdk_scan_all_code);

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        // Four rectangles cover everything outside frameRect: a full-width band above, a strip to
        // the left, a full-width band below and a strip to the right, leaving the frame itself
        // undimmed.
        canvas.drawRect(0, 0, getWidth(), frameRect.top, maskPaint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, maskPaint);
        canvas.drawRect(0, frameRect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(frameRect.right, frameRect.top, getWidth(), frameRect.bottom, maskPaint);
        frameDrawable.draw(canvas);

        // The line moves between 10 px below the frame top and 10 px above its bottom, 3 px per
        // frame; with a 648 px frame it goes down until the offset reaches 638, then back up until
        // it reaches 10.
        if (scanLineDown) {
            if (scanLinePos >= frameRect.height() - 10) {
                scanLineDown = false;
                scanLinePos -= 3;
            } else {
                scanLinePos += 3;
            }
        } else {
            if (scanLinePos <= 10) {
                scanLineDown = true;
                scanLinePos += 3;
            } else {
                scanLinePos -= 3;
            }
        }
        canvas.drawLine(frameRect.left + 10, frameRect.top + scanLinePos, frameRect.right - 10, frameRect.top + scanLinePos, linePaint);
        // Centred horizontally, below the frame by textOffset plus half the text height measured
        // in onSizeChanged.
        canvas.drawText(hintText, getWidth() / 2f, frameRect.bottom + textBounds.height() / 2f + textOffset, textPaint);

        // Requests the next frame so the scan line keeps moving: on the next animation tick where
        // available, otherwise after 33 ms.
        if (Build.VERSION.SDK_INT >= 16) {
            postInvalidateOnAnimation();
        } else {
            postInvalidateDelayed(33);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps touches from the children, so all of them reach
        // onTouchEvent and the gesture detector.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Both children get identical bounds in place of FrameLayout's own child layout, in this
        // view's own coordinates.
        if (isInEditMode()) {
            return;
        }
        surfaceView.layout(0, 0, right - left, bottom - top);
        focusMarker.layout(0, 0, right - left, bottom - top);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Later size changes are ignored until surfaceDestroyed clears the flag.
        if (!surfaceReady && !ViewCompat.isInLayout(surfaceView)) {
            surfaceReady = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * Does nothing until startCamera has set cameraManager. On any failure, the camera is closed and
     * cameraManager and captureHandler become null.
     */
    private void initCamera(SurfaceHolder holder) {
        // Returns when startCamera has not run yet or the camera is already open.
        if (cameraManager == null || cameraManager.isOpen()) {
            return;
        }

        try {
            // True only for modes 256 and 1024, the bar-code modes of setMode.
            boolean released = scanMode == 256 || scanMode == 1024;
            cameraManager.openCamera(holder, released);

            // Created only after openCamera returns, since it is given the opened CameraManager.
            captureHandler = new DecodeHandler(this, cameraManager, scanMode);
            int imageHeight = cameraManager.getCameraResolution().y;
            int imageWidth = cameraManager.getCameraResolution().x;
            // The resolution axes are used crossed, with view x scaled by the image height and
            // view y by the image width; a 720x1280 view with a frame at left 144 and top 424 and
            // a 1920x1080 resolution gives 144 * 1080 / 720 = 216 and 424 * 1920 / 1280 = 636.
            int frameLeft = frameRect.left;
            int frameTop = frameRect.top;
            int frameWidth = frameRect.width();
            int frameHeight = frameRect.height();
            int viewWidth = getWidth();
            int viewHeight = getHeight();

            //纠正扫描区域
            int left = frameLeft * imageHeight / viewWidth;
            int top = frameTop * imageWidth / viewHeight;

            int width = frameWidth * imageHeight / viewWidth;
            int height = frameHeight * imageWidth / viewHeight;

            cropRect = new Rect(left, top, left + width, top + height);
        } catch (Exception ex) {
            Log.e(CaptureView.class.getSimpleName(), "Camera open failed", ex);
            if (cameraManager != null) {
                // Errors during cleanup are swallowed, so a failed open still leaves both fields
                // null and startCamera can be called again.
                try {
                    cameraManager.close();
                    if (captureHandler != null) {
                        captureHandler.removeCallbacksAndMessages(null);
                        captureHandler.quit();
                    }
                    captureHandler = null;
                    cameraManager = null;
                } catch(Exception e) {

                }
            }
        }
    }

    public void startCamera() {
        cameraManager = new CameraManager(getContext());
        if (surfaceReady) {
            initCamera(surfaceView.getHolder());
        } else {
            surfaceView.getHolder().addCallback(this);
        }
    }

    /**
     * Stops scanning: releases the beep sound and the camera and ends the decode thread.
     * startCamera starts again.
     */
    public void release() {
        beepManager.release();
        // The callback is removed only while the surface is not ready, so a pending open cannot
        // start after release.
        if (!surfaceReady) {
            surfaceView.getHolder().removeCallback(this);
        }
        if (cameraManager != null) {
            cameraManager.close();
        }
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }

        cameraManager = null;
    }

    public CommandListener decodeListener;

    @Override
    public void sendCommand(String command, Bundle data) {
        // The beep and vibration happen on every call, whether or not a listener is set.
        beepManager.playBeepAndVibrate();
        if (decodeListener != null) {
            decodeListener.onCommand(command, data);
        } else {
            Log.d(CaptureView.class.getSimpleName(), "Decode: "+ command);
        }

        // Requesting the next decode after each result keeps the scan going without a restart.
        if (captureHandler != null) {
            captureHandler.requestDecode();
        }
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public DecodeHandler getCaptureHandler() {
        return captureHandler;
    }

    @Override
    public Rect getCropRect() {
        return cropRect;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (isInEditMode()) {
            return;
        }
        // Bar-code modes get a square frame two thirds of the width wide, centred vertically:
        // 1080x1920 gives (180, 780, 900, 1140). Other modes get a frame 60% of the width wide and
        // the same height: (216, 636, 864, 1284).
        if (scanMode == 256 || scanMode == 1024) {
            int offset = getWidth() / 6;
            frameRect.set(offset, getHeight() / 2 - offset, getWidth() / 6 * 5, getHeight() / 2 + offset);
        } else {
            int offset = getWidth() / 10;
            frameRect.set(getWidth() / 10 * 2, getHeight() / 2 - offset * 3, getWidth() / 10 * 8, getHeight() / 2 + offset * 3);
        }

        frameDrawable.setBounds(frameRect);

        if (!TextUtils.isEmpty(hintText)) {
            // The measured height places the hint below the frame in dispatchDraw.
            textPaint.getTextBounds(hintText, 0, hintText.length(), textBounds);
        }
    }

    public int getFlash() {
        if (cameraManager != null) {
            return cameraManager.getFlashMode();
        }
        // 0 is returned while no camera manager exists.
        return 0;
    }

    /**
     * @param flashMode flash mode passed to the {@link CameraManager}
     */
    public void setFlash(int flashMode) {
        if (cameraManager != null) {
            cameraManager.setFlashMode(flashMode);
        }
    }

    /**
     * @param mode scan mode; 256 and 1024 use the square frame and the bar-code hint,
     *             512 the QR-code hint, any other value the hint for all codes
     */
    public void setMode(int mode) {
        // Mirrors the frame setup of onSizeChanged but skips it before the view has a size;
        // cropRect is not recomputed here.
        if (scanMode != mode) {
            scanMode = mode;

            if (scanMode == 256 || scanMode == 1024) {
                if (getWidth() > 0 && getHeight() > 0) {
                    int offset = getWidth() / 6;
                    frameRect.set(offset, getHeight() / 2 - offset, getWidth() / 6 * 5, getHeight() / 2 + offset);
                }
            } else {
                if (getWidth() > 0 && getHeight() > 0) {
                    int offset = getWidth() / 10;
                    frameRect.set(getWidth() / 10 * 2, getHeight() / 2 - offset * 3, getWidth() / 10 * 8, getHeight() / 2 + offset * 3);
                }
            }
            if (scanMode == 256 || scanMode == 1024) {
                hintText = getResources().getString(R.string.sdk_scan_bar_code);
            } else if (scanMode == 512) {
                hintText = getResources().getString(R.string.sdk_scan_qr_code);
            } else {
                hintText = getResources().getString(R.string.sdk_scan_all_code);
            }
            frameDrawable.setBounds(frameRect);
        }
    }

    /**
     * 设置解码结果回调
     * @param listener
     */
    public void setOnDecodeResultListener(CommandListener listener) {
        this.decodeListener = listener;
    }

    /**
     * 手指点击屏幕调节对焦点
     * @param x 横坐标（占视图宽度的比例）
     * @param y 纵坐标（占视图高度的比例）
     */
    private void focusAt(float x, float y) {
        // Taps before startCamera, or after release or a failed open, do nothing.
        if (cameraManager == null)
            return;

        focusMarker.focus(x, y);

        // The surface fills the view, so the fractions of the view are those of the preview.
        cameraManager.focusAt(x, y);
    }
}
