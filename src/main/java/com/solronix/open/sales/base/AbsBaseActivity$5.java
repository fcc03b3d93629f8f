package com.solronix.open.sales.base;

import com.solronix.open.sales.entity.http.PackageEntity;
import com.solronix.open.sales.utils.DialogUtil;

import rx.functions.Action1;

/**
 * Runs with the storage permission result, which is passed on as the download's silent flag. The
 * mandatory upgrade dialog cannot be dismissed without upgrading.
 */
public class AbsBaseActivity$5 implements Action1<Boolean> {

    public final AbsBaseActivity owner;

    public final PackageEntity entity;

    public AbsBaseActivity$5(AbsBaseActivity owner, PackageEntity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public void call(final Boolean silent) {
        // Built once and only refilled afterwards, like the optional upgrade dialog.
        if (owner.mDialogMandatoryUpgrade == null) {
            owner.mDialogMandatoryUpgrade = DialogUtil.createMandatoryUpgradeDialog(owner, entity,
                    new AbsBaseActivity$5$1(this, silent));
        } else {
            DialogUtil.updateUpgradeDialog(owner.mDialogMandatoryUpgrade, entity);
        }

        owner.mDialogMandatoryUpgrade.show();
    }
}
