/*
 * Closes the dialog shown when the staff limit is reached, once its button is tapped and the
 * duplicate-click filter lets the tap through. Loading the class builds the static join-point
 * part. onClick wraps the click, and filterDuplicateClick compares elapsed time with the last
 * accepted click stored by FilterOnClickEvent before calling dismissExceedLimitDialog. The
 * activity creates one instance, when it first builds that dialog, and reuses the dialog
 * afterwards.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StaffManagementActivity$7 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickJoinPoint = null;
    public final StaffManagementActivity activity;

    static {
        initJoinPoint();
    }

    public StaffManagementActivity$7(StaffManagementActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("StaffManagementActivity.java", StaffManagementActivity$7.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.StaffManagementActivity$7", "android.view.View", "v", "", "void"), 206);
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(clickJoinPoint, this, this, view);
        filterDuplicateClick(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    public static final void filterDuplicateClick(StaffManagementActivity$7 staffManagementActivity$7, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // Clicks arriving within the configured interval after the last accepted one are dropped
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                dismissExceedLimitDialog(staffManagementActivity$7, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // A filtered tap is only logged and the dialog stays on screen, so the user must tap
            // again after the interval.
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void dismissExceedLimitDialog(StaffManagementActivity$7 staffManagementActivity$7, View view, JoinPoint joinPoint) {
        // Dismissing leaves the dialog object in the activity field, so the next time the limit is
        // hit the same dialog is shown with updated text.
        staffManagementActivity$7.activity.mExceedLimitDialog.dismiss();
    }
}
