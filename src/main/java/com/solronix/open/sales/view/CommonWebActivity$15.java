/*
 * Handles the retry button on the network-error layout that CommonWebActivity.setState inflates.
 * Taps pass through the same shared time-window filter as the other click listeners, and an
 * accepted tap reloads the web view given at construction.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.widget.web.BridgeWebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CommonWebActivity$15 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickPointcut = null;
    public final CommonWebActivity activity;
    /**
     * This is the web view passed to setState when the error layout was first inflated. That
     * layout and this listener are created only once, so later setState calls with another view do
     * not replace it.
     */
    public final BridgeWebView webView;

    public CommonWebActivity$15(CommonWebActivity activity, BridgeWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint1 = Factory.makeJP(clickPointcut,this,this,view);
        filterClick(this, view, joinPoint1, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint1);
    }

    public static final void filterClick(CommonWebActivity$15 listener, View view,
                                          JoinPoint point, FilterOnClickEvent event, ProceedingJoinPoint joinPoint) {
        // The window is shared through FilterOnClickEvent's statics, so a retry tap within the
        // interval of any other filtered click, such as the back button, is dropped with a
        // warning.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                handleClick(listener, view, joinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }


    public static final void handleClick(CommonWebActivity$15 self, View view, JoinPoint joinPoint) {
        // This only reloads the page; which layout is visible changes only through setState.
        self.webView.reload();
    }


    static {
        initPointcut();
    }

    public static void initPointcut() {
        Factory factory = new Factory("CommonWebActivity.java", CommonWebActivity$15.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.CommonWebActivity$15", "android.view.View", "view", "", "void"), 338);
    }
}
