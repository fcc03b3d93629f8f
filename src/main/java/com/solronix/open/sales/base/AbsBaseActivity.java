/*
 * Base for presenter-backed screens. onCreate builds either a title-plus-content layout or a bare
 * content layout, then calls the subclass hooks initCreate, initTitle and initViews in that order.
 * Pause, resume, stop, state saving and destroy are forwarded to mPresenter when it is set. Dialog
 * and toast requests are posted to mHandlerMainThread, while showProgressBar and hideProgressBar
 * re-enter through runOnUiThread. The upgrade path runs from a storage permission request through
 * a dialog click, downloadApkSupportO and downloadApk, whose SafeCycleProgressListener feeds
 * UpdateApkUtil's progress into showDownloadProgressDialog.
 */
package com.solronix.open.sales.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.leaf.library.StatusBarUtil;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.entity.http.PackageEntity;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.ReminderHelper;
import com.solronix.open.sales.utils.UpdateApkUtil;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.view.LoginActivity;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscription;

/**
 * Activity基类
 */
public abstract class AbsBaseActivity<T extends IPresenter> extends AppCompatActivity
        implements IView<T> {

    /**
     * Set only in prepareViews, so it stays null when enableTitle returns false.
     */
    public LinearLayout mLinearLayoutRootContainer;

    public RxPermissions mRxPermissions;

    /**
     * Holds only the latest permission subscription; each upgrade-dialog call overwrites it, and
     * onDestroy unsubscribes that one.
     */
    public Subscription mSubscriptionPermission;

    public Context mAppContext;
    public LayoutInflater mInflater;

    /**
     * Not assigned in this class; each lifecycle forward below checks it for null first.
     */
    public T mPresenter;

    /**
     * Each stays null until its dialog is first built, so every use in this class tests for null
     * before dismissing.
     */
    public Dialog mDialogActivation;
    public Dialog mDialogMandatoryUpgrade;
    public Dialog mDialogUpgrade;
    public Dialog mAlertDialog;
    public ProgressDialog mProgressDialogDownload;
    public ImageView mLoadingImage;
    /**
     * The listener this activity last registered with UpdateApkUtil, or null once onDestroy
     * detaches it.
     */
    public SafeCycleProgressListener mProgressListener;

    /**
     * Bound to the main looper, so posts from worker threads run on the UI thread; onDestroy
     * removes all pending posts.
     */
    public Handler mHandlerMainThread = new Handler(Looper.getMainLooper());

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAppContext = getApplicationContext();

        // A true return skips the layout and all three init hooks; by then only super.onCreate and
        // mAppContext have run.
        if (onCreateNeedReturn()) return;

        // Must come before prepareViews and prepareContentView, which both inflate through
        // mInflater.
        prepareData();

        if (enableTitle()) {
            setContentView(R.layout.activity_base);

            // The title is inflated into the root container first, so in the LinearLayout it sits
            // above the content view.
            prepareViews();

            // 准备内容布局
            prepareContentView(initContentResId());

            if (needGradientTitle()) {
               StatusBarUtil.a(this, (FrameLayout) findViewById(R.id.frameLayout_common_title_container));
            } else {
               StatusBarUtil.a(this, 0xff0861f4);
            }
        } else {
            StatusBarUtil.c(this);
            setContentView(initContentResId());
        }

        // The hooks run after the content view exists, so subclasses can look up their views in
        // them.
        initCreate(savedInstanceState);

        initTitle();

        initViews();

    }

    /**
     * 获取上下文
     */
    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public void startView(Intent intent) {
        startActivity(intent);
    }

    /**
     * 获取Activity
     */
    @Override
    public final Activity getActivity() {
        return this;
    }

    /**
     * 在onCreate()时需要区分有这些操作需要放在：if (onCreateNeedReturn()) return;
     * 然后在initCreate()里面操作
     */
    public boolean onCreateNeedReturn() {
        return false;
    }

    public boolean translucentStatusBar() {
        return false;
    }

    /**
     * 获取需要显示内容的布局标识
     *
     * @return 显示内容布局文件id
     */
    public abstract int initContentResId();

    /**
     * 是否开启标题
     *
     * @return boolean
     */
    public boolean enableTitle() {
        return true;
    }

    public boolean needGradientTitle() {
        return true;
    }

    public int initTitleResId() {
        return R.layout.layout_title;
    }

    /**
     * 准备需要的数据
     */
    private void prepareData() {
        mInflater = getLayoutInflater();
    }

    /**
     * 初始化视图
     */
    private void prepareViews() {
        mLinearLayoutRootContainer = ButterKnife.findById(this, R.id.linearLayout_root_container);

        mInflater.inflate(initTitleResId(), mLinearLayoutRootContainer, true);
    }

    /**
     * 初始化这个根布局
     */
    private void prepareContentView(int layoutID) {
        // Zero or negative ids are rejected, so titled subclasses must return a real layout from
        // initContentResId.
        if (layoutID <= 0) {
            throw new IllegalArgumentException("layoutID can not be empty!");
        }

        // 添加View
        View view = mInflater.inflate(layoutID, null, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mLinearLayoutRootContainer.addView(view, layoutParams);
    }

    /**
     * 初始化Create
     */
    public abstract void initCreate(Bundle savedInstanceState);

    /**
     * 初始化标题
     */
    public abstract void initTitle();

    /**
     * 初始化View
     */
    public abstract void initViews();

    @Override
    public T getPresenter() {
        return mPresenter;
    }

    @Override
    public void onDestroy() {
        FilterOnClickEvent.reset();
        if (mPresenter != null) {
            mPresenter.destroy();
        }

        if (mSubscriptionPermission != null && !mSubscriptionPermission.isUnsubscribed()) {
            mSubscriptionPermission.unsubscribe();
        }

        dismissAlertDialog();

        if (mDialogUpgrade != null && mDialogUpgrade.isShowing()) {
            mDialogUpgrade.dismiss();
        }
        if (mDialogMandatoryUpgrade != null && mDialogMandatoryUpgrade.isShowing()) {
            mDialogMandatoryUpgrade.dismiss();
        }
        if (mDialogActivation != null && mDialogActivation.isShowing()) {
            mDialogActivation.dismiss();
        }

        dismissProgressDialog();

        dismissDownloadProgressDialog();

        // Detaches only while UpdateApkUtil still holds this activity's listener, so a listener
        // registered since by another screen stays. Release then clears the weak reference and
        // entity.
        if (mProgressListener != null
                && UpdateApkUtil.getInstance().isCurrentListener(mProgressListener)) {
            UpdateApkUtil.getInstance().setOnDownloadProgressUpdateListener((UpdateApkUtil.OnDownloadProgressUpdateListener) null);
            SafeCycleProgressListener.release(mProgressListener);
            mProgressListener = null;
        }

        // Drops queued toasts, dialog runnables and progress updates so none run after
        // destruction.
        mHandlerMainThread.removeCallbacksAndMessages(null);

        mRxPermissions = null;

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            mPresenter.saveState(outState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

    public boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    @Override
    public Observable<Boolean> requestPermission(String... permissions) {
        // Created on the first request and reused; onDestroy sets it back to null.
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        return mRxPermissions.request(permissions);
    }

    @Override
    public void showActivationDialog(boolean hasAccount, boolean underReview) {
        // Posted rather than run directly, so callers on any thread get the dialog built on the UI
        // thread.
        mHandlerMainThread.post(new AbsBaseActivity$7(this, hasAccount, underReview));
    }

    /**
     * 账号审核中的对话框被点击后调用
     */
    public void onAccountUnderView() {

    }

    /**
     * 是否不显示登出对话框
     */
    public boolean canNotShowLogoutDialog() {
        return false;
    }

    /**
     * 显示提示性对话框， 在任意线程使用
     */
    @Override
    public void showDialog(String title, final int dialogType) {
        // A null or empty title shows nothing.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        // Type 1 leads to onLogout in AbsBaseActivity$1$1 and $1$2, and subclasses can suppress it
        // through canNotShowLogoutDialog.
        if (dialogType == 1 && canNotShowLogoutDialog()) {
            return;
        }

        mHandlerMainThread.post(new AbsBaseActivity$1(this, title, dialogType));
    }

    /**
     * 登出并跳转到登录页
     */
    public void onLogout() {
        if (mPresenter != null) {
            mPresenter.onStart();
        }
        App.instance.finishAllActivities();

        ReminderHelper.clearReminders(App.instance);

        Intent intent = new Intent();
        intent.setClass(mAppContext, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void showMandatoryUpgradeDialog(final PackageEntity entity) {
        // The loading image is hidden even when the call then returns early.
        dismissProgressDialog();
        // Only one upgrade flow at a time: a showing optional, mandatory or download-progress
        // dialog makes this call a no-op.
        if (isUpgradeDialogShown()) {
            return;
        }
        // The permission result goes to AbsBaseActivity$5; the click handler AbsBaseActivity$5$1
        // that reports to it starts a mandatory download.
        mSubscriptionPermission = requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new AbsBaseActivity$5(this, entity));
    }

    /**
     * 是否有升级的对话框已经显示了
     */
    public boolean isUpgradeDialogShown() {
        return (mDialogUpgrade != null && mDialogUpgrade.isShowing())
                || (mDialogMandatoryUpgrade != null && mDialogMandatoryUpgrade.isShowing())
                || (mProgressDialogDownload != null && mProgressDialogDownload.isShowing());
    }

    @Override
    public void showUpgradeDialog(final PackageEntity entity) {
        dismissProgressDialog();
        if (isUpgradeDialogShown()) {
            return;
        }
        // Same gate as the mandatory path; the permission result reaches AbsBaseActivity$4, which
        // shows mDialogUpgrade.
        mSubscriptionPermission = requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new AbsBaseActivity$4(this, entity));
    }

    /**
     * 开始下载
     */
    final void downloadApkSupportO(final Dialog dialog, final PackageEntity entity,
                             final Boolean mandatory, final Boolean silent) {
        // Below API 26 there is no per-app install permission to check, so the download starts at
        // once.
        if (Build.VERSION.SDK_INT < 26) {
            dialog.dismiss();
            downloadApk(entity, mandatory, silent);
            return;
        }

        boolean x = getPackageManager().canRequestPackageInstalls();
        if (x) {
            dialog.dismiss();
            downloadApk(entity, mandatory, silent);
        } else {
            // Without the permission no download starts; the user is sent to the unknown-sources
            // settings screen, and a failure to open it is swallowed.
            showToast(R.string.does_not_have_install_package_permission);
            try {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES),
                        1025);
            } catch (Exception e) {
            }
        }
    }

    private void downloadApk(final PackageEntity entity, final boolean mandatory, final boolean silent) {
        // Queues the progress dialog at 0 before the download is configured.
        showDownloadProgressDialog(entity, 0);
        UpdateApkUtil.getInstance().setSilent(silent);
        UpdateApkUtil.getInstance().setTargetVersion(entity.getTargetVersion());
        UpdateApkUtil.getInstance().setShowVersion(entity.getShowVersion());
        UpdateApkUtil.getInstance().setMandatory(mandatory);

        // Releasing the old listener clears its activity and entity, so progress it still receives
        // is ignored and only the new one drives the dialog.
        if (mProgressListener != null) {
            SafeCycleProgressListener.release(mProgressListener);
        }
        mProgressListener = new SafeCycleProgressListener(AbsBaseActivity.this, entity);
        UpdateApkUtil.getInstance().setOnDownloadProgressUpdateListener(mProgressListener);

        // A running download is not restarted; the new listener attaches to it, and the settings
        // above apply to the singleton either way.
        if (!UpdateApkUtil.getInstance().isDownloading()) { // 未在下载时开始下载
            UpdateApkUtil.getInstance().download(entity.getFilepath());
        }
    }

    /**
     * 显示下载的进度
     *
     * @param progress 小于0时，表示下载失败
     */
    private void showDownloadProgressDialog(final PackageEntity entity, final int progress) {
        mHandlerMainThread.post(new Runnable() {
            @Override
            public void run() {
                // For example, -1 means failure, 42 creates or updates the dialog, and 100 or more
                // means finished and triggers the install.
                if (progress < 0) {
                    dismissDownloadProgressDialog();
                    showToast(R.string.download_fail);

                    if (entity.getValidTag() != 1) {
                        // The progress dialog is dismissed first; otherwise isUpgradeDialogShown
                        // would still see it and showMandatoryUpgradeDialog would return. Packages
                        // whose getValidTag is 1 skip this prompt.
                        showMandatoryUpgradeDialog(entity);
                    }
                } else if (progress >= 0 && progress < 100) {
                    // Built on the first in-range value; later values only update it.
                    if (mProgressDialogDownload == null) {
                        mProgressDialogDownload = DialogUtil.createProgressDialog(AbsBaseActivity.this,
                                getString(R.string.downloading), progress, false);
                    } else {
                        mProgressDialogDownload.setProgress(progress);
                    }
                    if (!mProgressDialogDownload.isShowing()) {
                        mProgressDialogDownload.show();
                    }
                } else {
                    dismissDownloadProgressDialog();

                    if (entity.getValidTag() != 1) {
                        showMandatoryUpgradeDialog(entity);
                    }

                    startActivity(UpdateApkUtil.getInstance().getInstallIntent());
                }
            }
        });
    }

    /**
     * 隐藏下载进度的对话框
     */
    private void dismissDownloadProgressDialog() {
        if (mProgressDialogDownload != null && mProgressDialogDownload.isShowing()) {
            mProgressDialogDownload.dismiss();
        }
    }

    /**
     * 静态内部类，防止内存泄露
     */
    public static class SafeCycleProgressListener implements UpdateApkUtil.OnDownloadProgressUpdateListener {

        /**
         * Held weakly so the UpdateApkUtil singleton, which keeps this listener, does not keep a
         * destroyed activity alive.
         */
        public WeakReference<AbsBaseActivity> activityRef;

        public PackageEntity entity;

        /**
         * Private, so only AbsBaseActivity creates instances, as downloadApk does.
         */
        private SafeCycleProgressListener(AbsBaseActivity absBaseActivity, PackageEntity entity) {
            this.activityRef = new WeakReference<>(absBaseActivity);
            this.entity = entity;
        }

        private void clear() {
            this.activityRef.clear();
            this.entity = null;
        }

        /**
         * After release both fields are empty, so onProgress does nothing.
         */
        public static void release(SafeCycleProgressListener listener) {
            listener.clear();
        }

        @Override
        public void onProgress(int p) {
            // Both fields are read into locals once, so a release between the check and the call
            // cannot pass a null entity.
            AbsBaseActivity activity = activityRef != null ? activityRef.get() : null;
            PackageEntity currentEntity = entity;
            if (activity != null && currentEntity != null) {
                // The call posts to the main thread, so progress reported off the UI thread still
                // reaches the dialog safely ordered with other posts.
                activity.showDownloadProgressDialog(currentEntity, p);
            }
        }
    }

    @Override
    public void showProgressBar(@StringRes final int resId) {
        // The string is resolved on the UI thread either way, then showProgressBar(String) does
        // the work.
        if (isMainThread()) {
            showProgressBar(getString(resId));
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressBar(getString(resId));
                }
            });
        }
    }

    @Override
    public void hideProgressBar() {
        if (isMainThread()) {
            // Clears the flag set by showProgressBar so the window takes touches again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            View view = findViewById(R.id.layout_progress_container);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressBar();
                }
            });
        }
    }

    /**
     * 显示Toast 在任意线程中的调用
     */
    @Override
    public void showToast(final String ms) {
        // Always posted, even from the main thread, so the toast appears after the current message
        // and is dropped if onDestroy runs first.
        mHandlerMainThread.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mAppContext, ms, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showToast(@StringRes final int resId) {
        mHandlerMainThread.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mAppContext, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showProgressBar(final String ms) {
        if (isMainThread()) {
            // The overlay is added to the decor view once; later calls find it by id and reuse it.
            if (findViewById(R.id.layout_progress_container) == null) {
                ViewGroup decorView = ((FrameLayout) getWindow().getDecorView());
                View view = getLayoutInflater().inflate(R.layout
                        .layout_frame_progress_translucent_background, decorView, false);
                decorView.addView(view);
            }
            TextView textViewProgress = (TextView) findViewById(R.id.textView_progress_desc);
            // A null or empty message hides the text view instead of showing blank text.
            if (!TextUtils.isEmpty(ms)) {
                textViewProgress.setText(ms);
                textViewProgress.setVisibility(View.VISIBLE);
            } else {
                textViewProgress.setVisibility(View.GONE);
            }

            // Blocks touches on the window while the overlay is up; hideProgressBar removes the
            // flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            findViewById(R.id.layout_progress_container).setVisibility(View.VISIBLE);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressBar(ms);
                }
            });
        }
    }

    @Override
    public void showProgressDialog(@StringRes int resId) {
        showProgressDialog(getString(resId));
    }

    @Override
    public void showProgressDialog(String tips) {
        // Setup runs only until mLoadingImage is cached; later calls just make it visible.
        if (mLoadingImage == null) {
            ViewGroup rootViewGroup = ((FrameLayout) getWindow().getDecorView());
            View view = rootViewGroup.findViewById(R.id.imageView_progress);
            if (view != null) {
                // A view with the progress id that is not an ImageView is removed, and a new
                // ImageView replaces it.
                if (!(view instanceof ImageView)) {
                    rootViewGroup.removeView(view);
                } else {
                    mLoadingImage = (ImageView) view;
                }
            }
            if (mLoadingImage == null) {
                mLoadingImage = new ImageView(this);
                mLoadingImage.setId(R.id.imageView_progress);
                // 200 by 200 pixels, centred in the decor view.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(200, 200);
                layoutParams.gravity = Gravity.CENTER;
                rootViewGroup.addView(mLoadingImage, layoutParams);
            }

            // The GIF loads only in this setup branch, not on later calls.
            Glide.with(this).asGif().load(R.drawable.loading)
                    .into(mLoadingImage);
        }

        mLoadingImage.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载动画
     */
    @Override
    public void dismissProgressDialog() {
        // Without a cached image it falls back to an id lookup in the decor view, caching the
        // result when it is an ImageView.
        if (mLoadingImage != null) {
            mLoadingImage.setVisibility(View.GONE);
        } else {
            ViewGroup rootViewGroup = ((FrameLayout) getWindow().getDecorView());
            View view = rootViewGroup.findViewById(R.id.imageView_progress);
            if (view != null) {
                view.setVisibility(View.GONE);
            }

            if (view instanceof ImageView) {
                mLoadingImage = (ImageView) view;
            }
        }
    }

    /**
     * 隐藏Alert对话框
     */
    private void dismissAlertDialog() {
        // Dismisses only an existing, showing dialog; onDestroy relies on this.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }
}
