/*
 * Listener for the button of the success dialog on the set-password screen. A click first passes
 * the shared FilterOnClickEvent time filter, then dismisses the dialog and opens the next screen.
 * The next screen depends on the boolean extra the activity was started with: the change-phone
 * screen when it is true, the home screen when it is false or missing. In both cases the
 * set-password activity then finishes.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SetPSWActivity$2 implements View.OnClickListener{
  public static JoinPoint.StaticPart clickStaticPart = null;
  public final SetPSWActivity activity;

  public SetPSWActivity$2(SetPSWActivity activity) {
    this.activity = activity;
  }

  static {
    initJoinPoints();
  }

  public static void initJoinPoints() {
    Factory factory = new Factory("SetPSWActivity.java", SetPSWActivity$2.class);
    // Built once at class load; every click on this button reuses the same static description.
    clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.SetPSWActivity$2", "android.view.View", "view", "", "void"), 134);
  }
  @Override
  public void onClick(View view) {
    JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
    clickWithFilter(this, view,  joinPoint,FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }
  // Drops a click that comes sooner than the filter interval after the last accepted one
  public static final void clickWithFilter(SetPSWActivity$2 objectOfClickWithFilterAspect, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent,  ProceedingJoinPoint joinPoint2) {
    // The last-click time is static in FilterOnClickEvent, so a tap here within the interval after
    // an accepted back-button tap is dropped as well.
    if(SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
      Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    } else {
      // Stamped before the action runs; a throwing action is caught just below and only printed.
      FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
      try {
        performClick(objectOfClickWithFilterAspect, view, joinPoint2);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }
  public static final void performClick(SetPSWActivity$2 objectOfClickWithFilterAspect, View view, JoinPoint joinPoint) { 
      // In the shown code this listener is only created inside showDialog, whose result is stored
      // in mDialog, so the field is set by the time a click arrives.
      objectOfClickWithFilterAspect.activity.mDialog.dismiss();
      // A missing extra reads as false, so an activity started without createIntent goes to
      // HomeActivity.
      if (objectOfClickWithFilterAspect.activity.getIntent().getBooleanExtra(SetPSWActivity.INTENT_IS_FROM_CHANGE_PHONE, false)) {
        objectOfClickWithFilterAspect.activity.startActivity(new Intent(objectOfClickWithFilterAspect.activity, ChangePhoneNumActivity.class));
      } else objectOfClickWithFilterAspect.activity.startActivity(new Intent(objectOfClickWithFilterAspect.activity, HomeActivity.class));
      // Finishing after startActivity takes the set-password screen off the back stack, so
      // pressing back from the next screen does not return to it.
      objectOfClickWithFilterAspect.activity.finish();
      
  }
}
