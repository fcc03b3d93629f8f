/*
 * Connects the bank-card binding screen's layout views to fields of BindBankCardActivity and
 * routes their events back to it. The two-argument constructor looks up each required view under a
 * root and stores it in the activity. Text watchers on the bank name, owner name, ID number, phone
 * and branch name fields call the activity's afterTextChanged, while the city text and the submit
 * button send clicks to its onClick. The views and watchers that received listeners are also kept
 * here, so that unbind, allowed once after binding, can detach exactly those listeners and clear
 * every reference.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class BindBankCardActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it becomes null after unbind, which is how a second unbind call is
   * detected.
   */
  public BindBankCardActivity target;

  /**
   * Each view that gets a listener is held together with its watcher, because
   * removeTextChangedListener needs the same watcher instance that was added.
   */
  public View viewBankName;

  public TextWatcher viewBankNameTextWatcher;

  public View viewCity;

  public View viewOwnerName;

  public TextWatcher viewOwnerNameTextWatcher;

  public View viewIdNum;

  public TextWatcher viewIdNumTextWatcher;

  public View viewPhone;

  public TextWatcher viewPhoneTextWatcher;

  public View viewBranchName;

  public TextWatcher viewBranchNameTextWatcher;

  public View viewSubmit;

  @UiThread
  public BindBankCardActivity_ViewBinding(BindBankCardActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindBankCardActivity_ViewBinding(final BindBankCardActivity target, View source) {
    this.target = target;

    View view;
    // The two card number fields only get field assignments, so typing in them fires no watcher.
    // findRequiredViewAsType throws if the id is absent or the view is of another type, and the
    // quoted description names the field in that error.
    target.mEditTextCardNum = Utils.findRequiredViewAsType(source, R.id.editText_bind_bank_card_num, "field 'mEditTextCardNum'", EditText.class);
    target.mEditTextCardNumSure = Utils.findRequiredViewAsType(source, R.id.editText_bind_bank_card_num_sure, "field 'mEditTextCardNumSure'", EditText.class);
    view = Utils.findRequiredView(source, R.id.editText_bind_bank_card_bank_name, "field 'mEditTextBankName' and method 'afterTextChanged'");
    target.mEditTextBankName = Utils.castView(view, R.id.editText_bind_bank_card_bank_name, "field 'mEditTextBankName'", EditText.class);
    viewBankName = view;
    // The activity's afterTextChanged is called from onTextChanged, so it runs on every edit with
    // the new text already in the field; the other two callbacks are left empty.
    viewBankNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewBankNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.textView_bind_bank_card_city, "field 'mTextViewCity' and method 'onClick'");
    target.mTextViewCity = Utils.castView(view, R.id.textView_bind_bank_card_city, "field 'mTextViewCity'", TextView.class);
    viewCity = view;
    // Clicks reach the activity through ButterKnife's DebouncingOnClickListener. Its doClick
    // passes the clicked view on, so onClick can tell the city text from the submit button by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.editText_bind_bank_card_owner_name, "field 'mEditTextUserName' and method 'afterTextChanged'");
    target.mEditTextUserName = Utils.castView(view, R.id.editText_bind_bank_card_owner_name, "field 'mEditTextUserName'", EditText.class);
    viewOwnerName = view;
    viewOwnerNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewOwnerNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.editText_bind_bank_card_id_num, "field 'mEditTextIdNum' and method 'afterTextChanged'");
    target.mEditTextIdNum = Utils.castView(view, R.id.editText_bind_bank_card_id_num, "field 'mEditTextIdNum'", EditText.class);
    viewIdNum = view;
    viewIdNumTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewIdNumTextWatcher);
    view = Utils.findRequiredView(source, R.id.editText_bind_bank_card_phone, "field 'mEditTextPhone' and method 'afterTextChanged'");
    target.mEditTextPhone = Utils.castView(view, R.id.editText_bind_bank_card_phone, "field 'mEditTextPhone'", EditText.class);
    viewPhone = view;
    viewPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewPhoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.editText_bind_bank_card_branch_name, "field 'mEditTextBranchName' and method 'afterTextChanged'");
    target.mEditTextBranchName = Utils.castView(view, R.id.editText_bind_bank_card_branch_name, "field 'mEditTextBranchName'", EditText.class);
    viewBranchName = view;
    viewBranchNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewBranchNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.button_bind_bank_card_submit, "field 'mButtonSubmit' and method 'onClick'");
    target.mButtonSubmit = Utils.castView(view, R.id.button_bind_bank_card_submit, "field 'mButtonSubmit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mLayout is assigned last and gets no listener, so unbind only has to clear the field.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_bind_bank_card, "field 'mLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindBankCardActivity target = this.target;
    // Clearing target before anything else makes a repeated unbind throw here instead of running
    // on view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any code in the activity that touches these fields will see null rather than
    // reach a detached view.
    target.mEditTextCardNum = null;
    target.mEditTextCardNumSure = null;
    target.mEditTextBankName = null;
    target.mTextViewCity = null;
    target.mEditTextUserName = null;
    target.mEditTextIdNum = null;
    target.mEditTextPhone = null;
    target.mEditTextBranchName = null;
    target.mButtonSubmit = null;
    target.mLayout = null;

    ((TextView) viewBankName).removeTextChangedListener(viewBankNameTextWatcher);
    viewBankNameTextWatcher = null;
    viewBankName = null;
    viewCity.setOnClickListener(null);
    viewCity = null;
    ((TextView) viewOwnerName).removeTextChangedListener(viewOwnerNameTextWatcher);
    viewOwnerNameTextWatcher = null;
    viewOwnerName = null;
    ((TextView) viewIdNum).removeTextChangedListener(viewIdNumTextWatcher);
    viewIdNumTextWatcher = null;
    viewIdNum = null;
    ((TextView) viewPhone).removeTextChangedListener(viewPhoneTextWatcher);
    viewPhoneTextWatcher = null;
    viewPhone = null;
    ((TextView) viewBranchName).removeTextChangedListener(viewBranchNameTextWatcher);
    viewBranchNameTextWatcher = null;
    viewBranchName = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
