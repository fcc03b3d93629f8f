/*
 * Drives the screen where the user replaces the account's phone number with a new one. Views are
 * bound by ButterKnife, a ChangePhoneNumPresenter is attached at creation, and the presenter's
 * current phone is shown formatted. Button enablement is recomputed from the three inputs. A
 * watcher added here on the new-number field controls both the auth-code and submit buttons, while
 * afterTextChanged, fired by the generated binding for the code and password fields, controls
 * submit. Clicks send either a code request or the change request to the presenter, which calls
 * back through setAuthCodeText and showDialog.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.ChangePhoneNumContract;
import com.solronix.open.sales.presenter.ChangePhoneNumPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.PhoneNumberUtil;
import com.solronix.open.sales.utils.TitleUtil;

public class ChangePhoneNumActivity extends AbsBaseActivity<ChangePhoneNumContract.Presenter> implements ChangePhoneNumContract.View {

  @BindView(R.id.textView_change_phone_num_two_old_num)
  public TextView mTextViewOldPhoneNum;
  @BindView(R.id.editText_change_phone_num_two_new_phone)
  public EditText mEditTextNewPhoneNum;
  @BindView(R.id.editText_change_phone_num_two_auth_code)
  public EditText mEditTextAuthCode;
  @BindView(R.id.editText_change_phone_num_two_psw)
  public EditText mEditTextPsw;
  @BindView(R.id.button_change_phone_num_two_new_phone)
  public Button mButtonAuthCode;
  @BindView(R.id.button_change_phone_num_two_submit)
  public Button mButtonSubmit;
  @BindView(R.id.textView_change_phone_num_two_error)
  public TextView mTextViewError;

  /**
   * Success dialog, created on the first showDialog call and reused afterwards.
   */
  public Dialog mDialog;

  @Override public int initContentResId() {
    return R.layout.activity_change_phone_num_two;
  }

  @Override public void initCreate(Bundle savedInstanceState) {
    // Binding must come before the presenter and initViews, which both read the bound fields.
    ButterKnife.bind(this);
    mPresenter = new ChangePhoneNumPresenter();
    mPresenter.attachView(this, savedInstanceState);
  }

  @Override public void initTitle() {
    new TitleUtil(this).setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back,new View.OnClickListener(){

      @Override
      public void onClick(View v) {
        ChangePhoneNumActivity.this.finish();
      }
    } ).setTitle(0,R.string.change_phone_num);
  }

  @Override public void initViews() {
    // Relies on mPresenter having been created and attached in initCreate.
    mTextViewOldPhoneNum.setText(MathUtil.formatPhoneNumber(mPresenter.getPhone()));

    mEditTextNewPhoneNum.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // The length counts every character shown, spaces included; the code request strips
        // spaces, so an entry like "123 4567 8901" (11 digits, 2 spaces) reaches 13.
        if (mEditTextNewPhoneNum.getText().length() == 13) {
          mButtonAuthCode.setEnabled(true);
          // Submit needs the same three tests as afterTextChanged; repeating them here keeps it in
          // step when only the number changes, since the binding puts no watcher on this field.
          if (mEditTextAuthCode.length() == 6 && mEditTextPsw.length() >= 6) {
            mButtonSubmit.setEnabled(true);
          } else {
            mButtonSubmit.setEnabled(false);
          }
        } else {
          mButtonAuthCode.setEnabled(false);
          mButtonSubmit.setEnabled(false);
        }
      }
    });
  }

  @OnClick({ R.id.button_change_phone_num_two_new_phone, R.id.button_change_phone_num_two_submit })
  public void onClick(View view){
    switch (view.getId()) {
      case R.id.button_change_phone_num_two_new_phone:
        // Clearing the code fires the binding's watcher, so afterTextChanged sees length 0 and
        // disables submit until a new code is typed.
        mEditTextAuthCode.setText("");
        mTextViewError.setVisibility(View.GONE);
        // The displayed old number and the entered text are compared as strings, spaces included;
        // when they match, the error text shows and nothing is sent.
        if (TextUtils.equals(mTextViewOldPhoneNum.getText(), mEditTextNewPhoneNum.getText())) {
          mTextViewError.setVisibility(View.VISIBLE);
          return;
        }
        mPresenter.requestCode(mEditTextNewPhoneNum.getText().toString().replaceAll(" ", ""));
        break;

      case R.id.button_change_phone_num_two_submit:
        mTextViewError.setVisibility(View.GONE);
        if (TextUtils.equals(mTextViewOldPhoneNum.getText(), mEditTextNewPhoneNum.getText())) {
          mTextViewError.setVisibility(View.VISIBLE);
          return;
        }
        // PhoneNumberUtil reads the number from the field itself, while the code and password are
        // passed as typed.
        mPresenter.changePhoneNumber(PhoneNumberUtil.getPhoneNumber(mEditTextNewPhoneNum), mEditTextAuthCode.getText().toString(),
            mEditTextPsw.getText().toString());
        break;

      default:
        break;
    }
  }

  @OnTextChanged({R.id.editText_change_phone_num_two_psw,R.id.editText_change_phone_num_two_auth_code})
  public void afterTextChanged(){
    // Example: a number of length 13, code "123456" and password "abcdef" enable submit; a
    // 5-character password or a 7-digit code disables it.
    if (mEditTextNewPhoneNum.getText().length() == 13 && mEditTextAuthCode.length() == 6
        && mEditTextPsw.length() >= 6) {
      mButtonSubmit.setEnabled(true);
    } else {
      mButtonSubmit.setEnabled(false);
    }
  }

  /**
   * Called by the presenter; a later edit of the new number runs the watcher above, which can set
   * the enabled state again.
   */
  @Override public void setAuthCodeText(boolean enable, String text) {
    mButtonAuthCode.setEnabled(enable);
    mButtonAuthCode.setText(text);
  }

  @Override public void showDialog() {
    if (mDialog == null) {
      mDialog = DialogUtil.createDialog(this, R.layout.layout_dialog_success,
          getString(R.string.change_phone_num_success), new View.OnClickListener() {

            // OK opens HomeActivity and finishes this screen, so it is removed from the back
            // stack.
            @Override public void onClick(View v) {
              mDialog.dismiss();
              startActivity(new Intent(ChangePhoneNumActivity.this, HomeActivity.class));
              ChangePhoneNumActivity.this.finish();
            }
          });
    }
    // Guarding on isShowing stops a repeated call from showing the same dialog twice.
    if (!mDialog.isShowing()) {
      mDialog.show();
    }
  }
}
