/*
 * Subscriber to the storage-permission request made in showUpgradeDialog. On each emission it
 * builds mDialogUpgrade on first use with an AbsBaseActivity$4$1 click handler, or refreshes the
 * existing dialog with the new entity, then shows it.
 */
package com.solronix.open.sales.base;

import com.solronix.open.sales.entity.http.PackageEntity;
import com.solronix.open.sales.utils.DialogUtil;

import rx.functions.Action1;

public class AbsBaseActivity$4 implements Action1<Boolean> {

    public final AbsBaseActivity owner;

    public final PackageEntity entity;

    public AbsBaseActivity$4(AbsBaseActivity owner, PackageEntity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public void call(final Boolean silent) {
        if (owner.mDialogUpgrade == null) {
            // The click handler is created only here, so later calls keep the first call's
            // listener and its silent value.
            owner.mDialogUpgrade = DialogUtil.createUpgradeDialog(owner, entity, new AbsBaseActivity$4$1(this, silent));
        } else {
            DialogUtil.updateUpgradeDialog(owner.mDialogUpgrade, entity);
        }

        owner.mDialogUpgrade.show();
    }
}
