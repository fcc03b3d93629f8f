/*
 * Finishes the purchase screen when the title bar's back button is clicked, after dropping clicks
 * that arrive within the shared interval of the last accepted one. The activity passes an instance
 * to TitleUtil in initTitle. onClick turns the click into a join point, and the throttle method
 * decides whether closeActivity runs.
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
 * 标题栏返回按钮的点击事件，过滤快速重复点击
 */
public class BuyPackageActivity$5 implements View.OnClickListener{

    /**
     * The only per-instance state; closeActivity reaches the screen through it.
     */
    public final BuyPackageActivity activity;

    public BuyPackageActivity$5(BuyPackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(pointcut, this,  this, view);
        FilterOnClickEvent annotation = FilterOnClickEvent.aspectOf();
        filterRapidClick2CloseActivity(this, view, joinPoint,
                annotation,(ProceedingJoinPoint) joinPoint);
    }

    public static JoinPoint.StaticPart pointcut = null;

    static {
        initPointcut();
    }

    /**
     * Creates a Factory keyed to the activity's source file name and this class, then asks it for
     * the method-execution static part of onClick(View).
     */
    public static void initPointcut() {
        Factory eFactory = new Factory("BuyPackageActivity.java", BuyPackageActivity$5.class);
        pointcut = eFactory.makeSJP("method-execution",
                eFactory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BuyPackageActivity$5",
                        "android.view.View", "view", "", "void"), 345);
    }

    // 距上次点击未超过设定间隔时忽略本次点击
    public static final void filterRapidClick2CloseActivity(BuyPackageActivity$5 e, View view,
                                                      JoinPoint joinPoint,
                                                      FilterOnClickEvent annotation,
                                                      ProceedingJoinPoint proceedingJoinPoint) {
        if ((SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()) >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                closeActivity(e, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            // Dropped clicks leave the last-click time untouched. During a rapid stream of taps,
            // the interval is therefore measured from the last accepted tap, not from the latest
            // one.
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void closeActivity(BuyPackageActivity$5 e, View v,
                                     JoinPoint joinPoint) {
        e.activity.finish();
    }
}
