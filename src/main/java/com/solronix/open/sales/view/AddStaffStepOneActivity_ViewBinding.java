/*
 * Binds AddStaffStepOneActivity's views and callbacks. The constructor looks up each required view
 * under the source view, casts it and stores it in the activity's field. It attaches a TextWatcher
 * to each of the four input fields; each watcher forwards onTextChanged to the activity's
 * afterTextChanged. The next-step view gets a debouncing click listener that calls onViewClicked.
 * The views and watchers are kept in fields so that unbind can detach exactly the listeners it
 * added and clear the activity's references. unbind is meant to run once; a second call throws.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

import me.dkzwm.widget.fet.FormattedEditText;

public class AddStaffStepOneActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses this to detect a repeated call.
   */
  public AddStaffStepOneActivity target;

  public View userNameView;
  public TextWatcher userNameWatcher;
  public View numberView;
  public TextWatcher numberWatcher;
  public View addressView;
  public TextWatcher addressWatcher;
  public View periodView;
  public TextWatcher periodWatcher;
  public View nextStepView;

  @UiThread
  public AddStaffStepOneActivity_ViewBinding(AddStaffStepOneActivity target) {
    // The window's decor view is used as the root for the view search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddStaffStepOneActivity_ViewBinding(final AddStaffStepOneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.editText_add_staff_user_name, "field 'mEditTextUserName' and method 'afterTextChanged'");
    target.mEditTextUserName = Utils.castView(view, R.id.editText_add_staff_user_name, "field 'mEditTextUserName'", EditText.class);
    userNameView = view;
    // Only onTextChanged forwards, so validation runs on every edit, including text set from code;
    // the other two callbacks are intentionally empty.
    userNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(userNameWatcher);
    view = Utils.findRequiredView(source, R.id.editText_add_staff_identity_number, "field 'mEditTextNumber' and method 'afterTextChanged'");
    // castView fails unless this view is a FormattedEditText, which the activity needs for
    // getRealText().
    target.mEditTextNumber = Utils.castView(view, R.id.editText_add_staff_identity_number, "field 'mEditTextNumber'", FormattedEditText.class);
    numberView = view;
    numberWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(numberWatcher);
    view = Utils.findRequiredView(source, R.id.editText_add_staff_identity_address, "field 'mEditTextAddress' and method 'afterTextChanged'");
    target.mEditTextAddress = Utils.castView(view, R.id.editText_add_staff_identity_address, "field 'mEditTextAddress'", EditText.class);
    addressView = view;
    addressWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(addressWatcher);
    view = Utils.findRequiredView(source, R.id.editText_add_staff_identity_period, "field 'mEditTextPeriod' and method 'afterTextChanged'");
    target.mEditTextPeriod = Utils.castView(view, R.id.editText_add_staff_identity_period, "field 'mEditTextPeriod'", EditText.class);
    periodView = view;
    periodWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(periodWatcher);
    view = Utils.findRequiredView(source, R.id.textView_add_staff_next_step, "field 'mTextViewNextStep' and method 'onViewClicked'");
    target.mTextViewNextStep = Utils.castView(view, R.id.textView_add_staff_next_step, "field 'mTextViewNextStep'", TextView.class);
    nextStepView = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeated clicks before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The reason view gets no listener, so no view reference is kept for unbind.
    target.mTextViewReason = Utils.findRequiredViewAsType(source, R.id.textView_add_staff_reason, "field 'mTextViewReason'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddStaffStepOneActivity target = this.target;
    // A second unbind, or unbind before construction finished, fails here instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated call hits the guard above.
    this.target = null;

    target.mEditTextUserName = null;
    target.mEditTextNumber = null;
    target.mEditTextAddress = null;
    target.mEditTextPeriod = null;
    target.mTextViewNextStep = null;
    target.mTextViewReason = null;

    ((TextView) userNameView).removeTextChangedListener(userNameWatcher);
    userNameWatcher = null;
    userNameView = null;
    ((TextView) numberView).removeTextChangedListener(numberWatcher);
    numberWatcher = null;
    numberView = null;
    ((TextView) addressView).removeTextChangedListener(addressWatcher);
    addressWatcher = null;
    addressView = null;
    ((TextView) periodView).removeTextChangedListener(periodWatcher);
    periodWatcher = null;
    periodView = null;

    // Clearing the listener releases the anonymous listener, which holds a reference to the
    // activity.
    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
