/*
 * Adds nothing beyond RxDataPresenter while serving as the TypeContract2 type model.
 */
package com.solronix.kamenglib.bridge;

import com.solronix.kamenglib.contract.TypeContract2;

public final class EmptyRepository extends RxDataPresenter implements TypeContract2.TypeModel {
}
