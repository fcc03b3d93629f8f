/*
 * Handles the confirm button of HomeActivity's set-password dialog. A click must first pass the
 * same repeat-click filter as the cancel button. It then opens SetPSWActivity with the isSetPsw
 * flag this listener was built with, and closes the dialog. onClick builds an AspectJ join point
 * from the static pointcut and passes it to filterClick, which reads and updates
 * FilterOnClickEvent's static last-click time.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HomeActivity$2 implements View.OnClickListener {
    public final HomeActivity activity;
    public final boolean isSetPsw;

    public HomeActivity$2(HomeActivity activity, boolean isSetPsw) {
        this.activity = activity;
        // Fixed per instance: HomeActivity builds this listener only when it first creates the
        // dialog, so the flag from that first call is the one used.
        this.isSetPsw = isSetPsw;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, view);
        HomeActivity$2.filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    static {
        HomeActivity$2.initPointcut();
    }
    public static JoinPoint.StaticPart pointcut;

    public static void initPointcut() {
        Factory factory = new Factory("HomeActivity.java", HomeActivity$2.class);
        pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.HomeActivity$2", "android.view.View", "view", "", "void"), 314);
    }
        public static final void startSetPSWAndDismiss(HomeActivity$2 listener, View view, JoinPoint joinPoint) {
                HomeActivity activity = listener.activity;
                // The activity is started before the dialog is dismissed, so if starting throws,
                // the dialog stays open and filterClick prints the error.
                activity.startActivity(SetPSWActivity.createIntent(activity.getActivity(), listener.isSetPsw));
                listener.activity.mSetPSWDialog.dismiss();
        }
        public static final void filterClick(HomeActivity$2 listener, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {

        // 过滤间隔内的重复点击
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= (FilterOnClickEvent.getClickInterval())) {

            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {

                startSetPSWAndDismiss(listener, view, proceedingJoinPoint);

            } catch (Throwable throwable) {

                throwable.printStackTrace();

            }

        } else {

            Log.w("FilterOnClickEvent","Duplicate clicks have been filtered");

        }


    }
}
