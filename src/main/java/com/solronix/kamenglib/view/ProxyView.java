package com.solronix.kamenglib.view;

import com.solronix.kamenglib.presenter.Presenter;

/**
 * Base View Proxy
 *
 * SP：嵌套的Presenter
 * P：嵌套的Presenter的父级Presenter
 *
 */
public interface ProxyView<SP extends Presenter, P extends Presenter> extends BaseView<P> {

    /**
     * 获取组合视图的嵌套presenter
     * @return 嵌套于当前ProxyView的presenter
     */
    SP getScopedPresenter();

    /**
     * 重置视图。
     */
    void reset();

    /**
     * View是否已准备好进行动作。
     *
     * @return 视图是否准备好
     */
    boolean isReady();
}
