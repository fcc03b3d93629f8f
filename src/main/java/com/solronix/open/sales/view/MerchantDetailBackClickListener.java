/*
 * Closes MerchantDetailActivity on click, with a minimum interval between accepted clicks taken
 * from FilterOnClickEvent's static last-click time. onClick builds an AspectJ join point from a
 * static part prepared once in the static initializer. It then passes the join point to
 * onClickAround, which either runs onClickBody or logs the click and drops it. Errors from the
 * body are printed, not rethrown.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MerchantDetailBackClickListener implements View.OnClickListener {
    /**
     * Filled once by the static block; onClick reads it to build each join point.
     */
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final MerchantDetailActivity activity;

    static {
        initStaticPart();
    }

    public MerchantDetailBackClickListener(MerchantDetailActivity activity) {
        this.activity = activity;
    }

    public static void initStaticPart() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("MerchantDetailActivity.java", MerchantDetailBackClickListener.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MerchantDetailActivity$1",
                "android.view.View", "v", "", "void"), 58);
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAround(this, view, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    // Runs the click only when the minimum interval since the last accepted click has passed.
    public static final void onClickAround(MerchantDetailBackClickListener listener, View view, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the body runs, so a click whose body throws still counts
            // as accepted. For example, with an interval of 500 and a last click at 1000 ms, a
            // click at 1400 ms is dropped, while one at 1500 ms runs and records 1500.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void onClickBody(MerchantDetailBackClickListener listener, View view, JoinPoint point) {
        // Finishing the held activity is the whole effect of an accepted click.
        listener.activity.finish();
    }
}
