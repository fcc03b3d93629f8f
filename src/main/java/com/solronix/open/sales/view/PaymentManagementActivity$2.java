/*
 * Click listener handed to the unbind dialog of PaymentManagementActivity; an accepted click
 * dismisses the dialog and asks the presenter to unbind the channel. Clicks take the same AspectJ
 * join-point path as the back-button listener. A static part is set once in the static
 * initializer, filterClick checks FilterOnClickEvent's shared last-click time and interval, and
 * proceedClick does the work.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PaymentManagementActivity$2 implements View.OnClickListener {

    public final PaymentManagementActivity outerActivity;

    /**
     * Built once by initPointcut in the static initializer, so it is ready before any dialog click
     * arrives.
     */
    public static JoinPoint.StaticPart clickPointcut = null;

    public PaymentManagementActivity$2(PaymentManagementActivity outerActivity) {
        this.outerActivity = outerActivity;
    }

    static {
        PaymentManagementActivity$2.initPointcut();
    }

    public static void initPointcut() {
        Factory factory = new Factory("PaymentManagementActivity.java", PaymentManagementActivity$2.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.PaymentManagementActivity$2", "android.view.View", "v", "", "void"), 267);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, view);
        PaymentManagementActivity$2.filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Drops clicks that follow the previous one within the configured interval
    public static final void filterClick(PaymentManagementActivity$2 outerClazz, View view, JoinPoint joinPoint, FilterOnClickEvent filterClickEvent, ProceedingJoinPoint joinPoint2) {
        // Shares FilterOnClickEvent's static last-click time with the back-button listener, so a
        // click on either within the interval of the other is dropped.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                PaymentManagementActivity$2.proceedClick(outerClazz, view, (JoinPoint) joinPoint2);
            } catch (Throwable throwble) {
                // If the presenter call throws, the dialog has already been dismissed and the
                // error is only printed.
                throwble.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void proceedClick(PaymentManagementActivity$2 outerClazz, View view, JoinPoint joinPoint) {
        // The dialog is dismissed first; the activity keeps the instance, and showUnbindDialog
        // reuses it.
        outerClazz.outerActivity.mDialogUnbind.dismiss();
        // "3" is the pay-type code that onQueriedUser displays as the ali channel.
        outerClazz.outerActivity.mPresenter.unbindBankCard("3");
    }

}
