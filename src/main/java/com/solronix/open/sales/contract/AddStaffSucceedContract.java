/*
 * Declares an empty View, Presenter and Model triple, so this screen relies only on what IView,
 * IPresenter and IModel provide.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

public interface AddStaffSucceedContract {
    interface View extends IView<Presenter> {
    }

    interface Presenter extends IPresenter<View, Model> {
    }

    interface Model extends IModel {
    }
}
