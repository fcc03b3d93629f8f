/*
 * Handles the button of the payment-in-progress dialog. After the shared click throttle accepts a
 * click, goHome dismisses that dialog, starts HomeActivity with an intent from
 * HomeActivity.createIntent and finishes the purchase screen. The activity builds a new instance
 * each time showPaymentInProgressDialog runs, and that method also replaces mSingleButtonDialog,
 * so goHome dismisses whichever dialog the field holds, which is the most recently created one.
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
 * 处理中对话框按钮的点击事件，过滤快速重复点击
 */
public class BuyPackageActivity$7 implements View.OnClickListener{

    public final BuyPackageActivity activity;

    public BuyPackageActivity$7(BuyPackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(pointcut, this,  this, view);
        FilterOnClickEvent annotation = FilterOnClickEvent.aspectOf();
        // The same join point object is passed twice, once as a JoinPoint and once cast for the
        // handler.
        filterRapidClick2GoHome(this, view, joinPoint,
                annotation,(ProceedingJoinPoint) joinPoint);
    }

    public static JoinPoint.StaticPart pointcut = null;

    static {
        initPointcut();
    }

    public static void initPointcut() {
        Factory eFactory = new Factory("BuyPackageActivity.java", BuyPackageActivity$7.class);
        pointcut = eFactory.makeSJP("method-execution",
                eFactory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BuyPackageActivity$7",
                        "android.view.View", "v", "", "void"), 387);
    }

    // 距上次点击未超过设定间隔时忽略本次点击
    public static final void filterRapidClick2GoHome(BuyPackageActivity$7 e, View view,
                                                      JoinPoint joinPoint,
                                                      FilterOnClickEvent annotation,
                                                      ProceedingJoinPoint proceedingJoinPoint) {
        if ((SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()) >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                goHome(e, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void goHome(BuyPackageActivity$7 e, View v,
                                     JoinPoint joinPoint) {
        e.activity.mSingleButtonDialog.dismiss();
        // The dialog is dismissed before the activity finishes, so the activity is not torn down
        // while its dialog window is still showing.
        e.activity.startActivity(HomeActivity.createIntent(e.activity, 0));
        // finish runs after startActivity, so the home screen is already launching when this
        // screen closes.
        e.activity.finish();
    }
}
