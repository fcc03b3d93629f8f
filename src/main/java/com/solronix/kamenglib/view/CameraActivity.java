/*
 * Runs a full-screen photo capture screen that takes one picture, shows it for confirmation, and
 * on confirmation moves it into a file chosen by the integer extra "extra_key_type". onResume
 * checks the camera permission, and startCamera launches a CaptureThread that starts the camera
 * controller away from the UI thread. A shutter release writes the picture bytes to the temp file,
 * then a 150 ms animation swaps the capture controls for the give-up and done controls. Give-up
 * resets the controls and restarts the camera through a new thread, while done renames the temp
 * file. The busy flag, cameraStarted, animator and captureThread are shared between the UI
 * callbacks, the picture callback and the capture thread.
 */
package com.solronix.kamenglib.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.contract.TypeContract;
import com.solronix.kamenglib.nav.AppDirs;
import com.solronix.kamenglib.presenter.DefaultPresenter;
import com.solronix.kamenglib.presenter.Presenter;
import com.solronix.kamenglib.widget.IDCardBorderView;
import com.solronix.kamenglib.widget.camera.CameraController;
import com.solronix.kamenglib.widget.camera.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the presenter's view; it handles taps on cancel, give-up and done through onClick, and
 * handles touches on the shutter, flash and facing controls through onTouch so they can animate
 * while pressed.
 */
