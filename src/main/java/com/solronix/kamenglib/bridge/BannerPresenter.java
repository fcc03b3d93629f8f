/*
 * Binds the type contract's model to the shared Rx data presenter base without adding any members.
 */
package com.solronix.kamenglib.bridge;

import com.solronix.kamenglib.contract.TypeContract;

public final class BannerPresenter extends RxDataPresenter implements TypeContract.TypeModel {
}
