/*
 * Handles the cancel control of the signature dialog. onClick wraps the click in a join point
 * built from the static pointcut, and the throttle method compares the elapsed time with the
 * shared interval. Only an accepted click reaches dismissSignatureDialog, which closes the dialog
 * and unticks the activity's checkbox.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 电子签名框中取消的点击事件，过滤快速重复点击
 */
public class BuyPackageActivity$3 implements View.OnClickListener {

    public final BuyPackageActivity activity;

    public BuyPackageActivity$3(BuyPackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(pointcut, this,  this, v);
        FilterOnClickEvent annotation = FilterOnClickEvent.aspectOf();
        filterRapidClick2DismissSignatureDialog(this, v, joinPoint,
                annotation,(ProceedingJoinPoint) joinPoint);
    }

    public static JoinPoint.StaticPart pointcut = null;

    static {
        // Runs once at class load, so pointcut is set before the first onClick can build a join
        // point from it.
        initPointcut();
    }

    public static void initPointcut() {
        Factory eFactory = new Factory("BuyPackageActivity.java", BuyPackageActivity$3.class);
        pointcut = eFactory.makeSJP("method-execution",
                eFactory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BuyPackageActivity$3",
                        "android.view.View", "v", "", "void"), 288);
    }

    // 距上次点击未超过设定间隔时忽略本次点击
    public static final void filterRapidClick2DismissSignatureDialog(BuyPackageActivity$3 e, View v,
                                                                      JoinPoint joinPoint,
                                                                      FilterOnClickEvent annotation,
                                                                      ProceedingJoinPoint proceedingJoinPoint) {
        if ((SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()) >= FilterOnClickEvent.getClickInterval()) {
            // The time is stamped before the handler runs, so even a handler that throws starts a
            // new interval.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissSignatureDialog(e, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any Throwable is printed and swallowed, so a failing handler does not propagate
                // back into the view's click dispatch.
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void dismissSignatureDialog(BuyPackageActivity$3 e, View v,
                                                     JoinPoint joinPoint) {
        e.activity.mDialogSignature.dismiss();
        // Unticking fires the activity's checked(false) through its ButterKnife binding. That call
        // dismisses the dialog again and reruns checkCanPay, so the pay button is disabled while
        // the merchant section is shown.
        if (e.activity.mCheckBox.isChecked()){
            e.activity.mCheckBox.setChecked(false);
        }
    }
}
