/*
 * Handles the button of the success dialog that NewWithdrawActivity.onWithdrawSucceed creates.
 * onClick wraps the click in a join point built from the static part prepared at class load.
 * aroundClick calls finishActivity only when at least one filter interval has passed since the
 * last click accepted through FilterOnClickEvent, and finishActivity closes the withdrawal screen.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NewWithdrawActivity$3 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initPointcut();
    }

    public final NewWithdrawActivity activity;

    public NewWithdrawActivity$3(NewWithdrawActivity activity) {
        this.activity = activity;
    }

    public static void initPointcut() {
        Factory factory = new Factory("NewWithdrawActivity.java", NewWithdrawActivity$3.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.NewWithdrawActivity$3", "android.view.View", "view", "", "void"), 267);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        aroundClick(this,
                v,
                joinPoint,
                FilterOnClickEvent.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Skips a click that follows the previous one within the filter interval
    public static final void aroundClick(
            NewWithdrawActivity$3 listener,
            View v,
            JoinPoint thisJoinPoint,
            FilterOnClickEvent filterOnClickEvent,
            ProceedingJoinPoint joinPoint) {
        // Compares against the static last-click time, so a tap made within the interval after any
        // other filtered click on this screen is logged and ignored, and the dialog stays open.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            // A Throwable from finish is printed and swallowed.
            try {
                finishActivity(listener, v, joinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void finishActivity(NewWithdrawActivity$3 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }
}
