package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.bridge.BannerPresenter;
import com.solronix.kamenglib.contract.TypeContract;

/**
 * <p>
 * Default type presenter.
 * Manage the interaction between the {@link TypeContract.TypeModel} and {@link TypeContract.TypeView}.
 * </p>
 *
 */

public final class DefaultPresenter extends RxPresenter<TypeContract.TypeView, TypeContract.TypeModel> implements TypeContract.TypePresenter {

  public DefaultPresenter() {
    super();
  }

  @Override
  public final TypeContract.TypeModel createModel() {
    // A new BannerPresenter is created for each attach.
    return new BannerPresenter();
  }

  public static TypeContract.TypeModel createRepository() {
    // Returns a separate instance that is not attached to any presenter.
    return new BannerPresenter();
  }

}
