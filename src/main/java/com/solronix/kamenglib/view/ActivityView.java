package com.solronix.kamenglib.view;

import android.content.Intent;
import android.support.annotation.StringRes;

import com.solronix.kamenglib.presenter.ExtendedPresenter;

public interface ActivityView<P extends ExtendedPresenter> extends BaseView<P> {

    int TYPE_INFO = 1;
    /**
     * Values for the duration argument of showMessage and showError: 1 is short and 2 is long.
     */
    int DURATION_SHORT = 1;
    int DURATION_LONG = 2;

    /**
     * 显示提示信息
     * @param message 信息内容
     * @param duration 显示时长，{@link #DURATION_SHORT}显示短时间；
     *                 {@link #DURATION_LONG}显示较长时间
     */
    void showMessage(String message, int duration);

    /**
     * 显示提示信息
     * @param stringRes 信息资源
     * @param duration 显示时长，{@link #DURATION_SHORT}显示短时间；
     *                 {@link #DURATION_LONG}显示较长时间
     */
    void showMessage(@StringRes int stringRes, int duration);

    /**
     * 显示错误信息
     * @param message 信息内容
     * @param duration 显示时长，{@link #DURATION_SHORT}显示短时间；
     *                 {@link #DURATION_LONG}显示较长时间
     */
    void showError(String message, int duration);

    /**
     * 当前view所在的组件是否处于活跃状态中
     *
     * @return true 处于活跃状态中，可以显示UI元素；false 不可见，不应显示UI元素
     */
    boolean isActive();

    /**
     * 当前view所在的组件是否处于摧毁状态
     *
     * @return true 已摧毁，不能再显示UI元素；false 组件还存在
     */
    boolean isDestroyed();

    /**
     * With finish true, the current activity is closed as well.
     */
    void startActivity2(Intent intent, boolean finish);
    void startActivityForResult2(Intent intent, int requestCode);
    /**
     * fallbackIntent is the alternative to componentIntent. finish means the same as in
     * startActivity2.
     */
    void startActivityWithFallback(Intent componentIntent, Intent fallbackIntent, boolean finish);

    /**
     * Whether one of the view's dialogs is showing; finishActivity closes them.
     */
    boolean isDialogShowing();

    void finishActivity();
}
