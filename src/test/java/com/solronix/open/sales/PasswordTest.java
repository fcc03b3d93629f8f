/*
 * Drives the password and phone-number screens reached from the more tab, against a test server
 * whose stored password decides which screen opens. With no password, the set-password entry opens
 * SetPSW; with one, it opens ChangePSW, whose forget button leads to ForgetPSW. Helpers tap past
 * the click filter, wait for the SMS code the server records and type it in, and poll for toasts
 * or dialog text. Each screen's success dialog is confirmed to reach the next screen. Error tests
 * check local messages first, then a server rejection shown as request_fail. The server's record
 * is left unchanged.
 */
package com.solronix.open.sales;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.host.Host;
import com.solronix.open.sales.view.ChangePSWActivity;
import com.solronix.open.sales.view.ChangePhoneNumActivity;
import com.solronix.open.sales.view.ForgetPSWActivity;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.SetPSWActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PasswordTest extends AppTestBase {
    /**
     * NEW_PHONE is the target of the phone-change tests, and PHONE is always the logged-in user.
     */
    static final String PHONE = "13800138000", NEW_PHONE = "13900139000";

    /** Taps past the click filter and lets the main thread run (butterknife re-enables clicks there). */
    private static void click(Activity screen, int id) {
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        screen.findViewById(id).performClick();
        Host.idle();
    }

    /** Lets the main thread run until actual gives expected (5 s at most), then checks it. */
    private static void await(Object expected, Callable<Object> actual) throws Exception {
        // Polls every 50 ms until actual matches expected or 5 s pass. It then asserts once more,
        // so a timeout fails with both values shown.
        for (long end = System.currentTimeMillis() + 5000; !expected.equals(actual.call()) && System.currentTimeMillis() < end; ) {
            Host.idle(50);
        }
        assertEquals(expected, actual.call());
    }

    private static void awaitToast(Activity screen, int message) throws Exception {
        // Matches the latest toast against the string resource, which is resolved through the
        // screen.
        await(screen.getString(message), ShadowToast::getTextOfLatestToast);
    }

    /** Types text into each field. */
    private static void type(Activity screen, String text, int... ids) {
        for (int id : ids) {
            ((EditText) screen.findViewById(id)).setText(text);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Logs in (with the server holding the given password) and taps an entry of the "more" tab. */
    private Activity fromMoreTab(String password, int entry) throws Exception {
        Activity home = login(PHONE);
        // Set after login but before the tap, the server's password decides the screen. Null leads
        // to SetPSW and a value to ChangePSW.
        server.store.findOrCreate(PHONE).password = password;
        home.findViewById(R.id.radioButton_home_activity_more).performClick();
        Host.idle(300);
        click(home, entry);
        return Host.next(5000);
    }

    private Activity forgetScreen() throws Exception {
        // With a password set, the entry opens the change screen; its forget button leads on to
        // the forget screen.
        click(fromMoreTab("abc123", R.id.textView_home_tab_more_fragment_set_password), R.id.button_change_password_forget);
        return Host.next(3000);
    }

    /** Taps "get code" and types the code the server sent to phone. */
    private void code(Activity screen, int button, int field, String phone) throws Exception {
        // The code seen before the tap lets the wait tell a newly sent code from the login's. The
        // button turning disabled confirms the send went through.
        String before = server.lastCode(phone);
        click(screen, button);
        await(true, () -> !Objects.equals(before, server.lastCode(phone)) && !screen.findViewById(button).isEnabled());
        type(screen, server.lastCode(phone), field);
    }

    private String wrongCode(String phone) {
        // Always differs from the code the server sent, whatever its value.
        return server.lastCode(phone).equals("000000") ? "111111" : "000000";
    }

    /** Confirms the dialog showing message once it shows; returns the screen it leads to. */
    private static Activity confirm(Activity screen, int message) throws Exception {
        await(screen.getString(message), () -> {
            // No dialog yet, or a dialog without a content view, reads as null, so polling goes
            // on.
            TextView content = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content);
            return content == null ? null : content.getText().toString();
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Moving the clock forward gets the confirm tap past the app's filter.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        dialog.findViewById(R.id.button_dialog_confirm).performClick();
        return Host.next(3000);
    }

    private String password() {
        return server.store.findOrCreate(PHONE).password;
    }

    @Test
    public void setPasswordWithTheSmsCodeWhenNoneIsSet() throws Exception {
        Activity set = fromMoreTab(null, R.id.textView_home_tab_more_fragment_set_password);
        assertEquals(SetPSWActivity.class, set.getClass());
        // The set screen shows the user's number grouped as 3-4-4.
        assertEquals("138 0013 8000", text(set, R.id.textView_forget_psw_phone));
        code(set, R.id.button_add_staff_get_auth_code, R.id.editText_forget_psw_auth_code, PHONE);
        type(set, "abc123", R.id.editText_forget_psw_new, R.id.editText_forget_psw_sure);
        click(set, R.id.button_add_staff_submit);
        // Confirming the success dialog returns to home, and the server now holds the new
        // password.
        assertEquals(HomeActivity.class, confirm(set, R.string.set_psw_success).getClass());
        assertEquals("abc123", password());
    }

    @Test
    public void setPasswordShowsTheCodesErrors() throws Exception {
        Activity set = fromMoreTab(null, R.id.textView_home_tab_more_fragment_set_password);
        code(set, R.id.button_add_staff_get_auth_code, R.id.editText_forget_psw_auth_code, PHONE);
        type(set, "abc123", R.id.editText_forget_psw_new);
        type(set, "abc124", R.id.editText_forget_psw_sure);
        click(set, R.id.button_add_staff_submit);
        // Mismatched fields show psw_not_the_same in the screen's error text.
        assertEquals(set.getString(R.string.psw_not_the_same), text(set, R.id.textView_set_psw_error));
        type(set, "123456", R.id.editText_forget_psw_new, R.id.editText_forget_psw_sure);
        click(set, R.id.button_add_staff_submit);
        // With 123456 in both fields, the screen shows psw_is_wrong.
        assertEquals(set.getString(R.string.psw_is_wrong), text(set, R.id.textView_set_psw_error));
        // A wrong code with an acceptable password gets as far as the server. Its refusal shows as
        // request_fail, and no password is stored.
        type(set, wrongCode(PHONE), R.id.editText_forget_psw_auth_code);
        type(set, "abc123", R.id.editText_forget_psw_new, R.id.editText_forget_psw_sure);
        click(set, R.id.button_add_staff_submit);
        awaitToast(set, R.string.request_fail);
        assertNull(password());
    }

    @Test
    public void changePhoneWithoutPasswordSetsOneFirstThenOpensChangePhone() throws Exception {
        Activity home = login(PHONE);
        home.findViewById(R.id.radioButton_home_activity_more).performClick();
        Host.idle(300);
        click(home, R.id.textView_home_tab_more_fragment_change_phone);
        // With no password set, the change-phone entry first shows the you_have_not_set_psw
        // dialog; confirming it opens SetPSW.
        Activity set = confirm(home, R.string.you_have_not_set_psw);
        assertEquals(SetPSWActivity.class, set.getClass());
        code(set, R.id.button_add_staff_get_auth_code, R.id.editText_forget_psw_auth_code, PHONE);
        type(set, "abc123", R.id.editText_forget_psw_new, R.id.editText_forget_psw_sure);
        click(set, R.id.button_add_staff_submit);
        // After setting a password from this path, the success dialog leads on to the phone change
        // instead of home.
        assertEquals(ChangePhoneNumActivity.class, confirm(set, R.string.set_psw_success).getClass());
    }

    @Test
    public void changePasswordWithTheOriginal() throws Exception {
        Activity change = fromMoreTab("abc123", R.id.textView_home_tab_more_fragment_set_password);
        assertEquals(ChangePSWActivity.class, change.getClass());
        type(change, "abc123", R.id.editText_change_password_original);
        type(change, "xyz789", R.id.editText_change_password_new, R.id.editText_change_password_new_sure);
        click(change, R.id.button_change_password_sure);
        assertEquals(HomeActivity.class, confirm(change, R.string.change_psw_success).getClass());
        assertEquals("xyz789", password());
    }

    @Test
    public void changePasswordShowsTheCodesErrors() throws Exception {
        Activity change = fromMoreTab("abc123", R.id.textView_home_tab_more_fragment_set_password);
        type(change, "abc123", R.id.editText_change_password_original, R.id.editText_change_password_new,
                R.id.editText_change_password_new_sure);
        click(change, R.id.button_change_password_sure);
        // A new password equal to the original is refused on the screen with psw_is_zhe_same.
        assertEquals(change.getString(R.string.psw_is_zhe_same), text(change, R.id.textView_change_psw_error));
        type(change, "wrong1", R.id.editText_change_password_original);
        type(change, "xyz789", R.id.editText_change_password_new, R.id.editText_change_password_new_sure);
        click(change, R.id.button_change_password_sure);
        // A wrong original password reaches the server, which refuses it; the stored password
        // stays abc123.
        awaitToast(change, R.string.request_fail);
        assertEquals("abc123", password());
    }

    @Test
    public void forgotPasswordResetsItWithTheSmsCode() throws Exception {
        Activity forget = forgetScreen();
        assertEquals(ForgetPSWActivity.class, forget.getClass());
        code(forget, R.id.button_add_staff_get_auth_code, R.id.editText_forget_psw_auth_code, PHONE);
        type(forget, "new456", R.id.editText_forget_psw_new, R.id.editText_forget_psw_sure);
        click(forget, R.id.button_add_staff_submit);
        assertEquals(HomeActivity.class, confirm(forget, R.string.change_psw_success).getClass());
        assertEquals("new456", password());
    }

    @Test
    public void forgotPasswordShowsTheCodesErrors() throws Exception {
        Activity forget = forgetScreen();
        code(forget, R.id.button_add_staff_get_auth_code, R.id.editText_forget_psw_auth_code, PHONE);
        type(forget, "new456", R.id.editText_forget_psw_new);
        type(forget, "new457", R.id.editText_forget_psw_sure);
        click(forget, R.id.button_add_staff_submit);
        assertEquals(forget.getString(R.string.psw_not_the_same), text(forget, R.id.textView_forget_psw_error));
        type(forget, wrongCode(PHONE), R.id.editText_forget_psw_auth_code);
        // Only the confirm field is retyped, since the new field already holds new456. The wrong
        // code alone then makes the server refuse.
        type(forget, "new456", R.id.editText_forget_psw_sure);
        click(forget, R.id.button_add_staff_submit);
        awaitToast(forget, R.string.request_fail);
        assertEquals("abc123", password());
    }

    @Test
    public void changePhoneNumberMovesTheUser() throws Exception {
        Activity change = fromMoreTab("abc123", R.id.textView_home_tab_more_fragment_change_phone);
        assertEquals(ChangePhoneNumActivity.class, change.getClass());
        assertEquals("138 0013 8000", text(change, R.id.textView_change_phone_num_two_old_num));
        type(change, NEW_PHONE, R.id.editText_change_phone_num_two_new_phone);
        code(change, R.id.button_change_phone_num_two_new_phone, R.id.editText_change_phone_num_two_auth_code, NEW_PHONE);
        type(change, "abc123", R.id.editText_change_phone_num_two_psw);
        click(change, R.id.button_change_phone_num_two_submit);
        assertEquals(HomeActivity.class, confirm(change, R.string.change_phone_num_success).getClass());
        // The local user now carries the new number, and the server's record for it keeps the same
        // password.
        assertEquals(NEW_PHONE, CommDbSource.getInstance(Host.app()).getUser().getPhone());
        assertEquals("abc123", server.store.findOrCreate(NEW_PHONE).password);
    }

    @Test
    public void changePhoneNumberShowsTheCodesErrors() throws Exception {
        Activity change = fromMoreTab("abc123", R.id.textView_home_tab_more_fragment_change_phone);
        // The login's code is kept to show that entering the current number sends no new code.
        String loginCode = server.lastCode(PHONE);
        type(change, PHONE, R.id.editText_change_phone_num_two_new_phone);
        click(change, R.id.button_change_phone_num_two_new_phone);
        // Entering the current number as the new one shows the error text; the server's last code
        // for that number is still the login's.
        assertEquals(View.VISIBLE, change.findViewById(R.id.textView_change_phone_num_two_error).getVisibility());
        assertEquals(loginCode, server.lastCode(PHONE));
        type(change, NEW_PHONE, R.id.editText_change_phone_num_two_new_phone);
        code(change, R.id.button_change_phone_num_two_new_phone, R.id.editText_change_phone_num_two_auth_code, NEW_PHONE);
        type(change, "wrong1", R.id.editText_change_phone_num_two_psw);
        click(change, R.id.button_change_phone_num_two_submit);
        awaitToast(change, R.string.request_fail);
        // Clearing toasts stops the second awaitToast from passing on the first failure's toast.
        ShadowToast.reset();
        type(change, wrongCode(NEW_PHONE), R.id.editText_change_phone_num_two_auth_code);
        type(change, "abc123", R.id.editText_change_phone_num_two_psw);
        click(change, R.id.button_change_phone_num_two_submit);
        awaitToast(change, R.string.request_fail);
        // The error text is hidden again once a different number is entered.
        assertEquals(View.GONE, change.findViewById(R.id.textView_change_phone_num_two_error).getVisibility());
        // Both failed submissions leave the phone unchanged, in the local user and on the server.
        assertEquals(PHONE, CommDbSource.getInstance(Host.app()).getUser().getPhone());
        assertEquals(PHONE, server.store.findOrCreate(PHONE).phone);
    }
}
