/*
 * Handles the "my feedback" right button, which CommonWebActivity adds only when its title equals
 * the feedback-info string. After the shared duplicate-click filter accepts a tap, it opens
 * another CommonWebActivity on a fixed feedback page URL. The new activity reuses the current
 * presenter's tag and is marked as a static page.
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

public class CommonWebActivity$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickPointcut = null;
    public final CommonWebActivity activity;

    public CommonWebActivity$2(CommonWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint1 = Factory.makeJP(clickPointcut,this,this,view);
        filterClick(this, view, joinPoint1, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint1);
    }

    public static final void filterClick(CommonWebActivity$2 listener, View view,
                                          JoinPoint point, FilterOnClickEvent event, ProceedingJoinPoint joinPoint) {
        // Same shared time window as the other listeners: the check is elapsed time since the last
        // accepted click, >= the interval.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                handleClick(listener, view, joinPoint);
            } catch (Throwable e) {
                // Any Throwable from starting the activity is printed and swallowed.
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }


    public static final void handleClick(CommonWebActivity$2 self, View view, JoinPoint joinPoint) {
        // Uses the five-argument createIntent, so no advertising extra is set. The final true is
        // stored as the static-page flag.
        self.activity.startActivity(CommonWebActivity.createIntent(self.activity.mAppContext, self.activity.mPresenter.getTag(), self.activity.getString(R.string.my_feedback), "https://web.example:443/ddweb/2020061800/pages/views/ext/myopinion.html", true));
    }


    static {
        initPointcut();
    }

    public static void initPointcut() {
        Factory factory = new Factory("CommonWebActivity.java", CommonWebActivity$2.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.CommonWebActivity$2", "android.view.View", "v", "", "void"), 127);
    }
}
