/*
 * Click listener for the copy entry of the share panel: an accepted click copies the share text to
 * the system clipboard and confirms with a long toast. onClick creates the AspectJ join point, and
 * filterDuplicateClick compares the elapsed time with FilterOnClickEvent's stored last-click time
 * and interval. copyToClipboard does the work only when that check passes. The context, app name
 * and share text are captured at construction by ShareUtil.shareApp.
 */
package com.solronix.open.sales.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solronix.open.sales.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class ShareUtil$3 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final Context context;
    /**
     * Used only as the clip's label, not as copied content.
     */
    public final String appName;
    public final String shareText;

    static {
        ajc$preClinit();
    }

    public ShareUtil$3(final Context context, final String appName, final String shareText) {
        this.context = context;
        this.appName = appName;
        this.shareText = shareText;
    }

    public static void ajc$preClinit() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("ShareUtil.java", ShareUtil$3.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.utils.ShareUtil$3", "android.view.View",
                "v", "", "void"), 79);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        filterDuplicateClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 过滤重复点击，间隔足够时才复制
    public static final void filterDuplicateClick(ShareUtil$3 this$0, View v, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // elapsedRealtime counts from boot and keeps running during sleep and across wall-clock
        // changes, so changing the system time cannot block or unblock clicks.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                // A failure here, such as a missing clipboard service, is caught and printed
                // below.
                copyToClipboard(this$0, v, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void copyToClipboard(ShareUtil$3 this$0, View v, JoinPoint joinPoint) {
        ((ClipboardManager) this$0.context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(this$0.appName, this$0.shareText));
        Context context = this$0.context;
        // The toast comes after setPrimaryClip, so it appears only when the copy did not throw.
        Toast.makeText(context, context.getString(R.string.copy_success), Toast.LENGTH_LONG).show();
    }
}
