package com.solronix.kamenglib.view;

import android.content.Context;
import android.support.annotation.StringRes;

import com.solronix.kamenglib.presenter.Presenter;

/**
 * Base View
 */
public interface BaseView<P extends Presenter> {

    /**
     * Typed by P, so callers get the concrete presenter without a cast.
     */
    P getPresenter();

    /**
     * 显示提示信息
     * @param message 信息内容
     */
    void showMessage(String message);

    /**
     * 设置加载进度状态
     * @param loading 加载状态
     */
    void setLoading(boolean loading);

    /**
     * 显示错误消息
     * @param message 错误信息
     */
    void showError(String message);

    /**
     * 隐藏加载进度
     */
    void hideLoading();

    void showToast(@StringRes int toastText);

    void showErrorToast(@StringRes int toastText);

    /**
     * Closes the dialog currently shown by this view, if any.
     */
    void dismissDialog();

    /**
     * 判断组件是否可用
     * @return 组件当前是否可用
     */
    boolean isAlive();

    /**
     * 关闭组件
     */
    void finishView();

    /**
     * 当前网络是否可用
     */
    boolean isNetworkAvailable();

    /**
     * 获取Context对象
     * @return Context对象
     */
    Context getContext2();

    /**
     * Whether the caller runs on the main (UI) thread.
     */
    boolean isMainThread();
}
