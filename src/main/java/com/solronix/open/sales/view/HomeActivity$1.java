/*
 * Closes HomeActivity's set-password dialog when its cancel button is clicked, but only if the
 * click is not a repeat. onClick wraps the click in an AspectJ join point and passes it to
 * filterClick. filterClick checks the time against FilterOnClickEvent's static last-click time,
 * which every filtered listener shares, and then calls dismissSetPSWDialog.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HomeActivity$1 implements View.OnClickListener {
   public final HomeActivity activity;


    public HomeActivity$1(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, view);
        HomeActivity$1.filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    static {
        // pointcut is declared below without an initializer, so the value set here when the class
        // loads is kept.
        HomeActivity$1.initPointcut();
    }
    public static JoinPoint.StaticPart pointcut;

    public static void initPointcut() {
        Factory factory = new Factory("HomeActivity.java", HomeActivity$1.class);
        pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.HomeActivity$1", "android.view.View", "view", "", "void"), 309);
    }
        public static final void dismissSetPSWDialog(HomeActivity$1 listener, View view, JoinPoint joinPoint) {
                listener.activity.mSetPSWDialog.dismiss();
        }
        public static final void filterClick(HomeActivity$1 listener, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {

        // 过滤间隔内的重复点击
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= (FilterOnClickEvent.getClickInterval())) {

            // The time is recorded before the action runs, so the filter window starts even if
            // dismissing throws.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {

                dismissSetPSWDialog(listener, view, proceedingJoinPoint);

            } catch (Throwable throwable) {

                // Failures are only printed, and the click handler never rethrows.
                throwable.printStackTrace();

            }

        } else {

            Log.w("FilterOnClickEvent","Duplicate clicks have been filtered");

        }


    }
}
