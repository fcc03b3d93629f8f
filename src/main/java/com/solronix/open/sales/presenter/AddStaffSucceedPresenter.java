package com.solronix.open.sales.presenter;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.AddStaffSucceedContract;

/**
 * 添加员工成功
 */

public class AddStaffSucceedPresenter extends AbsPresenter<AddStaffSucceedContract.View, AddStaffSucceedContract.Model> implements AddStaffSucceedContract.Presenter {
}
