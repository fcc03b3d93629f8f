/*
 * Confirm handler for the account-under-review dialog that AbsBaseActivity$7 stores in
 * mDialogActivation. After FilterOnClickEvent's shared time gate, confirmAccountUnderReview closes
 * that dialog. It then calls the owner's onAccountUnderView hook, which is empty in
 * AbsBaseActivity unless a subclass overrides it.
 */
package com.solronix.open.sales.base;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.runtime.reflect.Factory;

public class AbsBaseActivity$7$1 implements View.OnClickListener {

    public final AbsBaseActivity$7 parent;

    public AbsBaseActivity$7$1(AbsBaseActivity$7 parent) {
        this.parent = parent;
    }

    public static org.aspectj.lang.JoinPoint.StaticPart clickPointcut = null;

    static {
        initClickPointcut();
    }

    // 构建onClick的AspectJ连接点信息
    public static void initClickPointcut() {
        Factory factory = new Factory("AbsBaseActivity.java", AbsBaseActivity$7$1.class);
        clickPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.base.AbsBaseActivity$7$1",
                        "android.view.View", "v", "", "void"), 528);
    }

    @Override
    public void onClick(View v) {
        org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(clickPointcut,this,this,v);
        filterOnClick(this, v, thisJoinPoint, FilterOnClickEvent.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint) thisJoinPoint);
    }

    public static final void filterOnClick(AbsBaseActivity$7$1 target, View v, org.aspectj.lang.JoinPoint joinPoint,
                              FilterOnClickEvent aspect, org.aspectj.lang.ProceedingJoinPoint thisJoinPoint) {
        // A click within FilterOnClickEvent's interval of the last gated click is dropped with a
        // log entry.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else {
            // Recorded before the hook runs; a Throwable from the dialog or the hook is printed
            // and swallowed.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                confirmAccountUnderReview(target, v, thisJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static final void confirmAccountUnderReview(AbsBaseActivity$7$1 target, View v, org.aspectj.lang.JoinPoint joinPoint) {
        // Closed before the hook runs, so the hook sees the dialog already dismissed.
        target.parent.owner.mDialogActivation.dismiss();
        target.parent.owner.onAccountUnderView();
    }
}
