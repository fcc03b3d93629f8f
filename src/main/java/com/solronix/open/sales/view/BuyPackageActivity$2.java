/*
 * Handles the clear control of the signature dialog. onClick builds an AspectJ join point from the
 * static pointcut and hands it to the throttle method, which runs clearSignatureControl only when
 * enough time has passed since the last accepted click. The static initializer builds the pointcut
 * at class load, so it exists before any click. The activity reference is the only per-instance
 * state; the click timing lives in FilterOnClickEvent's static getters and setters.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.widget.SignatureView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 电子签名框中清除签名的点击事件，过滤快速重复点击
 */
public class BuyPackageActivity$2 implements View.OnClickListener {

    /**
     * Held so that the static handlers, which receive this listener as e, can reach the activity's
     * signature dialog.
     */
    public final BuyPackageActivity activity;

    public BuyPackageActivity$2(BuyPackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(pointcut, this,  this, v);
        FilterOnClickEvent annotation = FilterOnClickEvent.aspectOf();
        // The cast relies on the object from makeJP also being a ProceedingJoinPoint; if it were
        // not, the click would end in a ClassCastException before any filtering.
        filterRapidClick2ClearSignatureControl(this, v, joinPoint,
                annotation,(ProceedingJoinPoint) joinPoint);
    }

    public static JoinPoint.StaticPart pointcut = null;

    static {
        initPointcut();
    }

    public static void initPointcut() {
        Factory eFactory = new Factory("BuyPackageActivity.java", BuyPackageActivity$2.class);
        pointcut = eFactory.makeSJP("method-execution",
                eFactory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BuyPackageActivity$2",
                        "android.view.View", "v", "", "void"), 279);
    }

    // 距上次点击未超过设定间隔时忽略本次点击
    public static final void filterRapidClick2ClearSignatureControl(BuyPackageActivity$2 e, View v,
                                                                    JoinPoint joinPoint,
                                                                    FilterOnClickEvent annotation,
                                                                    ProceedingJoinPoint proceedingJoinPoint) {
        // Example: with an interval of 500 ms and a last accepted click at 10000 ms, a click at
        // 10300 gives 300 and is dropped, while one at 10600 gives 600 and runs.
        if ((SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()) >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                clearSignatureControl(e, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void clearSignatureControl(BuyPackageActivity$2 e, View v,
                                                   JoinPoint joinPoint) {
        if (e.activity.mDialogSignature != null){
            ((SignatureView) ButterKnife.findById(e.activity.mDialogSignature,R.id.signatureView_dialog_signature)).clear();
        }
    }
}
