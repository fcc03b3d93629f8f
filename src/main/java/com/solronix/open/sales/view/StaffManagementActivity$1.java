/*
 * Closes the staff management screen when the title bar's back button is tapped, ignoring rapid
 * repeat taps. The static join-point part is built once when the class loads. Each onClick wraps
 * the click in a JoinPoint and hands it to filterDuplicateClick, which calls finishActivity only
 * if enough time has passed since the last accepted click. That time is kept through
 * FilterOnClickEvent's static accessors, so a tap accepted here also blocks taps on every other
 * listener using the same check.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StaffManagementActivity$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickJoinPoint = null;
    public final StaffManagementActivity activity;

    static {
        initJoinPoint();
    }

    public StaffManagementActivity$1(StaffManagementActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("StaffManagementActivity.java", StaffManagementActivity$1.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.StaffManagementActivity$1", "android.view.View", "view", "", "void"), 83);
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(clickJoinPoint, this, this, view);
        filterDuplicateClick(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    public static final void filterDuplicateClick(StaffManagementActivity$1 staffManagementActivity$1, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // Clicks arriving within the configured interval after the last accepted one are dropped
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the action runs, so a click whose action throws still
            // counts as accepted. With a 500 ms interval, after an accepted click at 10,000 ms a
            // tap at 10,300 is dropped (300 < 500) and one at 10,600 runs.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                finishActivity(staffManagementActivity$1, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any Throwable from the action is printed here and goes no further, so the click
                // dispatch itself is not interrupted.
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void finishActivity(StaffManagementActivity$1 staffManagementActivity$1, View view, JoinPoint joinPoint) {
        staffManagementActivity$1.activity.finish();
    }
}
