/*
 * Empty view, presenter and model contracts, tied to one another only through their generic types.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

public interface FunctionInBuildingContract {
    interface View extends IView<Presenter> {
    }

    interface Presenter extends IPresenter<View, Model> {
    }

    interface Model extends IModel {
    }
}
