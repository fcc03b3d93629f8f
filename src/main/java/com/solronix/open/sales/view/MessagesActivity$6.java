/*
 * Handles the copy option of the message long-click dialog. It joins the title and content of the
 * message in the clicked view's tag and places the text on the system clipboard. It then shows a
 * success toast and dismisses the dialog. The click passes through the shared duplicate-click
 * filter first, and clicks that come too early are only logged.
 */
package com.solronix.open.sales.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MessagesActivity$6 implements View.OnClickListener {

    /**
     * 持有外部类的引用
     */
    public final MessagesActivity activity;

    public MessagesActivity$6(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        filterDuplicateClick(this, v, joinPoint,
                FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void filterDuplicateClick(MessagesActivity$6 anonymousClass,View v,JoinPoint joinPoint,
                                     FilterOnClickEvent onClickEvent,ProceedingJoinPoint proceedingJoinPoint) {

        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is recorded before the action, so a second tap within the interval is
            // dropped even if this copy fails.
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
        Factory factory = new Factory("MessagesActivity.java",MessagesActivity$6.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1","onClick","com.solronix.open.sales.view.MessagesActivity$6",
                        "android.view.View","v","","void"),221);
    }

    static {
        initStaticPart();
    }

    public static final void performClick(MessagesActivity$6 anonymousClass,View v,JoinPoint joinPoint) {
        Object tag = v.getTag();
        if (null != tag && tag instanceof MessageEntity) {
            MessageEntity tempEntity = (MessageEntity) tag;
            String text = "";
            // The title and a newline are prepended only when the title is non-empty. For example,
            // title 'Notice' and content 'Done' give 'Notice', a newline, then 'Done'. A null or
            // empty title gives just 'Done'.
            if (!TextUtils.isEmpty(tempEntity.getBody().getTitle())) {
                text = tempEntity.getBody().getTitle() + "\n";
            }
            text += tempEntity.getBody().getContent();
            // The clipboard service comes from the activity's application context field, and the
            // clip is created with a null label and the combined text.
            ClipboardManager c = (ClipboardManager) anonymousClass.activity.mAppContext.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setPrimaryClip(ClipData.newPlainText(null,text));
            anonymousClass.activity.showToast(R.string.copy_success);
        }
        // The dialog is dismissed even when the tag held no message and nothing was copied.
        anonymousClass.activity.mDialogLongClick.dismiss();
    }
}
