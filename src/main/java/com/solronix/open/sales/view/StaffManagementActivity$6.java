/*
 * Carries out a staff deletion when the confirm button of the delete dialog is tapped. Each
 * instance is built for one list entry and keeps that entry's bean. The click is wrapped in a
 * JoinPoint and passed through the static-time duplicate filter in filterDuplicateClick. Only then
 * does it reach confirmDeleteStaff, which asks the presenter to delete that user and closes the
 * dialog. The list position travels separately, as the button's tag, which the activity sets
 * before attaching this listener.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.contract.StaffManagementContract;
import com.solronix.open.sales.entity.http.resp.GetJobNumbersRespEntity;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StaffManagementActivity$6 implements View.OnClickListener {
    public static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * Fixed at construction, so its user id always names the row that was tapped when the dialog
     * was opened, even if the list reloads meanwhile.
     */
    public final GetJobNumbersRespEntity.UserListBean bean;
    public final StaffManagementActivity activity;

    static {
        initJoinPoint();
    }

    public StaffManagementActivity$6(StaffManagementActivity activity, GetJobNumbersRespEntity.UserListBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("StaffManagementActivity.java", StaffManagementActivity$6.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.StaffManagementActivity$6", "android.view.View", "view", "", "void"), 188);
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(clickJoinPoint, this, this, view);
        filterDuplicateClick(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    public static final void filterDuplicateClick(StaffManagementActivity$6 staffManagementActivity$6, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // Clicks arriving within the configured interval after the last accepted one are dropped
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                confirmDeleteStaff(staffManagementActivity$6, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    /**
     * The position comes from view.getTag(), which the activity set with confirm.setTag(position),
     * so the tag must be an Integer or the cast fails. deleteStaff is called before the dismiss,
     * so if it throws, the exception is caught in filterDuplicateClick and the dialog stays open.
     */
    public static final void confirmDeleteStaff(StaffManagementActivity$6 staffManagementActivity$6, View view, JoinPoint joinPoint) {
        ((StaffManagementContract.Presenter) staffManagementActivity$6.activity.mPresenter).deleteStaff(staffManagementActivity$6.bean.getUserId(), (Integer) view.getTag());
        staffManagementActivity$6.activity.mDeleteDialog.dismiss();
    }
}
