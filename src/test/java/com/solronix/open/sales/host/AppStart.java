package com.solronix.open.sales.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.StandInServer;

/**
 * The program's start (README): Android's part only. It starts the stand-in server and points the
 * app at it (sales.server). Robolectric creates the Application that the manifest names; this starts
 * the launcher activity, follows where the app leads, and prints each
 * screen it reaches with the texts it shows, writing a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("sales.server", server.url());
        Activity activity = Host.launch();
        for (int n = 1; activity != null && n <= 10; n++) {
            File png = Host.snapshot(activity, new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png"));
            System.out.println("SCREEN " + n + ": " + activity.getClass().getName());
            System.out.println("  texts: " + Host.texts(activity));
            System.out.println("  picture: " + png.getPath());
            activity = Host.next(3000);
        }
        server.stop();
    }
}
