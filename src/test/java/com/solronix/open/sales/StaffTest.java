/*
 * Robolectric tests that drive the staff management screens against the test server's fake account
 * and staff stores. Each test first calls openList, which seeds the main account and its staff,
 * logs in and opens the list, leaving the account in the shared field main. Helpers send taps,
 * synthetic drags and activity results the way the device would. Row positions follow the list's
 * layout: 0 is the hint, 1 the main account, and 2 onward the staff in the order they were added.
 */
package com.solronix.open.sales;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solronix.open.sales.host.Host;
import com.solronix.open.sales.view.AddStaffStepOneActivity;
import com.solronix.open.sales.view.AddStaffStepTwoActivity;
import com.solronix.open.sales.view.AddStaffSucceedActivity;
import com.solronix.open.sales.view.StaffDetailActivity;
import com.solronix.open.sales.view.StaffManagementActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gives the screen 1000dp of height, so every row the tests touch is laid out as a RecyclerView
 * child that names and row can find.
 */
@Config(qualifiers = "h1000dp")
public class StaffTest extends AppTestBase {
    /**
     * PERIOD is a validity range that is still current. It is used for seeded staff and as the
     * good period in the audit cases.
     */
    static final String MAIN = "13800138000", PERIOD = "2020.01.01-2040.01.01";
    /**
     * openList takes IDS[i] for staff i, so it can seed at most three staff members.
     */
    static final String[] IDS = {"11010519491231002X", "440304199001011233", "310101198506152345"};
    /**
     * Set by openList. Tests pass it to server.staff to seed, count or check an account's members.
     */
    Store.User main;

