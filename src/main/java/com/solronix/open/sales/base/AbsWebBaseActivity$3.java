/*
 * Click listener for the first button of the two-button dialog after showDialog reuses an existing
 * dialog, acting like the listener used when it is created. Each click becomes an AspectJ join
 * point from the class's static part and goes through filterDuplicateClick, which lets it through
 * only when the time since the last accepted click, kept statically in FilterOnClickEvent, reaches
 * the click interval. handleTwoButtonAction then dismisses the dialog and branches on the code.
 */
package com.solronix.open.sales.base;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.BDLocationUtil;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AbsWebBaseActivity$3 implements  View.OnClickListener {
    public final AbsWebBaseActivity activity;
    public final String code;
    public static JoinPoint.StaticPart clickJoinPoint;


    static {
        // Runs at class load so onClick never sees an unset static part.
        initClickJoinPoint();
    }

    public AbsWebBaseActivity$3(AbsWebBaseActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        JoinPoint clickPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        filterDuplicateClick(this, v, clickPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) clickPoint);
    }

    public static void initClickJoinPoint() {
        Factory factory = new Factory("AbsWebBaseActivity.java", AbsWebBaseActivity$3.class);
        clickJoinPoint = factory.makeSJP("method-execution"
                        , factory.makeMethodSig("1", "onClick"
                                        , "com.solronix.open.sales.base.AbsWebBaseActivity$3", "android.view.View", "v", "", "void")
                        , 95);
    }


    public static final void filterDuplicateClick(AbsWebBaseActivity$3 aDCEOnClickListener,
                                                   View v, JoinPoint pjp, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint point) {
        // Example: with a 500 ms interval and the last accepted click at 2000, a click at 2400 is
        // filtered and one at 2500 passes, since 500 is not less than 500.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                handleTwoButtonAction(aDCEOnClickListener, v, point);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void handleTwoButtonAction(AbsWebBaseActivity$3 ev, View v, JoinPoint pjp) {
        // Closing happens before the branch, so it occurs even for an unmatched or null code.
        ev.activity.mDialogTwoButton.dismiss();
        if (TextUtils.equals(ev.code, "725")) {
            BDLocationUtil.getInstance().startLocation();
        } else if (TextUtils.equals(ev.code, "724")) {
            AbsWebBaseActivity.startLocationSettingActivity(ev.activity.mAppContext);
        }
    }
}
