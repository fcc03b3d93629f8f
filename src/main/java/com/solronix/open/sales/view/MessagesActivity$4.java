/*
 * Handles the stick-to-top option of the message long-click dialog. It flips the pinned state of
 * the message in the clicked view's tag through the presenter, then dismisses the dialog. Clicks
 * go through the same duplicate-click filter and join-point setup as the other MessagesActivity
 * listeners. clickStaticPart is set in the static initializer before any instance exists.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MessagesActivity$4 implements View.OnClickListener {

    /**
     * 持有外部类的引用
     */
    public final MessagesActivity activity;

    public MessagesActivity$4(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        filterDuplicateClick(this, v, joinPoint,
                FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void filterDuplicateClick(MessagesActivity$4 anonymousClass,View v,JoinPoint joinPoint,
                                     FilterOnClickEvent onClickEvent,ProceedingJoinPoint proceedingJoinPoint) {

        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before performClick runs, so even a click whose action throws
            // starts a new interval. The Throwable catch keeps any failure from leaving onClick.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                performClick(anonymousClass,v,proceedingJoinPoint);
            }catch (Throwable e){
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent","Duplicate clicks have been filtered");
        }

    }

    public static JoinPoint.StaticPart clickStaticPart = null;

    public static void initStaticPart() {
        Factory factory = new Factory("MessagesActivity.java",MessagesActivity$4.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1","onClick","com.solronix.open.sales.view.MessagesActivity$4",
                        "android.view.View","v","","void"),198);
    }

    static {
        initStaticPart();
    }

    public static final void performClick(MessagesActivity$4 anonymousClass,View v,JoinPoint joinPoint) {
        Object tag = v.getTag();
        // A tag that is not a MessageEntity sends nothing, but the dialog below is still
        // dismissed. The new status is the negation of isStickTop: a message now pinned (true) is
        // sent false.
        if (null != tag && tag instanceof MessageEntity) {
            MessageEntity tempEntity = (MessageEntity) tag;
            ((MessageContract.Presenter) anonymousClass.activity.mPresenter).setMessageStatus(tempEntity.getMsgId(), !tempEntity.isStickTop());
        }
        anonymousClass.activity.mDialogLongClick.dismiss();
    }
}
