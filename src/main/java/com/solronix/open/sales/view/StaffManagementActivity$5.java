/*
 * Dismisses the delete-confirmation dialog when its cancel button is tapped, behind the same
 * duplicate-click filter as the screen's other buttons. Class loading prepares one static
 * join-point part, and onClick wraps each click. filterDuplicateClick compares
 * SystemClock.elapsedRealtime with the last accepted time held by FilterOnClickEvent before
 * calling dismissDeleteDialog. The activity attaches a fresh instance each time it builds a delete
 * dialog.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StaffManagementActivity$5 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickJoinPoint = null;
    public final StaffManagementActivity activity;

    static {
        initJoinPoint();
    }

    public StaffManagementActivity$5(StaffManagementActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("StaffManagementActivity.java", StaffManagementActivity$5.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.StaffManagementActivity$5", "android.view.View", "view", "", "void"), 181);
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(clickJoinPoint, this, this, view);
        filterDuplicateClick(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    public static final void filterDuplicateClick(StaffManagementActivity$5 staffManagementActivity$5, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // Clicks arriving within the configured interval after the last accepted one are dropped
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // All buttons read and write this one stored time, so a cancel tap that comes within
            // the interval after any other accepted tap is ignored and the dialog stays up.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                dismissDeleteDialog(staffManagementActivity$5, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void dismissDeleteDialog(StaffManagementActivity$5 staffManagementActivity$5, View view, JoinPoint joinPoint) {
        // Reads the activity field at click time. That field holds the dialog most recently built
        // by showDeleteDialog, which is this button's dialog, since each call creates a new dialog
        // together with a new listener.
        staffManagementActivity$5.activity.mDeleteDialog.dismiss();
    }
}
