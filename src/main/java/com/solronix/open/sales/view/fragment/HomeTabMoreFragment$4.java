/*
 * Click listener for the other button of the logout confirmation dialog: it asks the fragment's
 * presenter to refresh the balance and then closes the dialog. onClick builds an AspectJ join
 * point from the static part made at class load and passes it to onClickAdvice. onClickAdvice runs
 * onClickBody only when enough time has passed since the last accepted tap. That last-tap time is
 * static on FilterOnClickEvent and shared with other listeners doing the same check.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HomeTabMoreFragment$4 implements View.OnClickListener {
    /**
     * Filled by the static initializer before the first onClick can run.
     */
    public static JoinPoint.StaticPart clickStaticPart = null;
    public final HomeTabMoreFragment fragment;

    static {
        initStaticPart();
    }

    public HomeTabMoreFragment$4(HomeTabMoreFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The presenter and dialog are read from the fragment at click time; refreshBalance is issued
     * before the dialog is dismissed.
     */
    public static final void onClickBody(HomeTabMoreFragment$4 listener, View view, JoinPoint joinPoint) {
        listener.fragment.mPresenter.refreshBalance();
        listener.fragment.mDialogLogout.dismiss();
    }

    // skips the click when it follows the previous one too closely
    public static final void onClickAdvice(HomeTabMoreFragment$4 listener, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // Accepts the tap only if the elapsed time since the shared last click is at least the
        // interval; equal counts as accepted.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Recorded before the body runs, so a failing body still blocks the next quick tap.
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
        Factory factory = new Factory("HomeTabMoreFragment.java", HomeTabMoreFragment$4.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.HomeTabMoreFragment$4", "android.view.View", "view", "", "void"), 276);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        onClickAdvice(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
