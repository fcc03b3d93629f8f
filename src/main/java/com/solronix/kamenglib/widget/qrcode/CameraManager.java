/*
 * Wraps an android.hardware.Camera for barcode scanning. openCamera opens the device and
 * configures it once through CameraConfig, startPreview and stopPreview toggle the preview, and
 * requestPreviewFrame asks for one frame at a time through the shared PreviewFrameCallback. Every
 * method that touches the camera or the previewing flag holds lock, so calls from several threads
 * see one consistent state. Tap-to-focus in focusAt runs an auto-focus pass. Its callback, like
 * startPreview, schedules a return to continuous-picture focus on the main-thread handler after
 * AUTO_FOCUS_DELAY_MS, and when setParameters fails, a task posted to that handler stops and
 * restarts the preview.
 */
package com.solronix.kamenglib.widget.qrcode;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理相机功能类
 */
public class CameraManager {

    public static final String TAG = "c";

    /**
     * Internal flash codes; FLASH_MODE_NAMES turns each one into the matching Camera.Parameters
     * flash mode string that setFlashMode passes to the camera.
     */
    public static final int FLASH_OFF = 0x0000;
    public static final int FLASH_ON = 0x0001;
    public static final int FLASH_TORCH = 0x0002;
    public static final int FLASH_AUTO = 0x0003;
    public static final int FLASH_RED_EYE = 0x0004;

    /**
     * Filled once in the static block below; a code with no entry yields null from get, which
     * setFlashMode then treats as unsupported.
     */
    public static final SparseArray<String> FLASH_MODE_NAMES = new SparseArray<String> ();

    static {
        FLASH_MODE_NAMES.put ( FLASH_OFF, Camera.Parameters.FLASH_MODE_OFF );
        FLASH_MODE_NAMES.put ( FLASH_ON, Camera.Parameters.FLASH_MODE_ON );
        FLASH_MODE_NAMES.put ( FLASH_TORCH, Camera.Parameters.FLASH_MODE_TORCH );
        FLASH_MODE_NAMES.put ( FLASH_AUTO, Camera.Parameters.FLASH_MODE_AUTO );
        FLASH_MODE_NAMES.put ( FLASH_RED_EYE, Camera.Parameters.FLASH_MODE_RED_EYE );
    }


    /**
     * Holds the screen and preview resolutions computed on the first openCamera call, and applies
     * the preferred camera parameters.
     */
    public final CameraConfig configuration;
    // 相机预览回调
    public final PreviewFrameCallback previewCallback;
    /**
     * Null until openCamera succeeds and again after close; read and written under lock.
     */
    public Camera camera;


    /**
     * Side length of the focus square in camera area units, where the camera's area space spans
     * -FOCUS_COORDINATE_RANGE to +FOCUS_COORDINATE_RANGE on each axis.
     */
    public static final int FOCUS_AREA_SIZE = 300;
    public static final int FOCUS_COORDINATE_RANGE = 1000;
    /**
     * Delay after an auto-focus pass or a preview start before scheduleContinuousFocus switches
     * back to continuous focus.
     */
    public static final int AUTO_FOCUS_DELAY_MS = 3000;

    /**
     * Last requested flash code; starts at FLASH_OFF (0) and may hold a mode not yet applied when
     * it was set while the preview was stopped.
     */
    public int flashMode;
    /**
     * Guards camera, previewing, cameraId and the flash state across threads; Java monitors are
     * reentrant, so close can call stopPreview while already holding it.
     */
    public final Object lock = new Object ();
    /**
     * A negative value makes openCamera open the default camera instead of a specific id.
     */
    public int cameraId = -1;
    public final Context context;
    /**
     * Set on the first openCamera and never cleared, not even by close, so resolutions are
     * computed only once per instance.
     */
    public boolean configured;
    /**
     * True between startPreview and stopPreview; requestPreviewFrame and setFlashMode act on the
     * camera only while it is set.
     */
    public boolean previewing;
    /**
     * Bound to the main looper; carries the delayed continuous-focus task and the preview-restart
     * tasks, and is emptied wholesale by scheduleContinuousFocus and stopPreview.
     */
    public Handler handler;


    public CameraManager(Context context) {
        this.handler = new Handler ( Looper.getMainLooper () );
        this.context = context;
        // 配置信息
        configuration = new CameraConfig ( context );
        // 回调
        previewCallback = new PreviewFrameCallback ( configuration );
    }


