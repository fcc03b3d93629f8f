/*
 * A back-button click listener that closes the step-one add-staff screen, with repeated clicks
 * filtered out. onClick builds an AspectJ join point from a static part created once when the
 * class loads. It then hands that join point to onClickAround. onClickAround compares the time
 * since the last accepted click with FilterOnClickEvent's interval. It runs onClickBody, which
 * finishes the outer activity, only when enough time has passed. The last-click time is read and
 * written through FilterOnClickEvent's static accessors, so the step-two listener shares it.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AddStaffStepOneActivity$1 implements View.OnClickListener {
    /**
     * Set by the static initializer before any instance exists, so makeJP in onClick never
     * receives null.
     */
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final AddStaffStepOneActivity this$0;

    static {
        initStaticPart();
    }

    public AddStaffStepOneActivity$1(AddStaffStepOneActivity activity) {
        this.this$0 = activity;
    }

    public static void initStaticPart() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("AddStaffStepOneActivity.java", AddStaffStepOneActivity$1.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.AddStaffStepOneActivity$1",
                "android.view.View", "v", "", "void"), 115);
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAround(this, view, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    // Drops a click that follows the previous one sooner than the filter interval.
    public static final void onClickAround(AddStaffStepOneActivity$1 listener, View view, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        // The test uses >=, so a gap equal to the interval passes: with the last click at 10,000
        // ms, the current time 10,300 ms and an interval of 300, the click is accepted.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is recorded before the body runs, so a body that throws still counts as an
            // accepted click.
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

    public static final void onClickBody(AddStaffStepOneActivity$1 listener, View view, JoinPoint point) {
        // this$0 holds the activity passed to the constructor.
        listener.this$0.finish();
    }
}
