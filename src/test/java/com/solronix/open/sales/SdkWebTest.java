/*
 * Drives the SDK's CommWebActivity through its JS bridge and checks each answer it sends back to
 * the page, along with its face checks. openWeb goes through the number bank, signs in with an SMS
 * code, destroys the finished launch and login screens by hand, and sends webViewLoading so the
 * page shows. send passes a handler call to Pages.send and returns its callback id. toPage waits
 * for the app's reply whose key holds that value, and call joins the two by responseId. jump sends
 * a pageJump and returns the next web screen. freshSdk resets the SDK before each test;
 * resetStandIns puts back the static state of PayTask, WbCloudFaceVerifySdk and CardReader after
 * each test.
 */
package com.solronix.open.sales;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.device.DeviceManagerImpl;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.entity.Device;
import com.solronix.kamenglib.nav.AppDirs;
import com.solronix.kamenglib.view.CaptureActivity;
import com.solronix.kamenglib.view.CommWebActivity;
import com.solronix.kamenglib.view.DeviceManagerActivity;
import com.solronix.kamenglib.view.LoginActivity;
import com.solronix.kamenglib.view.MessageCenterActivity;
import com.solronix.kamenglib.view.RecognitionActivity;
import com.solronix.kamenglib.view.ShowPhotoActivity;
import com.solronix.kamenglib.widget.ProgressWheel;
import com.solronix.kamenglib.widget.web.WebMessage;
import com.solronix.open.sales.host.Host;
import com.solronix.open.sales.model.HomeRepository;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.imageio.ImageIO;
import javax.crypto.spec.SecretKeySpec;

import reader.CardReader;

import static com.solronix.open.sales.Pages.click;
import static com.solronix.open.sales.Pages.decode;
import static com.solronix.open.sales.Pages.resetSdk;
import static com.solronix.open.sales.Pages.started;
import static com.solronix.open.sales.Pages.status;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's web screen: its 19 JS-bridge handlers, each called the way the page's
 * WebViewJavascriptBridge.js calls it (a "borya://return/_fetchQueue/" URL), the answer read from
 * _handleMessageFromNative; and the SDK's face checks, from the page (flow A) and at login (flow B).
 */
public class SdkWebTest extends AppTestBase {
    /**
     * Every page, upload and download address in these tests is built on SDK, so the web screens
     * and the test server agree on the host and port.
     */
    private static final String PHONE = "13800138000", SDK = "https://sdk.example:446";
    /**
     * Set by openSdkLogin; openWeb destroys it, and the login face-check tests read the result
     * request it started.
     */
    private LoginActivity sdkLogin;

    @Before
    public void freshSdk() {
        resetSdk();
    }

    @After
    public void resetStandIns() {
        // The ALI_PAY test expects its first payment to end as page status "3" under status 6001,
        // so that status is restored after every test.
        PayTask.setResultStatusForTest("6001");
        // Resets the face SDK to a pass with similarity 90; the face tests that do not set their
        // own result rely on this value.
        WbCloudFaceVerifySdk.setResultForTest(true, "90", null);
        // Disconnects the reader and resets the SIM so the card-reader test begins with no reader
        // and no card, whatever an earlier test left behind.
        CardReader.disconnect();
        CardReader.insertSim("", null, null, null);
    }

    /** Home's number bank → the SDK's login screen, its SMS code sent. */
    private LoginActivity openSdkLogin() throws Exception {
        Activity launch = openSdk(PHONE);
        sdkLogin = (LoginActivity) Host.next(3000);
        // Android would destroy the launch screen once it finishes; the test does it by hand so
        // the SDK sees the same lifecycle.
        new Instrumentation().callActivityOnDestroy(launch); // finished: Android destroys it
        smsSignIn(sdkLogin, PHONE);
        return sdkLogin;
    }

    /** The SDK's home page, after an SMS-code login; the page has loaded. */
    private CommWebActivity openWeb() throws Exception {
        openSdkLogin();
        CommWebActivity web = (CommWebActivity) Host.next(3000);
        // The login screen finished itself after signing in; destroying it here matches what
        // Android would do.
        new Instrumentation().callActivityOnDestroy(sdkLogin);
        // The page is only shown once it reports webViewLoading; before that the loading view
        // covers it.
        send(web, "webViewLoading", "{}");
        return web;
    }

    /** The page calls a handler with Base64 JSON data; returns the call's callback id. */
    private String send(CommWebActivity web, String handler, String json) throws Exception {
        return Pages.send(web.webView, handler, json);
    }

