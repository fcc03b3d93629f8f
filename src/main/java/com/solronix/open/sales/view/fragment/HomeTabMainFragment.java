/*
 * Home tab screen with a banner carousel, a date and amount line, an unread marker on the notice
 * entry, and entries that open pages, dialogs or an SDK. Data comes from the HomeContract
 * presenter. initData gives the presenter a SafeLifeCycleHandler, and the presenter posts message
 * codes that the handler turns into updateUnread, updateWelfare, updateBanner or sdkInitialized on
 * this fragment. The banner's tag holds the list it currently shows; the click listener and
 * updateBanner both read it. onDestroyView releases the presenter, the handler's messages and
 * reference, and the view bindings, in that order.
 */
package com.solronix.open.sales.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.leaf.library.StatusBarUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.solronix.kamenglib.KMLiteSdk;
import com.solronix.kamenglib.KMLiteSdkFactory;
import com.solronix.kamenglib.OnSdkUIFinishedListener;
import com.solronix.open.sales.R;
import com.solronix.open.sales.app.GlideApp;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.BannerEntity;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.view.BuyPackageActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.MessageCenterActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

/**
 * 首页
 */

public class HomeTabMainFragment extends AbsBaseFragment<HomeContract.Presenter> {

    @BindView(R.id.banner_main_banner)
    public Banner mBanner;

    @BindView(R.id.textView_main_donate_date)
    public TextView mTextViewMainDonateDate;

    @BindView(R.id.textView_main_donate_balance)
    public TextView mTextViewMainDonateBalance;

    @BindView(R.id.view_main_app_notice_unread)
    public View mViewUnread;

    @BindView(R.id.textView_common_title_center)
    public TextView mTextViewTitleCenter;

    @BindView(R.id.frameLayout_common_title_container)
    public FrameLayout mFrameLayoutTitleContainer;

    /**
     * Set by ButterKnife.bind in bindViews and released in onDestroyView. Calling unbind twice
     * throws.
     */
    public Unbinder mUnBinder;
    public KMLiteSdk mLiteSdk;
    /**
     * One-element list holding the placeholder drawable id. It is the banner's first image list
     * and first tag, so GlideImageLoader receives an Integer and banner clicks find no
     * BannerEntity until updateBanner swaps in real data. It is shared by all instances and never
     * changed after the static block.
     */
    public static final List<Integer> DEFAULT_PLACEHOLDER = new ArrayList<>(1);

    static {
        DEFAULT_PLACEHOLDER.add(R.drawable.placeholder);
    }

    /**
     * Created in initData and handed to the presenter. preparePresenter hands it over again.
     */
    public SafeLifeCycleHandler mHandler;

    @Override
    public int initContentResId() {
        return R.layout.fragment_main;
    }

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mTextViewTitleCenter.setText(R.string.app_name);
        StatusBarUtil.a(getActivity(), mFrameLayoutTitleContainer);

        // The handler must exist before setHandler and queryAccountInfo, so that anything the
        // presenter posts has a receiver.
        mHandler = new SafeLifeCycleHandler(this);
        mPresenter.setHandler(mHandler);
        mPresenter.queryAccountInfo();