public class CameraActivity extends BaseActivity<TypeContract.TypePresenter>
        implements View.OnClickListener, View.OnTouchListener, TypeContract.TypeView {

    public Button takeButton;
    public ImageView cancelView;
    public ImageView flashlightView;
    public ImageView facingView;
    public ImageView giveUpView;
    public ImageView doneView;
    public CameraView cameraView;
    public IDCardBorderView borderView;
    public ImageView photoView;
    public View coverView;

    /**
     * Keeps the shutter from accepting a new picture while one is being taken, saved or animated
     * in. ACTION_UP on the shutter sets it; a failed save, the end of the swap animation or a
     * finished give-up reset clears it.
     */
    public AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Stays null until the first photo is saved, and give-up dereferences it. Give-up is only
     * visible after this animator has started, because its start listener is what shows
     * giveUpView.
     */
    public ValueAnimator animator;
    public CaptureThread captureThread;
    /**
     * Keeps startCamera from starting the camera twice and is cleared in onPause.
     * CaptureThread.release reads it to decide whether the controller it started should be stopped
     * again.
     */
    public boolean cameraStarted = false;
    /**
     * Once the user has denied the camera, onResume stops asking for the rest of this instance's
     * life. Without this, the dialog's own pause and resume would ask again in a loop.
     */
    private boolean permissionDenied = false;

    @Override
    public Presenter onCreatePresenter() {
        return new DefaultPresenter();
    }

    @Override
    public int getNavigationBarColor() {
        return Color.BLACK;
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_camera;
    }

    @Override
    public void initViews() {
        takeButton = (Button) findViewById(R.id.button_sdk_camera_take);
        cancelView = (ImageView) findViewById(R.id.imageView_sdk_camera_cancel);
        flashlightView = (ImageView) findViewById(R.id.imageView_sdk_camera_flashlight);
        facingView = (ImageView) findViewById(R.id.imageView_sdk_camera_facing);
        giveUpView = (ImageView) findViewById(R.id.imageView_sdk_camera_give_up);
        doneView = (ImageView) findViewById(R.id.imageView_sdk_camera_done);
        cameraView = (CameraView) findViewById(R.id.cameraView_sdk_camera_camera);
        borderView = (IDCardBorderView) findViewById(R.id.idCardBorderView_sdk_camera_border);
        photoView = (ImageView) findViewById(R.id.imageView_sdk_camera_photo);

        int width = getResources().getDisplayMetrics().widthPixels;
        // Makes the preview area 4:3 in portrait. For example, a width of 1080 gives 1080 / 3.0 *
        // 4 = 1440 pixels of height.
        int height = (int) (width / 3.0f * 4);

        // One params object is shared by the cover, camera, border and photo views, so all four
        // sit in exactly the same rectangle below the header container.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.view_sdk_camera_head_container);

        coverView = findViewById(R.id.view_sdk_camera_cover);
        coverView.setLayoutParams(layoutParams);

        cameraView.setLayoutParams(layoutParams);
        borderView.setLayoutParams(layoutParams);
        photoView.setLayoutParams(layoutParams);

        // Types 1 and 2 pass their number to the border view as its mode, and type 4 sets the
        // camera facing to 1 and changes the facing icon. Types 0 and 3, a missing extra (read as
        // 0) and any other value set the border mode to -1.
        switch (getIntent().getIntExtra("extra_key_type", 0)) {
            case 1:
                borderView.setTakePhotoMode(1);
                break;
            case 2:
                borderView.setTakePhotoMode(2);
                break;
            case 4:
                cameraView.setFacing(1);
                facingView.setImageResource(R.drawable.sdk_vector_facing_back);
                break;
            default:
                borderView.setTakePhotoMode(-1);
                break;
        }

        cameraView.setPictureQuality(1);

        // Cancel, give-up and done only need plain clicks. The other three controls get raw
        // touches so that handleButtonTouch can animate the press and release.
        cancelView.setOnClickListener(this);
        giveUpView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        facingView.setOnTouchListener(this);
        takeButton.setOnTouchListener(this);
        flashlightView.setOnTouchListener(this);
    }

    @Override
    public void onBackPressed() {
        // While a photo is under review, back acts like give-up and returns to capture instead of
        // leaving the screen.
        if (giveUpView.getVisibility() == View.VISIBLE) {
            giveUpView.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.imageView_sdk_camera_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.imageView_sdk_camera_give_up) {
            // The listeners are removed before cancel() because cancelling calls onAnimationEnd.
            // That call would hide the capture controls again right after this branch shows them.
            animator.removeAllUpdateListeners();
            animator.removeListener(animatorListener);
            animator.cancel();

            // Keeps the shutter locked while the views are reset and the photo is dropped; the
            // flag is released a few lines below.
            busy.set(true);

            photoView.setVisibility(View.GONE);
            takeButton.setVisibility(View.VISIBLE);
            takeButton.setAlpha(1.0f);
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setAlpha(1.0f);
            facingView.setVisibility(View.VISIBLE);
            facingView.setAlpha(1.0f);
            flashlightView.setVisibility(View.VISIBLE);
            flashlightView.setAlpha(1.0f);
            giveUpView.setVisibility(View.GONE);
            doneView.setVisibility(View.GONE);

            // Discards the rejected photo's temp file, so a new capture starts from an empty path.
            AppDirs.getTempDir().delete();

            // Frees the preview bitmap's pixels before the view lets go of it, because the decoded
            // bitmap can be large.
            if (photoView.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            photoView.setImageBitmap(null);

            busy.set(false);

            // Releases the old thread's references so it can no longer start the camera if it has
            // not run yet, then starts the controller again through a fresh thread.
            CaptureThread.stop(captureThread);

            captureThread = new CaptureThread(CameraActivity.this, cameraView);
            captureThread.start();
        } else if (id == R.id.imageView_sdk_camera_done) {
            // Only types 0, 3, 1 and 2 have a destination file. For any other type the photo stays
            // in the temp file, but RESULT_OK is still returned.
            int type = getIntent().getIntExtra("extra_key_type", 0);

            // Move the captured photo to the file that belongs to the requested type
            File src = AppDirs.getTempDir();
            File target;
            switch (type) {
                case 0:
                    target = AppDirs.getNoneDir();
                    // Any earlier file at the target path is removed first, so the rename replaces
                    // it with the new photo.
                    if (target.exists()) target.delete();
                    src.renameTo(target);
                    break;
                case 3:
                    target = AppDirs.getHandDir();
                    if (target.exists()) target.delete();
                    src.renameTo(target);
                    break;
                case 1:
                    target = AppDirs.getFrontDir();
                    if (target.exists()) target.delete();
                    src.renameTo(target);
                    break;
                case 2:
                    target = AppDirs.getBackDir();
                    if (target.exists()) target.delete();
                    src.renameTo(target);
                    break;
                default:
                    break;
            }

            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the preview bitmap, cancels a running swap animation and detaches the capture
        // thread from this activity and its view.
        super.onDestroy();
        if (photoView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) photoView.getDrawable();
            if (drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
                drawable.getBitmap().recycle();
            }
            photoView.setImageDrawable(null);
        }
        if (animator != null) {
            animator.cancel();
        }
        animator = null;
        if (captureThread != null) {
            CaptureThread.stop(captureThread);
        }
        captureThread = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // cameraStarted is cleared before the thread is stopped, so its release sees the activity
        // as no longer wanting the camera and stops the controller. A start that finishes later is
        // stopped the same way.
        cameraStarted = false;
        cameraView.controller.stop();
        if (captureThread != null) {
            CaptureThread.stop(captureThread);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 257 is the request code that onResume uses for the camera permission. Only the first
            // result is read because only one permission is requested.
            case 257:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After the dialog, onResume may also call startCamera; the cameraStarted
                    // guard keeps the camera from being started twice.
                    startCamera();
                } else {
                    permissionDenied = true;
                    showToast(R.string.sdk_camera_start_fail);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is only started once the permission is granted; until then it is requested at
        // most once per instance.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (!permissionDenied) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.CAMERA},
                        257);
            }
        } else {
            startCamera();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        // Every touch on these three controls is consumed, so the views never see their own click
        // handling.
        int id = view.getId();
        if (id == R.id.button_sdk_camera_take) {
            // A busy shutter ignores the whole gesture, including the press animation.
            if (busy.get()) return true;

            handleButtonTouch(view, motionEvent);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                busy.set(true);
                // The callback can run off the UI thread, which is why saveCapturedPhoto posts its
                // view work with runOnUiThread.
                cameraView.controller.takePicture(new CameraController.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] bytes) {
                        saveCapturedPhoto(bytes);
                    }
                });
            }
        } else if (id == R.id.imageView_sdk_camera_flashlight) {
            handleButtonTouch(view, motionEvent);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Cycles the flash mode: 0 -> 3 -> 1 -> 0
                int flash = cameraView.getFlash();
                if (flash == 0) {
                    cameraView.setFlash(3);
                    animateIconChange((ImageView) view, R.drawable.sdk_icon_flashlight_automatic);
                } else if (flash == 3) {
                    cameraView.setFlash(1);
                    animateIconChange((ImageView) view, R.drawable.sdk_icon_flashlight_open);
                } else {
                    cameraView.setFlash(0);
                    animateIconChange((ImageView) view, R.drawable.sdk_icon_flashlight_close);
                }
            }
        } else if (id == R.id.imageView_sdk_camera_facing) {
            handleButtonTouch(view, motionEvent);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // The cover fades to opaque over 300 ms, and the facing is swapped only once the
                // preview is fully hidden. It then fades out over 300 ms after a 200 ms pause and
                // is removed from layout at the end.
                coverView.setAlpha(0.0f);
                coverView.setVisibility(View.VISIBLE);
                coverView.animate()
                        .alpha(1.0f)
                        .setStartDelay(0)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Facing 1 switches to 0, and any other value switches to 1.
                                if (cameraView.getFacing() == 1) {
                                    cameraView.setFacing(0);
                                    animateIconChange(
                                            CameraActivity.this.facingView, R.drawable.sdk_vector_facing_front);
                                } else {
                                    cameraView.setFacing(1);
                                    animateIconChange(
                                            CameraActivity.this.facingView, R.drawable.sdk_vector_facing_back);
                                }
                                coverView.animate()
                                        .alpha(0.0f)
                                        .setStartDelay(200)
                                        .setDuration(300)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                coverView.setVisibility(View.GONE);
                                            }
                                        })
                                        .start();
                            }
                        }).start();
            }
        }
        return true;
    }

    private void animateIconChange(final ImageView view, @DrawableRes final int drawable) {
        // Rotation is reset first so each change spins exactly one turn from upright, even if the
        // previous spin was cut off.
        view.setRotation(0);
        view.animate()
                .rotationBy(360)
                .setDuration(400)
                .setInterpolator(new OvershootInterpolator())
                .start();
        // Swap the icon while the view is still spinning
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setImageResource(drawable);
            }
        }, 120);
    }

    /**
     * Down shrinks the view to 88% and up grows it back. Moves, cancels and other actions leave
     * the scale as it is.
     */
    public static void handleButtonTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressView(view);
                break;
            case MotionEvent.ACTION_UP:
                releaseView(view);
                break;
            default:
                break;
        }
    }

    public static void pressView(View view) {
        view.animate()
                .scaleX(0.88f)
                .scaleY(0.88f)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    public static void releaseView(View view) {
        view.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    /**
     * Writes the picture bytes to the temp file, replacing any earlier file there. On a write
     * failure only the busy flag is cleared, so the screen stays in capture mode with no preview.
     */
    private void saveCapturedPhoto(byte[] bytes) {
        try {
            File tempDir = AppDirs.getTempDir();
            if (tempDir.exists()) {
                tempDir.delete();
            }
            tempDir.createNewFile();
            // The stream is closed in finally, so a failed write does not leak the file handle
            // before the outer catch clears busy.
            FileOutputStream outputStream = new FileOutputStream(tempDir);
            try {
                outputStream.write(bytes);
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            // Nothing to show: the shutter works again.
            busy.set(false);
            return;
        }

        CameraActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fade the capture controls out and the confirm controls in
                animator = ObjectAnimator.ofFloat(1.0f, 0.0f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float value = (Float) (valueAnimator.getAnimatedValue());
                        takeButton.setAlpha(value);
                        takeButton.setScaleX(value);
                        takeButton.setScaleY(value);
                        cancelView.setAlpha(value);
                        cancelView.setScaleX(value);
                        cancelView.setScaleY(value);
                        flashlightView.setAlpha(value);
                        flashlightView.setScaleX(value);
                        flashlightView.setScaleY(value);
                        giveUpView.setAlpha(1 - value);
                        doneView.setAlpha(1 - value);
                        giveUpView.setScaleX(1 - value);
                        giveUpView.setScaleY(1 - value);
                        doneView.setScaleX(1 - value);
                        doneView.setScaleY(1 - value);
                    }
                });
                animator.addListener(animatorListener);
                animator.setDuration(150);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.start();

                // Halving both sides and using 2 bytes per pixel keeps the preview small. For
                // example, a 4000x3000 photo decodes to 2000x1500, about 6,000,000 bytes, instead
                // of 48,000,000 at full size in ARGB_8888.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 2;
                Bitmap bitmap =
                        BitmapFactory.decodeFile(AppDirs.getTempDir().getAbsolutePath(), options);
                photoView.setImageBitmap(bitmap);
                photoView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Attached to each swap animation and removed again by give-up, so a cancelled animation
     * cannot undo the reset.
     */
    public AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            // The confirm controls are made visible at zero size and alpha so they grow from
            // nothing rather than showing at full size on the first frame.
            facingView.setVisibility(View.GONE);
            giveUpView.setVisibility(View.VISIBLE);
            doneView.setVisibility(View.VISIBLE);
            giveUpView.setAlpha(0.0f);
            doneView.setAlpha(0.0f);
            giveUpView.setScaleX(0.0f);
            giveUpView.setScaleY(0.0f);
            doneView.setScaleX(0.0f);
            doneView.setScaleY(0.0f);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Capture controls are hidden and their alpha and scale are set back to 1 here, so
            // give-up only has to make them visible again.
            busy.set(false);
            takeButton.setVisibility(View.GONE);
            takeButton.setAlpha(1.0f);
            takeButton.setScaleX(1.0f);
            takeButton.setScaleY(1.0f);
            cancelView.setVisibility(View.GONE);
            cancelView.setAlpha(1.0f);
            cancelView.setScaleX(1.0f);
            cancelView.setScaleY(1.0f);
            flashlightView.setVisibility(View.GONE);
            flashlightView.setAlpha(1.0f);
            flashlightView.setScaleX(1.0f);
            flashlightView.setScaleY(1.0f);
            facingView.setVisibility(View.GONE);
            facingView.setAlpha(1.0f);
        }
    };

    /**
     * Each start detaches any previous thread before starting a new one, so at most one thread
     * holds references to this activity.
     */
    private void startCamera() {
        if (!cameraStarted) {
            cameraStarted = true;

            if (captureThread != null) {
                CaptureThread.stop(captureThread);
            }

            captureThread = new CaptureThread(CameraActivity.this, cameraView);
            captureThread.start();
        }
    }

    /**
     * Starts the camera off the UI thread; stops it again if the activity is gone
     * or no longer wants the camera.
     */
    public static final class CaptureThread extends Thread {

        /**
         * Weak references keep the thread from holding the activity or its view in memory after
         * the screen is destroyed.
         */
        public WeakReference<CameraActivity> activityRef;
        public WeakReference<CameraView> viewRef;

        public CaptureThread(CameraActivity activity, CameraView view) {
            activityRef = new WeakReference<>(activity);
            viewRef = new WeakReference<>(view);
        }

        /**
         * If the activity is gone or paused by the time this runs, the controller is stopped so
         * the camera is not left open. Any exception from that stop, including a view that was
         * already collected, is swallowed. The references are cleared in every case, so a later
         * run or stop finds nothing.
         */
        private void release() {
            CameraActivity activity = activityRef.get();
            if (activity == null || !activity.cameraStarted) {
                try {
                    CameraView view = viewRef.get();
                    view.controller.stop();
                } catch (Exception e) {
                }
            }

            viewRef.clear();
            activityRef.clear();
        }

        @Override
        public void run() {
            super.run();
            CameraView view = viewRef.get();
            if (view != null) {
                view.controller.start();
            }

            release();
        }

        /**
         * The thread is never interrupted; only its references are released. A thread that has not
         * yet read its view then skips the start, and if the activity is not started the
         * controller is stopped.
         */
        public static void stop(CaptureThread thread) {
            thread.release();
        }
    }
}
