/*
 * Back button listener for the bank card screen. Each click is first checked against the shared
 * last-click time kept by FilterOnClickEvent. A click that arrives within the click interval only
 * logs a warning. A later click updates the shared time and finishes the activity, and any
 * throwable is printed so it never reaches the click dispatcher.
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
 * Back button listener of {@link BindBankCardActivity}; a click that follows the previous one
 * too closely is ignored.
 */
public class BindBankCardActivity$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final BindBankCardActivity activity;

    static {
        initStaticParts();
    }

    public BindBankCardActivity$2(BindBankCardActivity activity) {
        this.activity = activity;
    }

    public static void initStaticParts() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("BindBankCardActivity.java", BindBankCardActivity$2.class))
                .makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BindBankCardActivity$2",
                                "android.view.View", "view", "", "void"), 148);
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAroundAdvice(this, view, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static final void onClickAroundAdvice(BindBankCardActivity$2 listener, View view, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        // The difference is measured in elapsedRealtime milliseconds; for example, with a last
        // click at 5,000 and an interval of 800, a click at 5,700 gives 700 and is filtered, while
        // one at 5,800 gives 800, passes the >= test and runs.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // This stamp is written before the body runs, so the next click is measured from this
            // moment even if finishing throws.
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

    public static final void onClickBody(BindBankCardActivity$2 listener, View view, JoinPoint point) {
        // The click only closes the screen; no result is set and nothing is saved.
        listener.activity.finish();
    }
}
