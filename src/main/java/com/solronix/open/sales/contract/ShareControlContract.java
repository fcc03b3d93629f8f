/*
 * View and Presenter take type parameters, which lets other contracts' views and presenters extend
 * them. The model emits Byte values, while the presenter and the view pass an int type.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

import rx.Observable;

public interface ShareControlContract {
    interface View<P extends IPresenter> extends IView<P> {
        void onShareControl(int type);
    }

    interface Presenter<V extends IView, M extends IModel> extends IPresenter<V, M> {
        void queryShareControl(int type);
    }

    interface Model extends IModel {
        Observable<Byte> queryShareControl();
    }
}
