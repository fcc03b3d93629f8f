/*
 * Click listener for the invite-explanation entry of the share panel. onClick builds an AspectJ
 * join point and passes it to filterDuplicateClick. That method drops clicks that arrive within
 * FilterOnClickEvent's interval of the previous accepted click, and otherwise calls
 * openInviteExplain to show a web page in CommonWebActivity. The throttle state is read and
 * written through the same static FilterOnClickEvent methods that the SMS and copy listeners use.
 */
package com.solronix.open.sales.utils;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.view.CommonWebActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class ShareUtil$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final Context context;

    static {
        ajc$preClinit();
    }

    public ShareUtil$2(final Context context) {
        this.context = context;
    }

    public static void ajc$preClinit() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("ShareUtil.java", ShareUtil$2.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.utils.ShareUtil$2", "android.view.View",
                "view", "", "void"), 70);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        filterDuplicateClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 过滤重复点击，间隔足够时才打开邀请说明
    public static final void filterDuplicateClick(ShareUtil$2 this$0, View v, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // This is the same throttle as in the other share listeners: a click passes only when at
        // least the configured interval has elapsed since the stored time.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                // Any throwable from building or starting the intent is printed rather than
                // rethrown, so a failed launch does not crash the click handler.
                openInviteExplain(this$0, v, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void openInviteExplain(ShareUtil$2 this$0, View v, JoinPoint joinPoint) {
        Context context = this$0.context;
        // The page title comes from a string resource while the first argument is left empty, and
        // the activity is started from the captured context.
        context.startActivity(CommonWebActivity
                .createIntent(context, "", context.getString(R.string.invite_explain),
                        "https://invite.example:446/invitedExplain.html", true));
    }
}