    /** The last message the app sent the page whose key is value, waiting up to 5 s; its data or responseData. */
    private static JsonObject toPage(CommWebActivity web, String key, String value) throws Exception {
        return Pages.toPage(web.webView, key, value);
    }

    private JsonObject call(CommWebActivity web, String handler, String json) throws Exception {
        // Matches the reply to this call by its callback id, so an earlier reply to another call
        // is not taken for this one.
        return toPage(web, "responseId", send(web, handler, json));
    }

    private CommWebActivity jump(CommWebActivity from, String json) throws Exception {
        send(from, "pageJump", json);
        // pageJump starts a new web screen, which is returned here; step codes that start
        // something else must use send directly.
        return (CommWebActivity) Host.next(3000);
    }

    @Test
    public void aPageWithoutAnAddressSurvivesBeingRestored() throws Exception {
        openWeb();
        // A CommWebActivity started with no address is recreated as if after process death; it
        // must mark itself restored and stay open.
        ActivityController<CommWebActivity> controller = Robolectric.buildActivity(CommWebActivity.class,
                new Intent(Host.app(), CommWebActivity.class)).setup();
        controller.recreate();
        assertTrue(controller.get().restored);
        assertFalse(controller.get().isFinishing());
    }

    /** A link whose address holds a bare percent sign, as pages write "100%", is left to the WebView. */
    @Test
    public void aLinkWithAPercentSignInItsAddressIsLoadedInThePage() throws Exception {
        CommWebActivity web = openWeb();
        // "100%" has no two hex digits after its percent sign, so it is not a valid percent escape
        // in the address.
        final Uri link = Uri.parse(SDK + "/help?rate=100%");
        // A main-frame GET tap with a user gesture, the same shape a link click in the page would
        // have.
        android.webkit.WebResourceRequest tap = new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return link; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // False means the WebView loads the link itself rather than the app taking it over or
        // closing the screen.
        assertFalse(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, tap));
        assertFalse(web.isFinishing());
    }

    // ---- pageJump ----

    @Test
    public void aliPayPaysTheSignedOrderAndTellsThePageTheOutcome() throws Exception {
        CommWebActivity web = openWeb();
        // The signed order string is handed to PayTask exactly as the page sent it, percent
        // escapes included.
        String order = "app_id=2021&biz_content=%7B%22out_trade_no%22%3A%22KM1%22%7D&sign=abc";
        send(web, "pageJump", "{\"stepCode\":\"ALI_PAY\",\"apiComplete\":\"payDone\",\"data\":{\"sign\":\"" + order + "\"}}");
        // Under the restored status 6001 the page gets "3"; status 9000 gives "1"; a jump without
        // a sign gives "2".
        assertEquals("3", status(toPage(web, "handlerName", "payDone"))); // Alipay's answer: not paid (cancelled)
        assertEquals(order, PayTask.lastOrderInfo);
        PayTask.setResultStatusForTest("9000");
        send(web, "pageJump", "{\"stepCode\":\"ALI_PAY\",\"apiComplete\":\"paid\",\"data\":{\"sign\":\"" + order + "\"}}");
        assertEquals("1", status(toPage(web, "handlerName", "paid")));
        // Cleared so that the null check after the next jump proves no payment is started when the
        // data has no sign.
        PayTask.lastOrderInfo = null;
        send(web, "pageJump", "{\"stepCode\":\"ALI_PAY\",\"apiComplete\":\"noOrder\",\"data\":{}}");
        assertEquals("2", status(toPage(web, "handlerName", "noOrder")));
        assertNull(PayTask.lastOrderInfo);
    }

    @Test
    public void step800OpensAPageWithABackButtonAnd999OneThatAnswersWhatToLoad() throws Exception {
        CommWebActivity web = openWeb();
        // Step 800 opens a second web screen that loads the address at once with no loading view
        // and shows the depiction as its title beside a back button.
        CommWebActivity rules = jump(web, "{\"stepCode\":\"800\",\"url\":\"" + SDK + "/kmweb/rules.html\",\"depiction\":\"Rules\"}");
        assertEquals(SDK + "/kmweb/rules.html", shadowOf(rules.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, rules.webView.getVisibility());
        assertNull(rules.loadingView);
        assertTrue(Host.texts(rules).containsAll(Arrays.asList("Rules", rules.getString(R.string.sdk_back))));
        assertFalse(web.isFinishing());
        // 999: opened for a result; its pageBack tells this page what to load
        CommWebActivity city = jump(web, "{\"stepCode\":\"999\",\"url\":\"" + SDK + "/kmweb/city.html\",\"depiction\":\"City\",\"apiComplete\":\"cityBack\"}");
        // Step 999 is started for a result, with request code 257.
        assertEquals(257, shadowOf(web).getNextStartedActivityForResult().requestCode);
        assertEquals(View.VISIBLE, city.loadingView.getVisibility());
        send(city, "pageBack", "{\"isLoad\":true,\"url\":\"" + SDK + "/kmweb/shop.html?city=110100\"}");
        assertTrue(city.isFinishing());
        // Robolectric does not hand a finished screen's result back to its caller, so the result
        // is passed to the first screen by hand.
        shadowOf(web).receiveResult(city.getIntent(), Activity.RESULT_OK, shadowOf(city).getResultIntent());
        // The first screen loads the address from pageBack only after the result arrives, hence
        // the wait.
        Host.idle(400);
        assertEquals(SDK + "/kmweb/shop.html?city=110100", shadowOf(web.webView).getLastLoadedUrl());
        // closed without an answer: the page's apiComplete is called
        CommWebActivity again = jump(web, "{\"stepCode\":\"999\",\"url\":\"" + SDK + "/kmweb/city.html\",\"apiComplete\":\"cityBack\"}");
        send(again, "pageBack", "{\"isLoad\":false}");
        assertTrue(again.isFinishing());
        shadowOf(web).receiveResult(again.getIntent(), Activity.RESULT_CANCELED, null);
        assertNotNull(toPage(web, "handlerName", "cityBack"));
        // destroyed: the new page replaces this one
        CommWebActivity next = jump(web, "{\"stepCode\":\"999\",\"url\":\"" + SDK + "/kmweb/next.html\",\"destroyed\":true}");
        assertTrue(web.isFinishing());
        assertFalse(next.canReturnResult());
    }

    @Test
    public void destroyClosesEverySdkScreenAndHomeReloadsTheFirstPage() throws Exception {
        CommWebActivity web = openWeb();
        CommWebActivity second = jump(web, "{\"stepCode\":\"800\",\"url\":\"" + SDK + "/kmweb/a.html\"}");
        // HOME finishes only the screens above the first one; the first stays open.
        send(second, "pageJump", "{\"stepCode\":\"HOME\"}");
        assertTrue(second.isFinishing());
        assertFalse(web.isFinishing());
        new Instrumentation().callActivityOnDestroy(second);
        // Resuming the first screen after another screen returns home makes it reload once and
        // show its loading view.
        new Instrumentation().callActivityOnResume(web); // back on top
        assertEquals(1, shadowOf(web.webView).getReloadInvocations());
        assertEquals(View.VISIBLE, web.loadingView.getVisibility());
        CommWebActivity third = jump(web, "{\"stepCode\":\"800\",\"url\":\"" + SDK + "/kmweb/b.html\"}");
        // DESTROY finishes every SDK web screen, the first one included.
        send(third, "pageJump", "{\"stepCode\":\"DESTROY\"}");
        assertTrue(third.isFinishing());
        assertTrue(web.isFinishing());
    }

    @Test
    public void step805OpensTheAppByItsSchemaOrElseItsWebPage() throws Exception {
        CommWebActivity web = openWeb();
        // Holds the target app's link, a web fallback and the package whose presence picks between
        // them.
        String jump = "{\"stepCode\":\"805\",\"data\":{\"schema\":\"alipays://platformapi/startapp?appId=20000067\","
                + "\"subUrl\":\"https://render.alipay.com/p/s/i\",\"packageName\":\"com.eg.android.AlipayGphone\"}}";
        // The package is not installed yet, so the web fallback is opened.
        send(web, "pageJump", jump);
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://render.alipay.com/p/s/i", browser.getDataString());
        assertNull(browser.getPackage()); // any browser may open it
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(Host.app().getPackageManager()).installPackage(alipay);
        // Once the package is installed, the same jump opens the app's link instead; no package is
        // set on the intent in either case.
        send(web, "pageJump", jump);
        Intent app = started();
        assertEquals("alipays://platformapi/startapp?appId=20000067", app.getDataString());
        assertNull(app.getPackage());
    }

    @Test
    public void stepsOpenTheDeviceManagerMessageCentreLoginAndLocationSettings() throws Exception {
        CommWebActivity web = openWeb();
        // The device manager is opened for a result, with request code 265.
        send(web, "pageJump", "{\"stepCode\":\"DEVICE_MANAGE\"}");
        ShadowActivity.IntentForResult devices = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(DeviceManagerActivity.class.getName(), devices.intent.getComponent().getClassName());
        assertEquals(265, devices.requestCode);
        // Takes the device manager's start off the queue so that the next started() returns the
        // message centre's intent.
        started();
        send(web, "pageJump", "{\"stepCode\":\"MESSAGE_MANAGE\",\"data\":{\"index\":2}}");
        Intent messages = started();
        assertEquals(MessageCenterActivity.class.getName(), messages.getComponent().getClassName());
        // The page's index is passed on as the tab to select; -1 would mean it was missing.
        assertEquals(2, messages.getIntExtra("extra_key_select_index", -1));
        // Without location permission, the jump opens this app's details settings so the user can
        // grant it; with permission, it opens the location settings.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        send(web, "pageJump", "{\"stepCode\":\"OPEN_GPS_POWER\"}");
        Intent details = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + Host.app().getPackageName(), details.getDataString());
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        send(web, "pageJump", "{\"stepCode\":\"OPEN_GPS_POWER\"}");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
        // A LOGIN jump without isSignOut opens the login screen but keeps the current login.
        send(web, "pageJump", "{\"stepCode\":\"LOGIN\",\"data\":{\"isSignOut\":false}}");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(MessageDao.requireInstance().getActiveUser().useSalt);
        // signed out: the SDK forgets the login and shows its login screen
        send(web, "pageJump", "{\"stepCode\":\"LOGIN\",\"data\":{\"isSignOut\":true}}");
        // Signing out finishes only after a short wait; after it, useSalt is false again.
        Host.idle(300);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(MessageDao.requireInstance().getActiveUser().useSalt);
    }

    // ---- the page's own state ----

    @Test
    public void handlerErrorShowsTheErrorViewWhoseRetryReloadsAndWebViewLoadingShowsThePage() throws Exception {
        CommWebActivity web = openWeb();
        assertEquals(View.VISIBLE, web.webView.getVisibility());
        assertEquals(View.GONE, web.loadingView.getVisibility());
        // A page-reported error hides the page and shows the network error view.
        send(web, "handlerError", "");
        assertEquals(View.VISIBLE, web.networkErrorView.getVisibility());
        assertEquals(View.GONE, web.webView.getVisibility());
        // The retry view reloads the WebView once and swaps the error view for the loading view
        // until the page again reports webViewLoading.
        click(web.findViewById(R.id.textView_sdk_network_error));
        assertEquals(1, shadowOf(web.webView).getReloadInvocations());
        assertEquals(View.VISIBLE, web.loadingView.getVisibility());
        assertEquals(View.GONE, web.networkErrorView.getVisibility());
        send(web, "webViewLoading", "{}");
        assertEquals(View.VISIBLE, web.webView.getVisibility());
        assertEquals(View.GONE, web.loadingView.getVisibility());
    }

    @Test
    public void setHeaderDrawsThePagesTitleBarWhoseButtonsCallThePage() throws Exception {
        CommWebActivity web = openWeb();
        // The header gives a title, colours, a bottom border and left and right buttons, each with
        // a callback name for the page.
        send(web, "setHeader", "{\"title\":\"Open a card\",\"frontColor\":\"#FFFFFF\",\"backgroundColor\":\"#1E90FF\","
                + "\"showHeaderBorderBottom\":true,\"left\":{\"icon\":\"back_white\",\"value\":\"Back\",\"callback\":\"goBack\"},"
                + "\"right\":{\"icon\":\"\",\"value\":\"Help\",\"callback\":\"showHelp\"}}");
        assertEquals("Open a card", web.titleBar.centerText.getText().toString());
        // The colour "#FFFFFF" is read as opaque white, 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, web.titleBar.centerText.getCurrentTextColor());
        assertEquals("Help", web.titleBar.rightText.getText().toString());
        assertEquals(View.VISIBLE, web.titleBar.rightText.getVisibility());
        click(web.titleBar.rightText);
        assertNotNull(toPage(web, "handlerName", "showHelp"));
        // While the left button has a callback, back calls the page's goBack instead of closing
        // the screen.
        web.onBackPressed();
        assertNotNull(toPage(web, "handlerName", "goBack"));
        assertFalse(web.isFinishing());
        // A header with no left callback and an empty right hides the right button, and back then
        // finishes the screen.
        send(web, "setHeader", "{\"title\":\"Done\",\"left\":{\"icon\":\"back_black\"},\"right\":{}}");
        assertEquals(View.GONE, web.titleBar.rightText.getVisibility());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageReloadLoadsTheUrl() throws Exception {
        CommWebActivity web = openWeb();
        send(web, "pageReload", "{\"url\":\"" + SDK + "/kmweb/order.html?id=7\"}");
        assertEquals(SDK + "/kmweb/order.html?id=7", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void getUserInfoGetAuthAndGetUnreadMessageAnswerFromTheSdksState() throws Exception {
        CommWebActivity web = openWeb();
        JsonObject info = call(web, "getUserInfo", "{}");
        assertEquals(server.store.findOrCreate(PHONE).userId, info.get("userId").getAsString());
        assertEquals(PHONE, info.get("userPhone").getAsString());
        // applicationID is the device id the SDK keeps in MessageDao, not the host app's package.
        assertEquals(MessageDao.requireInstance().getDeviceId(), info.get("applicationID").getAsString());
        assertEquals(Host.app().getPackageName(), info.get("packageName").getAsString());
        // The token is 64 characters long.
        assertEquals(64, info.get("token").getAsString().length());
        // getAuth: the page's text signed with the host app's SDK secret, as the server checks it
        String auth = call(web, "getAuth", "{\"orderId\":\"KM1\"}").get("boryaAuth").getAsString();
        assertTrue(auth.startsWith(info.get("userId").getAsString() + ",2020061800,"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(HomeRepository.SDK_APP_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        // Each MAC byte becomes two lowercase hex digits; b & 0xff keeps negative bytes from
        // printing as ffffff.., so 32 bytes give 64 characters.
        for (byte b : mac.doFinal("{\"orderId\":\"KM1\"}".getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        assertTrue(auth.endsWith(",2,14," + hex));
        // two unread messages and one read
        List<ChatMessage> unread = new ArrayList<>();
        for (String id : new String[]{"m1", "m2"}) {
            unread.add(ChatMessage.fromJson(new JSONObject("{\"msgId\":\"" + id + "\",\"msgType\":\"200\",\"createTime\":\"1600000000000\","
                    + "\"expTime\":\"1900000000000\",\"body\":{\"type\":\"1\",\"title\":\"Hi\",\"content\":\"Hello\"}}")));
        }
        // false stores m1 and m2 as unread; m3 is saved with true as read, so the count is 2, not
        // 3.
        MessageDao.requireInstance().saveMessages(unread, false);
        MessageDao.requireInstance().saveMessages(Collections.singletonList(ChatMessage.fromJson(new JSONObject(
                "{\"msgId\":\"m3\",\"msgType\":\"300\",\"createTime\":\"1600000000000\",\"body\":{\"content\":\"Read\"}}"))), true);
        assertEquals(2, call(web, "getUnreadMessage", "{}").get("total").getAsInt());
    }

    @Test
    public void freeCacheDeletesTheCachedCardPhotos() throws Exception {
        CommWebActivity web = openWeb();
        for (File photo : new File[]{AppDirs.getFrontDir(), AppDirs.getBackDir(), AppDirs.getHandDir()}) {
            // Each photo path is written as a three-byte file so that its deletion can be seen.
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
        }
        // A type other than PHOTO leaves the photos in place.
        send(web, "freeCache", "{\"type\":\"OTHER\"}");
        assertTrue(AppDirs.getFrontDir().exists());
        send(web, "freeCache", "{\"type\":\"PHOTO\"}");
        assertFalse(AppDirs.getFrontDir().exists() || AppDirs.getBackDir().exists() || AppDirs.getHandDir().exists());
    }

    @Test
    public void downloadFileSavesTheServersFileInTheSdkFolderShowingProgress() throws Exception {
        CommWebActivity web = openWeb();
        // 200 KiB of bytes from i * 31 cut to a byte, so a shifted or truncated copy would not
        // compare equal.
        byte[] contract = new byte[200 * 1024];
        for (int i = 0; i < contract.length; i++) {
            contract[i] = (byte) (i * 31);
        }
        server.sdkFace.put("contract.pdf", contract);
        String id = send(web, "downloadFile", "{\"type\":\"PDF\",\"url\":\"" + SDK + "/ums/c/sdkApp/download?name=contract.pdf\"}");
        // The progress view reads "downloading" as soon as the call is sent, before the reply
        // arrives.
        assertEquals(web.getString(R.string.sdk_downloading), ((TextView) web.findViewById(R.id.textView_sdk_progress_desc)).getText().toString());
        JsonObject reply = toPage(web, "responseId", id);
        assertEquals("SUCCESS", status(reply));
        File saved = new File(reply.get("storagePath").getAsString());
        // The file is saved in a folder named KMSdk.
        assertEquals("KMSdk", saved.getParentFile().getName());
        assertArrayEquals(contract, Files.readAllBytes(saved.toPath()));
        assertFalse(web.isLoading());
        // When done, the progress wheel stands at 1.0 and the loading state is cleared.
        assertEquals(1f, ((ProgressWheel) web.findViewById(R.id.progressBar_sdk_progress_bar)).progress, 1e-6f);
        // a file the server does not have
        assertEquals("FAILURE", status(call(web, "downloadFile", "{\"url\":\"" + SDK + "/ums/c/sdkApp/download?name=gone.pdf\"}")));
        assertFalse(web.isLoading());
    }

    // ---- photos and the face check ----

    /** The page asks for a FRONT photo from the gallery; the user picks a picture file. */
    private void pickFrontPhoto(CommWebActivity web, String uploadUrl, File picture) throws Exception {
        send(web, "callCamera", "{\"type\":\"FRONT\",\"model\":\"ALBUM\",\"apiComplete\":\"photoDone\","
                + "\"request\":{\"url\":\"" + uploadUrl + "\",\"body\":{\"businessType\":\"OPEN_CARD\"}}}");
        // The ALBUM model opens the system picker for a result; its answer carries the picked
        // file's URI.
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void aPickedPhotoIsUploadedAndShownToThePageWhichStaysOpen() throws Exception {
        CommWebActivity web = openWeb();
        File picture = new File(Host.app().getCacheDir(), "card.png");
        // Writes a real 240 by 400 PNG, since the upload must carry these exact bytes.
        ImageIO.write(new BufferedImage(240, 400, BufferedImage.TYPE_INT_RGB), "png", picture);
        byte[] photo = Files.readAllBytes(picture.toPath());
        List<WebMessage> held = new ArrayList<>();
        pickFrontPhoto(web, SDK + "/ums/c/sdkApp/upload", picture);
        // Collecting outgoing messages in held lets both messages be read in order.
        web.webView.pendingMessages = held; // messages to the page held, as while it loads, to read them all
        // Polls up to 50 times 100 ms, 5 s in all, until both messages have been sent.
        for (int i = 0; i < 50 && held.size() < 2; i++) {
            Host.idle(100);
        }
        // The thumbnail message comes first, then the upload's answer with code 200.
        assertEquals("setThumbPic", held.get(0).handlerName);
        assertEquals("FRONT", decode(held.get(0).data).get("type").getAsString());
        assertEquals("photoDone", held.get(1).handlerName);
        JsonObject upload = decode(held.get(1).data);
        assertEquals("200", upload.get("code").getAsString());
        // The server received the picked file's exact bytes, unchanged.
        assertArrayEquals(photo, server.sdkFace.file(upload.getAsJsonObject("data").get("imgName").getAsString()));
        assertFalse(web.isFinishing());
        assertFalse(web.isLoading());
        // uploaded: the next FRONT request shows the cached photo
        web.webView.pendingMessages = null;
        // Once a FRONT photo is cached, the next FRONT request opens the photo viewer instead of
        // the camera.
        send(web, "callCamera", "{\"type\":\"FRONT\",\"model\":\"TAKE\",\"request\":{\"url\":\"" + SDK + "/ums/c/sdkApp/upload\",\"body\":{}}}");
        Intent show = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(ShowPhotoActivity.class.getName(), show.getComponent().getClassName());
    }

    @Test
    public void cameraAndScanFailuresAreReportedOrShown() throws Exception {
        CommWebActivity web = openWeb();
        // a picture that is gone cannot be saved
        pickFrontPhoto(web, SDK + "/ums/c/sdkApp/upload", new File(Host.app().getCacheDir(), "gone.jpg"));
        Host.idle(300);
        // A missing picture file fails before any upload and is shown only as a toast.
        assertEquals(web.getString(R.string.sdk_save_image_fail), ShadowToast.getTextOfLatestToast());
        // the server refuses the upload (no such path): the page gets its answer, the photo is not kept
        File picture = new File(Host.app().getCacheDir(), "card.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        pickFrontPhoto(web, SDK + "/ums/c/sdkApp/nowhere", picture);
        // The server's 404 reaches the page through its apiComplete callback, and the screen stays
        // open.
        assertEquals("404", toPage(web, "handlerName", "photoDone").get("code").getAsString());
        assertFalse(web.isFinishing());
        // the scan is cancelled, or ends with no code
        send(web, "callScanQRCode", "{\"type\":\"2\",\"apiComplete\":\"scanned\"}");
        Intent scan = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A cancelled scan is answered with CANCEL; an OK result with no code is answered with
        // FAILURE.
        shadowOf(web).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("CANCEL", status(toPage(web, "handlerName", "scanned")));
        send(web, "callScanQRCode", "{\"type\":\"1\",\"apiComplete\":\"scanned2\"}");
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("FAILURE", status(toPage(web, "handlerName", "scanned2")));
    }

    @Test
    public void cardReaderHandlersAnswerWhenThereIsNoReaderNoCardOrABadRequest() throws Exception {
        CommWebActivity web = openWeb();
        String write = "{\"iccid\":\"8986011\",\"slot\":\"1\",\"imsi\":\"460011\",\"smsp\":\"+8613800\"}";
        for (String handler : new String[]{"readIdCardInfo", "readCardIMSI", "readCardICCID", "callWriteCard", "checkDeviceStatus"}) {
            // With no reader connected, every reader handler answers NOT_CONNECTION; the handler
            // name labels which one failed.
            assertEquals(handler, "NOT_CONNECTION", status(call(web, handler, handler.equals("callWriteCard") ? write : "{}")));
        }
        Device reader = new Device();
        reader.id = reader.mac = "00:11:22:33:44:55";
        reader.name = reader.deviceName = "KM reader";
        // Setting a device connects the reader, which then needs a short wait.
        DeviceManagerImpl.getInstance(web).setInfo(reader);
        Host.idle(300);
        assertEquals("CONNECTION", status(call(web, "checkDeviceStatus", "{}")));
        assertEquals("NOT_INSERT", status(call(web, "readCardIMSI", "{}")));
        assertEquals("NOT_INSERT", status(call(web, "readCardICCID", "{}")));
        assertEquals("NOT_INSERT", status(call(web, "callWriteCard", write)));
        assertEquals("FAILURE", status(call(web, "readIdCardInfo", "{}"))); // no ID card on it
        // The inserted SIM's ICCID differs from the 8986011 in the write request, so the write is
        // refused as ICCID_DISCORD.
        CardReader.insertSim("8986099", "460099", "+8613900", "2");
        assertEquals("ICCID_DISCORD", status(call(web, "callWriteCard", write)));
        // a request that is not JSON
        assertEquals("FAILURE", status(call(web, "callWriteCard", "not json")));
        assertEquals("FAILURE", status(call(web, "readIdCardInfo", "not json")));
    }

    private static String faceRequest(String orderNo) {
        // The order number is also used in faceId as "face-" plus the order number, so each record
        // can be matched to its call.
        return "{\"idCardName\":\"Zhang San\",\"idCardNo\":\"110101199001011234\",\"nonce\":\"n0nce\",\"sign\":\"s1gn\","
                + "\"appid\":\"TIDA0001\",\"orderNo\":\"" + orderNo + "\",\"apiVersion\":\"1.0.0\",\"licence\":\"L\",\"facetype\":\"1\","
                + "\"faceId\":\"face-" + orderNo + "\",\"userId\":\"u1\",\"request\":{\"url\":\"" + SDK + "/ums/c/sdkApp/upload\","
                + "\"body\":{\"businessType\":\"FACE\"}}}";
    }

    @Test
    public void faceVerTencentChecksTheFaceUploadsItsImageAndRecordsTheCheck() throws Exception {
        CommWebActivity web = openWeb();
        JsonObject reply = call(web, "faceVerTencent", faceRequest("O1"));
        assertEquals("SUCCESS", status(reply));
        // With the restored similarity of 90, the page gets 80.0, that is 90 less 10, while the
        // record keeps the raw 90.
        assertEquals("80.0", reply.get("similarity").getAsString());
        String image = reply.get("livingImageName").getAsString();
        assertNotNull(server.sdkFace.file(image));
        // The check is recorded on the server after the reply, hence the wait before reading the
        // records.
        Host.idle(500);
        JsonObject record = server.sdkFace.records(server.store.findOrCreate(PHONE).userId).get(0);
        assertEquals("O1", record.get("tencentOrderId").getAsString());
        assertEquals("face-O1", record.get("faceId").getAsString());
        assertEquals("1", record.get("result").getAsString());
        assertEquals("90", record.get("similarity").getAsString());
        assertEquals(image, record.get("identifyPhoto").getAsString());
    }

    @Test
    public void aFailedFaceCheckIsAnsweredAndRecordedAsFailed() throws Exception {
        CommWebActivity web = openWeb();
        // The face SDK reports a failure with its reason; the page gets it as msg, and the record
        // gets result "2" and the reason as errorMsg.
        WbCloudFaceVerifySdk.setResultForTest(false, "35", "Not the same person");
        JsonObject reply = call(web, "faceVerTencent", faceRequest("O2"));
        assertEquals("FAILURE", status(reply));
        assertEquals("Not the same person", reply.get("msg").getAsString());
        Host.idle(500);
        List<JsonObject> records = server.sdkFace.records(server.store.findOrCreate(PHONE).userId);
        assertEquals(1, records.size());
        assertEquals("2", records.get(0).get("result").getAsString());
        assertEquals("Not the same person", records.get(0).get("errorMsg").getAsString());
        // the face SDK refuses a request without its sign
        reply = call(web, "faceVerTencent", faceRequest("O3").replace("s1gn", ""));
        assertEquals("FAILURE", status(reply));
        Host.idle(500);
        assertEquals("2", server.sdkFace.records(server.store.findOrCreate(PHONE).userId).get(1).get("result").getAsString());
    }

    @Test
    public void aFailedFaceChecksReasonWithQuotesReachesThePageAndTheRecord() throws Exception {
        CommWebActivity web = openWeb();
        // Quotes in the reason must survive both the JSON sent to the page and the JSON of the
        // record.
        WbCloudFaceVerifySdk.setResultForTest(false, "35", "Keep your face in the \"frame\"");
        JsonObject reply = call(web, "faceVerTencent", faceRequest("O4"));
        assertEquals("Keep your face in the \"frame\"", reply.get("msg").getAsString());
        Host.idle(500);
        List<JsonObject> records = server.sdkFace.records(server.store.findOrCreate(PHONE).userId);
        assertEquals(1, records.size());
        assertEquals("Keep your face in the \"frame\"", records.get(0).get("errorMsg").getAsString());
    }

    // ---- the face check at login (flow B) ----

    @Test
    public void aLoginThatAsksForAFaceCheckOpensTheSdkAfterAPassedCheck() throws Exception {
        // The server asks this user for a face check at login, so a correct code opens the check
        // screen instead of the home page.
        server.store.findOrCreate(PHONE).livingCheck = true;
        openSdkLogin();
        RecognitionActivity check = (RecognitionActivity) Host.next(3000);
        // The check screen is started for a result from the login screen, with request code 257.
        assertEquals(257, shadowOf(sdkLogin).getNextStartedActivityForResult().requestCode);
        // The login is not kept until the face check passes.
        assertFalse(MessageDao.requireInstance().getActiveUser().useSalt);
        click(check.buttonSubmit);
        Host.idle(1000);
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertTrue(MessageDao.requireInstance().getActiveUser().useSalt);
        JsonObject record = server.sdkFace.records(server.store.findOrCreate(PHONE).userId).get(0);
        assertEquals("1", record.get("result").getAsString());
        // A face check at login records its order id with the prefix FO.
        assertTrue(record.get("tencentOrderId").getAsString().startsWith("FO"));
        // The check's result is handed back to the login screen by hand; only then does the SDK
        // home page open.
        shadowOf(sdkLogin).receiveResult(check.getIntent(), Activity.RESULT_OK, null);
        assertEquals(CommWebActivity.class, Host.next(3000).getClass());
    }

    @Test
    public void aFailedOrTooLowFaceCheckStaysOnTheResultPageForAnotherTry() throws Exception {
        server.store.findOrCreate(PHONE).livingCheck = true;
        openSdkLogin();
        RecognitionActivity check = (RecognitionActivity) Host.next(3000);
        // A failed check shows its reason in a toast and keeps the check screen open.
        WbCloudFaceVerifySdk.setResultForTest(false, "0", "Face not found");
        click(check.buttonSubmit);
        Host.idle(1000);
        assertEquals("Face not found", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        // similarity 65 less 10 is under the server's score of 60: too low
        WbCloudFaceVerifySdk.setResultForTest(true, "65", null);
        click(check.buttonSubmit);
        Host.idle(1000);
        // The raw 65 is shown as 55.0; being under 60, it asks for another try and keeps the user
        // logged out.
        assertEquals("55.0", check.textViewSimilarity.getText().toString());
        assertEquals(check.getString(R.string.sdk_recognition_again), check.buttonSubmit.getText().toString());
        assertFalse(check.isFinishing());
        assertFalse(MessageDao.requireInstance().getActiveUser().useSalt);
        WbCloudFaceVerifySdk.setResultForTest(true, "90", null);
        click(check.buttonSubmit);
        Host.idle(1000);
        assertTrue(check.isFinishing());
        List<JsonObject> records = server.sdkFace.records(server.store.findOrCreate(PHONE).userId);
        // All three tries are recorded in order: the failure first, with its reason, and the
        // passing check last.
        assertEquals(3, records.size());
        assertEquals("2", records.get(0).get("result").getAsString());
        assertEquals("Face not found", records.get(0).get("errorMsg").getAsString());
        assertEquals("1", records.get(2).get("result").getAsString());
    }
}
