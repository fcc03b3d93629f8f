/*
 * Tests how the host app enters the embedded SDK and what the SDK keeps afterwards. Before each
 * test, freshSdk resets the SDK singletons. The private openSdk helper waits first for the SDK's
 * LaunchActivity and then for its LoginActivity. signIn types a code on that login screen and
 * returns whatever screen opens next. Assertions read the SDK's stored session and account pair
 * through MessageDao, the reader's device type, the test server's last code for the phone, and the
 * latest dialog's text. The last four tests register or launch by hand to check the errors thrown
 * before, and the state cleared after, a registration.
 */
package com.solronix.open.sales;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.solronix.kamenglib.KMLiteSdkFactory;
import com.solronix.kamenglib.KMLiteSdkV1;
import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.device.DeviceManagerImpl;
import com.solronix.kamenglib.entity.UserSession;
import com.solronix.kamenglib.error.MessageRuntimeException;
import com.solronix.kamenglib.view.CommWebActivity;
import com.solronix.kamenglib.view.LaunchActivity;
import com.solronix.kamenglib.view.LoginActivity;
import com.solronix.open.sales.host.Host;
import com.solronix.open.sales.model.HomeRepository;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The embedded SDK from the home tab's number bank: register, launch, its login and its end.
 */
public class SdkTest extends AppTestBase {

    /**
     * One number is used for the host login, the SDK registration and the server lookups, so all
     * three refer to the same server user; the SDK login screen shows it grouped 3-4-4 as "138
     * 0013 8000".
     */
    static final String PHONE = "13800138000";
    /**
     * Kept from openSdk so the back-press test can destroy the launch screen along with the login
     * screen.
     */
    private Activity sdkLaunch;

    /** The SDK's singletons outlive a test's application; each test starts them afresh. */
    @Before
    public void freshSdk() {
        Pages.resetSdk();
    }

    /** An activated merchant logs in and taps the number bank; returns the SDK's login screen. */
    private LoginActivity openSdk() throws Exception {
        // Calls the base class's openSdk(PHONE); the launch screen comes back first and must be
        // the SDK's LaunchActivity, not its login.
        sdkLaunch = openSdk(PHONE);
        assertEquals(LaunchActivity.class, sdkLaunch.getClass());
        // The launch screen then starts the login screen, which Host.next waits up to 3000 ms to
        // return.
        return (LoginActivity) Host.next(3000);
    }

    /**
     * Returns the screen the sign-in tap opens, or null when none opens, which aWrongCodeIsRefused
     * relies on.
     */
    private Activity signIn(LoginActivity sdkLogin, String code) throws Exception {
        ((EditText) sdkLogin.findViewById(R.id.editText_login_sign_code)).setText(code);
        sdkLogin.findViewById(R.id.textView_login_sign_in).performClick();
        return Host.next(3000);
    }

    @Test
    public void theNumberBankRegistersTheUserAndLaunchesTheSdkLogin() throws Exception {
        LoginActivity sdkLogin = openSdk();
        // findOrCreate looks up the server user that the host login already made, so its id is the
        // one the SDK must have been registered with.
        Store.User user = server.store.findOrCreate(PHONE);
        UserSession session = MessageDao.requireInstance().getActiveUser();
        assertEquals(user.userId, session.userId);
        assertEquals(PHONE, session.userPhone);
        // useSalt stays false until the SDK's own login succeeds; the SMS test sees it turn true,
        // and a refused code leaves it false.
        assertFalse(session.useSalt);
        // Registration stores the host app's SDK id and secret pair, read back in that order.
        assertArrayEquals(new String[]{HomeRepository.SDK_APP_ID, HomeRepository.SDK_APP_SECRET},
                MessageDao.requireInstance().getAccountPair());
        assertEquals("138 0013 8000", ((EditText) sdkLogin.findViewById(R.id.formattedEditText_login_phone_number)).getText().toString());
        // The launch screen set the card reader up as the device (type 2).
        assertEquals(2, DeviceManagerImpl.instance.getType());
    }

    @Test
    public void smsCodeLoginOpensTheSdkHomePage() throws Exception {
        LoginActivity sdkLogin = openSdk();
        // The code the host app's own login asked for; the SDK's "get code" tap must make the
        // server issue a different one.
        String appLoginCode = server.lastCode(PHONE);
        sdkLogin.findViewById(R.id.textView_login_get_sign_code).performClick();
        // Gives the code request time to reach the server before its last code is read.
        Host.idle(500);
        String code = server.lastCode(PHONE);
        assertFalse(code.equals(appLoginCode));
        Activity web = signIn(sdkLogin, code);
        assertEquals(CommWebActivity.class, web.getClass());
        // The home page's address ends in the host's SDK app id, so a wrong registration would
        // load a different page.
        assertEquals("https://sdk.example:446/kmweb/2020061800/pages/common/home/index." + HomeRepository.SDK_APP_ID + ".html",
                shadowOf(((CommWebActivity) web).webView).getLastLoadedUrl());
        assertTrue(MessageDao.requireInstance().getActiveUser().useSalt);
        // A successful login finishes the login screen so that back from the web page does not
        // return to it.
        assertTrue(sdkLogin.isFinishing());
    }

