/*
 * Click listener that closes the fragment's logout confirmation dialog while dropping taps that
 * come too soon after the last accepted one. onClick wraps the call in an AspectJ join point built
 * from the static part prepared at class load, and hands it to onClickAdvice. onClickAdvice checks
 * the static timestamp and interval on FilterOnClickEvent before running onClickBody. Because that
 * timestamp is static, an accepted tap here also delays taps on every other listener that runs the
 * same check.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HomeTabMoreFragment$3 implements View.OnClickListener {
    /**
     * Set once by the static initializer before any instance exists, so it is already filled when
     * onClick passes it to Factory.makeJP.
     */
    public static JoinPoint.StaticPart clickStaticPart = null;
    public final HomeTabMoreFragment fragment;

    static {
        initStaticPart();
    }

    public HomeTabMoreFragment$3(HomeTabMoreFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Reads mDialogLogout at click time rather than capturing it; the view and join point are not
     * used.
     */
    public static final void onClickBody(HomeTabMoreFragment$3 listener, View view, JoinPoint joinPoint) {
        listener.fragment.mDialogLogout.dismiss();
    }

    // skips the click when it follows the previous one too closely
    public static final void onClickAdvice(HomeTabMoreFragment$3 listener, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // Example with an assumed 500 ms interval: last accepted tap at 10000 ms, a tap at 10300
        // gives 300 < 500 and is dropped, one at 10600 passes.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the body runs, so a body that throws still counts as an
            // accepted click.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static void initStaticPart() {
        Factory factory = new Factory("HomeTabMoreFragment.java", HomeTabMoreFragment$3.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.HomeTabMoreFragment$3", "android.view.View", "view", "", "void"), 271);
    }

    @Override
    public void onClick(View view) {
        // The listener is passed as both this and target of the join point.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        onClickAdvice(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
