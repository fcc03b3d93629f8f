/*
 * Hosts the four bottom tabs of the home screen and acts as the view side of HomeContract for a
 * HomePresenter. A tab change starts from checkCompoundButton or a user tap and runs through the
 * radio buttons' checked listeners into onCheckedChanged. onCheckedChanged calls selectTab, which
 * shows one fragment and hides the others. The presenter calls back into the QR code, set-password
 * and activation dialog methods, and into onUserQueried to set the More tab's unread mark. The
 * selected index lives in mTabCheckedIndex and is saved across recreation.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import cn.jalsavel.kssdk.util.KSIntentBuilder;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.entity.ShqpEntity;
import com.solronix.open.sales.entity.Tab;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.presenter.HomePresenter;
import com.solronix.open.sales.utils.DensityUtil;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.view.fragment.HomeTabAccountFragment;
import com.solronix.open.sales.view.fragment.HomeTabInterpersonalFragment;
import com.solronix.open.sales.view.fragment.HomeTabMainFragment;
import com.solronix.open.sales.view.fragment.HomeTabMoreFragment;
import com.solronix.open.sales.widget.CustomCenterDialog;

/**
 * desc: MVP HomeActivity 首页框架
 */

public class HomeActivity extends AbsBaseActivity<HomeContract.Presenter> implements HomeContract.View {
    public static final int TAB_INDEX_MAIN = 0; //首页
    public static final int TAB_INDEX_INTERPERSONAL = 1; //人际交往
    public static final int TAB_INDEX_ACCOUNT = 2; //账户
    public static final int TAB_INDEX_MORE = 3; //更多
    /**
     * Indexed by the TAB_INDEX constants. Each entry gives the tag used to find an existing
     * fragment, the fragment class to create, and the title string.
     */
    public static final Tab[] TABS = new Tab[4];
    private static final String SAVE_KEY_SELECTED_INDEX = "home_state_key_selected_index";


    static {
        TABS[TAB_INDEX_MAIN] = new Tab("tab_main", HomeTabMainFragment.class, R.string.main);
        TABS[TAB_INDEX_INTERPERSONAL] = new Tab("tab_interpersonal", HomeTabInterpersonalFragment.class, R.string.interpersonal);
        TABS[TAB_INDEX_ACCOUNT] = new Tab("tab_account", HomeTabAccountFragment.class, R.string.account);
        TABS[TAB_INDEX_MORE] = new Tab("tab_more", HomeTabMoreFragment.class, R.string.setting);
    }

    @BindView(R.id.radioGroup_home_activity_bottom_button_container)
    public RadioGroup mRadioGroupButtonContainer;
    @BindView(R.id.radioButton_home_activity_more)
    public RadioButton mRadioButtonMore;
    //end widgets

    public Dialog mDialogQrCode;

    public FragmentManager mFragmentManager;
    /**
     * -1 means no tab has been selected yet, so the first selectTab call with any of the four
     * indexes gets past its early return.
     */
    public int mTabCheckedIndex = -1;
    /**
     * Built lazily by showSetPSWDialog and reused; onDestroy dismisses and clears it.
     */
    public Dialog mSetPSWDialog;

