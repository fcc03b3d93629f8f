/*
 * Checks where the launcher goes next. With no user saved locally it opens login and finishes
 * itself. With a user saved beforehand it opens home.
 */
package com.solronix.open.sales;

import android.app.Activity;

import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.host.Host;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.LaunchActivity;
import com.solronix.open.sales.view.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherOpensLoginWithNoStoredUser() throws Exception {
        Activity launch = Host.launch();
        assertEquals(LaunchActivity.class, launch.getClass());
        Activity next = Host.next(3000);
        assertEquals(LoginActivity.class, next.getClass());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void launcherOpensHomeWithStoredUser() throws Exception {
        UserEntity user = new UserEntity();
        user.setUserId("10000001");
        user.setPhone("13800138000");
        // A saved user with an id and phone is enough to make the launcher choose home over login.
        CommDbSource.getInstance(Host.app(), "10000001").saveUser(user);

        Host.launch();
        assertEquals(HomeActivity.class, Host.next(3000).getClass());
    }
}
