/*
 * Handler for the need-activation dialog built by AbsBaseActivity$7. A click that clears the
 * shared FilterOnClickEvent time gate dismisses mDialogActivation and does nothing else.
 */
package com.solronix.open.sales.base;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.runtime.reflect.Factory;

public class AbsBaseActivity$7$2 implements View.OnClickListener {

    public final AbsBaseActivity$7 parent;

    public AbsBaseActivity$7$2(AbsBaseActivity$7 parent) {
        this.parent = parent;
    }

    public static org.aspectj.lang.JoinPoint.StaticPart clickPointcut = null;

    static {
        initClickPointcut();
    }

    // 构建onClick的AspectJ连接点信息
    public static void initClickPointcut() {
        Factory factory = new Factory("AbsBaseActivity.java", AbsBaseActivity$7$2.class);
        clickPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.base.AbsBaseActivity$7$2",
                        "android.view.View", "v", "", "void"), 539);
    }

    @Override
    public void onClick(View v) {
        org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(clickPointcut,this,this,v);
        filterOnClick(this, v, thisJoinPoint, FilterOnClickEvent.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint) thisJoinPoint);
    }

    public static final void filterOnClick(AbsBaseActivity$7$2 target, View v, org.aspectj.lang.JoinPoint joinPoint,
                              FilterOnClickEvent aspect, org.aspectj.lang.ProceedingJoinPoint thisJoinPoint) {
        // Uses the same static last-click time as the other dialog listeners, so a click soon
        // after any of them is ignored.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else {
            // The time is stored before dismissing, and any Throwable is printed rather than
            // propagated.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissActivationDialog(target, v, thisJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static final void dismissActivationDialog(AbsBaseActivity$7$2 target, View v, org.aspectj.lang.JoinPoint joinPoint) {
        // Dismisses whichever dialog mDialogActivation holds at click time, which
        // AbsBaseActivity$7 replaces on each run.
        target.parent.owner.mDialogActivation.dismiss();
    }
}
