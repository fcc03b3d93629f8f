/*
 * Handles the title back button of FunctionInBuildingActivity, finishing the activity unless the
 * click comes too soon after the last accepted one. onClick builds a join point from the static
 * part prepared once in the class initializer and hands it to filterClick. filterClick compares
 * elapsed time with FilterOnClickEvent's static last-click time and interval before calling
 * doClick.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back-button listener with the duplicate-click filter woven in.
 */
public class FunctionInBuildingActivity$1
  implements View.OnClickListener
{
  public static JoinPoint.StaticPart onClickStaticPart = null;
  public final FunctionInBuildingActivity activity;

  static
  {
    initStaticParts();
  }

  public FunctionInBuildingActivity$1(FunctionInBuildingActivity activity)
  {
    this.activity = activity;
  }

  public static void initStaticParts()
  {
    Factory factory = new Factory("FunctionInBuildingActivity.java", FunctionInBuildingActivity$1.class);
    onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.FunctionInBuildingActivity$1", "android.view.View", "view", "", "void"), 41);
  }

  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
    filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  public static final void filterClick(FunctionInBuildingActivity$1 listener, View view, JoinPoint joinPoint, FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint)
  {
    // Only let the click through when the minimum interval since the last accepted click has passed
    if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval())
    {
      // The accepted time is read again after the check. For example, with a 500 ms interval and a
      // last click at 10,000 ms, a tap at 10,300 is logged and dropped, while one at 10,600
      // becomes the new reference.
      FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
      try
      {
        doClick(listener, view, proceedingJoinPoint);
      }
      catch (Throwable e)
      {
        // An exception from finishing is printed and swallowed, so it never reaches the view's
        // click dispatch.
        e.printStackTrace();
      }
    }
    else
    {
      Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    }
  }

  public static final void doClick(FunctionInBuildingActivity$1 listener, View view, JoinPoint joinPoint)
  {
    listener.activity.finish();
  }
}