    public int getFlashMode() {
        return this.flashMode;
    }


    private void setCameraId(int cameraId) {
        synchronized (lock) {
            this.cameraId = cameraId;
        }
    }


    /**
     * Null until the first openCamera has run its configuration step.
     */
    public Point getCameraResolution() {
        return configuration.cameraResolution;
    }

    /**
     * Maps a point given as fractions of the preview (0 to 1 on each axis) to a focus rectangle in
     * camera area coordinates. The point is scaled to 0..2000, a 300-unit square is centered on it
     * and clipped to that range, then everything is shifted by -1000. Example: x = 0.5 gives
     * centerX 1000, left 850, right 1150, shifted to -150..150; x = 0 gives left -150 clipped to 0
     * and right 150, shifted to -1000..-850, so squares at the border shrink to half width.
     */
    public static Rect toFocusRect(float x, float y) {
        int centerX = (int) (x * FOCUS_COORDINATE_RANGE * 2);
        int centerY = (int) (y * FOCUS_COORDINATE_RANGE * 2);

        int left = centerX - (FOCUS_AREA_SIZE / 2);
        int top = centerY - (FOCUS_AREA_SIZE / 2);
        int right = centerX + (FOCUS_AREA_SIZE / 2);
        int bottom = centerY + (FOCUS_AREA_SIZE / 2);


        // Clipping happens before the shift, so the limits are 0 and 2000 rather than -1000 and
        // 1000.
        if (left < 0) left = 0;
        if (right > (FOCUS_COORDINATE_RANGE * 2)) right = (FOCUS_COORDINATE_RANGE * 2);
        if (top < 0) top = 0;
        if (bottom > (FOCUS_COORDINATE_RANGE * 2)) bottom = (FOCUS_COORDINATE_RANGE * 2);


        left = left - FOCUS_COORDINATE_RANGE;
        top = top - FOCUS_COORDINATE_RANGE;
        right = right - FOCUS_COORDINATE_RANGE;
        bottom = bottom - FOCUS_COORDINATE_RANGE;


        return new Rect ( left, top, right, bottom );
    }


    private Camera.Size getPreviewSize2() {
        return camera != null ? camera.getParameters ().getPreviewSize () : null;
    }

    public static int getFocusAreaSize() {
        return FOCUS_AREA_SIZE;
    }

    public static int getFocusCoordinateRange() {
        return FOCUS_COORDINATE_RANGE;
    }