    /** An activated main account with the given number of staff, logged in, on its staff list. */
    private Activity openList(int staff) throws Exception {
        // findOrCreate returns the account the limit test already created, so a limit set
        // beforehand still applies.
        main = server.store.findOrCreate(MAIN);
        main.status = "2";
        for (int i = 0; i < staff; i++) {
            // The phone suffix is the index, so staff 0 and 1 get 13900139000 and 13900139001, the
            // numbers the assertions check.
            server.staff.add(main, "Staff " + i, IDS[i], "1 Long Street", PERIOD, "1390013900" + i);
        }
        Activity home = login(MAIN);
        home.findViewById(R.id.radioButton_home_activity_more).performClick();
        // Lets the More tab's fragment settle before its staff management entry is tapped.
        Host.idle(500);
        click(home, R.id.textView_home_tab_more_fragment_staff_management);
        Activity list = Host.next(3000);
        assertEquals(StaffManagementActivity.class, list.getClass());
        Host.idle(1000);
        return list;
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** A tap, a second after the last one (the app drops taps within 500 ms of each other). */
    private static void click(View view) {
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        view.performClick();
    }

    /** The name line of each row the list shows, in order. */
    private static List<String> names(Activity list) {
        RecyclerView rows = list.findViewById(R.id.recyclerView_job_number_list);
        List<String> names = new ArrayList<>();
        // Only attached children are read, so rows scrolled off screen would be missed.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.textView_item_job_number_name);
            // Rows without a name view, such as the hint row, are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static View row(Activity list, int position) {
        // Throws a NullPointerException if the position has no laid-out holder.
        return ((RecyclerView) list.findViewById(R.id.recyclerView_job_number_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** What Android does when a screen started for a result finishes: hands its result to the caller. */
    private static void returnTo(Activity caller, Activity finished) {
        // The finished screen must already have called finish, or it has no result to hand over.
        assertTrue(finished.isFinishing());
        // The finished screen's launch intent is passed in so the caller can match the result to
        // its request.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Host.idle();
    }

    /** A finger pressed on the view (x at the given fraction of its width) and moved by dx, dy, then lifted. */
    private static void drag(Activity activity, View view, float fx, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The press point is in window coordinates at mid-height. For example, a row at x=0 that
        // is 400 px wide, with fx=0.9, is pressed at x=360.
        float x = at[0] + view.getWidth() * fx, y = at[1] + view.getHeight() / 2f;
        View root = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves, each adding a twentieth of the offset. For dx=-250 that is -12.5 px per
        // step. Each sleep gives the next event a later time, so the gesture has a speed.
        for (int i = 1; i <= 20; i++) {
            SystemClock.sleep(10);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 20, y + dy * i / 20, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void theListShowsTheHintTheMainAccountThenTheStaffAndAPullRefreshesIt() throws Exception {
        Activity list = openList(2);
        assertEquals(Arrays.asList("User 8000 (Beijing)", "Staff 0 (Beijing)", "Staff 1 (Beijing)"), names(list));
        assertTrue(Host.texts(list).containsAll(Arrays.asList("Staff accounts: 2 of 3. Swipe a staff member left to delete it.",
                "Main", "Sub", "139 0013 9001")));
        // Added on the server only after the list has loaded, so it can appear only through a
        // refresh.
        server.staff.add(main, "Late", IDS[2], "2 Road", PERIOD, "13700137000");
        // Pulling down 400 px from the list's middle starts the pull-to-refresh.
        drag(list, list.findViewById(R.id.recyclerView_job_number_list), 0.5f, 0, 400);
        Host.idle(1500);
        // Index 3 follows the main account and the two seeded staff.
        assertEquals("Late (Beijing)", names(list).get(3));
    }

    @Test
    public void swipingAStaffRowOpensItsDeleteAndConfirmingDeletesTheMember() throws Exception {
        Activity list = openList(2);
        View container = row(list, 2).findViewById(R.id.constraintLayout_item_job_number_container);
        View delete = row(list, 2).findViewById(R.id.button_item_job_number_delete);
        // Drags left from near the row's right edge by more than the delete button's width.
        drag(list, row(list, 2), 0.9f, -250, 0);
        Host.idle(300);
        // An open row has its container moved left by exactly the delete button's width.
        assertEquals(-delete.getWidth(), container.getLeft());
        click(delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete staff member Staff 0 (13900139000)?",
                ((TextView) dialog.findViewById(R.id.textView_dialog_content1)).getText().toString());
        click(dialog.findViewById(R.id.button_dialog_right));
        Host.idle(1500);
        // On the server, only Staff 1's phone remains.
        assertEquals(Collections.singletonList("13900139001"), server.staff.phones(main));
        assertEquals(Arrays.asList("User 8000 (Beijing)", "Staff 1 (Beijing)"), names(list));
    }

    @Test
    public void aRowOpensItsDetailAndDeleteThereReturnsToTheReloadedList() throws Exception {
        Activity list = openList(1);
        // A tap at the closed main-account row's right end, where its hidden delete lies, opens the row.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        // With no movement, this drag is a tap at 97% of the row's width.
        drag(list, row(list, 1), 0.97f, 0, 0);
        Activity detail = Host.next(3000);
        // No dialog shows that the tap opened the detail screen and not a delete prompt.
        assertNull(ShadowDialog.getLatestDialog());
        Host.idle(1000);
        assertEquals("13800138000", ((TextView) detail.findViewById(R.id.textView_staff_detail_phone)).getText().toString());
        // The delete action in the title is hidden for the main account.
        assertFalse(detail.findViewById(R.id.textView_common_title_right).isShown());
        detail.finish();

        click(row(list, 2).findViewById(R.id.constraintLayout_item_job_number_container));
        detail = Host.next(3000);
        assertEquals(StaffDetailActivity.class, detail.getClass());
        Host.idle(1000);
        // The ID is shown with only its first and last four characters, with ten asterisks between
        // them.
        assertTrue(Host.texts(detail).containsAll(Arrays.asList("Staff 0", "13900139000", "1101**********002X",
                "1 Long Street", PERIOD)));
        click(detail, R.id.textView_common_title_right);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_right));
        Host.idle(1500);
        assertTrue(server.staff.phones(main).isEmpty());
        // Detail has already finished itself after the delete. Its result makes the list reload.
        returnTo(list, detail);
        Host.idle(1500);
        assertEquals(Collections.singletonList("User 8000 (Beijing)"), names(list));
    }

    @Test
    public void addingInTwoStepsShowsTheServersMessageAndTheListShowsTheNewMember() throws Exception {
        Activity list = openList(0);
        click(list, R.id.textView_common_title_right);
        Activity one = Host.next(3000);
        assertEquals(AddStaffStepOneActivity.class, one.getClass());
        ((EditText) one.findViewById(R.id.editText_add_staff_user_name)).setText("Li Lei");
        EditText idNo = one.findViewById(R.id.editText_add_staff_identity_number);
        idNo.setText(IDS[0]);
        // Formatting happens as the text is typed, in groups of 3, 3, 4, 4 and 4 characters.
        assertEquals("110 105 1949 1231 002X", idNo.getText().toString());
        ((EditText) one.findViewById(R.id.editText_add_staff_identity_address)).setText("3 Hill Road");
        ((EditText) one.findViewById(R.id.editText_add_staff_identity_period)).setText(PERIOD);
        click(one, R.id.textView_add_staff_next_step);
        Activity two = Host.next(3000);
        assertEquals(AddStaffStepTwoActivity.class, two.getClass());

        ((EditText) two.findViewById(R.id.editText_add_staff_phone_number)).setText("13700137000");
        click(two, R.id.button_add_staff_get_auth_code);
        Host.idle(1000);
        assertEquals("120s", ((TextView) two.findViewById(R.id.button_add_staff_get_auth_code)).getText().toString());
        EditText code = two.findViewById(R.id.editText_add_staff_auth_code);
        code.setText(server.lastCode("13700137000"));
        View submit = two.findViewById(R.id.textView_add_staff_submit);
        assertTrue(submit.isEnabled());
        // Dropping the first character of the code disables submit, so submit needs the full code.
        code.setText(server.lastCode("13700137000").substring(1));
        assertFalse(submit.isEnabled());
        code.setText(server.lastCode("13700137000"));
        click(submit);
        Activity succeed = Host.next(3000);
        assertEquals(AddStaffSucceedActivity.class, succeed.getClass());
        assertEquals("Li Lei can now log in with 13700137000 as your staff member.",
                ((TextView) succeed.findViewById(R.id.textView_add_staff_succeed_msg)).getText().toString());

        // Step two's result reaches step one, which then finishes too.
        returnTo(one, two);
        assertTrue(one.isFinishing());
        // Back on the list, as Android restarts it.
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnRestart(list);
        Host.idle(1500);
        assertEquals(Arrays.asList("User 8000 (Beijing)", "Li Lei (Beijing)"), names(list));
        // The new member is stored as a non-main account.
        assertEquals("0", server.store.find("13700137000").isMain);
    }

    @Test
    public void atTheLimitAddShowsTheLimitDialogInstead() throws Exception {
        // Set before openList, which then finds this same account and adds two staff, reaching the
        // limit.
        server.staff.setLimit(server.store.findOrCreate(MAIN), 2);
        Activity list = openList(2);
        click(list, R.id.textView_common_title_right);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You already have 2 staff accounts, the most allowed. No more can be added.",
                ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        // No screen is started while the limit dialog is shown.
        assertNull(Host.next(500));
        click(dialog.findViewById(R.id.button_dialog_confirm));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFailedAuditShowsTheServersReasonAndStaysOnStepOne() throws Exception {
        Activity list = openList(1);
        click(list, R.id.textView_common_title_right);
        Activity one = Host.next(3000);
        ((EditText) one.findViewById(R.id.editText_add_staff_user_name)).setText("Li Lei");
        EditText idNo = one.findViewById(R.id.editText_add_staff_identity_number);
        ((EditText) one.findViewById(R.id.editText_add_staff_identity_address)).setText("3 Hill Road");
        EditText period = one.findViewById(R.id.editText_add_staff_identity_period);
        // The cases are: a number that differs from IDS[0] only in its last character, a period
        // that has ended, and IDS[0], which Staff 0 already holds.
        String[][] cases = {
                {"110105194912310021", PERIOD, "The ID card number is not valid"},
                {IDS[1], "2000.01.01-2020.01.01", "The ID card has expired"},
                {IDS[0], PERIOD, "This ID card number already has a staff account"}};
        for (String[] c : cases) {
            idNo.setText(c[0]);
            period.setText(c[1]);
            click(one, R.id.textView_add_staff_next_step);
            Host.idle(1000);
            assertEquals(c[2], ((TextView) one.findViewById(R.id.textView_add_staff_reason)).getText().toString());
            // After each rejection, the next-step button stays disabled.
            assertFalse(one.findViewById(R.id.textView_add_staff_next_step).isEnabled());
        }
        // None of the three attempts leaves step one.
        assertNull(Host.next(500));
    }
}
