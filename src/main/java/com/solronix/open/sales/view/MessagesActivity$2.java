/*
 * Closes the messages screen when its back button is clicked, but only after the click passes a
 * time-based duplicate-click filter. onClick builds an AspectJ join point from the static part
 * that the class initializer prepares. It hands that join point to filterDuplicateClick, which
 * runs performClick only when enough time has passed since the last accepted click.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MessagesActivity$2 implements View.OnClickListener {

    /**
     * 持有外部类的引用
     */
    public final MessagesActivity activity;

    public MessagesActivity$2(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        filterDuplicateClick(this, v, joinPoint,
                FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void filterDuplicateClick(MessagesActivity$2 anonymousClass,View v,JoinPoint joinPoint,
                                     FilterOnClickEvent onClickEvent,ProceedingJoinPoint proceedingJoinPoint) {

        // Example: with an interval of 500 and a last click at 10000, a click at 10300 is filtered
        // because 300 < 500, while a click at 10500 passes. The time is read and written through
        // static FilterOnClickEvent accessors, so a click accepted here also counts against the
        // other listeners that use them.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                performClick(anonymousClass,v,proceedingJoinPoint);
            }catch (Throwable e){
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent","Duplicate clicks have been filtered");
        }

    }

    public static JoinPoint.StaticPart clickStaticPart = null;

    public static void initStaticPart() {
        Factory factory = new Factory("MessagesActivity.java",MessagesActivity$2.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1","onClick","com.solronix.open.sales.view.MessagesActivity$2",
                        "android.view.View","v","","void"),98);
    }

    static {
        initStaticPart();
    }

    public static final void performClick(MessagesActivity$2 anonymousClass,View v,JoinPoint joinPoint) {
        anonymousClass.activity.finish();
    }
}
