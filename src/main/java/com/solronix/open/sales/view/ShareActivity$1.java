/*
 * Click listener for the back button in the share screen's title bar. onClick wraps each tap in an
 * AspectJ join point built from a static description. The tap then goes through a time filter that
 * reads and writes the last-click time kept in FilterOnClickEvent. Only a tap outside the interval
 * runs performClick, which finishes the share activity.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ShareActivity$1 implements View.OnClickListener{
  /**
   * Assigned by the static initializer at class load, before any click can use it.
   */
  public static JoinPoint.StaticPart clickStaticPart = null;
  public final ShareActivity activity;

  public ShareActivity$1(ShareActivity activity) {
    this.activity = activity;
  }

  static {
    initJoinPoints();
  }

  public static void initJoinPoints() {
    Factory factory = new Factory("ShareActivity.java", ShareActivity$1.class);
    clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ShareActivity$1", "android.view.View", "view", "", "void"), 86);
  }
  @Override
  public void onClick(View view) {
    JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
    // Passes the join point twice, once as is and once cast to ProceedingJoinPoint, and
    // performClick receives the cast one.
    clickWithFilter(this, view,  joinPoint,FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }
  // Drops a click that comes sooner than the filter interval after the last accepted one
  public static final void clickWithFilter(ShareActivity$1 objectOfClickWithFilterAspect, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent,  ProceedingJoinPoint joinPoint2) {
    // For example, with a 500 ms interval and a last accepted click at 2000 ms of elapsed time, a
    // tap at 2300 is dropped and logged, while one at 2500 runs. The stored time is shared with
    // every other FilterOnClickEvent user.
    if(SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
      Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    } else {
      // Recorded before finish runs, so the window restarts even if the action throws.
      FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
      // A Throwable from the action is printed and not rethrown.
      try {
        performClick(objectOfClickWithFilterAspect, view, joinPoint2);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }
  public static final void performClick(ShareActivity$1 objectOfClickWithFilterAspect, View view, JoinPoint joinPoint) { 
      objectOfClickWithFilterAspect.activity.finish();
      
  }
}
