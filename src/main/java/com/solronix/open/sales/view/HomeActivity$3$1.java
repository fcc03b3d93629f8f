/*
 * Handles the button of the account-under-review dialog that HomeActivity$3 shows. If the click
 * passes FilterOnClickEvent's shared repeat-click filter, it closes mDialogActivation and calls
 * the activity's onAccountUnderView. The listener reaches the activity only through the
 * HomeActivity$3 runnable that created it.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HomeActivity$3$1 implements View.OnClickListener {

    public final HomeActivity$3 runnable;

    public HomeActivity$3$1(HomeActivity$3 runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, v);
        HomeActivity$3$1.filterClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    static {
        HomeActivity$3$1.initPointcut();
    }
    public static JoinPoint.StaticPart pointcut;

    public static void initPointcut() {
        Factory factory = new Factory("HomeActivity.java", HomeActivity$3$1.class);
        // Describes onClick of this class as an execution join point; it is built once when the
        // class loads and reused for every click.
        pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.HomeActivity$3$1", "android.view.View", "v", "", "void"), 338);
    }
        public static final void dismissActivationAndShowAccount(HomeActivity$3$1 listener, View view, JoinPoint joinPoint) {
                listener.runnable.activity.mDialogActivation.dismiss();
                listener.runnable.activity.onAccountUnderView();
        }
        public static final void filterClick(HomeActivity$3$1 listener, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {

        // 过滤间隔内的重复点击
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= (FilterOnClickEvent.getClickInterval())) {

            // Example: with a 500 ms interval and the last accepted click at 1000, a click at 1400
            // is dropped because 400 < 500. A click at 1600 passes, and 1600 becomes the new last
            // time.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {

                dismissActivationAndShowAccount(listener, view, proceedingJoinPoint);

            } catch (Throwable throwable) {

                throwable.printStackTrace();

            }

        } else {

            Log.w("FilterOnClickEvent","Duplicate clicks have been filtered");

        }


    }
}