        mBanner.setImages(DEFAULT_PLACEHOLDER).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The tag is the list last given to the banner, so position indexes the items the
                // user sees. The size check skips a position beyond that list.
                List bannerEntities = (List) mBanner.getTag();
                if (bannerEntities.size() > position) {
                    // While the placeholder list is shown its items are Integers, so this check
                    // makes a click do nothing. An entry with an empty jump URL is also ignored.
                    if (bannerEntities.get(position) instanceof BannerEntity) {
                        BannerEntity bannerEntity = (BannerEntity) bannerEntities.get(position);
                        if (!TextUtils.isEmpty(bannerEntity.getJumpUrl())) {
                            startActivity(CommonWebActivity.createIntent(getContext(), mPresenter.getTag(), bannerEntity.getTitle(), bannerEntity.getJumpUrl(), true));
                        }
                    }
                }
            }
        }).setImageLoader(new GlideImageLoader()).start();
        // The tag must be the same object as the images just set, because updateBanner compares by
        // identity.
        mBanner.setTag(DEFAULT_PLACEHOLDER);
        // Created once per initData call. Later passed to initSdk from a click and launched in
        // sdkInitialized.
        mLiteSdk = KMLiteSdkFactory.create();
    }

    private void sdkInitialized() {
        // Reached through the handler. unregister runs when the SDK's UI finishes and uses the
        // fragment's context at that moment.
        mLiteSdk.launch(getContext(), new OnSdkUIFinishedListener() {
            @Override
            public void onFinished() {
                mLiteSdk.unregister(getContext());
            }
        });
    }

    private void updateBanner() {
        List<BannerEntity> bannerUrls = mPresenter.getBanners();
        // This is a reference comparison, so the same list object is skipped while a new list with
        // equal content still refreshes. Example: the first call finds the tag
        // DEFAULT_PLACEHOLDER, so a non-null presenter list is shown and becomes the tag; a later
        // call returning that same list stops here.
        if (bannerUrls == null || mBanner.getTag() == bannerUrls) {
            return;
        }
        mBanner.update(bannerUrls);
        mBanner.setTag(bannerUrls);
    }

    private void updateUnread() {
        if (mPresenter.isActivated()) {
            mViewUnread.setVisibility(View.VISIBLE);
        } else {
            mViewUnread.setVisibility(View.GONE);
        }
    }

    private void updateWelfare() {
        String inviteCode = mPresenter.getInviteCode();
        // With an empty code neither text view changes, so both keep what they showed before. The
        // date text is the deadline label followed by the current time in the shared format.
        if (!TextUtils.isEmpty(inviteCode)) {
            String chineseDate = getString(R.string.deadline);
            chineseDate += Constant.Format.chineseDateTimeFormat.format(new Date());
            mTextViewMainDonateDate.setText(chineseDate);
            mTextViewMainDonateBalance.setText(MathUtil.formatAmount(mPresenter.getInviteCode()));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is dropped first. Pending messages are then removed and the weak reference
        // cleared, so a message already in flight finds no fragment. The views are unbound last.
        mPresenter = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.clearReference();
        mUnBinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible refreshes online service and interpersonal data, reapplies banners and
        // resumes autoplay. Becoming hidden only stops autoplay.
        if (!hidden) {
            mPresenter.queryOnlineService();
            updateBanner();
            mBanner.startAutoPlay();
            mPresenter.refreshInterpersonal();
        } else {
            mBanner.stopAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Autoplay stops here and restarts in onResume.
        mBanner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.queryOnlineService();
        mPresenter.refreshInterpersonal();
        mBanner.startAutoPlay();
    }

    /**
     * Static nested class holding only a weak reference, so queued messages do not keep the
     * fragment alive. A message that arrives after clearReference or after collection is dropped
     * at the null check.
     */
    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<HomeTabMainFragment> fragmentRef;

        /**
         * The no-argument Handler constructor binds to the looper of the creating thread, so
         * messages are handled on that thread.
         */
        public SafeLifeCycleHandler(HomeTabMainFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearReference() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            final HomeTabMainFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // message codes posted by the presenter
            final int what = msg.what;
            switch (what) {
                case 279:
                    fragment.updateUnread();
                    break;
                case 281:
                    fragment.updateWelfare();
                    break;
                case 288:
                    fragment.updateBanner();
                    break;
                case 289:
                    fragment.sdkInitialized();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void preparePresenter() {
        super.preparePresenter();
        mPresenter.setHandler(mHandler);
        updateUnread();
    }

    /**
     * An Integer path loads a drawable resource. A BannerEntity path loads its image URL, with the
     * placeholder shown meanwhile. Any other type leaves the ImageView untouched.
     */
    public static class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (path instanceof Integer) {
                GlideApp.with(context).load((Integer) path).into(imageView);
            } else if (path instanceof BannerEntity) {
                final String imageUrl = ((BannerEntity) path).getImgUrl();
                GlideApp.with(context).load(imageUrl).placeholder(R.drawable.placeholder).into(imageView);
            }
        }

    }

    @OnClick({R.id.textView_main_join
            , R.id.textView_main_share
            , R.id.textView_main_my_invite_code
            , R.id.textView_main_make_money_raiders
            , R.id.textView_main_online_service
            , R.id.textView_main_app_notice
            , R.id.view_main_number_bank_bg
            , R.id.roundedImageView_main_number_bank_pic})
    public void onViewClicked(View view) {
        // Read before the switch. A null user makes the join, share, invite-code and bank entries
        // do nothing; the other entries don't use it.
        final UserEntity userInfo = mPresenter.getUser();
        switch (view.getId()) {
            case R.id.textView_main_join:
                if (userInfo != null) {
                    // Status "1" opens BuyPackageActivity. Any other status opens a web page in
                    // CommonWebActivity under the join title.
                    if (userInfo.getStatus().equals("1")) {
                        startActivity(new Intent(getContext(), BuyPackageActivity.class));
                    } else {
                        startActivity(CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.join_the_record), "https://portal.example:443/pages/order/buyDevice.html", false));
                    }
                }
                break;
            case R.id.textView_main_share:
                if (userInfo != null) {
                    if (userInfo.getStatus().equals("1")) {
                        mPresenter.getView().showActivationDialog(false, false);
                    } else {
                        // The action is deferred until the presenter calls back with a type. Type
                        // "4" shows the activation dialog, any other type calls queryShareControl
                        // with 7, and either way user info is queried again.
                        mPresenter.setQrCodeCallback(new Action1<String>() {
                            @Override
                            public void call(String type) {
                                if (TextUtils.equals("4", type)) {
                                    mPresenter.getView().showActivationDialog(true, true);
                                } else {
                                    mPresenter.queryShareControl(7);
                                }
                                mPresenter.queryUserInfo();
                            }
                        }
                        );
                    }
                }
                break;
            case R.id.textView_main_my_invite_code:
                if (userInfo != null) {
                    if (userInfo.getStatus().equals("1")) {
                        mPresenter.getView().showActivationDialog(false, false);
                    } else {
                        // Same flow as share, but passes 5 to queryShareControl.
                        mPresenter.setQrCodeCallback(new Action1<String>() {
                                                    @Override
                                                    public void call(String type) {
                                                        if (TextUtils.equals("4", type)) {
                                                            mPresenter.getView().showActivationDialog(true, true);
                                                        } else {
                                                            mPresenter.queryShareControl(5);
                                                        }
                                                        mPresenter.queryUserInfo();
                                                    }
                                                }
                        );
                    }
                }
                break;
            case R.id.textView_main_make_money_raiders:
                startActivity(CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.policies), "https://portal.example:443/zhuanqiangonglue.html", true));
                break;
            case R.id.textView_main_online_service:
                // No screen opens here; the presenter decides what follows.
                mPresenter.checkPasswordSet();
                break;
            case R.id.textView_main_app_notice:
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                break;
            case R.id.roundedImageView_main_number_bank_pic:
            // The bank entry's image and background act as one target. For a status other than
            // "1", the callback either shows the SDK activation dialog for type "4" or passes
            // mLiteSdk to initSdk. The launch itself happens later, in sdkInitialized, when the
            // handler receives its code.
            case R.id.view_main_number_bank_bg:
                if (userInfo != null) {
                    if (userInfo.getStatus().equals("1")) {
                        mPresenter.getView().showActivationDialogWhenClickSdk(false);
                    } else {
                        mPresenter.setQrCodeCallback(new Action1<String>() {
                                                    @Override
                                                    public void call(String type) {
                                                        if (TextUtils.equals("4", type)) {
                                                            mPresenter.getView().showActivationDialogWhenClickSdk(true);
                                                        } else {
                                                            mPresenter.initSdk(mLiteSdk);
                                                        }
                                                        mPresenter.queryUserInfo();
                                                    }
                                                }
                        );
                    }
                }
                break;
            default:
                break;
        }
    }
}
