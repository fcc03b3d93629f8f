package com.solronix.open.sales.presenter;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.SupplementSuccessContract;

/**
 * 补充资料成功
 */
public class SupplementSuccessPresenter extends AbsPresenter<SupplementSuccessContract.View, SupplementSuccessContract.Model> implements SupplementSuccessContract.Presenter {
}
