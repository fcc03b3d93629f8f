/*
 * Drives the SDK web page's photo and code-scan requests from start to finish under Robolectric.
 * Each test opens the page, sends a bridge call with send, takes the native screen that opens with
 * Host.next, and acts on that screen. It then hands the screen's result back with back, and reads
 * what the app called on the page with toPage. Lens answers every takePicture with the static
 * picture that shoot sets. PageLog records each URL loaded into a WebView in a static list that
 * the @Before step clears. Scan tests feed hand-built NV21 frames through the shadow camera's
 * preview callback, after surface has reported a surface for the scan view.
 */
package com.solronix.open.sales;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.solronix.kamenglib.nav.AppDirs;
import com.solronix.kamenglib.view.CameraActivity;
import com.solronix.kamenglib.view.CaptureActivity;
import com.solronix.kamenglib.view.CommWebActivity;
import com.solronix.kamenglib.view.ShowPhotoActivity;
import com.solronix.kamenglib.widget.qrcode.CaptureView;
import com.solronix.open.sales.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import static com.solronix.open.sales.Pages.decode;
import static com.solronix.open.sales.Pages.fromNative;
import static com.solronix.open.sales.Pages.resetSdk;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK web page's ID-card photos (callCamera) and code scans (callScanQRCode): the native screens
 * they open, their results handed back to the web screen as Android does, and what then goes to the
 * page. The device has a back and a front camera (Robolectric's ShadowCamera); Lens is their sensor, which takes
 * the picture a test puts before it; PageLog keeps every URL the page's WebView is given, so every
 * call of the bridge to the page can be read.
 */
@Config(shadows = {SdkCameraTest.Lens.class, SdkCameraTest.PageLog.class})
public class SdkCameraTest extends AppTestBase {

    // The number the merchant logs in with; userId looks up the server's record for it.
    private static final String PHONE = "13800138000";
    private CommWebActivity web;

    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        /**
         * Shared by every Camera instance and set by shoot just before the shutter is pressed;
         * being static, it keeps its value from one test to the next.
         */
        static byte[] picture;
        @RealObject
        Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Calls the jpeg callback synchronously with the stored bytes and never calls the
            // shutter or raw callbacks, so the screen receives exactly the picture a test
            // prepared.
            jpeg.onPictureTaken(picture, camera);
        }
    }

    @Implements(WebView.class)
    public static class PageLog extends ShadowWebView {
        /**
         * Static, so it collects loads from every WebView in order, oldest first;
         * freshSdkAndCamera empties it, and toPage removes each entry it consumes.
         */
        static final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            urls.add(url);
            // Passing the URL on keeps ShadowWebView's own record of loaded URLs working.
            super.loadUrl(url);
        }
    }

    @Before
    public void freshSdkAndCamera() {
        resetSdk();
        // Camera 0 gets a default CameraInfo, whose facing of 0 is CAMERA_FACING_BACK, and camera
        // 1 is registered as the front camera, so switching facing must open id 1.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        PageLog.urls.clear();
    }

    /** An activated merchant opens the number bank and logs in to the SDK, whose home page loads. */
    private void openPage() throws Exception {
        web = openSdkWeb(PHONE);
        // Tells the app the page has loaded, as the page itself would, before any camera or scan
        // request is sent.
        send("webViewLoading", "{}");
    }

    private void send(String handler, String json) throws Exception {
        Pages.send(web.webView, handler, json);
    }

    /** The Base64 JSON data of the app's next call of a page function (waiting up to 5 s). */
    private static JsonObject toPage(String function) throws Exception {
        // The increment step idles 100 ms only after a full pass, so the first pass does not wait;
        // 50 passes give roughly 5 s before null is returned.
        for (int i = 0; i < 50; i++, Host.idle(100)) {
            for (String js : PageLog.urls) {
                JsonObject m = fromNative(js, "handlerName", function);
                if (m != null) {
                    // Removing the matched URL lets a later call for the same function find the
                    // next one; returning at once keeps the for-each loop from seeing the change.
                    PageLog.urls.remove(js);
                    return decode(m.get("data").getAsString());
                }
            }
        }
        return null;
    }

    /** The page asks for a photo of a side, taken (TAKE) or picked from the gallery (ALBUM). */
    private void callCamera(String model, String side) throws Exception {
        // apiComplete names the page function the app calls with the upload's reply, which is why
        // confirm waits for toPage("photoDone").
        send("callCamera", "{\"type\":\"" + side + "\",\"model\":\"" + model + "\",\"apiComplete\":\"photoDone\",\"request\":"
                + "{\"url\":\"https://sdk.example:446/ums/c/sdkApp/uploadPhoto\",\"body\":{\"orderId\":\"9\"}}}");
    }

    /** Android hands a finished screen's result to the web screen that started it for one. */
    private void back(Activity screen) throws Exception {
        ShadowActivity finished = shadowOf(screen);
        // Passing the started screen's own intent lets the web screen match the result to the
        // request it started; the 300 ms idle lets the app act on it.
        shadowOf(web).receiveResult(screen.getIntent(), finished.getResultCode(), finished.getResultIntent());
        Host.idle(300);
    }

    private static void touch(View view) {
        // A down followed by an up at (0, 0) forms one tap; the idle afterwards lets any work the
        // tap posted run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Host.idle();
    }

    /** Once the camera runs, the user presses the shutter with a picture before the lens. */
    private static void shoot(CameraActivity camera, byte[] picture) throws Exception {
        // Waits up to 5 s for the camera view's controller to hold an opened camera, since a
        // shutter press before that would reach no Lens.
        for (int i = 0; i < 50 && camera.cameraView.controller.camera == null; i++) {
            Host.idle(100);
        }
        // Set before the tap because Lens hands the picture over synchronously inside takePicture.
        Lens.picture = picture;
        touch(camera.takeButton);
        Host.idle(500);
    }

    private static byte[] jpeg(int width) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A black JPEG of the given width and 30 px high; only the width tells pictures apart, so
        // a thumbnail can be traced back to its source, e.g. jpeg(42) for BACK in the first test.
        ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Takes the photo, confirms it and hands it to the page; returns the upload's reply it was sent. */
    private JsonObject confirm(CameraActivity camera, byte[] picture) throws Exception {
        shoot(camera, picture);
        // The taken photo's preview must show before done is clicked; a failed save leaves done
        // hidden, as the flash and facing test checks.
        assertEquals(View.VISIBLE, camera.photoView.getVisibility());
        camera.doneView.performClick();
        back(camera);
        return toPage("photoDone");
    }

    private JsonObject photo(String side, byte[] picture) throws Exception {
        callCamera("TAKE", side);
        // Host.next(3000) waits for the next started screen, here the camera that the TAKE request
        // opened.
        return confirm((CameraActivity) Host.next(3000), picture);
    }

    private String userId() {
        return server.store.findOrCreate(PHONE).userId;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the graphics mode of the program's start (host/AppStart)
    public void eachPhotoIsSavedForItsSideUploadedAndItsThumbnailShownOnThePage() throws Exception {
        openPage();
        // sides and files share an index, and jpeg(40 + type) gives each side its own width: type
        // 2 sends a 42 px picture for BACK that must reappear in the back file, in the server copy
        // under that file's name and as a 42 px wide thumbnail.
        String[] sides = {"NONE", "FRONT", "BACK", "HAND"};
        File[] files = {AppDirs.getNoneDir(), AppDirs.getFrontDir(), AppDirs.getBackDir(), AppDirs.getHandDir()};
        for (int type = 0; type < 4; type++) {
            byte[] picture = jpeg(40 + type);
            JsonObject upload = photo(sides[type], picture);
            assertEquals("200", upload.get("code").getAsString());
            assertArrayEquals(picture, Files.readAllBytes(files[type].toPath()));
            assertArrayEquals(picture, server.sdkPhotos.of(userId()).get(files[type].getName()));
            JsonObject thumb = toPage("setThumbPic");
            assertEquals(sides[type], thumb.get("type").getAsString());
            byte[] thumbnail = Base64.getDecoder().decode(thumb.get("thumbPic").getAsString());
            assertEquals(40 + type, ImageIO.read(new ByteArrayInputStream(thumbnail)).getWidth());
        }
    }

    @Test
    public void aPhotoAlreadyUploadedIsShownAndCanBeTakenAgain() throws Exception {
        openPage();
        // This 40 px photo marks FRONT as already uploaded, so the next request for FRONT opens
        // ShowPhotoActivity rather than the camera.
        photo("FRONT", jpeg(40));
        callCamera("TAKE", "FRONT");
        ShowPhotoActivity shown = (ShowPhotoActivity) Host.next(3000);
        assertEquals(40, ((BitmapDrawable) shown.photoView.getDrawable()).getBitmap().getWidth());
        shown.findViewById(R.id.imageView_sdk_show_photo_close).performClick();
        back(shown);
        // Closing the shown photo must start no other screen within 300 ms.
        assertNull(Host.next(300));
        callCamera("TAKE", "FRONT");
        shown = (ShowPhotoActivity) Host.next(3000);
        shown.findViewById(R.id.textView_sdk_show_photo_take_again).performClick();
        back(shown);
        CameraActivity camera = (CameraActivity) Host.next(3000);
        // Take again opens the camera with type 1, which is FRONT's index in the first test's
        // sides order.
        assertEquals(1, camera.getIntent().getIntExtra("extra_key_type", -1));
        byte[] picture = jpeg(50);
        assertEquals("200", confirm(camera, picture).get("code").getAsString());
        // The server copy for the front side now holds the 50 px retake.
        assertArrayEquals(picture, server.sdkPhotos.of(userId()).get("sdk_front"));
    }

    @Test
    public void aCameraRefusedItsPermissionAsksOnceAndClosesCleanly() throws Exception {
        openPage();
        // The permission is denied before the request, so the camera screen has to ask for it
        // itself.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.CAMERA);
        callCamera("TAKE", "FRONT");
        Intent intent = null;
        // The intent is fetched here instead of through Host.next, so that the test can build the
        // screen with its own controller and drive its lifecycle.
        for (int i = 0; i < 30 && intent == null; i++) {
            Host.idle(100);
            intent = shadowOf(Host.app()).getNextStartedActivity();
        }
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        CameraActivity camera = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertNotNull(asked);
        // Answers the screen's request as denied; the pause and resume that follow must not ask
        // again, which assertSame checks against the very same request object.
        camera.onRequestPermissionsResult(257, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        assertSame(asked, shadowOf(camera).getLastRequestedPermission());
        controller.pause().stop().destroy();
        // After destroy the capture thread field is null, so no capture work outlives the screen.
        assertNull(camera.captureThread);
    }

    @Test
    public void aPictureFromTheGalleryIsSavedForItsSideAndUploaded() throws Exception {
        openPage();
        callCamera("ALBUM", "BACK");
        // ALBUM makes the web screen itself start the system picker for a result, so the result is
        // delivered straight to it rather than through back.
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The picked file sits in the app's files dir and is returned as a file URI.
        File picked = new File(Host.app().getFilesDir(), "IMG_0001.jpg");
        byte[] picture = jpeg(70);
        Files.write(picked.toPath(), picture);
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("200", toPage("photoDone").get("code").getAsString());
        assertEquals("BACK", toPage("setThumbPic").get("type").getAsString());
        assertArrayEquals(picture, Files.readAllBytes(AppDirs.getBackDir().toPath()));
        assertArrayEquals(picture, server.sdkPhotos.of(userId()).get("sdk_back"));
    }

    @Test
    public void theCameraSwitchesFlashAndFacingRetakesAndOutlivesAFailedSave() throws Exception {
        openPage();
        callCamera("TAKE", "HAND");
        CameraActivity camera = (CameraActivity) Host.next(3000);
        // A folder stands where the picture is saved first: it cannot be saved.
        File temp = AppDirs.getTempDir(), blocker = new File(temp, "in-use");
        // mkdirs creates both the temp dir and the blocker inside it, so deleting the blocker and
        // then temp later removes the obstacle completely.
        assertTrue(blocker.mkdirs());
        shoot(camera, jpeg(45));
        // With the save failed, done stays hidden and the screen keeps running for another shot.
        assertEquals(View.GONE, camera.doneView.getVisibility());
        assertTrue(blocker.delete() && temp.delete());
        shoot(camera, jpeg(45));
        camera.giveUpView.performClick();
        // Giving up deletes the temp dir that the second shot recreated and hides the photo,
        // returning to the live camera.
        assertFalse(temp.exists());
        assertEquals(View.GONE, camera.photoView.getVisibility());
        touch(camera.flashlightView);
        // One tap on the flash view leaves the opened camera's flash mode at auto.
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, camera.cameraView.controller.camera.getParameters().getFlashMode());
        touch(camera.facingView);
        // Switching facing reopens the camera; after the 1 s idle the last opened id is 1, the
        // front camera registered in freshSdkAndCamera.
        Host.idle(1000);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        byte[] picture = jpeg(46);
        assertEquals("200", confirm(camera, picture).get("code").getAsString());
        assertArrayEquals(picture, Files.readAllBytes(AppDirs.getHandDir().toPath()));
    }

    /** Robolectric makes no surfaces: the system reports the scan view's, on which its camera opens. */
    private static void surface(CaptureView view) {
        ShadowSurfaceView surface = Shadow.extract(view.surfaceView);
        // Format 0 and the view's own size are all the scan view needs to open its camera and
        // start previewing.
        surface.getFakeSurfaceHolder().emitSurfaceChanged(0, view.getWidth(), view.getHeight());
    }

    /** Waits (up to 5 s) until the scan has asked the camera for its next preview frame. */
    private static void awaitFrameRequest(CaptureView view) throws Exception {
        // A non-null handler on the preview callback marks a pending frame request; 50 rounds of
        // 100 ms allow up to 5 s.
        for (int i = 0; i < 50 && view.cameraManager.previewCallback.handler == null; i++) {
            Host.idle(100);
        }
    }

    /**
     * The camera's next preview frame: 640x480 NV21, landscape as the sensor gives it, showing a code in
     * the middle of the portrait view.
     */
    private static void preview(CaptureView view, BarcodeFormat format, String text) throws Exception {
        // QR codes are requested at 200x200 and other formats at 200x80, a wide and low strip.
        BitMatrix code = new MultiFormatWriter().encode(text, format, 200, format == BarcodeFormat.QR_CODE ? 200 : 80);
        // NV21 holds a full 640x480 luminance plane followed by half as many chroma bytes, 460800
        // bytes in all; only the luminance plane is drawn, and the chroma bytes stay 0.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // the sensor's pixel (x, y) is the portrait view's (479 - y, x)
                int column = 479 - y - (480 - code.getWidth()) / 2, row = x - (640 - code.getHeight()) / 2;
                boolean dark = column >= 0 && row >= 0 && column < code.getWidth() && row < code.getHeight() && code.get(column, row);
                // Dark modules get luminance 16 and every other pixel 235, so the code stands on a
                // light background.
                frame[x + y * 640] = (byte) (dark ? 16 : 235);
            }
        }
        // Waiting first makes the frame answer a pending request instead of arriving before the
        // decoder asked for one.
        awaitFrameRequest(view);
        shadowOf(view.cameraManager.camera).invokePreviewCallback(frame);
    }

    private CaptureActivity scan(String type, String apiComplete) throws Exception {
        send("callScanQRCode", "{\"type\":\"" + type + "\",\"apiComplete\":\"" + apiComplete + "\"}");
        CaptureActivity scan = (CaptureActivity) Host.next(3000);
        // Without a reported surface the scan view would never open its camera, and preview would
        // wait in vain.
        surface(scan.captureView);
        return scan;
    }

    private static void awaitFinish(Activity screen) throws Exception {
        // Polls for up to 5 s and does not assert; callers check the outcome themselves.
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            Host.idle(100);
        }
    }

    @Test
    public void aScanReadsItsKindOfCodeFromThePreviewAndSendsItToThePage() throws Exception {
        openPage();
        CaptureActivity scan = scan("2", "codeScanned");
        // Type 2 does not accept this CODE_128 frame: the scan asks for another frame and stays
        // open, which the next two lines check.
        preview(scan.captureView, BarcodeFormat.CODE_128, "6901234567892");
        awaitFrameRequest(scan.captureView);
        assertFalse(scan.isFinishing());
        preview(scan.captureView, BarcodeFormat.QR_CODE, "ICCID 89860012345678901234");
        awaitFinish(scan);
        back(scan);
        JsonObject scanned = toPage("codeScanned");
        assertEquals("SUCCESS", scanned.get("status").getAsString());
        assertEquals("ICCID 89860012345678901234", scanned.get("result").getAsString());
        // Type 1 accepts a CODE_128 barcode from its first frame.
        scan = scan("1", "barScanned");
        preview(scan.captureView, BarcodeFormat.CODE_128, "6901234567892");
        awaitFinish(scan);
        back(scan);
        assertEquals("6901234567892", toPage("barScanned").get("result").getAsString());
        // A code whose text holds quotes reaches the page whole.
        scan = scan("2", "codeScanned");
        preview(scan.captureView, BarcodeFormat.QR_CODE, "{\"iccid\":\"89860012345678901234\"}");
        awaitFinish(scan);
        back(scan);
        assertEquals("{\"iccid\":\"89860012345678901234\"}", toPage("codeScanned").get("result").getAsString());
    }

    @Test
    public void leavingTheCameraKeepsNoPhotoAndLeavingTheScanTellsThePage() throws Exception {
        openPage();
        callCamera("TAKE", "FRONT");
        CameraActivity camera = (CameraActivity) Host.next(3000);
        // Cancelling the camera must leave no front file behind.
        camera.cancelView.performClick();
        back(camera);
        assertFalse(AppDirs.getFrontDir().exists());
        CaptureActivity scan = scan("2", "codeScanned");
        // Backing out of the scan finishes it with a result that reaches the page as status
        // CANCEL.
        scan.onBackPressed();
        back(scan);
        assertEquals("CANCEL", toPage("codeScanned").get("status").getAsString());
        // Neither screen sent any photo to the server.
        assertTrue(server.sdkPhotos.of(userId()).isEmpty());
    }

    @Test
    public void theAppsOwnScanScreenReadsAQrCode() throws Exception {
        // The app's own scan screen is started directly with type 1, and its result comes back as
        // a "result" extra instead of going to a page.
        Activity scan = Host.start(com.solronix.open.sales.view.CaptureActivity.createIntent(Host.app(), (byte) 1));
        CaptureView view = ((com.solronix.open.sales.view.CaptureActivity) scan).mCaptureView;
        surface(view);
        preview(view, BarcodeFormat.QR_CODE, "https://web.example/invite?code=42");
        awaitFinish(scan);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("https://web.example/invite?code=42", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aSurfaceMadeAgainWhileTheScanScreenIsPausedOpensNoCamera() throws Exception {
        Activity scan = Host.start(com.solronix.open.sales.view.CaptureActivity.createIntent(Host.app(), (byte) 1));
        CaptureView view = ((com.solronix.open.sales.view.CaptureActivity) scan).mCaptureView;
        surface(view);
        // Pausing, then destroying and recreating the surface, must not reopen the camera:
        // cameraManager stays null while the screen is paused.
        new android.app.Instrumentation().callActivityOnPause(scan);
        view.surfaceDestroyed(view.surfaceView.getHolder());
        surface(view);
        assertNull(view.cameraManager);
    }

    @Test
    public void aFrameStillQueuedWhenTheScanScreenPausesIsDroppedAndTheDecoderEnds() throws Exception {
        Activity scan = Host.start(com.solronix.open.sales.view.CaptureActivity.createIntent(Host.app(), (byte) 1));
        CaptureView view = ((com.solronix.open.sales.view.CaptureActivity) scan).mCaptureView;
        surface(view);
        com.solronix.kamenglib.widget.qrcode.DecodeHandler2 decoder = view.captureHandler.decodeThread;
        awaitFrameRequest(view);
        // Pausing the decoder's looper keeps the frame in its queue, so the frame is still waiting
        // when the screen pauses.
        shadowOf(decoder.getLooper()).pause();
        shadowOf(view.cameraManager.camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        new android.app.Instrumentation().callActivityOnPause(scan);
        // Once the looper is unpaused, the decoder must discard the stale frame and stop, shown by
        // running turning false within 5 s.
        shadowOf(decoder.getLooper()).unPause();
        for (int i = 0; i < 50 && decoder.running; i++) {
            Host.idle(100);
        }
        assertFalse(decoder.running);
    }

    @Test
    public void aFrameStillQueuedWhenThePagesScanPausesIsDroppedAndTheDecoderEnds() throws Exception {
        openPage();
        CaptureActivity scan = scan("2", "codeScanned");
        com.solronix.kamenglib.widget.qrcode.DecodeHandler2 decoder = scan.captureView.captureHandler.decodeThread;
        awaitFrameRequest(scan.captureView);
        // Same sequence as for the app's own scan screen, here for the scan screen the page
        // opened.
        shadowOf(decoder.getLooper()).pause();
        shadowOf(scan.captureView.cameraManager.camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        new android.app.Instrumentation().callActivityOnPause(scan);
        shadowOf(decoder.getLooper()).unPause();
        for (int i = 0; i < 50 && decoder.running; i++) {
            Host.idle(100);
        }
        assertFalse(decoder.running);
    }
}
