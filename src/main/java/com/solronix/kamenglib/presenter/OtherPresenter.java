/*
 * Binds the select-type contract to a SettingsPresenter model: createModel, which attachView calls
 * on each attach, returns a new instance, and the static createRepository gives callers outside
 * the presenter lifecycle their own separate one.
 */
package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.bridge.SettingsPresenter;
import com.solronix.kamenglib.contract.SelectTypeContract;

/**
 * <p>
 * Other type presenter.
 * Manage the interaction between the {@link com.solronix.kamenglib.contract.SelectTypeContract.SelectTypeModel} and {@link com.solronix.kamenglib.contract.SelectTypeContract.SelectTypeView}.
 * </p>
 *
 */

public final class OtherPresenter extends RxPresenter<SelectTypeContract.SelectTypeView, SelectTypeContract.SelectTypeModel> implements SelectTypeContract.SelectTypePresenter {

  public OtherPresenter() {
    super();
  }

  @Override
  public final SelectTypeContract.SelectTypeModel createModel() {
    return new SettingsPresenter();
  }

  public static SelectTypeContract.SelectTypeModel createRepository() {
    return new SettingsPresenter();
  }

}
