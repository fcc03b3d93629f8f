/*
 * Screen for buying the package. It binds its views with ButterKnife, lets a BuyPackagePresenter
 * query the price, and receives results through the BuyPackageContract.View callbacks, which
 * update the price labels, the phone field and the prompt dialogs. Edits to the bound fields,
 * checkbox changes, spinner selections and address picks all end in checkCanPay, which enables the
 * pay button only when the form passes its length rules. The pay click hands the form values and
 * the signature file to the presenter. The BuyPackageActivity$N listener classes reach back into
 * the public fields for dialogs, checkbox and preview image.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.diycoder.citypick.widget.CityPickerPopWindow;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.BuyPackageContract;
import com.solronix.open.sales.entity.http.resp.QueryPackagePriceRespEntity;
import com.solronix.open.sales.presenter.BuyPackagePresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.PhoneNumberUtil;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.ProportionImageView;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新的购买服务包界面
 */

public class BuyPackageActivity extends AbsBaseActivity<BuyPackageContract.Presenter> implements BuyPackageContract.View {

    /**
     * Called back to initialize views or do some stuff.
     *
     * @param savedInstanceState if the activity is being re-initialized after previously being shut down
     *                           then this Bundle contains the data it most recently supplied in
     *                           {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     */
    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Views must be bound before the presenter is attached and queries, because its callbacks
        // write straight into the bound fields.
        ButterKnife.bind(this);
        mPresenter = new BuyPackagePresenter();
        mPresenter.attachView(this,savedInstanceState);
        mPresenter.queryPrice();

    }

    /**
     * 初始化标题栏
     */
    @Override
    public void initTitle() {
        // The back button's listener throttles clicks and then finishes the activity.
        new TitleUtil(this)
                .setLeftButton(0,R.string.back,R.drawable.selector_bg_title_left_back,new BuyPackageActivity$5(this))
                .setTitle(0,R.string.buy_kmeng_package);
    }

    /**
     * 返回内容的 view 的 resId
     *
     * @return 内容 view 的 resId
     */
    @Override
    public int initContentResId() {
        return R.layout.activity_new_buy_kmeng_package;
    }

    @Override
    public void initViews() {
        //普通蒙板，禁止输入字符
        InputFilter chineseFilter = new InputFilter() {

            // Character class of ASCII and full-width punctuation plus whitespace; a single match
            // anywhere in the inserted text rejects it.
            String regex = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：\"”“’。，、？\\s]";

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The pattern is compiled on every call, that is, on each edit of any filtered
                // field.
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(source.toString());
                // Returning "" drops the whole inserted chunk rather than only the bad characters,
                // while returning source accepts it as is. For example, pasting "Li Ming" is
                // rejected outright because of the space, and typing "Li" passes.
                CharSequence str = matcher.find() ? "" : source;
                return str;
            }
        };
        //用户名
        mEditTextUserName.setFilters(new InputFilter[]{chineseFilter});
        //申请人名称
        mEditTextMerchantName.setFilters(new InputFilter[]{chineseFilter});
        //商户店名
        mEditTextStoreName.setFilters(new InputFilter[]{chineseFilter});
        //联系人名称
        mEditTextContactName.setFilters(new InputFilter[]{chineseFilter});
        //营业执照号码
        mEditTextLicenseNumber.setFilters(new InputFilter[]{chineseFilter});
        //初始化类型选择器
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.spinner_bug_package,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
    }

    /**
     * 查询到的手机号码
     *
     * @param queriedCardPhoneNumber 手机号码
     */
    @Override
    public void onQueriedPhone(final String queriedCardPhoneNumber) {
        // Posting to the UI thread lets the presenter call this from any thread. The setText then
        // triggers afterTextChanged through the OnTextChanged binding, so the phone mark and the
        // pay button update.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEditTextUserPhone.setText(queriedCardPhoneNumber);
            }
        });
    }

    /**
     * 查询到的订购状态
     *
     * @param historyStatus 订购状态
     */
    @Override
    public void onQueriedStatus(String historyStatus) {
        // TextUtils.equals is null-aware, so a null status counts as "not 1" and also shows the
        // prompt.
        if (!TextUtils.equals("1",historyStatus)){
            showNotifyRepeatBoughtDialog();
        }
    }

    /**
     * 查询订购类型后，显示是否需要再次购买卡包的对话框
     */
    private void showNotifyRepeatBoughtDialog(){
        // The dialog is built once and kept, so its layout and listener are reused on every later
        // status callback; show is skipped while it is already up.
        if (mTwoButtonDialog == null){
            mTwoButtonDialog = DialogUtil.createDialog(this, R.layout.layout_dialog_notify_repeat_bought, getString(R.string.are_you_sure_you_want_to_buy_again), new BuyPackageActivity$8(this));
        }
        if (!mTwoButtonDialog.isShowing()){
            mTwoButtonDialog.show();
        }
    }

    /**
     * 显示包月卡正在处理中的对话框
     */
    @Override
    public void showPaymentInProgressDialog() {
        // Unlike the repeat prompt, this dialog is rebuilt on each call. A visible older one is
        // closed first, so only the newest one remains on screen, and goHome later dismisses that
        // one.
        if (mSingleButtonDialog != null && mSingleButtonDialog.isShowing()){
            mSingleButtonDialog.dismiss();
        }
        mSingleButtonDialog = DialogUtil.createDialog(this,R.layout.layout_dialog_payment_in_progress,null,new BuyPackageActivity$7(this));
        if (!mSingleButtonDialog.isShowing()){
            mSingleButtonDialog.show();
        }
    }

    /**
     * 查询到卡包价格时
     *
     * @param entity 卡包价格实体类
     */
    @Override
    public void onQueriedPrice(QueryPackagePriceRespEntity entity) {
        // Status "3" opens the in-progress dialog, but the prices below are still filled in.
        if ("3".equals(entity.getHistoryStatus())){
            showPaymentInProgressDialog();
        }
        // Prices arrive as integer strings and are shown divided by 100. For example, price "1990"
        // and show price "2990" take the discount branch: the pay label shows ￥ plus 19.9
        // formatted by moneyFormat, and the struck-through original shows ￥ plus 29.9.
        String rebate = entity.getPrice();
        String original = entity.getShowPrice();
        DecimalFormat moneyFormat = Constant.Format.moneyFormat;
        // This branch is also taken when both strings are null. The parse then throws, originPrice
        // stays 0, and the pay label shows a zero amount.
        if (TextUtils.equals(rebate, original)) {//没有优惠
            mTextViewOriginalAmount.setVisibility(View.GONE);
            int originPrice = 0;
            try {
                originPrice = Integer.parseInt(original);
            }catch (NumberFormatException ignore){}
            mTextViewPayAmount.setText("￥" + moneyFormat.format(originPrice / 100d));
        } else if (rebate != null && original != null) {//有优惠
            int rebatePrice = 0;
            try {
                rebatePrice = Integer.parseInt(rebate);
            }catch (NumberFormatException ignore){}
            mTextViewPayAmount.setText("￥" + moneyFormat.format(rebatePrice / 100d));
            int originPrice = 0;
            try {
                originPrice = Integer.parseInt(original);
            }catch (NumberFormatException ignore){}
            mTextViewOriginalAmount.setText("￥" + moneyFormat.format(originPrice / 100d));
            // setFlags replaces all paint flags, so anti-aliasing must be included alongside
            // strike-through.
            mTextViewOriginalAmount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mTextViewOriginalAmount.setVisibility(View.VISIBLE);
        } else if (rebate != null) {
            mTextViewOriginalAmount.setVisibility(View.GONE);
            int rebatePrice = 0;
            try {
                rebatePrice = Integer.parseInt(rebate);
            }catch (NumberFormatException nfe){
                rebatePrice = 0;
            }
            mTextViewPayAmount.setText("￥" + moneyFormat.format(rebatePrice / 100d));
        }
        mTextViewHint.setText(entity.getDescStr());
    }

    @Override
    public void showQueryPayStateProgress() {
        // FLAG_NOT_TOUCHABLE makes the whole window ignore touches while the progress overlay is
        // shown, blocking edits and repeat pay clicks; hideQueryPayStateProgress must be called to
        // clear it.
        mLinearLayoutProgressContainer.setVisibility(View.VISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void hideQueryPayStateProgress() {
        //重新校验输入内容
        afterTextChanged();
        mLinearLayoutProgressContainer.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @OnTextChanged({R.id.editText_new_buy_package_user_name,
            R.id.editText_new_buy_package_address_detail,
            R.id.editText_new_buy_package_user_phone,
            R.id.editText_new_buy_package_zip_code,
            R.id.editText_merchant_info_name,
            R.id.editText_merchant_info_id_number,
            R.id.editText_merchant_info_store_name,
            R.id.editText_merchant_info_contact_name,
            R.id.editText_merchant_info_license_number})
    public void afterTextChanged(){
        if (mEditTextUserName.length() > 1){
            mEditTextUserName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else{
            mEditTextUserName.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail),null);
        }
        if (mEditTextAddressDetail.length() > 1){
            mEditTextAddressDetail.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else{
            mEditTextAddressDetail.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail),null);
        }
        // The length counts every character in the field; the number sent on pay comes from
        // PhoneNumberUtil.getPhoneNumber instead.
        if (mEditTextUserPhone.length() >= 13){
            mEditTextUserPhone.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else{
            mEditTextUserPhone.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail),null);
        }
        if (mEditTextZipCode.length() < 6 && mEditTextZipCode.length() != 0) {
            mEditTextZipCode.setCompoundDrawablesWithIntrinsicBounds(null, null,ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail), null);
        } else {
            mEditTextZipCode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        if (mEditTextMerchantName.length() > 0){
            mEditTextMerchantName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else{
            mEditTextMerchantName.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail),null);
        }
        if (mEditTextIdNumber.length() > 0){
            mEditTextIdNumber.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else{
            mEditTextIdNumber.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail),null);
        }
        if (mEditTextStoreName.length() > 0){
            mEditTextStoreName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else{
            mEditTextStoreName.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail),null);
        }
        if (mEditTextContactName.length() > 0){
            mEditTextContactName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else{
            mEditTextContactName.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail),null);
        }
        if (mEditTextLicenseNumber.length() > 0){
            mEditTextLicenseNumber.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else{
            mEditTextLicenseNumber.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail),null);
        }
        checkCanPay();
    }

    @OnCheckedChanged(R.id.checkBox_merchant_info)
    public void checked(boolean checked){
        if (checked){//弹出电子签名
            showSignatureDialog();
        }else{
            mDialogSignature.dismiss();
        }
        checkCanPay();
    }

    @OnItemSelected(R.id.spinner_merchant_info)
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 shows the personal fields and any other position shows the enterprise fields;
        // checkCanPay reads the same position to pick which fields are required.
        if (position == 0) {
            mLayoutPersonal.setVisibility(View.VISIBLE);
            mLayoutEnterprise.setVisibility(View.GONE);
        } else {
            mLayoutPersonal.setVisibility(View.GONE);
            mLayoutEnterprise.setVisibility(View.VISIBLE);
        }
        checkCanPay();
    }

    @OnClick({R.id.textView_new_buy_package_pay,
            R.id.textView_new_buy_package_user_address,
            R.id.textView_merchant_info_agreement,
            R.id.imageView_merchant_info_sign})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.textView_merchant_info_agreement:
                // Opens the merchant agreement page in CommonWebActivity, passing the presenter's
                // tag and the agreement title.
                startActivity(CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(),getString(R.string.merchant_agreement_title), "https://agreement.example:443/joinAgreement.html",true));
                break;
            case R.id.textView_new_buy_package_user_address:
                // The keyboard is hidden only when some view has focus, using the clicked view's
                // window token, so it does not cover the city picker.
                if (getCurrentFocus() != null){//隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                CityPickerPopWindow cityPickerPopWindow = new CityPickerPopWindow(this);
                cityPickerPopWindow.showPopupWindow(mLayoutFather);
                cityPickerPopWindow.setCityPickListener(new CityPickerPopWindow.CityPickListener() {

                    @Override
                    public void onPicked(String province, String city) {
                        // The label shows only the province string with every "-" removed, so
                        // "A-B" becomes "AB"; checkCanPay requires more than 4 characters here.
                        mTextViewUserAddress.setText(province.replaceAll("-", ""));
                        // Needed because this TextView is not in the OnTextChanged list, so
                        // setText alone would not re-check the form.
                        checkCanPay();
                    }
                });
                break;
            case R.id.imageView_merchant_info_sign:
                showSignatureDialog();
                break;
            case R.id.textView_new_buy_package_pay:
                // The picked region and the typed detail are joined without a separator.
                String address = mTextViewUserAddress.getText().toString() + mEditTextAddressDetail.getText().toString();
                // Personal applicants send the merchant name with spaces removed, the ID number
                // and an empty contact. Enterprises send the store name, the license number with
                // spaces removed and the contact name. Both send the signature file that the
                // confirm listener saves to.
                if (mSpinner.getSelectedItemPosition() == 0) {
                    mPresenter.submitPayment(mEditTextUserName.getText().toString(),
                            address,
                            PhoneNumberUtil.getPhoneNumber(mEditTextUserPhone),
                            mEditTextZipCode.getText().toString(),
                            "3",
                            "2",
                            mEditTextMerchantName.getText().toString().replaceAll(" ", ""),
                            mEditTextIdNumber.getText().toString(),
                            "",
                            PhotoHolder.getSignatureFile());
                } else {
                    mPresenter.submitPayment(mEditTextUserName.getText().toString(),
                            address,
                            PhoneNumberUtil.getPhoneNumber(mEditTextUserPhone),
                            mEditTextZipCode.getText().toString(),
                            "3",
                            "1",
                            mEditTextStoreName.getText().toString(),
                            mEditTextLicenseNumber.getText().toString().replaceAll(" ", ""),
                            mEditTextContactName.getText().toString(),
                            PhotoHolder.getSignatureFile());
                }
                break;
        }
    }

    /**
     * Created lazily by showSignatureDialog and kept afterwards, so the same dialog and
     * SignatureView are reused on every opening. It is public so the clear, cancel and confirm
     * listeners can reach it.
     */
    public Dialog mDialogSignature;

    /**
     * 显示电子签名框
     */
    private void showSignatureDialog(){
        if (mDialogSignature == null){
            // Per their class comments, these three listeners handle clear, cancel and confirm
            // respectively.
            mDialogSignature = DialogUtil.createSignatureDialog(getActivity(),
                    new BuyPackageActivity$2(this),
                    new BuyPackageActivity$3(this),
                    new BuyPackageActivity$4(this));
        }
        if (!mDialogSignature.isShowing()){
            mDialogSignature.show();
        }
    }

    /**
     * 检查是不是已经填写完所有内容，可以开启申办了。
     */
    private void checkCanPay(){
        // Example: a 13-character phone field, name "Li", an empty zip, an address label of 5
        // characters and detail "No" all pass; a 5-character zip fails, as does an address label
        // of 4 characters.
        boolean b = mEditTextUserPhone.length() >= 13
                && mEditTextUserName.length() > 1 && (mEditTextZipCode.length() == 0
                || (mEditTextZipCode.length() > 0 && mEditTextZipCode.length() == 6))
                && mTextViewUserAddress.length() > 4
                && mEditTextAddressDetail.length() > 1;
        // The merchant rules apply only while that section is visible. The checkbox must then be
        // ticked, and the fields of the selected form type must be non-empty.
        if (mLayoutMerchantInfo.getVisibility() == View.VISIBLE){//显示了商户资料
            if (!mCheckBox.isChecked()){
                b = false;
            } else if (mSpinner.getSelectedItemPosition() == 0){//是个人
                b = b && mEditTextMerchantName.length() > 0 && mEditTextIdNumber.length() > 0;
            }else{
                b = b && mEditTextStoreName.length() > 0 && mEditTextContactName.length() > 0 && mEditTextLicenseNumber.length() > 0;
            }
        }
        mTextViewPay.setEnabled(b);//可处理支付
    }

    @BindView(R.id.frameLayout_new_buy_package)
    public FrameLayout mLayoutFather;
    @BindView(R.id.layout_new_buy_package_merchant_info)
    public LinearLayout mLayoutMerchantInfo;
    @BindView(R.id.textView_new_buy_package_original_amount)
    public TextView mTextViewOriginalAmount;
    @BindView(R.id.textView_new_buy_package_hint)
    public TextView mTextViewHint;
    @BindView(R.id.textView_new_buy_package_pay_amount)
    public TextView mTextViewPayAmount;
    @BindView(R.id.textView_new_buy_package_pay)
    public TextView mTextViewPay;
    @BindView(R.id.editText_new_buy_package_address_detail)
    public EditText mEditTextAddressDetail;
    @BindView(R.id.editText_new_buy_package_user_name)
    public EditText mEditTextUserName;
    @BindView(R.id.editText_new_buy_package_user_phone)
    public EditText mEditTextUserPhone;
    @BindView(R.id.editText_new_buy_package_zip_code)
    public EditText mEditTextZipCode;
    @BindView(R.id.textView_new_buy_package_user_address)
    public TextView mTextViewUserAddress;
    @BindView(R.id.linearLayout_new_buy_package_progress_container)
    public LinearLayout mLinearLayoutProgressContainer;
    @BindView(R.id.spinner_merchant_info)
    public Spinner mSpinner;
    @BindView(R.id.editText_merchant_info_name)
    public EditText mEditTextMerchantName;//申办人名字
    @BindView(R.id.editText_merchant_info_id_number)
    public EditText mEditTextIdNumber;//申办人身份证号
    @BindView(R.id.editText_merchant_info_store_name)
    public EditText mEditTextStoreName;//商户店名
    @BindView(R.id.editText_merchant_info_contact_name)
    public EditText mEditTextContactName;//联系人名字
    @BindView(R.id.editText_merchant_info_license_number)
    public EditText mEditTextLicenseNumber;//营业执照号码
    @BindView(R.id.layout_merchant_info_personal)
    public ConstraintLayout mLayoutPersonal;//个人
    @BindView(R.id.layout_merchant_info_enterprise)
    public ConstraintLayout mLayoutEnterprise;//企业
    /**
     * Ticking it opens the signature dialog; while the merchant section is visible, the pay button
     * stays disabled unless it is ticked.
     */
    @BindView(R.id.checkBox_merchant_info)
    public CheckBox mCheckBox;
    /**
     * The confirm listener fills it with the signature bitmap and makes it visible; clicking it
     * reopens the signature dialog.
     */
    @BindView(R.id.imageView_merchant_info_sign)
    public ProportionImageView mImageViewSign;

    /**
     * mSingleButtonDialog is replaced on each showPaymentInProgressDialog call, while
     * showNotifyRepeatBoughtDialog builds mTwoButtonDialog only once.
     */
    public Dialog mSingleButtonDialog,mTwoButtonDialog;
}
