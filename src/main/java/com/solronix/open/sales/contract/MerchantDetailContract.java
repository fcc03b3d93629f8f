/*
 * Declares a merchant detail contract with an Intent key and no methods beyond its base
 * interfaces.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

public interface MerchantDetailContract {
    /**
     * Intent extra key for the merchant info passed to this screen.
     */
    String KEY_INFO = "extra_key_info";

    interface View extends IView<Presenter> {
    }

    interface Presenter extends IPresenter<View, Model> {
    }

    interface Model extends IModel {
    }
}
