package com.solronix.open.sales;

import com.solronix.open.sales.db.AppDbSource;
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

    @After
    public void stopServer() {
        System.clearProperty("sales.server");
        server.stop();
    }
}
