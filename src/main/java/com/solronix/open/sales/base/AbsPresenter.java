/*
 * Links a view and a model to the application object across the lifecycle: attachView registers
 * the presenter, onResume marks it as the top-layer presenter and starts the push service, stop
 * clears that mark, and destroy unregisters it, cancels every subscription and drops the model and
 * view. Shared helpers turn server error codes and network exceptions into dialogs or toasts, run
 * an update check through HttpRepository, and record actions on an IO thread. Async callbacks
 * check view for null because destroy may run before their results arrive.
 */
package com.solronix.open.sales.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.PackageEntity;
import com.solronix.open.sales.entity.http.resp.CheckUpdateRespEntity;
import com.solronix.open.sales.model.HttpRepository;
import com.solronix.open.sales.service.PushIntentService;
import com.solronix.open.sales.throwable.MandatoryUpgradeException;
import com.solronix.open.sales.utils.UpdateHelper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class AbsPresenter<T extends IView, S extends IModel> implements IPresenter<T, S> {

    public T view;

    public S model;

    /**
     * Class name plus creation time in milliseconds, so instances created in different
     * milliseconds get distinct tags; onResume passes it to the push service.
     */
    public final String tag = getClass().getSimpleName() + "_" + System.currentTimeMillis();

    /**
     * Holds the Rx subscriptions this presenter starts; clearing it in destroy unsubscribes any
     * still running.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    @CallSuper
    @Override
    public void attachView(T view, @Nullable Bundle savedState) {
        this.view = view;
        App.instance.registerPresenter(this);
    }

    @Override
    @CallSuper
    public void onResume() {
        App.instance.setTopLayerPresenter(this);
        if (isPushEnabled()) {
            // view must already be attached here, since getAppContext is called without a null
            // check.
            PushIntentService.start(view.getAppContext(), "0", "0", tag, true);
        }
    }

    @Override
    @CallSuper
    public void pause() {

    }

    @Override
    public void handleEvent(int code, Object data) {

    }

    @Override
    @CallSuper
    public void destroy() {
        App.instance.unregisterPresenter(this);
        // Cleared before view is nulled so pending callbacks are unsubscribed first; clear, unlike
        // unsubscribe, leaves the composite usable.
        subscriptions.clear();
        if (model != null) {
            model.destroy();
        }
        model = null;
        view = null;
    }

    @Override
    public void handleTextEvent(int code, String text) {

    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public T getView() {
        return view;
    }

    @Override
    @CallSuper
    public void stop() {
        App.instance.clearTopLayerPresenter(this);
    }

    @Override
    public boolean restoreState(@Nullable Bundle savedState) {
        // True only for a Bundle that saveState wrote, since it stores this same key; a null
        // bundle returns false.
        return savedState != null && savedState.getBoolean("state_extra_saved_state", false);
    }

    @Override
    public boolean confirmAction(String errorCode, String msg, boolean isShowCusMsg) {
        // Returns true when this method handled the code, false for 200 or for an unlisted code
        // when isShowCusMsg is false, leaving the caller to show its own message. Example: 722
        // shows msg with dialog type 2 and returns true; an unlisted code with isShowCusMsg false
        // returns false. A listed code returns true even when view is null and nothing is shown.
        if (TextUtils.equals(errorCode, "200")) {
            return false;
        } else if (TextUtils.equals(errorCode, "617") || TextUtils.equals(errorCode, "671") || TextUtils.equals(errorCode, "609") || TextUtils.equals(errorCode, "610") || TextUtils.equals(errorCode, "674")) {
            if (view != null) {
                view.showDialog(msg, 1);
            }
        } else if (TextUtils.equals(errorCode, "722")) {
            if (view != null) {
                view.showDialog(msg, 2);
            }
        } else if (TextUtils.equals(errorCode, "3000") || TextUtils.equals(errorCode, "678")) {
            if (view != null) {
                view.showDialog(msg, 3);
            }
        } else if (TextUtils.equals(errorCode, "649")) {
            if (view != null) {
                view.showActivationDialog(true, false);//弹窗激活
            }
        } else if (TextUtils.equals(errorCode, "653")) {
            if (view != null) {
                view.showActivationDialog(false, true);//弹窗激活
            }
        } else if (isShowCusMsg) {
            if (view != null) {
                view.showDialog(msg, 0);
            }
        } else {
            return false;
            //否则自行弹窗做跳转
        }
        return true;
    }

    @Override
    @CallSuper
    public void saveState(@NonNull Bundle outState) {
        outState.putBoolean("state_extra_saved_state", true);
    }

    @Override
    public void setLoading(final boolean loading) {
        // With loading true the check is silent and skipped when UpdateHelper says it is not due;
        // with loading false it always runs behind a progress dialog that the callbacks dismiss.
        if (loading) {
            if (!UpdateHelper.shouldCheckUpdate(view.getAppContext())) {
                return;
            }
        } else {
            view.showProgressDialog(R.string.checking_update);
        }
        subscriptions.add(HttpRepository.getInstance().checkUpdate()
                .subscribe(new Subscriber<CheckUpdateRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view == null) {
                            return;
                        }
                        if (!loading) {
                            view.dismissProgressDialog();
                        }
                        if (!handleError(e)) {
                            view.showToast(R.string.check_update_fail);
                        }
                        // The check time is stored on failure as well as success.
                        UpdateHelper.saveLastCheckTime(view.getAppContext(), System.currentTimeMillis());
                    }

                    @Override
                    public void onNext(CheckUpdateRespEntity checkUpdateRespEntity) {
                        if (view == null) {
                            return;
                        }
                        UpdateHelper.saveLastCheckTime(view.getAppContext(), System.currentTimeMillis());
                        if (checkUpdateRespEntity != null) {
                            if (checkUpdateRespEntity.getPackageInfo() != null) {
                                if (!loading) {
                                    view.dismissProgressDialog();
                                }
                                final PackageEntity packageInfo = checkUpdateRespEntity.getPackageInfo();
                                // validTag 1 marks the upgrade optional; any other value is stored
                                // and shown as mandatory.
                                if (packageInfo.getValidTag() == 1) {
                                    UpdateHelper.setUpgradeOptional(view.getAppContext(), true);
                                    view.showUpgradeDialog(packageInfo);
                                } else {
                                    UpdateHelper.setUpgradeOptional(view.getAppContext(), false);
                                    view.showMandatoryUpgradeDialog(packageInfo);
                                }
                            } else {
                                // No package info: a silent check says nothing, a manual one
                                // reports that this is the latest version.
                                if (!loading) {
                                    view.dismissProgressDialog();
                                    view.showToast(R.string.is_the_latest_version);
                                }
                            }
                        } else {
                            if (!loading) {
                                view.dismissProgressDialog();
                                view.showToast(R.string.check_update_fail);
                            }
                        }
                    }
                }));
    }

    @Override
    public void showUpgrade(final PackageEntity packageEntity) {
        // Stores the upgrade as mandatory, then posts the dialog through runOnUiThread so it is
        // shown on the main thread.
        UpdateHelper.setUpgradeOptional(view.getAppContext(), false);
        view.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.showMandatoryUpgradeDialog(packageEntity);
            }
        });
    }

    @Override
    public void onStart() {
        // Uses the ready instance if there is one; otherwise gets it with the view's context, or
        // App.instance after destroy. An IllegalArgumentException from that path is only printed.
        if (CommDbSource.isUserReady()) {
            CommDbSource.requireInstance().logout();
        } else {
            try {
                if (view != null) {
                    CommDbSource.getInstance(view.getAppContext()).logout();
                } else {
                    CommDbSource.getInstance(App.instance).logout();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPushEnabled() {
        return true;
    }

    @Override
    public boolean handleError(Throwable e) {
        if (view == null) {
            return false;
        }
        // ConnectException and SocketTimeoutException are IOException subclasses, so they must be
        // tested before the IOException branch to get their own messages. A true result, including
        // the silent MandatoryUpgradeException case, tells callers such as setLoading to skip
        // their generic toast.
        if (e instanceof ConnectException) {
            //连接异常
            view.showToast(R.string.connect_exception);
            return true;
        } else if (e instanceof SocketTimeoutException) {
            //网络超时
            view.showToast(R.string.timeout_exception);
            return true;
        } else if (e instanceof IOException) {
            //网络异常
            view.showToast(R.string.io_exception);
            return true;
        } else if (e instanceof MandatoryUpgradeException) {
            //强制升级
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showMessage(final String action) {
        // recordAction runs on the IO scheduler and the emitted value is ignored by the empty
        // subscribe; the subscription is kept so destroy can cancel it.
        subscriptions.add(Observable
                .unsafeCreate(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        CommDbSource.recordAction(action);
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe());
    }
}
