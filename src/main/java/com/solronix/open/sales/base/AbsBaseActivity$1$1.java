/*
 * Click handler for one button of the alert dialog built by AbsBaseActivity$1. It reaches the
 * activity, its mAlertDialog and the chosen dialogType through the parent field. Each click builds
 * a join point from the static clickPointcut and passes through the shared time gate in
 * filterOnClick. Only then does handleDialogChoice act on the dialog.
 */
package com.solronix.open.sales.base;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.hwangjr.rxbus.RxBus;
import com.solronix.open.sales.entity.bus.BusEventRefreshWebEntity;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.view.HomeActivity;

import org.aspectj.runtime.reflect.Factory;

public class AbsBaseActivity$1$1 implements View.OnClickListener {

    public final AbsBaseActivity$1 parent;

    public AbsBaseActivity$1$1(AbsBaseActivity$1 parent) {
        this.parent = parent;
    }

    /**
     * Built once in the static block below, before any instance exists, so onClick never sees it
     * null.
     */
    public static org.aspectj.lang.JoinPoint.StaticPart clickPointcut = null;

    static {
        initClickPointcut();
    }

    // 构建onClick的AspectJ连接点信息
    public static void initClickPointcut() {
        Factory factory = new Factory("AbsBaseActivity.java", AbsBaseActivity$1$1.class);
        clickPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.base.AbsBaseActivity$1$1",
                        "android.view.View", "v", "", "void"), 238);
    }

    @Override
    public void onClick(View v) {
        org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(clickPointcut,this,this,v);
        filterOnClick(this, v, thisJoinPoint, FilterOnClickEvent.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint) thisJoinPoint);
    }

    public static final void filterOnClick(AbsBaseActivity$1$1 target, View v, org.aspectj.lang.JoinPoint joinPoint,
                              FilterOnClickEvent aspect, org.aspectj.lang.ProceedingJoinPoint thisJoinPoint) {
        // The last click time is static in FilterOnClickEvent, so one window covers every listener
        // that uses it. For example, with an interval of 500 ms and a last click at 10000 ms, a
        // click at 10300 gives 300 < 500 and is dropped, while one at 10600 runs.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else {
            // Stamped before the handler runs, so a handler that throws still blocks repeat
            // clicks; the catch keeps its exception from leaving onClick.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                handleDialogChoice(target, v, thisJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static final void handleDialogChoice(AbsBaseActivity$1$1 target, View v, org.aspectj.lang.JoinPoint joinPoint) {
        // The dialog closes for every type; a dialogType other than 1, 2 or 3 does nothing more.
        target.parent.activity.mAlertDialog.dismiss();
        if (target.parent.dialogType == 1) {
            target.parent.activity.onLogout();
        } else if (target.parent.dialogType == 2) {
            target.parent.activity.finish();
        } else if (target.parent.dialogType == 3) {
            // The refresh event is posted before HomeActivity starts and this activity finishes.
            RxBus.get().post(new BusEventRefreshWebEntity());
            target.parent.activity.startActivity(new Intent(target.parent.activity,
                    HomeActivity.class));
            target.parent.activity.finish();
        }
    }
}
