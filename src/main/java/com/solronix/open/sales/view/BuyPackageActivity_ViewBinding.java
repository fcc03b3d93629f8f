/*
 * Binds BuyPackageActivity's view fields from a source view and routes its events: text edits,
 * checkbox changes, spinner selections and clicks on four views all call back into the activity.
 * The constructor looks every view up by id and fails fast if one is missing or of the wrong type.
 * unbind reverses it, nulling the activity's fields and detaching each listener it attached,
 * through the copies of the views this object keeps.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;
import com.solronix.open.sales.widget.ProportionImageView;

/**
 * Connects BuyPackageActivity's fields and callbacks to views in its layout. The nine edit fields
 * share one watcher, kept with its views so that unbind() can detach it.
 */
public class BuyPackageActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; null afterwards marks the binding as cleared.
   */
  public BuyPackageActivity target;

  public View[] textViews;
  public TextWatcher textWatcher;
  public View checkBoxView;
  public View spinnerView;
  /**
   * The four debounced click targets; the agreement text is only looked up, never stored on the
   * activity, so this array is the only handle unbind has to clear its listener.
   */
  public View[] clickViews;

  @UiThread
  public BuyPackageActivity_ViewBinding(BuyPackageActivity target) {
    // Binds against the window's decor view, so every id is searched in the whole activity layout,
    // which must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyPackageActivity_ViewBinding(final BuyPackageActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // text names the field, and any method bound to it, in that error message.
    target.mLayoutFather = Utils.findRequiredViewAsType(source, R.id.frameLayout_new_buy_package, "field 'mLayoutFather'", FrameLayout.class);
    target.mLayoutMerchantInfo = Utils.findRequiredViewAsType(source, R.id.layout_new_buy_package_merchant_info, "field 'mLayoutMerchantInfo'", LinearLayout.class);
    target.mTextViewOriginalAmount = Utils.findRequiredViewAsType(source, R.id.textView_new_buy_package_original_amount, "field 'mTextViewOriginalAmount'", TextView.class);
    target.mTextViewHint = Utils.findRequiredViewAsType(source, R.id.textView_new_buy_package_hint, "field 'mTextViewHint'", TextView.class);
    target.mTextViewPayAmount = Utils.findRequiredViewAsType(source, R.id.textView_new_buy_package_pay_amount, "field 'mTextViewPayAmount'", TextView.class);
    target.mTextViewPay = Utils.findRequiredViewAsType(source, R.id.textView_new_buy_package_pay, "field 'mTextViewPay' and method 'onClick'", TextView.class);
    target.mEditTextAddressDetail = Utils.findRequiredViewAsType(source, R.id.editText_new_buy_package_address_detail, "field 'mEditTextAddressDetail' and method 'afterTextChanged'", EditText.class);
    target.mEditTextUserName = Utils.findRequiredViewAsType(source, R.id.editText_new_buy_package_user_name, "field 'mEditTextUserName' and method 'afterTextChanged'", EditText.class);
    target.mEditTextUserPhone = Utils.findRequiredViewAsType(source, R.id.editText_new_buy_package_user_phone, "field 'mEditTextUserPhone' and method 'afterTextChanged'", EditText.class);
    target.mEditTextZipCode = Utils.findRequiredViewAsType(source, R.id.editText_new_buy_package_zip_code, "field 'mEditTextZipCode' and method 'afterTextChanged'", EditText.class);
    target.mTextViewUserAddress = Utils.findRequiredViewAsType(source, R.id.textView_new_buy_package_user_address, "field 'mTextViewUserAddress' and method 'onClick'", TextView.class);
    target.mLinearLayoutProgressContainer = Utils.findRequiredViewAsType(source, R.id.linearLayout_new_buy_package_progress_container, "field 'mLinearLayoutProgressContainer'", LinearLayout.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_merchant_info, "field 'mSpinner' and method 'onItemSelected'", Spinner.class);
    target.mEditTextMerchantName = Utils.findRequiredViewAsType(source, R.id.editText_merchant_info_name, "field 'mEditTextMerchantName' and method 'afterTextChanged'", EditText.class);
    target.mEditTextIdNumber = Utils.findRequiredViewAsType(source, R.id.editText_merchant_info_id_number, "field 'mEditTextIdNumber' and method 'afterTextChanged'", EditText.class);
    target.mEditTextStoreName = Utils.findRequiredViewAsType(source, R.id.editText_merchant_info_store_name, "field 'mEditTextStoreName' and method 'afterTextChanged'", EditText.class);
    target.mEditTextContactName = Utils.findRequiredViewAsType(source, R.id.editText_merchant_info_contact_name, "field 'mEditTextContactName' and method 'afterTextChanged'", EditText.class);
    target.mEditTextLicenseNumber = Utils.findRequiredViewAsType(source, R.id.editText_merchant_info_license_number, "field 'mEditTextLicenseNumber' and method 'afterTextChanged'", EditText.class);
    target.mLayoutPersonal = Utils.findRequiredViewAsType(source, R.id.layout_merchant_info_personal, "field 'mLayoutPersonal'", ConstraintLayout.class);
    target.mLayoutEnterprise = Utils.findRequiredViewAsType(source, R.id.layout_merchant_info_enterprise, "field 'mLayoutEnterprise'", ConstraintLayout.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox_merchant_info, "field 'mCheckBox' and method 'checked'", CheckBox.class);
    target.mImageViewSign = Utils.findRequiredViewAsType(source, R.id.imageView_merchant_info_sign, "field 'mImageViewSign' and method 'onClick'", ProportionImageView.class);

    // As @OnTextChanged binds: the activity's afterTextChanged() runs in the onTextChanged phase.
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The call takes no arguments, so the activity is not told which of the nine fields
        // changed or what its new text is.
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    // The address field comes second here although it is looked up first; the order does not
    // matter because every field gets the same watcher.
    textViews = new View[]{target.mEditTextUserName, target.mEditTextAddressDetail, target.mEditTextUserPhone,
        target.mEditTextZipCode, target.mEditTextMerchantName, target.mEditTextIdNumber,
        target.mEditTextStoreName, target.mEditTextContactName, target.mEditTextLicenseNumber};
    for (View view : textViews) {
      ((TextView) view).addTextChangedListener(textWatcher);
    }

    checkBoxView = target.mCheckBox;
    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is passed on; the button itself is dropped.
        target.checked(p1);
      }
    });

    spinnerView = target.mSpinner;
    ((AdapterView<?>) spinnerView).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // All four arguments pass straight through; losing the selection calls nothing, since
        // onNothingSelected is empty.
        target.onItemSelected(p0, p1, p2, p3);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });

    // Clicks are debounced, as @OnClick binds.
    clickViews = new View[]{target.mTextViewPay, target.mTextViewUserAddress,
        Utils.findRequiredView(source, R.id.textView_merchant_info_agreement, "method 'onClick'"), target.mImageViewSign};
    // Each view gets its own DebouncingOnClickListener, all forwarding the clicked view to the
    // single onClick, so the activity must tell them apart from the view it receives.
    for (View view : clickViews) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind may run only once. A second call throws because the target is already cleared.
    BuyPackageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so if a later step throws, a second call still reports the
    // bindings as cleared.
    this.target = null;

    // Nulling drops the activity's references to its views; activity code that runs after unbind
    // must expect these fields to be null.
    target.mLayoutFather = null;
    target.mLayoutMerchantInfo = null;
    target.mTextViewOriginalAmount = null;
    target.mTextViewHint = null;
    target.mTextViewPayAmount = null;
    target.mTextViewPay = null;
    target.mEditTextAddressDetail = null;
    target.mEditTextUserName = null;
    target.mEditTextUserPhone = null;
    target.mEditTextZipCode = null;
    target.mTextViewUserAddress = null;
    target.mLinearLayoutProgressContainer = null;
    target.mSpinner = null;
    target.mEditTextMerchantName = null;
    target.mEditTextIdNumber = null;
    target.mEditTextStoreName = null;
    target.mEditTextContactName = null;
    target.mEditTextLicenseNumber = null;
    target.mLayoutPersonal = null;
    target.mLayoutEnterprise = null;
    target.mCheckBox = null;
    target.mImageViewSign = null;

    // The activity fields are already null, so listeners are detached through this object's own
    // copies of the views; nulling these copies first would leave the listeners attached.
    for (View view : textViews) {
      ((TextView) view).removeTextChangedListener(textWatcher);
    }
    textViews = null;
    textWatcher = null;
    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;
    ((AdapterView<?>) spinnerView).setOnItemSelectedListener(null);
    spinnerView = null;
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
