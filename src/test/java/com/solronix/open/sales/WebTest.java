/*
 * Drives the web screen's bridge handlers end to end. Each test logs in, opens the first web
 * screen from the home tab and sends handler calls through the Pages helpers. It then checks what
 * follows: a reply, a started intent, a dialog, the web view's load and reload record, a bus
 * event, a downloaded file, or the server store's records. Page jumps open further instances of
 * the screen through Host.next, so several can be live at once, and a handler called on one can
 * act on another, such as reloading the screen that opened it. Replies that carry data are decoded
 * to JSON before checking.
 */
package com.solronix.open.sales;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.bus.BusEventWebPayEntity;
import com.solronix.open.sales.host.Host;
import com.solronix.open.sales.utils.BDLocationUtil;
import com.solronix.open.sales.view.BuyPackageActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.ShareActivity;

import org.junit.Test;

import cn.jalsavel.kssdk.activity.KSConversationActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import server.Downloads;
import server.Store;

import static com.solronix.open.sales.Pages.click;
import static com.solronix.open.sales.Pages.decode;
import static com.solronix.open.sales.Pages.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web screen's JS-bridge handlers, each called the way the page's WebViewJavascriptBridge.js
 * calls it: a "borya://return/_fetchQueue/" URL carrying the call, answered through
 * WebViewJavascriptBridge._handleMessageFromNative (Robolectric's WebView runs no JavaScript).
 */
public class WebTest extends AppTestBase {
    /**
     * The login and the server-side lookups both use this number, so the user the page reports is
     * the one the store holds for it.
     */
    private static final String PHONE = "13800138000";

    /** login → Home → main tab "make money raiders": the static web page the app opens there. */
    private CommonWebActivity openPage() throws Exception {
        login(PHONE).findViewById(R.id.textView_main_make_money_raiders).performClick();
        return (CommonWebActivity) Host.next(3000);
    }

    /** The page calls a handler with Base64 JSON data; returns the call's callback id. */
    private String send(CommonWebActivity web, String handler, String json) throws Exception {
        return Pages.send(web.mBridgeWebView, handler, json);
    }

    /** The app's answer to the page's call id (waiting up to 3 s), or null. */
    private static String reply(CommonWebActivity web, String id) throws Exception {
        return Pages.reply(web.mBridgeWebView, id);
    }

    /**
     * Sends a call and waits for its answer; null means no answer came within the reply wait.
     */
    private String call(CommonWebActivity web, String handler, String json) throws Exception {
        return reply(web, send(web, handler, json));
    }

    /** The page jumps (999) to another page, which the app opens in a new web screen. */
    private CommonWebActivity jump(CommonWebActivity from, String title, String url) throws Exception {
        // Step 999 opens a new web screen. The title and URL are spliced into the JSON unescaped,
        // so they must hold no double quote or backslash.
        send(from, "pageJump", "{\"stepCode\":\"999\",\"depiction\":\"" + title + "\",\"url\":\"" + url + "\"}");
        return (CommonWebActivity) Host.next(3000);
    }

    @Test
    public void pageJumpOpensAWebPageThatShowsLoadingUntilThePageSaysItHasLoaded() throws Exception {
        CommonWebActivity page = openPage();
        CommonWebActivity orders = jump(page, "Orders", "https://web.example/orders.html");
        assertEquals("https://web.example/orders.html", shadowOf(orders.mBridgeWebView).getLastLoadedUrl());
        assertTrue(Host.texts(orders).contains("Orders"));
        // Until the page calls webViewLoading, the new screen keeps its web view invisible behind
        // the loading layout; that call swaps the two.
        assertEquals(View.INVISIBLE, orders.mBridgeWebView.getVisibility());
        assertEquals(View.VISIBLE, orders.mLoadingLayout.getVisibility());
        send(orders, "webViewLoading", "{}");
        assertEquals(View.VISIBLE, orders.mBridgeWebView.getVisibility());
        assertEquals(View.GONE, orders.mLoadingLayout.getVisibility());
        // 800: a static page, shown at once
        send(orders, "pageJump", "{\"stepCode\":\"800\",\"depiction\":\"Rules\",\"url\":\"https://web.example/rules.html\"}");
        CommonWebActivity rules = (CommonWebActivity) Host.next(3000);
        assertEquals(View.VISIBLE, rules.mBridgeWebView.getVisibility());
        // A step-800 page is built without any loading layout, so the field stays null rather than
        // being hidden.
        assertNull(rules.mLoadingLayout);
    }

    @Test
    public void pageJumpHomeOpensHomeRefreshesTheOtherPagesAndCloses() throws Exception {
        CommonWebActivity first = openPage();
        CommonWebActivity second = jump(first, "Orders", "https://web.example/orders.html");
        send(second, "pageJump", "{\"stepCode\":\"2001\"}");
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(second.isFinishing());
        // Step 2001 starts home and finishes the screen that jumped, and the first screen's web
        // view is reloaded exactly once.
        assertEquals(1, shadowOf(first.mBridgeWebView).getReloadInvocations());
    }

    @Test
    public void pageJumpOpensThePackageAndShareScreens() throws Exception {
        CommonWebActivity page = openPage();
        String[] codes = {"2002", "2009", "2004"};
        Class<?>[] screens = {BuyPackageActivity.class, ShareActivity.class};
        for (int i = 0; i < codes.length; i++) {
            send(page, "pageJump", "{\"stepCode\":\"" + codes[i] + "\"}");
            // Codes map to screens by i / 2. For i = 0 and 1 (2002, 2009) the index is 0, the
            // package screen; for i = 2 (2004) it is 1, the share screen.
            assertEquals(screens[i / 2].getName(), started().getComponent().getClassName());
        }
        // 2008 is the subclass's own action (none here); isDestroyed closes the page after any step
        send(page, "pageJump", "{\"stepCode\":\"2008\",\"isDestroyed\":true}");
        // The started-activity queue is empty, so step 2008 started nothing here, yet isDestroyed
        // still finishes the page.
        assertNull(started());
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageJumpCustomerServiceStartsTheChatSdkAndOpensTheChat() throws Exception {
        CommonWebActivity page = openPage();
        send(page, "pageJump", "{\"stepCode\":\"2012\"}");
        // The chat screen must be requested and resolvable within 5000 ms for Host.next to start
        // it.
        Activity chat = Host.next(5000);
        assertEquals(KSConversationActivity.class, chat.getClass());
    }

    @Test
    public void pageJumpOpensTaobaoOrJdOrTheirWebPageWhenTheAppIsMissing() throws Exception {
        CommonWebActivity page = openPage();
        send(page, "pageJump", "{\"stepCode\":\"3001\",\"data\":{\"schema\":\"taobao://item.taobao.com/item.htm?id=7\","
                + "\"subUrl\":\"https://item.taobao.com/item.htm?id=7\"}}");
        // With no app installed for the schema, the page's subUrl is opened as a plain ACTION_VIEW
        // web link.
        Intent taobao = started();
        assertEquals(Intent.ACTION_VIEW, taobao.getAction());
        assertEquals("https://item.taobao.com/item.htm?id=7", taobao.getDataString());
        PackageInfo jd = new PackageInfo();
        jd.packageName = "com.jingdong.app.mall";
        shadowOf(Host.app().getPackageManager()).installPackage(jd);
        // Once the package named above is installed, the schema URL itself is opened instead of
        // the subUrl.
        send(page, "pageJump", "{\"stepCode\":\"3001\",\"data\":{\"schema\":\"openapp.jdmobile://virtual?id=7\","
                + "\"subUrl\":\"https://item.jd.com/7.html\"}}");
        assertEquals("openapp.jdmobile://virtual?id=7", started().getDataString());
    }

    @Test
    public void getUserInfoGivesTheUserAndATokenTheServerAccepts() throws Exception {
        CommonWebActivity page = openPage();
        JsonObject info = decode(call(page, "getUserInfo", ""));
        Store.User user = server.store.findOrCreate(PHONE);
        assertEquals(user.userId, info.get("userId").getAsString());
        // The store returns the very same user for this id, timestamp and token, so the token the
        // page received is one the server accepts.
        assertSame(user, server.store.session(user.userId, info.get("timestamp").getAsString(), info.get("token").getAsString()));
        assertEquals(CommDbSource.getAppId(), info.get("applicationID").getAsString());
        assertEquals("com.xingniu.xsk", info.get("packageName").getAsString());
        assertEquals(2020061800, info.get("appVersion").getAsInt());
        assertEquals(Build.MODEL + " " + Build.VERSION.RELEASE, info.get("osVersion").getAsString());
    }

    @Test
    public void httpRequestFetchesFromTheServerForThePage() throws Exception {
        CommonWebActivity page = openPage();
        JsonObject params = decode(call(page, "getUserInfo", ""));
        JsonObject request = new JsonObject();
        request.addProperty("url", "https://api.example:443/xums/c/user/info");
        request.add("params", params);
        // The whole getUserInfo answer is passed as the request's params, so the server sees the
        // page's user id, timestamp and token.
        JsonObject reply = decode(call(page, "httpRequest", request.toString()));
        assertEquals("200", reply.get("code").getAsString());
        assertEquals(PHONE, reply.getAsJsonObject("data").get("phone").getAsString());
        // a request the server refuses still reaches the page, with the server's code
        request.getAsJsonObject("params").addProperty("token", "forged");
        assertEquals(Store.LOGIN_EXPIRED, decode(call(page, "httpRequest", request.toString())).get("code").getAsString());
    }

    @Test
    public void pageBackTellsTheOpeningPageWhatToLoadAndCloses() throws Exception {
        CommonWebActivity first = openPage();
        CommonWebActivity second = jump(first, "City", "https://web.example/city.html");
        send(second, "pageBack", "{\"isLoad\":true,\"url\":\"https://web.example/shop.html?city=110100\",\"depiction\":\"Shop\"}");
        assertTrue(second.isFinishing());
        // With isLoad true the opening screen loads the given URL. With isLoad false, below, it
        // keeps the URL it last loaded.
        assertEquals("https://web.example/shop.html?city=110100", shadowOf(first.mBridgeWebView).getLastLoadedUrl());
        CommonWebActivity third = jump(first, "City", "https://web.example/city.html");
        send(third, "pageBack", "{\"isLoad\":false,\"url\":\"https://web.example/other.html\"}");
        assertTrue(third.isFinishing());
        assertEquals("https://web.example/shop.html?city=110100", shadowOf(first.mBridgeWebView).getLastLoadedUrl());
    }

    @Test
    public void dialogsShowTheMessageAndAnswerThePage() throws Exception {
        CommonWebActivity page = openPage();
        String id = send(page, "dialog", "{\"code\":\"100\",\"content\":\"Saved\",\"btn\":[\"OK\"],\"yes\":\"1\"}");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Saved", ((TextView) alert.findViewById(R.id.tv_dialog_content)).getText().toString());
        click(alert.findViewById(R.id.button_dialog_confirm));
        // Because "yes" was given, the page is answered with the dialog's own code, here "100".
        assertEquals("100", reply(page, id));
        id = send(page, "dialog", "{\"code\":\"300\",\"content\":\"Leave?\",\"btn\":[\"Stay\",\"Leave\"],\"yes\":\"1\"}");
        Dialog two = ShadowDialog.getLatestDialog();
        // With two labels, the confirm button shows the second one.
        assertEquals("Leave", ((TextView) two.findViewById(R.id.button_dialog_confirm)).getText().toString());
        click(two.findViewById(R.id.button_dialog_confirm));
        assertEquals("300", reply(page, id));
        assertFalse(two.isShowing());
        // without "yes" the page wants no answer
        id = send(page, "dialog", "{\"code\":\"301\",\"content\":\"Done\",\"btn\":[\"OK\"]}");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
        assertNull(reply(page, id));
    }

    @Test
    public void dialogCodes724And725OpenLocationSettingsOrStartLocating() throws Exception {
        CommonWebActivity page = openPage();
        send(page, "dialog", "{\"code\":\"724\",\"content\":\"Turn on location\",\"btn\":[\"Settings\",\"Cancel\"]}");
        // For code 724, the cancel-id button is the one that opens the system's location source
        // settings.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_cancel));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
        LocationManager manager = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled before code 725 starts locating. The simulated fix from
        // that provider must then reach BDLocationUtil's last location within the 100 ms idle.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        send(page, "dialog", "{\"code\":\"725\",\"content\":\"Locate me\",\"btn\":[\"Locate\",\"Cancel\"]}");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_cancel));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf(manager).simulateLocation(here);
        Host.idle(100);
        assertEquals(39.9, BDLocationUtil.getInstance().lastLocation.getLatitude(), 1e-6);
    }

    @Test
    public void handlerErrorShowsTheNetworkErrorViewWhoseButtonReloads() throws Exception {
        CommonWebActivity page = openPage();
        send(page, "handlerError", "");
        assertEquals(View.INVISIBLE, page.mBridgeWebView.getVisibility());
        assertEquals(View.VISIBLE, page.mStateLayout.getVisibility());
        // The error view replaces the web view, and its button reloads the page once. The next
        // webViewLoading call hides the error view again.
        click(page.mStateLayout.findViewById(R.id.button_network_error));
        assertEquals(1, shadowOf(page.mBridgeWebView).getReloadInvocations());
        send(page, "webViewLoading", "{}");
        assertEquals(View.GONE, page.mStateLayout.getVisibility());
    }

    @Test
    public void getAuthEncryptsThePagesTextForTheServer() throws Exception {
        CommonWebActivity page = openPage();
        // BoryaAuth is "2:" followed by Base64 of the sent JSON, encrypted with
        // AES/ECB/PKCS5Padding. The key is the 16-byte MD5 of the package name. Dropping the
        // two-character prefix and decrypting gives back the exact text the page sent.
        String auth = decode(call(page, "getAuth", "{\"card\":\"6222020200112233\"}")).get("BoryaAuth").getAsString();
        assertTrue(auth.startsWith("2:"));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5")
                .digest(Host.app().getPackageName().getBytes(StandardCharsets.UTF_8)), "AES"));
        assertEquals("{\"card\":\"6222020200112233\"}",
                new String(aes.doFinal(Base64.getDecoder().decode(auth.substring(2))), StandardCharsets.UTF_8));
    }

    @Test
    public void pageReloadLoadsTheUrlUnderItsTitle() throws Exception {
        CommonWebActivity page = openPage();
        send(page, "pageReload", "{\"url\":\"https://web.example/next.html\",\"depiction\":\"Next step\"}");
        assertEquals("https://web.example/next.html", shadowOf(page.mBridgeWebView).getLastLoadedUrl());
        // pageReload loads the URL in the same screen and writes depiction into the title bar's
        // center text.
        assertEquals("Next step", ((TextView) page.findViewById(R.id.textView_common_title_center)).getText().toString());
    }

    @Test
    public void setHeaderIsKeptAndCallPayIsPostedWithNoAnswer() throws Exception {
        CommonWebActivity page = openPage();
        send(page, "setHeader", "{}");
        // Even for an empty object, setHeader leaves non-null header info on the presenter.
        assertNotNull(page.mPresenter.getHeaderInfo());
        final List<BusEventWebPayEntity> pays = new ArrayList<>();
        Object receiver = new Object() {
            @Subscribe
            public void onPay(BusEventWebPayEntity event) {
                pays.add(event);
            }
        };
        RxBus.get().register(receiver);
        try {
            String id = send(page, "callPay", "{}");
            // Exactly one pay event, carrying the page's pay data, reaches the bus.
            assertEquals(1, pays.size());
            assertNotNull(pays.get(0).getWebPay());
            assertNull(reply(page, id)); // nothing in the app pays: the page gets no answer
        } finally {
            RxBus.get().unregister(receiver);
        }
    }

    @Test
    public void feedbackPageHasAButtonToTheUsersOwnFeedback() throws Exception {
        CommonWebActivity page = openPage();
        // The right title button is hidden on an ordinary page. On a page opened with the feedback
        // title and an opinion.html URL, it shows, and it opens myopinion.html at the same path
        // under the my_feedback title.
        assertEquals(View.GONE, page.findViewById(R.id.textView_common_title_right).getVisibility());
        CommonWebActivity feedback = jump(page, page.getString(R.string.feedback_info),
                "https://web.example:443/ddweb/2020061800/pages/views/ext/opinion.html");
        click(feedback.findViewById(R.id.textView_common_title_right));
        CommonWebActivity mine = (CommonWebActivity) Host.next(3000);
        assertEquals("https://web.example:443/ddweb/2020061800/pages/views/ext/myopinion.html",
                shadowOf(mine.mBridgeWebView).getLastLoadedUrl());
        assertTrue(Host.texts(mine).contains(page.getString(R.string.my_feedback)));
    }

    @Test
    public void updateVersionAsksForInstallPermissionDownloadsTheServersPackageAndInstallsIt() throws Exception {
        CommonWebActivity page = openPage();
        shadowOf(Host.app().getPackageManager()).setCanRequestPackageInstalls(false); // a static of the host's
        String update = "{\"validTag\":0,\"targetVersion\":\"2020070100\",\"showVersion\":\"2.0.0\","
                + "\"filepath\":\"https://download.example:443/apk?version=2020070100\"}";
        send(page, "updateVersion", update);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(page.getString(R.string.dialog_find_new_version, "2.0.0"),
                ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        // With validTag 0 the cancel button is gone, leaving only the confirm button.
        assertEquals(View.GONE, dialog.findViewById(R.id.button_dialog_cancel).getVisibility());
        click(dialog.findViewById(R.id.button_dialog_confirm));
        Host.idle(100);
        // Without install permission, confirming shows a toast and sends the user to the
        // unknown-app-sources settings instead of downloading.
        assertEquals(page.getString(R.string.does_not_have_install_package_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started().getAction());
        shadowOf(Host.app().getPackageManager()).setCanRequestPackageInstalls(true);
        send(page, "updateVersion", update);
        click(dialog.findViewById(R.id.button_dialog_confirm));
        Intent install = null;
        // The download runs in the background, so the test polls for the install intent up to 50
        // times, idling 100 ms each time, about 5 s in all.
        for (int i = 0; i < 50 && install == null; i++) {
            Host.idle(100);
            install = started();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is saved as apk/update_<targetVersion>.apk under the app's external files
        // dir, here apk/update_2020070100.apk. Its bytes must match what the server serves for
        // that version.
        File apk = new File(page.getExternalFilesDir(null), "apk/update_2020070100.apk");
        assertArrayEquals(Downloads.apk("2020070100"), Files.readAllBytes(apk.toPath()));
        // The install intent points at the file through the app's FileProvider authority, with the
        // package-archive MIME type.
        assertEquals("com.solronix.open.sales.fileprovider", install.getData().getAuthority());
        assertFalse(page.mProgressDialogDownload.isShowing());
        assertTrue(dialog.isShowing()); // mandatory: the upgrade stays asked for
    }

    @Test
    public void aFailedDownloadAsksAgainUnlessTheUpgradeIsOptional() throws Exception {
        CommonWebActivity page = openPage();
        shadowOf(Host.app().getPackageManager()).setCanRequestPackageInstalls(true);
        // The loop runs validTag 1, then 0, against a URL the server answers with 404. Each time
        // the download-failed toast shows, but the dialog is still showing afterwards only for 0,
        // the mandatory case.
        for (int validTag = 1; validTag >= 0; validTag--) { // the server has no such package: 404
            send(page, "updateVersion", "{\"validTag\":" + validTag + ",\"targetVersion\":\"9\",\"showVersion\":\"9.0\","
                    + "\"filepath\":\"https://download.example/apk\"}");
            click(page.mDialogMandatoryUpgrade.findViewById(R.id.button_dialog_confirm));
            Host.idle(1500);
            assertEquals(page.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
            assertEquals(validTag == 0, page.mDialogMandatoryUpgrade.isShowing());
        }
        // Neither failure left an install or settings intent in the queue.
        assertNull(started());
    }

    @Test
    public void withoutTheAppDetailsScreenLocationSettingsFallBackToTheSettingsScreen() throws Exception {
        CommonWebActivity page = openPage();
        // Location permissions are denied, and only the general settings action resolves.
        // checkActivities(true) makes Robolectric throw for any started intent with no resolving
        // activity, so an intent for the app's details screen fails. The app then falls back to
        // plain Settings.ACTION_SETTINGS with no data URI.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.Settings";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), settings);
        shadowOf(Host.app()).checkActivities(true);
        send(page, "dialog", "{\"code\":\"724\",\"content\":\"Turn on location\",\"btn\":[\"Settings\",\"Cancel\"]}");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_cancel));
        Intent opened = started();
        assertEquals(Settings.ACTION_SETTINGS, opened.getAction());
        assertNull(opened.getData());
    }
}
