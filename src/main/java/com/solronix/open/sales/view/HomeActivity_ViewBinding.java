/*
 * Connects HomeActivity's views and checked-change callbacks. The constructor finds each required
 * view under the given root and stores the radio group and More button in the activity's fields.
 * It gives each of the four tab buttons a listener that forwards to HomeActivity.onCheckedChanged.
 * The views are also kept here so unbind can remove those listeners and clear the fields.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class HomeActivity_ViewBinding implements Unbinder {
  public HomeActivity target;

  public View viewMore;

  public View viewInterpersonal;

  public View viewAccount;

  public View viewCardPanel;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the window's decor view as the root, so views anywhere in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is missing, so the layout must
    // contain all four buttons and the group.
    view = Utils.findRequiredView(source, R.id.radioButton_home_activity_more, "field 'mRadioButtonMore' and method 'onCheckedChanged'");
    target.mRadioButtonMore = Utils.castView(view, R.id.radioButton_home_activity_more, "field 'mRadioButtonMore'", RadioButton.class);
    // The More button is both a field target and a listener source, so one lookup serves both.
    viewMore = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    target.mRadioGroupButtonContainer = Utils.findRequiredViewAsType(source, R.id.radioGroup_home_activity_bottom_button_container, "field 'mRadioGroupButtonContainer'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.radioButton_home_activity_interpersonal, "method 'onCheckedChanged'");
    viewInterpersonal = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton_home_activity_account, "method 'onCheckedChanged'");
    viewAccount = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton_home_activity_card_panel, "method 'onCheckedChanged'");
    viewCardPanel = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws instead of doing nothing. target is cleared first, so the bindings
    // count as cleared before the rest runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled and each listener removed, so the views no longer call into the activity.
    target.mRadioButtonMore = null;
    target.mRadioGroupButtonContainer = null;

    ((CompoundButton) viewMore).setOnCheckedChangeListener(null);
    viewMore = null;
    ((CompoundButton) viewInterpersonal).setOnCheckedChangeListener(null);
    viewInterpersonal = null;
    ((CompoundButton) viewAccount).setOnCheckedChangeListener(null);
    viewAccount = null;
    ((CompoundButton) viewCardPanel).setOnCheckedChangeListener(null);
    viewCardPanel = null;
  }
}
