/*
 * Handles the records button that NewWithdrawActivity.initTitle gives to the title bar: it opens
 * the withdrawal record page in CommonWebActivity and drops rapid repeat clicks. The static
 * initializer builds the join point's static part once. onClick wraps each click in a join point
 * and hands it to aroundClick, which checks the time against the last accepted click held in
 * FilterOnClickEvent and only then calls startWebDetail.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NewWithdrawActivity$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initPointcut();
    }

    public final NewWithdrawActivity activity;

    public NewWithdrawActivity$1(NewWithdrawActivity activity) {
        this.activity = activity;
    }

    public static void initPointcut() {
        Factory factory = new Factory("NewWithdrawActivity.java", NewWithdrawActivity$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.NewWithdrawActivity$1", "android.view.View", "v", "", "void"), 184);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        aroundClick(this,
                v,
                joinPoint,
                FilterOnClickEvent.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Skips a click that follows the previous one within the filter interval
    public static final void aroundClick(
            NewWithdrawActivity$1 listener,
            View v,
            JoinPoint thisJoinPoint,
            FilterOnClickEvent filterOnClickEvent,
            ProceedingJoinPoint joinPoint) {
        // Example: with a 500 ms interval and the last accepted click at 10000 ms, a click at
        // 10300 ms gives 300 and is logged and dropped, while one at 10600 ms gives 600 and runs.
        // The time is static and shared with the other listeners here, so a quick tap on another
        // button is filtered too.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Stamped before the action runs, so a click whose action throws still starts a new
            // interval.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                startWebDetail(listener, v, joinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void startWebDetail(NewWithdrawActivity$1 listener, View v, JoinPoint joinPoint) {
        NewWithdrawActivity activity = listener.activity;
        activity.startActivity(CommonWebActivity.createIntent(
                activity.mAppContext,
                listener.activity.mPresenter.getTag(),
                listener.activity.getString(R.string.commission_withdraw_detail),
                "https://web.example:443/ddweb/2020061800/pages/xiniu/account/commissionOutList.sdkxingniu.html",
                false));
    }
}
