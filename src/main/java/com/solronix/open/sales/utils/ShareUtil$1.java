/*
 * Click listener for the SMS entry of the share panel. A click is wrapped in an AspectJ join point
 * and passed to filterDuplicateClick, which lets it through only when enough time has passed since
 * the last accepted click. An accepted click runs sendSms, which opens the messaging app with the
 * share text already filled in. The last-click time and the interval are held behind static
 * FilterOnClickEvent methods, so this listener shares them with every other listener that calls
 * those methods.
 */
package com.solronix.open.sales.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class ShareUtil$1 implements View.OnClickListener {
    /**
     * Static description of the onClick execution, built once in the static block before any
     * click, so makeJP has it ready on every call.
     */
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final String shareText;
    public final Context context;

    static {
        ajc$preClinit();
    }

    public ShareUtil$1(final String shareText, final Context context) {
        this.shareText = shareText;
        this.context = context;
    }

    public static void ajc$preClinit() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("ShareUtil.java", ShareUtil$1.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.utils.ShareUtil$1", "android.view.View",
                "v", "", "void"), 60);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        filterDuplicateClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 过滤重复点击，间隔足够时才发送短信
    public static final void filterDuplicateClick(ShareUtil$1 this$0, View v, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // A click is accepted when the time since the last accepted click reaches the interval.
        // For example, with an interval of 500 ms, a last click at 10,000 and a tap at 10,300, the
        // gap is 300, which is below 500, so the tap is only logged.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is recorded before the action runs, so a click whose action throws still
            // starts a new interval.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                sendSms(this$0, v, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void sendSms(ShareUtil$1 this$0, View v, JoinPoint joinPoint) {
        // An smsto: URI with no number opens the compose screen without a recipient, so the user
        // picks one there.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", this$0.shareText);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // needs a new task. If no app handles the intent, the exception is caught and printed by
        // filterDuplicateClick.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this$0.context.startActivity(intent);
    }
}