    /**
     * onNewIntent reads the index extra when the activity is already running. Negative values, or
     * values without a tab, leave the current tab unchanged.
     */
    public static Intent createIntent(Context context, int index) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("index", index);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_home;
    }

    @Override
    public int initTitleResId() {
        return R.layout.layout_home_title;
    }

    @Override
    public boolean enableTitle() {
        return false;
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Fields must be bound before checkCompoundButton below touches the radio group.
        ButterKnife.bind(this);
        FilterOnClickEvent.reset();

        mPresenter = new HomePresenter();
        // The presenter is attached before queryUserInfo and before any fragment exists, because
        // selectTab hands mPresenter to every fragment.
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.queryUserInfo();

        mFragmentManager = getSupportFragmentManager();
        // When restoreState reports nothing restored, the main tab is chosen. Otherwise the saved
        // index is reused, and a saved -1 checks no button.
        if (!mPresenter.restoreState(savedInstanceState)) {
            checkCompoundButton(TAB_INDEX_MAIN);
        } else {
            // 恢复上次选中的Tab
            int index = savedInstanceState.getInt(SAVE_KEY_SELECTED_INDEX, TAB_INDEX_MAIN);
            checkCompoundButton(index);
        }
    }

    @Override
    public boolean isKeyboardActive() {
        Rect rect = new Rect();
        findViewById(android.R.id.content).getWindowVisibleDisplayFrame(rect);
        // 可见区域高度低于阈值时视为软键盘弹出
        return rect.height() < DensityUtil.getScreenHeight(mAppContext) / 4.0F * 3.0F + DensityUtil.getStatusBarHeight(mAppContext);
    }


    @OnCheckedChanged({R.id.radioButton_home_activity_card_panel, R.id.radioButton_home_activity_interpersonal, R.id.radioButton_home_activity_account, R.id.radioButton_home_activity_more})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The radio group also reports the button losing its check. Those calls have isChecked
        // false and are ignored, so only the newly checked button selects a tab.
        switch (buttonView.getId()) {
            case R.id.radioButton_home_activity_card_panel:
                if (isChecked) {
                    selectTab(TAB_INDEX_MAIN);
                }
                break;
            case R.id.radioButton_home_activity_interpersonal:
                if (isChecked) {
                    selectTab(TAB_INDEX_INTERPERSONAL);
                }
                break;
            case R.id.radioButton_home_activity_account:
                if (isChecked) {
                    selectTab(TAB_INDEX_ACCOUNT);
                }
                break;
            case R.id.radioButton_home_activity_more:
                if (isChecked) {
                    selectTab(TAB_INDEX_MORE);
                }
                break;
            default:
                break;
        }
    }

    private synchronized void selectTab(int index) {
        if (mTabCheckedIndex == index) {
            return;
        }
        // Set before the transaction, so it holds the new index even if the fragment work below
        // throws.
        mTabCheckedIndex = index;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        AbsBaseFragment mFragment = null;

        try {
            for (int i = 0; i < TABS.length; i++) {
                // Fragments are looked up by tag, so fragments the system restored after
                // recreation are reused instead of duplicated.
                mFragment = (AbsBaseFragment) mFragmentManager.findFragmentByTag(TABS[i].tag);
                if (mFragment == null) {
                    if (mTabCheckedIndex == i) {
                        // Only the selected tab's fragment is created; the other tabs stay absent
                        // until first chosen. newInstance needs a public no-argument constructor,
                        // and any failure lands in the catch.
                        mFragment = (AbsBaseFragment) TABS[i].clazz.newInstance(); // 按需创建选中的Fragment
                        // 为Fragment设置Presenter
                        mFragment.setPresenter(mPresenter);
                        transaction.add(R.id.frameLayout_home_activity_content_container, mFragment, TABS[i].tag).show(mFragment);
                    }
                } else {
                    // 为Fragment设置Presenter
                    mFragment.setPresenter(mPresenter);
                    // Existing fragments, including restored ones, are given the current presenter
                    // again before being shown or hidden.
                    if (mTabCheckedIndex == i) {
                        transaction.show(mFragment);
                    } else {
                        transaction.hide(mFragment);
                    }
                }
            }

            // Commits at once, so the fragment change happens within this call, and the commit
            // does not throw when state is already saved.
            transaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // -1 is the default when the extra is absent, so intents without an index leave the
        // current tab alone.
        int index = intent.getIntExtra("index", -1);
        if (index >= 0) {
            checkCompoundButton(index);
        }
    }

    /**
     * Only checks a radio button; the tab switch itself happens through the buttons' checked
     * listeners calling onCheckedChanged. Indexes without a case do nothing.
     */
    private void checkCompoundButton(int index) {
        switch (index) {
            case TAB_INDEX_MAIN: {
                mRadioGroupButtonContainer.check(R.id.radioButton_home_activity_card_panel);
                break;
            }
            case TAB_INDEX_INTERPERSONAL: {
                mRadioGroupButtonContainer.check(R.id.radioButton_home_activity_interpersonal);
                break;
            }
            case TAB_INDEX_ACCOUNT: {
                mRadioGroupButtonContainer.check(R.id.radioButton_home_activity_account);
                break;
            }
            case TAB_INDEX_MORE: {
                mRadioGroupButtonContainer.check(R.id.radioButton_home_activity_more);
                break;
            }
        }
    }

    @Override
    public void onOnlineServiceInitialized() {
        Intent intent = new KSIntentBuilder(this).build();
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both calls run on every resume, so the unread count and user status are refreshed each
        // time the screen comes back to the front.
        mPresenter.refreshUnreadCount();
        mPresenter.checkUserStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialogs are dismissed before their references are dropped.
        if (mDialogQrCode != null) {
            mDialogQrCode.dismiss();
        }
        mDialogQrCode = null;
        if (mSetPSWDialog != null) {
            mSetPSWDialog.dismiss();
        }
        mSetPSWDialog = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVE_KEY_SELECTED_INDEX, mTabCheckedIndex);
    }

    @Override
    public void showQrCodeDialog() {
        // The dialog and its layout are created once and reused, but each call still asks the
        // presenter for a fresh QR code.
        if (mDialogQrCode == null) {
            mDialogQrCode = new CustomCenterDialog(this);
            View view = getLayoutInflater().inflate(R.layout.layout_dialog_my_qr_code, null);
            mDialogQrCode.setContentView(view);
        }

        if (!mDialogQrCode.isShowing()) {
            mDialogQrCode.show();
        }
       mPresenter.generateShareQrCode();
    }

    @Override
    public void dismissQrCodeDialog() {
        if (mDialogQrCode != null && mDialogQrCode.isShowing()) {
            mDialogQrCode.dismiss();
        }
    }

    @Override
    public void onReceiveQrCode(String inviteCode, Bitmap bitmap) {
        // The code arrives later from the presenter; if the dialog was dismissed in the meantime,
        // the result is dropped.
        if (mDialogQrCode != null && mDialogQrCode.isShowing()) {
            ((ImageView) mDialogQrCode.findViewById(R.id.imageView_my_qr_code_dialog_qr_code)).setImageBitmap(bitmap);
            ((TextView) mDialogQrCode.findViewById(R.id.textView_my_qr_code_dialog_invite_code)).setText(inviteCode);
        }
    }

    @Override
    public void startLoginView() {
        // The activity finishes and then opens LoginActivity, so back navigation does not return
        // here.
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void showActivationDialogWhenClickSdk(boolean accountUnderReview) {
        // The dialog work is not done here but posted to mHandlerMainThread as a HomeActivity$3.
        mHandlerMainThread.post(new HomeActivity$3(this, accountUnderReview));
    }

    @Override
    public void onUserQueried() {
        UserEntity userEntity = mPresenter.getUser();
        // The unread mark needs a user whose type is not "1" and whose non-null shqp state is "2"
        // or "3". For example, type "2" with state "3" gets the unread icon, while type "1" always
        // gets the plain one.
        if (userEntity != null && !userEntity.getUserType().equals("1") && userEntity.getShqp() != null) {
            ShqpEntity shqpEntity = userEntity.getShqp();
            if (TextUtils.equals(shqpEntity.getState(), "3") ||
                    TextUtils.equals(shqpEntity.getState(), "2")) {
                // 显示未读标记
                mRadioButtonMore.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.selector_table_more_unread), null, null);
            } else {
                mRadioButtonMore.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.selector_table_more), null, null);
            }
        } else {
            // 去掉未读标记
            mRadioButtonMore.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.selector_table_more), null, null);
        }
    }

    @Override
    public void showSetPSWDialog(final boolean isSetPsw) {
        // The dialog and both listeners are built only on the first call, so the isSetPsw value
        // from that call is the one later passed to SetPSWActivity.
        if (mSetPSWDialog == null) {
            mSetPSWDialog = DialogUtil.createConfirmDialog(getActivity(), getString(R.string.you_have_not_set_psw), R.drawable.icon_prompt, getString(R.string.cancel), getString(R.string.done),
                    R.color.blue, R.color.red, new HomeActivity$1(this), new HomeActivity$2(this, isSetPsw), false);
        }
        mSetPSWDialog.show();
    }

    @Override
    public void onShareControl(int code) {
        // Codes 0 and -1 show a toast, 5 opens the QR code dialog and 7 opens ShareActivity; any
        // other code is ignored.
        switch (code) {
            case 0:
                showToast(R.string.query_share_permission_failed);
                break;
            case -1:
                showToast(R.string.no_share_permission);
                break;
            case 5:
                showQrCodeDialog();
                break;
            case 7:
                Intent intent = new Intent(HomeActivity.this, ShareActivity.class);
                startView(intent);
                break;
            default:
                break;
        }
    }


}
