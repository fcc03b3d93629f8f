/*
 * Handles the button of the repeat-purchase prompt: a click that the shared throttle accepts
 * finishes the purchase screen. The activity creates one instance when it first builds
 * mTwoButtonDialog in showNotifyRepeatBoughtDialog and reuses that dialog afterwards, so this
 * listener lives as long as the dialog does.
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
 * 重复购买提示对话框按钮的点击事件，过滤快速重复点击
 */
public class BuyPackageActivity$8 implements View.OnClickListener {

    public final BuyPackageActivity activity;

    public BuyPackageActivity$8(BuyPackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(pointcut, this,  this, v);
        FilterOnClickEvent annotation = FilterOnClickEvent.aspectOf();
        // Unlike the signature listeners, the handler here does not dismiss its dialog; it only
        // finishes the activity.
        filterRapidClick2CloseActivity(this, v, joinPoint,
                annotation,(ProceedingJoinPoint) joinPoint);
    }

    public static JoinPoint.StaticPart pointcut = null;

    static {
        initPointcut();
    }

    /**
     * The Factory takes the activity's source file name and this class; the static part it returns
     * is what makeJP pairs with each click.
     */
    public static void initPointcut() {
        Factory eFactory = new Factory("BuyPackageActivity.java", BuyPackageActivity$8.class);
        pointcut = eFactory.makeSJP("method-execution",
                eFactory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BuyPackageActivity$8",
                        "android.view.View", "v", "", "void"), 412);
    }

    // 距上次点击未超过设定间隔时忽略本次点击
    public static final void filterRapidClick2CloseActivity(BuyPackageActivity$8 e, View v,
                                                             JoinPoint joinPoint,
                                                             FilterOnClickEvent annotation,
                                                             ProceedingJoinPoint proceedingJoinPoint) {
        // Times come from SystemClock.elapsedRealtime, which counts from boot, so changes to the
        // wall clock do not affect the check.
        if ((SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()) >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                closeActivity(e, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void closeActivity(BuyPackageActivity$8 e, View v,
                                            JoinPoint joinPoint) {
        e.activity.finish();
    }
}
