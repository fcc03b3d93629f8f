/*
 * Handles the share-by-SMS option of the message long-click dialog. It builds the same
 * title-plus-content text as the copy option, opens an SMS compose screen with that text as the
 * body, then dismisses the dialog. Clicks pass through the shared duplicate-click filter, and the
 * static initializer prepares the join-point static part before use.
 */
package com.solronix.open.sales.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MessagesActivity$7 implements View.OnClickListener {

    /**
     * 持有外部类的引用
     */
    public final MessagesActivity activity;

    public MessagesActivity$7(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        filterDuplicateClick(this, v, joinPoint,
                FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void filterDuplicateClick(MessagesActivity$7 anonymousClass,View v,JoinPoint joinPoint,
                                     FilterOnClickEvent onClickEvent,ProceedingJoinPoint proceedingJoinPoint) {

        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                // Any Throwable from the action is printed and swallowed, so a failure never
                // reaches the view's click dispatch.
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
        Factory factory = new Factory("MessagesActivity.java",MessagesActivity$7.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1","onClick","com.solronix.open.sales.view.MessagesActivity$7",
                        "android.view.View","v","","void"),240);
    }

    static {
        initStaticPart();
    }

    public static final void performClick(MessagesActivity$7 anonymousClass,View v,JoinPoint joinPoint) {
        Object tag = v.getTag();
        if (null != tag && tag instanceof MessageEntity) {
            MessageEntity tempEntity = (MessageEntity) tag;
            String text = "";
            // For example, title 'Notice' and content 'Done' give 'Notice', a newline, then
            // 'Done'. TextUtils.isEmpty treats a null title as empty, so then only the content is
            // used.
            if (!TextUtils.isEmpty(tempEntity.getBody().getTitle())) {
                text = tempEntity.getBody().getTitle() + "\n";
            }
            text += tempEntity.getBody().getContent();
            // An 'smsto:' URI with nothing after the scheme carries no recipient number. The text
            // is passed in the 'sms_body' extra.
            Uri smsToUri = Uri.parse("smsto:");
            Intent mIntent = new Intent(Intent.ACTION_SENDTO,smsToUri);
            mIntent.putExtra("sms_body",text);
            // FLAG_ACTIVITY_NEW_TASK asks the system to start the compose screen in a new task.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app handles ACTION_SENDTO, the exception is printed and the dialog is still dismissed.
            try {
                anonymousClass.activity.startActivity(mIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        anonymousClass.activity.mDialogLongClick.dismiss();
    }
}
