/*
 * Click listener for the title bar's back button of PaymentManagementActivity; it returns to
 * HomeActivity and closes the current screen. Each click builds an AspectJ join point from a
 * static part prepared once in the static initializer. It then passes through filterClick, which
 * checks FilterOnClickEvent's shared last-click time and interval before proceedClick does the
 * navigation.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PaymentManagementActivity$1 implements View.OnClickListener {

    public final PaymentManagementActivity outerActivity;

    /**
     * Built once by initPointcut and read by onClick on every click; the static initializer
     * guarantees it is set before the first click.
     */
    public static JoinPoint.StaticPart clickPointcut = null;

    public PaymentManagementActivity$1(PaymentManagementActivity outerActivity) {
        this.outerActivity = outerActivity;
    }

    static {
        PaymentManagementActivity$1.initPointcut();
    }

    public static void initPointcut() {
        Factory factory = new Factory("PaymentManagementActivity.java", PaymentManagementActivity$1.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.PaymentManagementActivity$1", "android.view.View", "view", "", "void"), 82);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, view);
        PaymentManagementActivity$1.filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Drops clicks that follow the previous one within the configured interval
    public static final void filterClick(PaymentManagementActivity$1 outerClazz, View view, JoinPoint joinPoint, FilterOnClickEvent filterClickEvent, ProceedingJoinPoint joinPoint2) {
        // Example: if the interval were 500 ms and the last accepted click came at 1000, a click
        // at 1300 is dropped and one at 1500 proceeds. The last-click time is static in
        // FilterOnClickEvent, so a recent click through another listener that uses it also blocks
        // this one.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is recorded before proceeding, so a click whose handler throws still counts
            // toward the filter.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                PaymentManagementActivity$1.proceedClick(outerClazz, view, (JoinPoint) joinPoint2);
            } catch (Throwable throwble) {
                // Failures in the navigation are printed and swallowed, so they never reach the
                // click dispatcher.
                throwble.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void proceedClick(PaymentManagementActivity$1 outerClazz, View view, JoinPoint joinPoint) {
        // The intent uses the activity's application context; finish then removes this screen, the
        // same as onBackPressed.
        outerClazz.outerActivity.startActivity(new Intent(outerClazz.outerActivity.mAppContext, HomeActivity.class));
        outerClazz.outerActivity.finish();
    }

}
