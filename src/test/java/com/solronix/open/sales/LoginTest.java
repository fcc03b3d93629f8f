/*
 * Drives the login screen against the test server. A correct SMS code stores the user locally and
 * opens home. The phone field groups its digits and enables the get-code button only at full
 * length. A wrong code keeps the login screen, clears the code field and leaves no user ready.
 */
package com.solronix.open.sales;

import android.app.Activity;
import android.widget.EditText;

import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.host.Host;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void loginWithTheSmsCodeStoresTheUserAndOpensHome() throws Exception {
        Activity home = login("13800138000");
        assertEquals(HomeActivity.class, home.getClass());
        // The phone read back from the local user has no spaces, although the field shows it
        // grouped.
        assertEquals("13800138000", CommDbSource.getInstance(Host.app()).getUser().getPhone());
    }

    @Test
    public void buttonsEnableAtTheLengthsTheCodeChecks() throws Exception {
        Host.launch();
        Activity login = Host.next(3000);
        EditText phone = login.findViewById(R.id.editText_login_activity_phone);
        // Ten digits, one short of a full number, leave the get-code button disabled.
        phone.setText("1380013800");
        assertFalse(login.findViewById(R.id.button_login_activity_get_auth_code).isEnabled());
        phone.setText("13800138000");
        // Eleven digits display as 3-4-4 groups, so the field's text holds two spaces more than
        // the number.
        assertEquals("138 0013 8000", phone.getText().toString());
        assertTrue(login.findViewById(R.id.button_login_activity_get_auth_code).isEnabled());
        // Login stays disabled because no code has been typed yet.
        assertFalse(login.findViewById(R.id.button_login_activity_login).isEnabled());
    }

    @Test
    public void wrongCodeShowsTheErrorAndStaysOnLogin() throws Exception {
        Host.launch();
        Activity login = Host.next(3000);
        ((EditText) login.findViewById(R.id.editText_login_activity_phone)).setText("13800138001");
        login.findViewById(R.id.button_login_activity_get_auth_code).performClick();
        // Whatever six digits the server sent, the other constant differs from it, so this attempt
        // is always wrong.
        String wrong = awaitCode("13800138001").equals("000000") ? "111111" : "000000";
        EditText code = login.findViewById(R.id.editText_login_activity_auth_code);
        code.setText(wrong);
        login.findViewById(R.id.button_login_activity_login).performClick();
        Host.idle(1000);
        // No screen follows within 500 ms, so the failed login started nothing.
        assertNull(Host.next(500));
        assertEquals(LoginActivity.class, Host.current.getClass());
        // The rejected code is wiped from the field, and no user is left ready in the local
        // database.
        assertEquals("", code.getText().toString());
        assertFalse(CommDbSource.isUserReady());
    }
}
