/*
 * Binds ShareNumberLibActivity's footer layout and its four share option views. The footer is
 * stored in mLayoutFoot. Each option gets a DebouncingOnClickListener that forwards the tapped
 * view to activity.onClick, where the view's id selects the action. The option views are kept in
 * fields so that unbind can detach their listeners and release them along with the footer. unbind
 * works once; a second call throws.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

/**
 * {@link ShareNumberLibActivity} 视图绑定实现类
 */
public class ShareNumberLibActivity_ViewBinding implements Unbinder {
    public ShareNumberLibActivity activity;
    /**
     * These option views are held only so that unbind can remove their listeners.
     */
    public View wechatView;
    public View copyView;
    public View circleView;
    public View smsView;

    @UiThread
    public ShareNumberLibActivity_ViewBinding(ShareNumberLibActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ShareNumberLibActivity_ViewBinding(final ShareNumberLibActivity activity, View view) {
        this.activity = activity;

        activity.mLayoutFoot = Utils.findRequiredViewAsType(view, R.id.linearLayout_share_foot_container, "field 'mLayoutFoot'", LinearLayout.class);
        // The "method 'onClick'" text identifies the binding in the error thrown when this id is
        // missing from the layout.
        View llShareWechat = Utils.findRequiredView(view, R.id.ll_share_wechat, "method 'onClick'");
        this.wechatView = llShareWechat;
        // The debouncing listener suppresses rapid repeat taps, so a quick double tap starts one
        // share action instead of two.
        llShareWechat.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The tapped view is passed on unchanged so that onClick can switch on its id.
                activity.onClick(clicked);
            }
        });
        View llShareCopy = Utils.findRequiredView(view, R.id.ll_share_copy, "method 'onClick'");
        this.copyView = llShareCopy;
        llShareCopy.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                activity.onClick(clicked);
            }
        });
        View llShareCircle = Utils.findRequiredView(view, R.id.ll_share_circle, "method 'onClick'");
        this.circleView = llShareCircle;
        llShareCircle.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                activity.onClick(clicked);
            }
        });
        View llShareSms = Utils.findRequiredView(view, R.id.ll_share_sms, "method 'onClick'");
        this.smsView = llShareSms;
        llShareSms.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                activity.onClick(clicked);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Local copy taken so the footer can still be cleared after the activity field is nulled.
        ShareNumberLibActivity target = activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        activity = null;

        target.mLayoutFoot = null;
        // Each listener is detached before its view is dropped, so the views no longer hold
        // listeners that reference the activity.
        wechatView.setOnClickListener(null);
        wechatView = null;
        copyView.setOnClickListener(null);
        copyView = null;
        circleView.setOnClickListener(null);
        circleView = null;
        smsView.setOnClickListener(null);
        smsView = null;
    }
}