    /**
     * Focuses, and where possible meters, on the point (x, y), taking the same fractional input as
     * toFocusRect. One of three paths is chosen from what the camera reports: focus areas with a
     * compatible current mode, metering areas only, or neither, where it just runs auto-focus.
     * Every path that reaches autoFocus ends in onAutoFocusDone, which schedules the switch back
     * to continuous focus. Does nothing when the camera is closed.
     */
    public void focusAt(float x, float y) {
        synchronized (lock) {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters ();
                if (parameters == null) return;

                String supportedFocusMode = parameters.getFocusMode ();
                Rect focusRect = toFocusRect ( x, y );


                // Focus areas are used only if the camera accepts at least one and the current
                // mode is one where areas apply; otherwise the metering branch or plain auto-focus
                // is taken.
                if ((parameters.getMaxNumFocusAreas () != 0) &&
                        (supportedFocusMode != null) &&
                        (supportedFocusMode.equals ( Camera.Parameters.FOCUS_MODE_AUTO ) ||
                                supportedFocusMode.equals ( Camera.Parameters.FOCUS_MODE_MACRO ) ||
                                supportedFocusMode.equals ( Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE ) ||
                                supportedFocusMode.equals ( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO ))) {
                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area> ();
                    focusAreas.add ( new Camera.Area ( focusRect, 1000 ) );

                    // Switches to FOCUS_MODE_AUTO, the mode in which Camera.autoFocus runs a
                    // single focus pass over the areas set here.
                    parameters.setFocusMode ( Camera.Parameters.FOCUS_MODE_AUTO );
                    parameters.setFocusAreas ( focusAreas );


                    // The same area also drives exposure metering when the camera supports
                    // metering areas.
                    if (parameters.getMaxNumMeteringAreas () > 0) {
                        parameters.setMeteringAreas ( focusAreas );
                    }
                    // If the camera does not list auto focus, the method returns before applying
                    // any change or starting auto-focus, so this call schedules no
                    // continuous-focus task.
                    List<String> supportedFocusModes = parameters.getSupportedFocusModes ();
                    if (!supportedFocusModes.contains ( Camera.Parameters.FOCUS_MODE_AUTO )) {
                        return;
                    }
                    // A rejected parameter set is not fatal: the preview is restarted later on the
                    // main thread, and autoFocus below still runs with whatever parameters the
                    // camera kept.
                    try {
                        camera.setParameters ( parameters );
                    } catch (Exception e) {
                        handler.post ( new Runnable () {
                            @Override
                            public void run() {
                                if (isOpen ()) {
                                    try {
                                        stopPreview ();
                                        startPreview ();
                                    } catch (Exception e) {
                                        //ignore
                                    }
                                }
                            }
                        } );
                    }
                    camera.autoFocus ( new Camera.AutoFocusCallback () {
                        @Override
                        public void onAutoFocus(boolean b, Camera camera) {
                            onAutoFocusDone ( CameraManager.this );
                        }
                    } );
                } else if (parameters.getMaxNumMeteringAreas () > 0) {

                    // Metering-only path; the same early return applies when auto focus is not
                    // supported.
                    List<String> supportedFocusModes = parameters.getSupportedFocusModes ();
                    if (!supportedFocusModes.contains ( Camera.Parameters.FOCUS_MODE_AUTO )) {
                        return;
                    }
                    parameters.setFocusMode ( Camera.Parameters.FOCUS_MODE_AUTO );

                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area> ();
                    focusAreas.add ( new Camera.Area ( focusRect, 1000 ) );

                    // Focus areas are set here only when the camera reports a positive limit;
                    // metering areas are always set, because this branch requires them.
                    if (parameters.getMaxNumFocusAreas () > 0) {
                        parameters.setFocusAreas ( focusAreas );
                    }
                    parameters.setMeteringAreas ( focusAreas );

                    try {
                        camera.setParameters ( parameters );
                    } catch (Exception e) {
                        handler.post ( new Runnable () {
                            @Override
                            public void run() {
                                if (isOpen ()) {
                                    try {
                                        stopPreview ();
                                        startPreview ();
                                    } catch (Exception e) {
                                        //ignore
                                    }
                                }
                            }
                        } );
                    }
                    camera.autoFocus ( new Camera.AutoFocusCallback () {
                        @Override
                        public void onAutoFocus(boolean b, Camera camera) {
                            onAutoFocusDone ( CameraManager.this );
                        }
                    } );
                } else {
                    // Neither area type is usable, so only a plain auto-focus pass runs, still
                    // ending in the delayed continuous-focus switch.
                    camera.autoFocus ( new Camera.AutoFocusCallback () {
                        @Override
                        public void onAutoFocus(boolean b, Camera camera) {
                            onAutoFocusDone ( CameraManager.this );
                        }
                    } );
                }
            }
        }
    }

    /**
     * Posts a task that, after AUTO_FOCUS_DELAY_MS, cancels any running auto-focus. If the camera
     * supports continuous-picture focus and is not already in it, the task switches to it with
     * focus and metering areas cleared. It is called after each auto-focus and on each preview
     * start, so a tap keeps its focus for three seconds before the camera returns to continuous
     * focus.
     */
    private void scheduleContinuousFocus() {
        synchronized (lock) {
            // Clears every pending callback on the shared handler, including an earlier
            // continuous-focus task and any queued preview restart, so only one delayed task is
            // pending at a time.
            handler.removeCallbacksAndMessages ( null );
            handler.postDelayed (
                    new Runnable () {
                        @Override
                        public void run() {
                            // The task runs later on the main thread, so it takes the lock again
                            // and rechecks that the camera is still open.
                            synchronized (lock) {
                                if (camera != null) {
                                    camera.cancelAutoFocus ();
                                    Camera.Parameters parameters = camera.getParameters ();
                                    if (parameters == null) return;

                                    List<String> supportedFocusModes = parameters.getSupportedFocusModes ();
                                    if (supportedFocusModes != null &&
                                            supportedFocusModes.contains ( Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE ) &&
                                            !parameters.getFocusMode ().equals ( Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE )) {
                                        parameters.setFocusMode ( Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE );
                                        // Null areas hand the choice of focus and metering regions
                                        // back to the camera.
                                        parameters.setFocusAreas ( null );
                                        parameters.setMeteringAreas ( null );
                                        try {
                                            camera.setParameters ( parameters );
                                        } catch (Exception e) {
                                            // Same recovery as in focusAt: restart the preview if
                                            // the camera is still open.
                                            handler.post ( new Runnable () {
                                                @Override
                                                public void run() {
                                                    if (isOpen ()) {
                                                        try {
                                                            stopPreview ();
                                                            startPreview ();
                                                        } catch (Exception e) {
                                                            //ignore
                                                        }
                                                    }
                                                }
                                            } );
                                        }
                                    }
                                }
                            }
                        }
                    }, AUTO_FOCUS_DELAY_MS );
        }
    }


    /**
     * Single target for all auto-focus callbacks in focusAt.
     */
    private static void onAutoFocusDone(CameraManager cameraManager) {
        cameraManager.scheduleContinuousFocus ();
    }


    /**
     * Asks for exactly one frame. The callback gets the target handler and message code, then is
     * registered as a one-shot preview callback, so the camera delivers just the next frame. Does
     * nothing unless the camera is open and previewing; callers must request again for every
     * further frame.
     */
    public final void requestPreviewFrame(Handler handler) {
        synchronized (lock) {
            if (camera != null && previewing) {
                previewCallback.requestPreviewFrame ( handler, 8193 );
                camera.setOneShotPreviewCallback ( previewCallback );
            }
        }
    }


    /**
     * 打开相机
     *
     * @param holder 预览画面
     */
    public void openCamera(SurfaceHolder holder, boolean invertScan) throws IOException {
        // Opens the camera if needed, binds it to holder and applies parameters. Calling it again
        // on an open camera reuses the same device, rebinds the surface and reapplies the
        // parameters.
        synchronized (lock) {
            Camera theCamera = camera;
            if (theCamera == null) {
                // A cameraId of zero or more selects that camera; otherwise CameraHelper.open
                // picks the default.
                if (cameraId >= 0) {
                    // 通过id打开相机
                    theCamera = CameraHelper.open ( cameraId );
                } else {
                    // 打开默认的相机
                    theCamera = CameraHelper.open ();
                }
                // A null from CameraHelper becomes an IOException, and camera stays null in that
                // case.
                if (theCamera == null) {
                    throw new IOException ();
                }
                camera = theCamera;
            }
            theCamera.setPreviewDisplay ( holder );

            // Resolution setup runs only once per instance; see configured.
            if (!configured) {
                configured = true;
                Camera.Parameters cameraParameters = theCamera.getParameters ();
                configuration.screenResolution = CameraConfig.getScreenResolution (
                        ((WindowManager) configuration.context.getSystemService ( Context.WINDOW_SERVICE )).getDefaultDisplay () );
                Log.i ( "CameraConfiguration", "Screen resolution: " + configuration.screenResolution );
                // 相机分辨率按横屏方向计算
                Point screenResolutionForCamera = new Point ();
                screenResolutionForCamera.x = configuration.screenResolution.x;
                screenResolutionForCamera.y = configuration.screenResolution.y;
                // Puts the longer side in x: a 1080x1920 screen becomes 1920x1080 before
                // findBestPreviewSize picks the preview size, while 1920x1080 is kept as it is.
                if (configuration.screenResolution.x < configuration.screenResolution.y) {
                    screenResolutionForCamera.x = configuration.screenResolution.y;
                    screenResolutionForCamera.y = configuration.screenResolution.x;
                }
                configuration.cameraResolution = CameraConfig.findBestPreviewSize ( cameraParameters, screenResolutionForCamera );
                Log.i ( "CameraConfiguration", "Camera resolution x: " + configuration.cameraResolution.x );
                Log.i ( "CameraConfiguration", "Camera resolution y: " + configuration.cameraResolution.y );
            }
            // Snapshot of the current parameters in flattened string form, used below to roll back
            // if the preferred settings are rejected.
            String parametersFlattened = null;
            Camera.Parameters parameters = theCamera.getParameters ();
            if (parameters != null) {
                parametersFlattened = parameters.flatten ();
            }
            // The first attempt uses the full preferred settings (safe-mode flag false). A
            // RuntimeException triggers a rollback to the snapshot and a second attempt in safe
            // mode; with no snapshot, no retry is made. If that attempt fails too, the error is
            // only logged and the method returns normally.
            try {
                //先设置最理想的参数
                configuration.setDesiredParameters ( theCamera, false, invertScan );
            } catch (RuntimeException re) {
                Log.w ( TAG, "Camera rejected parameters. Setting only minimal safe-mode parameters" );
                Log.i ( TAG, "Resetting to saved camera params: " + parametersFlattened );
                // Reset:
                if (parametersFlattened != null) {
                    parameters = theCamera.getParameters ();
                    parameters.unflatten ( parametersFlattened );
                    try {
                        theCamera.setParameters ( parameters );
                        //设置最小安全参数
                        configuration.setDesiredParameters ( theCamera, true, invertScan );
                    } catch (RuntimeException re2) {
                        // Well, darn. Give up
                        Log.w ( TAG, "Camera rejected even safe-mode parameters! No configuration" );
                    }
                }
            }
        }
    }

    /**
     * Reports only whether a camera object is held, not whether the preview runs.
     */
    public boolean isOpen() {
        synchronized (lock) {
            return camera != null;
        }
    }


    /**
     * Returns true when the requested mode is already recorded or was applied, and also when an
     * unsupported mode caused the flash to be turned off instead. While the preview is stopped it
     * only records the mode and returns false. Example: FLASH_TORCH on a camera without torch
     * support sets the flash off, stores FLASH_OFF and returns true; an unknown code such as 7
     * maps to null and takes the same path.
     */
    public boolean setFlashMode(int flashMode) {
        synchronized (lock) {
            Camera theCamera = camera;
            // Compares with the recorded code, not with the camera's live setting.
            if (this.flashMode == flashMode) {
                return true;
            }
            //改变相机的闪光灯模式
            if (previewing) {
                Camera.Parameters parameters = theCamera.getParameters ();
                //获取支持的闪光灯模式
                List<String> supportedFlashModes = parameters.getSupportedFlashModes ();
                //通过模式获取字符串表示得的值
                String flashModeString = FLASH_MODE_NAMES.get ( flashMode );
                if (supportedFlashModes != null && supportedFlashModes.contains ( flashModeString )) {
                    parameters.setFlashMode ( flashModeString );
                    theCamera.setParameters ( parameters );
                    this.flashMode = flashMode;
                    return true;
                }
                String flashModeNames = FLASH_MODE_NAMES.get ( flashMode );
                if (supportedFlashModes != null && supportedFlashModes.contains ( flashModeNames )) {
                    return false;
                }
                // Fallback for an unsupported or unknown mode, and for cameras that report no
                // flash modes.
                parameters.setFlashMode ( Camera.Parameters.FLASH_MODE_OFF );
                theCamera.setParameters ( parameters );
                this.flashMode = FLASH_OFF;
                return true;
            } else {
                // With the preview stopped the camera itself is not touched.
                this.flashMode = flashMode;
                return false;
            }
        }
    }


    /**
     * 关闭相机
     */
    public void close() {
        // Stops the preview first, so pending handler tasks and the frame request are cleared
        // before the device is released; configured and cameraId keep their values.
        synchronized (lock) {
            if (camera != null) {
                stopPreview ();
                camera.release ();
                camera = null;
            }
        }
    }


    /**
     * The previewing check makes repeated calls harmless; each real start also schedules the
     * continuous-focus switch.
     */
    public void startPreview() {
        synchronized (lock) {
            if (camera != null && !previewing) {
                camera.startPreview ();
                previewing = true;
                scheduleContinuousFocus ();
            }
        }
    }


    public void stopPreview() {
        synchronized (lock) {
            if (camera != null && previewing) {
                camera.stopPreview ();
                if (handler != null) {
                    // Drops any pending continuous-focus and preview-restart tasks; the next
                    // startPreview schedules a fresh focus task.
                    handler.removeCallbacksAndMessages ( null );
                }
                // Counterpart of requestPreviewFrame: the frame target set there is reset here
                // along with the preview.
                previewCallback.requestPreviewFrame ( null, 0 );
                previewing = false;
            }
        }
    }
}
