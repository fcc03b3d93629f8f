package com.solronix.kamenglib.view;

import com.solronix.kamenglib.presenter.ExtendedPresenter;

/**
 * 嵌套的MVP View的代理，作为嵌套在子View中的View的代理
 *
 */
public interface NestedProxyView<SP extends ExtendedPresenter, P extends ExtendedPresenter> extends ProxyView<SP, P> {
}
