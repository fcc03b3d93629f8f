/*
 * Click handler for the mandatory-upgrade dialog held in mDialogMandatoryUpgrade, reached through
 * parent.owner. Its builder AbsBaseActivity$5 supplies the parent and the Boolean stored in
 * silent. A click builds a join point and passes the shared FilterOnClickEvent gate in
 * filterOnClick. downloadFromTag then closes the dialog and starts the download through
 * downloadApkSupportO.
 */
package com.solronix.open.sales.base;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.entity.http.PackageEntity;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.runtime.reflect.Factory;

public class AbsBaseActivity$5$1 implements View.OnClickListener {

    public final AbsBaseActivity$5 parent;

    public final Boolean silent;

    public AbsBaseActivity$5$1(AbsBaseActivity$5 parent, Boolean silent) {
        this.parent = parent;
        this.silent = silent;
    }

    /**
     * Created once by the static block when the class loads, and reused as the static part of
     * every click's join point.
     */
    public static org.aspectj.lang.JoinPoint.StaticPart clickPointcut = null;

    static {
        initClickPointcut();
    }

    // 构建onClick的AspectJ连接点信息
    public static void initClickPointcut() {
        Factory factory = new Factory("AbsBaseActivity.java", AbsBaseActivity$5$1.class);
        clickPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.base.AbsBaseActivity$5$1",
                        "android.view.View", "v", "", "void"), 405);
    }

    @Override
    public void onClick(View v) {
        org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(clickPointcut,this,this,v);
        filterOnClick(this, v, thisJoinPoint, FilterOnClickEvent.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint) thisJoinPoint);
    }

    public static final void filterOnClick(AbsBaseActivity$5$1 target, View v, org.aspectj.lang.JoinPoint joinPoint,
                              FilterOnClickEvent aspect, org.aspectj.lang.ProceedingJoinPoint thisJoinPoint) {
        // Repeat clicks inside FilterOnClickEvent's interval, counted from the last gated click
        // anywhere, are logged and ignored.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else {
            // The timestamp is updated before downloading, and any Throwable from the download
            // path is printed and swallowed.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                downloadFromTag(target, v, thisJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }


    /**
     * The package comes from the clicked view's tag, not from the parent's entity. A missing or
     * non-PackageEntity tag only dismisses the dialog. Download runs with mandatory true.
     */
    public static final void downloadFromTag(AbsBaseActivity$5$1 target, View v, org.aspectj.lang.JoinPoint joinPoint) {
        target.parent.owner.mDialogMandatoryUpgrade.dismiss();
        Object object = v.getTag();
        if (object != null && object instanceof PackageEntity) {
            // showDownloadProgressDialog asks for this dialog again on failure or completion
            // unless the package's getValidTag is 1.
            target.parent.owner.downloadApkSupportO(target.parent.owner.mDialogMandatoryUpgrade,
                    (PackageEntity) object, true, target.silent);
        }
    }
}