    @Test
    public void passwordLoginOpensTheSdkHomePage() throws Exception {
        server.store.findOrCreate(PHONE).password = "abc123";
        LoginActivity sdkLogin = openSdk();
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        sdkLogin.findViewById(R.id.textView_login_sign_in_change_method).performClick();
        ((EditText) sdkLogin.findViewById(R.id.editText_login_service_password)).setText("abc123");
        // The sign-in button is enabled once a password is typed on the password form.
        assertTrue(sdkLogin.findViewById(R.id.textView_login_sign_in).isEnabled());
        sdkLogin.findViewById(R.id.textView_login_sign_in).performClick();
        assertEquals(CommWebActivity.class, Host.next(3000).getClass());
    }

    /**
     * Reads the message view of whichever dialog was shown last; the SDK shows its errors in this
     * common dialog.
     */
    private String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_common_message);
        return message.getText().toString();
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        LoginActivity sdkLogin = openSdk();
        sdkLogin.findViewById(R.id.textView_login_get_sign_code).performClick();
        Host.idle(500);
        // Chooses a code that is sure to differ from the real one: if the server's last code is
        // 000000, 111111 is typed instead.
        String wrong = server.lastCode(PHONE).equals("000000") ? "111111" : "000000";
        // A refused code opens no new screen, so signIn returns null.
        assertNull(signIn(sdkLogin, wrong));
        assertFalse(MessageDao.requireInstance().getActiveUser().useSalt);
        assertEquals("The verification code or password is wrong", dialogMessage());
    }

    @Test
    public void anAppSecretTheServerNeverIssuedIsRefused() throws Exception {
        // Logs into the host but registers the SDK by hand with an id and secret the server never
        // issued, instead of through the number bank.
        login(PHONE);
        String appLoginCode = server.lastCode(PHONE);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.RECORD_AUDIO);
        KMLiteSdkFactory.create().register(Host.app(), server.store.findOrCreate(PHONE).userId, PHONE, "APP", "SECRET");
        KMLiteSdkFactory.create().launch(Host.app(), null);
        // The first screen is the launch screen; the second is the login.
        Host.next(3000);
        Activity sdkLogin = Host.next(3000);
        sdkLogin.findViewById(R.id.textView_login_get_sign_code).performClick();
        Host.idle(500);
        // The refused code request leaves the server's last code as the one sent for the host
        // login.
        assertEquals(appLoginCode, server.lastCode(PHONE));
        assertEquals("The request is not signed by a registered app", dialogMessage());
    }

    @Test
    public void aFailedRegisterLeavesTheSdkUnregistered() {
        try {
            // A null phone makes register throw before anything is stored.
            KMLiteSdkFactory.create().register(Host.app(), "u-no-phone", null, "APP", "SECRET");
            fail();
        } catch (MessageRuntimeException e) {
            assertEquals("Database initialization failed!", e.getMessage());
        }
        // new String[2] is two nulls, so neither the id nor the secret was kept.
        assertArrayEquals(new String[2], MessageDao.requireInstance().getAccountPair());
        try {
            // After the failed register, launch refuses as if register had never been called.
            KMLiteSdkFactory.create().launch(Host.app(), null);
            fail();
        } catch (MessageRuntimeException e) {
            assertEquals("You must init at first", e.getMessage());
        }
    }

    @Test
    public void launchBeforeRegisterThrows() {
        try {
            KMLiteSdkFactory.create().launch(Host.app(), null);
            fail();
        } catch (MessageRuntimeException e) {
            assertEquals("You must init at first", e.getMessage());
        }
    }

    @Test
    public void backFromTheSdkLoginFinishesTheSdkAndUnregisters() throws Exception {
        LoginActivity sdkLogin = openSdk();
        // Back on the SDK login screen ends the whole SDK visit, not just this screen.
        sdkLogin.onBackPressed();
        assertTrue(sdkLogin.isFinishing());
        // Android destroys the finished screens; the last one tells the app, which unregisters.
        for (Activity finished : new Activity[]{sdkLaunch, sdkLogin}) {
            new Instrumentation().callActivityOnDestroy(finished);
        }
        // After the last destroy, the SDK has dropped its listener and cleared its account pair,
        // so the next launch throws until register is called again.
        assertNull(((KMLiteSdkV1) KMLiteSdkFactory.create()).mListener);
        assertArrayEquals(new String[2], MessageDao.requireInstance().getAccountPair());
        try {
            KMLiteSdkFactory.create().launch(Host.app(), null);
            fail();
        } catch (MessageRuntimeException expected) {
        }
    }
}
