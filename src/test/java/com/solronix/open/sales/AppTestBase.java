package com.solronix.open.sales;

import android.Manifest;
import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.widget.EditText;

import com.solronix.kamenglib.view.CommWebActivity;
import com.solronix.open.sales.db.AppDbSource;
import com.solronix.open.sales.host.Host;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.db.UserDbSource;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh stand-in server that the app is pointed at (sales.server), and none of the
 * database singletons of an earlier test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        CommDbSource.instance = null;
        AppDbSource.instance = null;
        FilterOnClickEvent.reset();
        UserDbSource.instance = null;
        server = StandInServer.start(0);
        System.setProperty("sales.server", server.url());
    }

    /** Logs in through the app from its start, as a user would; returns the screen login leads to. */
    protected Activity login(String phone) throws Exception {
        Host.launch();
        Activity login = Host.next(3000);
        ((EditText) login.findViewById(R.id.editText_login_activity_phone)).setText(phone);
        login.findViewById(R.id.button_login_activity_get_auth_code).performClick();
        ((EditText) login.findViewById(R.id.editText_login_activity_auth_code)).setText(awaitCode(phone));
        login.findViewById(R.id.button_login_activity_login).performClick();
        return Host.next(3000);
    }

    /** Waits (up to 5 s) for the SMS code the stand-in server sends to a phone. */
    protected String awaitCode(String phone) throws InterruptedException {
        return awaitCode(phone, null);
    }

    /** Waits (up to 5 s) for a code sent after the given one: each code sent is a String of its own. */
    protected String awaitCode(String phone, String before) throws InterruptedException {
        for (int i = 0; i < 50 && server.lastCode(phone) == before; i++) {
            Host.idle(100);
        }
        Host.idle();
        return server.lastCode(phone);
    }

    @After
    public void stopServer() {
        Host.destroyAll();
        System.clearProperty("sales.server");
        server.stop();
    }

    /** Runs the intent services the app started, as Android would, and lets their results arrive. */
    @SuppressWarnings("unchecked")
    protected void runServices() throws Exception {
        for (Intent i; (i = shadowOf(Host.app()).getNextStartedService()) != null; ) {
            Class<?> type = Class.forName(i.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<IntentService>) type, i).create().handleIntent().destroy();
            }
        }
        Host.idle(1000);
    }

    /** An activated merchant logs in and taps the number bank; returns the SDK's launch screen (its login screen comes next). */
    protected Activity openSdk(String phone) throws Exception {
        server.store.findOrCreate(phone).status = "2";
        Activity home = login(phone);
        // The user allowed the SDK's other permissions before (location, phone, storage: at the app's start).
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.RECORD_AUDIO);
        Pages.click(home.findViewById(R.id.roundedImageView_main_number_bank_pic));
        return Host.next(3000);
    }

    /** On the SDK's login screen: asks for an SMS code and signs in with it. */
    protected void smsSignIn(Activity sdkLogin, String phone) throws Exception {
        String appCode = server.lastCode(phone);
        sdkLogin.findViewById(R.id.textView_login_get_sign_code).performClick();
        ((EditText) sdkLogin.findViewById(R.id.editText_login_sign_code)).setText(awaitCode(phone, appCode));
        sdkLogin.findViewById(R.id.textView_login_sign_in).performClick();
    }

    /** The number bank, then the SDK's SMS-code login: its web home page. */
    protected CommWebActivity openSdkWeb(String phone) throws Exception {
        openSdk(phone);
        smsSignIn(Host.next(3000), phone);
        return (CommWebActivity) Host.next(3000);
    }
}
