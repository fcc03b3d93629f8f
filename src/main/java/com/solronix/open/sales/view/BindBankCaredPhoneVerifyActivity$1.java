/*
 * Back-button click listener for the phone verification screen; it finishes the activity and
 * filters repeated clicks by time. onClick wraps the click in an AspectJ join point and hands it
 * to onClickAroundAdvice. That method compares the elapsed time since FilterOnClickEvent's last
 * accepted click with its interval, and only then runs onClickBody, which calls finish. The static
 * join point part that onClick needs is built once when the class loads.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BindBankCaredPhoneVerifyActivity$1 implements View.OnClickListener{

    public final BindBankCaredPhoneVerifyActivity activity;

    public BindBankCaredPhoneVerifyActivity$1(BindBankCaredPhoneVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        onClickAroundAdvice(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void onClickBody(BindBankCaredPhoneVerifyActivity$1 listener, View view, JoinPoint thisJoinPoint) {
        listener.activity.finish();
    }

    // Runs the click only if enough time has passed since the last accepted click.
    public static final void onClickAroundAdvice(BindBankCaredPhoneVerifyActivity$1 listener, View v, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint pjp) {
        // Example: with an interval of 500 ms and a last click at 10,000 ms elapsed time, a click
        // at 10,300 ms is logged and dropped. A click at 10,500 ms is accepted and becomes the new
        // last click time.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the body runs, so even a click whose body throws counts as
            // the last accepted click.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                onClickBody(listener, v, pjp);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static JoinPoint.StaticPart clickJoinPoint = null;
    public static void initJoinPoints(){
        Factory factory = new Factory("BindBankCaredPhoneVerifyActivity.java", BindBankCaredPhoneVerifyActivity$1.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BindBankCaredPhoneVerifyActivity$1",
                        "android.view.View", "view", "", "void" ), (int) '^');
    }

    static{
        // Runs on class load, so clickJoinPoint is set before any onClick builds a join point from
        // it.
        initJoinPoints();
    }
}
