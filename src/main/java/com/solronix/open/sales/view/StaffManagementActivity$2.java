/*
 * Handles the title bar's add button by opening the first add-staff step, or by showing the limit
 * dialog when the presenter reports the limit is reached. The static join-point part is created
 * when the class loads, and onClick builds a JoinPoint for each click. filterDuplicateClick runs
 * addStaffOrShowLimit only when the interval since the last accepted click, stored statically by
 * FilterOnClickEvent, has passed. The activity creates this listener only when its launch intent
 * allows adding.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.contract.StaffManagementContract;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StaffManagementActivity$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickJoinPoint = null;
    public final StaffManagementActivity activity;

    static {
        initJoinPoint();
    }

    public StaffManagementActivity$2(StaffManagementActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("StaffManagementActivity.java", StaffManagementActivity$2.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.StaffManagementActivity$2", "android.view.View", "view", "", "void"), 90);
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(clickJoinPoint, this, this, view);
        filterDuplicateClick(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    public static final void filterDuplicateClick(StaffManagementActivity$2 staffManagementActivity$2, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // Clicks arriving within the configured interval after the last accepted one are dropped
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Because the timestamp is shared, an accepted add tap also suppresses back or dialog
            // taps that follow within the interval.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                addStaffOrShowLimit(staffManagementActivity$2, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void addStaffOrShowLimit(StaffManagementActivity$2 staffManagementActivity$2, View view, JoinPoint joinPoint) {
        // The presenter alone decides the limit. When it is reached, the activity shows its
        // exceed-limit dialog, with the current count, instead of navigating.
        if (((StaffManagementContract.Presenter) staffManagementActivity$2.activity.mPresenter).isLimitReached()) {
            staffManagementActivity$2.activity.showExceedLimitDialog();
        } else {
            // Started without a request code, so on return the list is reloaded by the activity's
            // onRestart rather than by onActivityResult.
            staffManagementActivity$2.activity.startActivity(new Intent(staffManagementActivity$2.activity.mAppContext, AddStaffStepOneActivity.class));
        }
    }
}
