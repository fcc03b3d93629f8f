package com.solronix.open.sales.presenter;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.FunctionInBuildingContract;

/**
 * 功能建设中
 */
public class FunctionInBuildingPresenter extends AbsPresenter<FunctionInBuildingContract.View, FunctionInBuildingContract.Model> implements FunctionInBuildingContract.Presenter {
}
