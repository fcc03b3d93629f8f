/*
 * Settings tab of the home screen: it shows the user's name, phone, status tag and main or child
 * staff role, and routes row taps to other screens or presenter calls. ButterKnife binds the views
 * in bindViews, and onDestroyView releases them. initData gives the presenter a
 * SafeLifeCycleHandler whose message makes the fragment redraw the user info. User data is queried
 * again on resume and whenever the tab is shown. The logout dialog is built once on first use and
 * reused, with HomeTabMoreFragment$3 and $4 as its button listeners.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.leaf.library.StatusBarUtil;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.service.PushIntentService;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.view.AboutActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.MerchantDetailActivity;
import com.solronix.open.sales.view.PaymentManagementActivity;
import com.solronix.open.sales.view.StaffManagementActivity;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

public class HomeTabMoreFragment extends AbsBaseFragment<HomeContract.Presenter> {

    @BindView(R.id.textView_common_title_center)
    public TextView mTextViewTitleCenter;
    @BindView(R.id.frameLayout_common_title_container)
    public FrameLayout mFrameLayoutTitleContainer;
    @BindView(R.id.textView_home_tab_more_fragment_staff_management)
    public TextView mTextViewStaffManagement;
    @BindView(R.id.textView_common_title_left)
    public TextView mTextViewTitleLeft;
    @BindView(R.id.textView_home_tab_more_fragment_phone)
    public TextView mTextViewPhone;
    @BindView(R.id.textView_home_tab_more_fragment_name)
    public TextView mTextViewName;
    @BindView(R.id.textView_home_tab_more_fragment_state)
    public TextView mTextViewState;
    @BindView(R.id.textView_home_tab_more_fragment_status)
    public TextView mTextViewStatus;
    @BindView(R.id.textView_home_tab_more_fragment_merchant_state)
    public TextView mTextViewMerchantState;
    @BindView(R.id.textView_home_tab_more_fragment_placeholder)
    public TextView mTextViewPlaceholder;
    @BindView(R.id.view_home_tab_more_fragment_staff_management_divider)
    public View mViewStaffManagementDivider;

    /**
     * Returned by bindViews; unbinding it in onDestroyView nulls every bound view field.
     */
    public Unbinder mUnBinder;
    /**
     * Created in initData and handed to the presenter; onDestroyView empties its queue and drops
     * its fragment reference.
     */
    public SafeLifeCycleHandler mHandler;
    /**
     * Null until the first logout tap. It is then reused, and dismissed and nulled when the view
     * is destroyed so a new view builds its own.
     */
    public Dialog mDialogLogout;

    @Override
    public int initContentResId() {
        return R.layout.fragment_more;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void bindViews(View rootView) {
        // initData writes to the bound fields, so binding must have happened before it runs.
        mUnBinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mTextViewTitleCenter.setText(R.string.setting);
        mTextViewTitleLeft.setVisibility(View.GONE);
        StatusBarUtil.a(getActivity(), mFrameLayoutTitleContainer);

        // Created without a Looper, so it delivers on the thread that runs initData.
        mHandler = new SafeLifeCycleHandler(this);
        mPresenter.setHandler(mHandler);

        // Only redraws when the presenter already holds a user; otherwise the view waits for the
        // handler's message.
        UserEntity user = mPresenter.getUser();
        if (user != null) {
            updateUserInfo();
        }
    }

    @Override
    public void preparePresenter() {
        super.preparePresenter();
        // Passes the current handler again each time the presenter is prepared, including from
        // onResume.
        mPresenter.setHandler(mHandler);
        PushIntentService.start(getActivity(), "0", "0", mPresenter.getTag(), true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is dropped before the handler is cleared; any later message finds no
        // fragment and is ignored.
        mPresenter = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.clearFragment();
        if (mDialogLogout != null) {
            mDialogLogout.dismiss();
            mDialogLogout = null;
        }
        // Unbinding comes last, after the dialog that the listeners reach through this fragment is
        // gone.
        mUnBinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.checkActivation();
        mPresenter.queryUserInfo();
        // User info is queried even while hidden, but the presenter is only re-prepared when the
        // tab is visible.
        if (!isHidden()) {
            preparePresenter();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab refreshes activation and user info but does not call preparePresenter.
        if (!hidden) {
            mPresenter.checkActivation();
            mPresenter.queryUserInfo();
        }
    }

    @OnClick({R.id.textView_more_logout, R.id.textView_home_tab_more_fragment_about, R.id.textView_home_tab_more_fragment_change_phone, R.id.textView_home_tab_more_fragment_set_password, R.id.textView_home_tab_more_fragment_staff_management, R.id.textView_home_tab_more_fragment_receivables_management, R.id.textView_home_tab_more_fragment_join_contract, R.id.textView_home_tab_more_fragment_merchant_detail, R.id.textView_home_tab_more_fragment_merchant_state})
    public void onClick(View view) {
        // The user is read once, before the switch.
        UserEntity entity = mPresenter.getUser();
        // The merchant-state id is registered for clicks but matches no case here, so tapping it
        // does nothing. Change phone and set password only toggle the presenter's activation
        // dialog flag.
        switch (view.getId()) {
            case R.id.textView_more_logout:
                showLogoutDialog();
                break;
            case R.id.textView_home_tab_more_fragment_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.textView_home_tab_more_fragment_change_phone:
                mPresenter.setActivationDialogEnabled(true);
                break;
            case R.id.textView_home_tab_more_fragment_set_password:
                mPresenter.setActivationDialogEnabled(false);
                break;
            case R.id.textView_home_tab_more_fragment_staff_management:
                // With no user loaded this row does nothing.
                if (entity !=null){
                    // Status "1" shows the activation dialog with both flags false instead of
                    // opening any screen.
                    if(entity.getStatus().equals("1")){
                        mPresenter.getView().showActivationDialog(false,false);
                    }else{
                        // The screen is not opened directly: the presenter later calls back with
                        // an option, where "4" shows the activation dialog and any other value
                        // opens staff management. Either way, user info is queried again
                        // afterwards.
                        mPresenter.setQrCodeCallback(new Action1<String>() {
                            @Override
                            public void call(String option) {
                                if (TextUtils.equals("4", option)){
                                    mPresenter.getView().showActivationDialog(true,true);
                                }else{
                                    startActivity(new Intent(getActivity(), StaffManagementActivity.class));
                                }
                                mPresenter.queryUserInfo();
                            }
                        });
                    }
                }
                break;
            case R.id.textView_home_tab_more_fragment_receivables_management:
                startActivity(new Intent(getActivity(), PaymentManagementActivity.class));
                break;
            case R.id.textView_home_tab_more_fragment_join_contract:
                // Same gating as staff management: no user does nothing, status "1" shows the
                // activation dialog, other statuses wait for the option callback.
                if(entity !=null){
                    if(entity.getStatus().equals("1")){
                        mPresenter.getView().showActivationDialog(false,false);
                    }else{
                        mPresenter.setQrCodeCallback(new Action1<String>() {
                            @Override
                            public void call(String option) {
                                if (TextUtils.equals("4", option)){
                                    mPresenter.getView().showActivationDialog(true,true);
                                }else {
                                    // Opens the contract agreement page in the common web screen,
                                    // titled with the join_contract string and tagged with the
                                    // presenter's tag.
                                    startActivity(CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.join_contract), "https://contract.example:443/pages/discover/agreement.html", false));
                                }
                                mPresenter.queryUserInfo();
                            }
                        });
                    }
                }
                break;
            case R.id.textView_home_tab_more_fragment_merchant_detail:
                // Needs a loaded user, because the detail screen is built from its merchant info.
                if (entity != null) {
                    startActivity(MerchantDetailActivity.createIntent(getActivity(), entity.getMerchantInfo()));
                }
                break;
        }
    }

    private void showLogoutDialog() {
        // Built only on the first call; later calls show the same instance with the same
        // listeners.
        if (mDialogLogout == null) {
            mDialogLogout = DialogUtil.createConfirmDialog(
                    getActivity(),
                    getString(R.string.sure_to_logout),
                    R.drawable.icon_prompt,
                    getString(R.string.cancel),
                    getString(R.string.done),
                    R.color.blue,
                    R.color.red,
                    new HomeTabMoreFragment$3(this),
                    new HomeTabMoreFragment$4(this),
                    false);
        }
        mDialogLogout.show();
    }

    private void updateUserInfo() {
        UserEntity entity = mPresenter.getUser();
        if (entity != null) {
            if (entity.getStatus().equals("1")) {
                mTextViewName.setText(entity.getName());
            } else {
                mTextViewName.setText(entity.getName());
            }
            mTextViewPhone.setText(entity.getPhone());

            // Only statuses "1" to "5" are handled; any other value leaves the tag's text and
            // visibility as an earlier call set them.
            switch (entity.getStatus()) {
                case "1":
                    mTextViewStatus.setVisibility(View.GONE);
                    break;
                case "2":
                    mTextViewStatus.setText(R.string.business_account);
                    mTextViewStatus.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    mTextViewStatus.setText(R.string.popularize);
                    mTextViewStatus.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    mTextViewStatus.setText(R.string.cooperation);
                    mTextViewStatus.setVisibility(View.VISIBLE);
                    break;
                case "5":
                    mTextViewStatus.setText(R.string.strategic_cooperation);
                    mTextViewStatus.setVisibility(View.VISIBLE);
                    break;
            }

            // TextUtils.equals accepts null, so a missing isMain value is treated as a child staff
            // member.
            if (TextUtils.equals(entity.getIsMain(), "1")) {
                //主员工
                mTextViewState.setText(R.string.master_staff);
                mTextViewStaffManagement.setVisibility(View.VISIBLE);
                mViewStaffManagementDivider.setVisibility(View.VISIBLE);
                // A main staff member sees the management row, and the placeholder is removed from
                // the layout.
                mTextViewPlaceholder.setVisibility(View.GONE);
            } else {
                mTextViewState.setText(R.string.child_staff);
                mTextViewStaffManagement.setVisibility(View.GONE);
                mViewStaffManagementDivider.setVisibility(View.GONE);
                // A child staff member gets the placeholder as INVISIBLE, so it still takes up its
                // space while the management row and divider are removed.
                mTextViewPlaceholder.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds the fragment weakly, so a queued message does not keep a destroyed fragment in memory.
     */
    public static class SafeLifeCycleHandler extends Handler {

        public WeakReference<HomeTabMoreFragment> fragmentRef;

        public SafeLifeCycleHandler(HomeTabMoreFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragment() {
            // After this, get() returns null and handleMessage ignores every message.
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            HomeTabMoreFragment fragment = fragmentRef.get();
            // The fragment may already be collected or cleared by onDestroyView.
            if (fragment == null) {
                return;
            }
            // message 263 asks for the user info to be shown again
            if (msg.what == 263) {
                fragment.updateUserInfo();
            }
        }
    }
}
