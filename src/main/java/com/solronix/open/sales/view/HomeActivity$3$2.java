/*
 * Handles the button of the no-permission dialog that HomeActivity$3 shows. A click that passes
 * the repeat-click filter closes mDialogActivation and opens BuyPackageActivity. As in the other
 * HomeActivity listeners, onClick creates a join point for each click. filterClick then decides
 * from FilterOnClickEvent's static last-click time whether to run the action.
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

public class HomeActivity$3$2 implements View.OnClickListener {
    public final HomeActivity$3 runnable;

    public HomeActivity$3$2(HomeActivity$3 runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, v);
        HomeActivity$3$2.filterClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    static {
        HomeActivity$3$2.initPointcut();
    }
    public static JoinPoint.StaticPart pointcut;

    public static void initPointcut() {
        Factory factory = new Factory("HomeActivity.java", HomeActivity$3$2.class);
        pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.HomeActivity$3$2", "android.view.View", "v", "", "void"), 349);
    }
        public static final void dismissActivationAndBuyPackage(HomeActivity$3$2 listener, View view, JoinPoint joinPoint) {
                listener.runnable.activity.mDialogActivation.dismiss();
                // The intent uses the activity as its context. The dialog is dismissed first, so a
                // failure to start leaves it closed.
                listener.runnable.activity.startActivity(new Intent(listener.runnable.activity, BuyPackageActivity.class));
        }
        public static final void filterClick(HomeActivity$3$2 listener, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {

        // 过滤间隔内的重复点击
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= (FilterOnClickEvent.getClickInterval())) {

            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {

                dismissActivationAndBuyPackage(listener, view, proceedingJoinPoint);

            } catch (Throwable throwable) {

                throwable.printStackTrace();

            }

        } else {

            // Rejected clicks leave the stored time unchanged, so the interval is measured from
            // the last accepted click, not the last attempt.
            Log.w("FilterOnClickEvent","Duplicate clicks have been filtered");

        }


    }
}
