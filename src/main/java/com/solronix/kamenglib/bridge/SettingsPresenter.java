/*
 * Binds the select-type contract's model to the shared Rx data presenter base; it adds no members
 * of its own.
 */
package com.solronix.kamenglib.bridge;

import com.solronix.kamenglib.contract.SelectTypeContract;

public final class SettingsPresenter extends RxDataPresenter implements SelectTypeContract.SelectTypeModel {
}
