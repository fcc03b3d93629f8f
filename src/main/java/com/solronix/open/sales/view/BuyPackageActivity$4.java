/*
 * Handles the confirm control of the signature dialog. A click passes through the same
 * elapsed-time throttle as the other dialog listeners, and an accepted one lets
 * confirmElectronicSignature save the drawing to the file from PhotoHolder.getSignatureFile(), the
 * same file the activity later passes to submitPayment. On success the signature is previewed on
 * the activity and the dialog closes. On a save failure the drawing is cleared, the dialog closes
 * and the checkbox is unticked. With nothing drawn, the dialog stays open and shows a hint.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.widget.SignatureView;

import java.io.IOException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 电子签名框中确认签名的点击事件，过滤快速重复点击
 */
public class BuyPackageActivity$4 implements View.OnClickListener {

    public final BuyPackageActivity activity;

    public BuyPackageActivity$4(BuyPackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(pointcut, this,  this, v);
        FilterOnClickEvent annotation = FilterOnClickEvent.aspectOf();
        filterRapidClick2ConfirmElectronicSignature(this, v, joinPoint,
                annotation,(ProceedingJoinPoint) joinPoint);
    }

    /**
     * Static part describing onClick(View) of this class, built once by initPointcut and shared by
     * every join point this listener creates.
     */
    public static JoinPoint.StaticPart pointcut = null;

    static {
        initPointcut();
    }

    public static void initPointcut() {
        Factory eFactory = new Factory("BuyPackageActivity.java", BuyPackageActivity$4.class);
        pointcut = eFactory.makeSJP("method-execution",
                eFactory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BuyPackageActivity$4",
                        "android.view.View", "v", "", "void"), 296);
    }

    // 距上次点击未超过设定间隔时忽略本次点击
    public static final void filterRapidClick2ConfirmElectronicSignature(BuyPackageActivity$4 e, View v,
                                                                          JoinPoint joinPoint,
                                                                          FilterOnClickEvent annotation,
                                                                          ProceedingJoinPoint proceedingJoinPoint) {
        if ((SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()) >= FilterOnClickEvent.getClickInterval()) {
            // The last-click time is read and written through static calls that take no listener.
            // A click accepted here therefore also holds off the other listeners in this package
            // that use those calls until the interval passes.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                confirmElectronicSignature(e, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void confirmElectronicSignature(BuyPackageActivity$4 e, View v,
                                                         JoinPoint joinPoint) {
        if (e.activity.mDialogSignature != null){
            SignatureView signatureView = ButterKnife.findById(e.activity.mDialogSignature,R.id.signatureView_dialog_signature);
            // Saving is gated on getTouched, so an untouched pad does not overwrite the signature
            // file.
            if (signatureView.getTouched()){
                try{
                    signatureView.save(PhotoHolder.getSignatureFile().getAbsolutePath());
                }catch (IOException ioe){
                    signatureView.clear();
                    e.activity.showToast(R.string.save_signature_file_fail);
                    e.activity.mDialogSignature.dismiss();
                    if (e.activity.mCheckBox.isChecked()){
                        e.activity.mCheckBox.setChecked(false);
                    }
                    // Returning here skips the preview lines, so mImageViewSign is left unchanged
                    // after a failed save.
                    return;
                }
                e.activity.mImageViewSign.setVisibility(View.VISIBLE);
                // The preview bitmap comes from the view itself; it is not read back from the
                // saved file.
                e.activity.mImageViewSign.setImageBitmap(signatureView.getBitmap());
                e.activity.mDialogSignature.dismiss();
            } else {
                e.activity.showToast(R.string.you_have_not_written_your_signature_yet);
            }
        }
    }
}
