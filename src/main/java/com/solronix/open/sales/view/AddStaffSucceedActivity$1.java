/*
 * Handles the back button on the add-staff success screen. Each click builds a join point and
 * passes through a time filter whose last-click timestamp lives in FilterOnClickEvent and is
 * shared with every other listener that reads it there. A click that comes too soon after the
 * recorded one is logged and dropped. A click that passes records the current time and finishes
 * the activity, and any throwable from that step is printed instead of thrown.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back button listener of {@link AddStaffSucceedActivity}; a click that follows the previous one
 * too closely is ignored.
 */
public class AddStaffSucceedActivity$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final AddStaffSucceedActivity activity;

    static {
        initStaticParts();
    }

    public AddStaffSucceedActivity$1(AddStaffSucceedActivity activity) {
        this.activity = activity;
    }

    public static void initStaticParts() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("AddStaffSucceedActivity.java", AddStaffSucceedActivity$1.class))
                .makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.AddStaffSucceedActivity$1",
                                "android.view.View", "v", "", "void"), 47);
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAroundAdvice(this, view, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static final void onClickAroundAdvice(AddStaffSucceedActivity$1 listener, View view, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        // elapsedRealtime is monotonic and keeps counting in deep sleep, so wall-clock changes do
        // not affect the filter; for example, with an interval of 500 ms and a last click at
        // 10,000, a click at 10,300 gives 300 and is dropped, while one at 10,600 passes.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is recorded before the body runs, so a body that throws still starts a new
            // interval.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, view, proceedingPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void onClickBody(AddStaffSucceedActivity$1 listener, View view, JoinPoint point) {
        listener.activity.finish();
    }
}
