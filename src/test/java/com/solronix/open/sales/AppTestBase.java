package com.solronix.open.sales;

import android.app.Activity;
import android.widget.EditText;

import com.solronix.open.sales.db.AppDbSource;
import com.solronix.open.sales.host.Host;
import com.solronix.open.sales.db.CommDbSource;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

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
        server = StandInServer.start(0);
        System.setProperty("sales.server", server.url());
    }

    /** Logs in through the app from its start, as a user would; returns the screen login leads to. */
    protected Activity login(String phone) throws Exception {
        Host.launch();
        Activity login = Host.next(3000);
        ((EditText) login.findViewById(R.id.editText_login_activity_phone)).setText(phone);
        login.findViewById(R.id.button_login_activity_get_auth_code).performClick();
        // The first request of a fresh JVM can take seconds: wait (bounded) for the code to be sent.
        for (long end = System.currentTimeMillis() + 10000; server.lastCode(phone) == null && System.currentTimeMillis() < end; ) {
            Host.idle(50);
        }
        Host.idle(500);
        ((EditText) login.findViewById(R.id.editText_login_activity_auth_code)).setText(server.lastCode(phone));
        login.findViewById(R.id.button_login_activity_login).performClick();
        return Host.next(3000);
    }

    @After
    public void stopServer() {
        System.clearProperty("sales.server");
        server.stop();
    }
}
