/*
 * Connects the merchant detail view and model contracts to the base presenter and adds no
 * behaviour of its own.
 */
package com.solronix.open.sales.presenter;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.MerchantDetailContract;

public class MerchantDetailPresenter extends AbsPresenter<MerchantDetailContract.View, MerchantDetailContract.Model>
        implements MerchantDetailContract.Presenter {
}
