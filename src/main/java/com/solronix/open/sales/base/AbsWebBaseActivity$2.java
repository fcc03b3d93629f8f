/*
 * Handles the click on the second button of the two-button dialog as first created, behind the
 * same duplicate-click filter as the other dialog listeners. onClick builds an AspectJ join point
 * from the static part prepared at class load and hands it to filterDuplicateClick, which runs
 * dismissTwoButtonAndCallback only when enough time has passed since the last accepted click
 * recorded in FilterOnClickEvent. The callback then receives the string captured at construction.
 */
package com.solronix.open.sales.base;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.widget.web.CallBackFunction;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AbsWebBaseActivity$2 implements  View.OnClickListener {
    public final AbsWebBaseActivity activity;
    public final CallBackFunction callback;
    /**
     * Passed unchanged to the callback; showDialog supplies the dialog's code here.
     */
    public final String data;
    public static JoinPoint.StaticPart clickJoinPoint;


    static {
        // Prepares clickJoinPoint before any instance can be clicked.
        initClickJoinPoint();
    }

    public AbsWebBaseActivity$2(AbsWebBaseActivity activity, CallBackFunction callback, String data) {
        this.activity = activity;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        JoinPoint clickPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        filterDuplicateClick(this, v, clickPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) clickPoint);
    }

    public static void initClickJoinPoint() {
        Factory factory = new Factory("AbsWebBaseActivity.java", AbsWebBaseActivity$2.class);
        clickJoinPoint = factory.makeSJP("method-execution"
                        , factory.makeMethodSig("1", "onClick"
                                        , "com.solronix.open.sales.base.AbsWebBaseActivity$2", "android.view.View", "v", "", "void")
                        , 79);
    }

    public static final void filterDuplicateClick(AbsWebBaseActivity$2 aDCEOnClickListener,
                                                   View v, JoinPoint pjp, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint point) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                dismissTwoButtonAndCallback(aDCEOnClickListener, v, point);
            } catch (Throwable throwable) {
                // A throw from dismissal or the callback is printed and swallowed, so it never
                // reaches the view's click dispatch.
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void dismissTwoButtonAndCallback(AbsWebBaseActivity$2 ev, View v, JoinPoint pjp) {
        ev.activity.mDialogTwoButton.dismiss();
        // A null callback is allowed; the dialog is still dismissed.
        if (ev.callback != null) {
            ev.callback.onResult(ev.data);
        }
    }
}
