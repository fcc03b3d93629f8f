/*
 * Handles a click on one button of the activity's two-button dialog, passing it through a
 * duplicate-click filter first. onClick wraps the call in an AspectJ join point built from the
 * static part set up once in the static initializer, then calls filterDuplicateClick, which
 * compares against a click time shared through FilterOnClickEvent's static accessors. An accepted
 * click reaches handleTwoButtonAction, which closes the dialog and then acts on the stored code.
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

public class AbsWebBaseActivity$1 implements View.OnClickListener {
    public final AbsWebBaseActivity activity;
    /**
     * Compared by value with two fixed strings; any other value, null included, just closes the
     * dialog.
     */
    public final String code;
    public static JoinPoint.StaticPart clickJoinPoint;

    static {
        initClickJoinPoint();
    }

    public AbsWebBaseActivity$1(AbsWebBaseActivity activity, String code) {
        this.activity = activity;

        this.code = code;
    }

    @Override
    public void onClick(View v) {
        JoinPoint clickPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        filterDuplicateClick(this, v, clickPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) clickPoint);
    }

    public static void initClickJoinPoint() {
        Factory factory = new Factory("AbsWebBaseActivity.java", AbsWebBaseActivity$1.class);
        clickJoinPoint = factory.makeSJP("method-execution"
                        , factory.makeMethodSig("1", "onClick"
                                        , "com.solronix.open.sales.base.AbsWebBaseActivity$1", "android.view.View", "v", "", "void")
                        , 67);
    }

    public static final void filterDuplicateClick(AbsWebBaseActivity$1 aDCEOnClickListener,
                                                   View v, JoinPoint pjp, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint point) {
        // The stored time is static, so the interval spans all such listeners; with an interval of
        // 500 ms, a last click at 1000 and now at 1300 gives 300 and is filtered.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Stored before the action runs, so a throwing action still blocks repeats within the
            // interval.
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

    public static final void handleTwoButtonAction(AbsWebBaseActivity$1 ev , View v, JoinPoint pjp) {
        ev.activity.mDialogTwoButton.dismiss();
        if (TextUtils.equals(ev.code, "725")) {
            BDLocationUtil.getInstance().startLocation();
        } else if (TextUtils.equals(ev.code, "724")) {
            AbsWebBaseActivity.startLocationSettingActivity(ev.activity.mAppContext);
        }
    }
}
