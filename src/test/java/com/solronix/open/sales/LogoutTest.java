/*
 * Covers both ways a session ends. One is the logout entry on the more tab, confirmed in a dialog.
 * The other is a server that no longer knows the user's token, whose error dialog leads back to
 * login. Both end on the login screen with home gone and no local user ready.
 */
package com.solronix.open.sales;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;

import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.host.Host;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LogoutTest extends AppTestBase {

    @Test
    public void logoutFromTheMoreTabClearsTheUserAndOpensLogin() throws Exception {
        Activity home = login("13800138000");
        home.findViewById(R.id.radioButton_home_activity_more).performClick();
        Host.idle(300);
        // Setting the wall clock a second past uptime gets the tap through the app's filter on
        // quick successive taps. The same step is repeated before each later tap.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        home.findViewById(R.id.textView_more_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        dialog.findViewById(R.id.button_dialog_confirm).performClick();
        Activity next = Host.next(3000);
        assertEquals(LoginActivity.class, next.getClass());
        // Home is finished rather than left under the login screen.
        assertTrue(home.isFinishing());
        assertFalse(CommDbSource.isUserReady());
    }

    @Test
    public void aLogoutCodeFromTheServerLogsOut() throws Exception {
        Activity home = login("13800138000");
        assertEquals(HomeActivity.class, home.getClass());
        // Logging out on the server leaves the app holding a token that the next request will get
        // rejected.
        server.store.logout(server.store.findOrCreate("13800138000"));
        // The payment screen's bank-card request carries a token the server no longer knows: 617.
        home.findViewById(R.id.radioButton_home_activity_more).performClick();
        Host.idle(300);
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        home.findViewById(R.id.textView_home_tab_more_fragment_receivables_management).performClick();
        // The receivables entry opens the payment screen, whose request fails; the idle gives the
        // rejection time to arrive and raise its dialog.
        Host.next(3000);
        Host.idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        dialog.findViewById(R.id.button_dialog_confirm).performClick();
        assertEquals(LoginActivity.class, Host.next(3000).getClass());
        // Confirming the server's dialog clears the local user exactly as the manual logout does.
        assertFalse(CommDbSource.isUserReady());
    }
}
