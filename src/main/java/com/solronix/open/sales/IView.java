/*
 * Declares what a screen must offer its presenter: progress bars, toasts, dialogs, upgrade and
 * activation prompts, navigation, and access to its context, activity and presenter. Most messages
 * can be given either as a string resource id or as a plain string. requestPermission takes any
 * number of permission names and returns an RxJava 1 Observable of Boolean.
 */
package com.solronix.open.sales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;

import com.solronix.open.sales.entity.http.PackageEntity;

import rx.Observable;

public interface IView<T extends IPresenter> {
    void showProgressBar(@StringRes int resId);

    void showProgressBar(String msg);

    void hideProgressBar();

    void showToast(@StringRes int resId);

    void showToast(String msg);

    void showDialog(String msg, int resId);

    void showProgressDialog(@StringRes int resId);

    void showProgressDialog(String msg);

    void dismissProgressDialog();

    void showUpgradeDialog(PackageEntity entity);

    void showMandatoryUpgradeDialog(PackageEntity entity);

    void showActivationDialog(boolean hasPower, boolean hasModule);

    void startView(Intent intent);

    void finish();

    Context getAppContext();

    Activity getActivity();

    T getPresenter();

    Observable<Boolean> requestPermission(String... permissions);
}
