/*
 * Click listener for the back button in the set-password screen's title bar. Each click builds an
 * AspectJ join point and passes through a time filter whose last-click time lives in
 * FilterOnClickEvent. Only a click that passes the filter reaches performClick, which closes the
 * activity. The static join-point description is built once when the class loads and reused for
 * every click.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SetPSWActivity$1 implements View.OnClickListener{
  /**
   * Filled by the static initializer, so it is set before any onClick can run.
   */
  public static JoinPoint.StaticPart clickStaticPart = null;
  public final SetPSWActivity activity;

  public SetPSWActivity$1(SetPSWActivity activity) {
    this.activity = activity;
  }

  static {
    initJoinPoints();
  }

  public static void initJoinPoints() {
    Factory factory = new Factory("SetPSWActivity.java", SetPSWActivity$1.class);
    clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.SetPSWActivity$1", "android.view.View", "view", "", "void"), 109);
  }
  @Override
  public void onClick(View view) {
    JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
    // The same join point goes in both as a JoinPoint and cast to a ProceedingJoinPoint;
    // performClick receives the cast copy.
    clickWithFilter(this, view,  joinPoint,FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }
  // Drops a click that comes sooner than the filter interval after the last accepted one
  public static final void clickWithFilter(SetPSWActivity$1 objectOfClickWithFilterAspect, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent,  ProceedingJoinPoint joinPoint2) {
    // For example, if the interval were 1000 ms and the last accepted click came at 5000 ms of
    // elapsed time, a click at 5600 is dropped and one at 6000 passes. The last-click time is
    // static, so the window is shared with every listener that uses FilterOnClickEvent.
    if(SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
      Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    } else {
      // The time is recorded before the action runs, so a click whose action throws still starts a
      // new window.
      FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
      // Any Throwable from the action is printed and swallowed, so it never reaches the view's
      // click dispatch.
      try {
        performClick(objectOfClickWithFilterAspect, view, joinPoint2);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }
  public static final void performClick(SetPSWActivity$1 objectOfClickWithFilterAspect, View view, JoinPoint joinPoint) { 
      objectOfClickWithFilterAspect.activity.finish();
      
  }
}
