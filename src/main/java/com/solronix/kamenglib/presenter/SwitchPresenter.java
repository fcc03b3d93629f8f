/*
 * Shows badge dots on an index screen from a BadgePresenter model. loadSwitches passes the model's
 * boolean array straight to updateDotVisibility and passes three false values instead on any
 * failure. A sync that reports refresh loads them again.
 */
package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.bridge.BadgePresenter;
import com.solronix.kamenglib.contract.IndexContract;

import io.reactivex.functions.Consumer;

public final class SwitchPresenter extends RxPresenter<IndexContract.IndexView, IndexContract.IndexModel> implements IndexContract.IndexPresenter {
    @Override
    public final IndexContract.IndexModel createModel() {
        return new BadgePresenter();
    }

    @Override
    public final void loadSwitches() {
        disposables.add(((IndexContract.IndexModel) model).loadBadgeFlags().subscribe(new Consumer<boolean[]>() {
            private void handleSwitches(boolean[] switchArray) {
                ((IndexContract.IndexView) view).updateDotVisibility(switchArray);
            }

            @Override
            public final void accept(boolean[] booleen) {
                handleSwitches(booleen);
            }
        }, new Consumer<Throwable>() {
            // The fallback always has exactly three entries, all false, while the success path
            // passes the model's array on without checking its length.
            private void useDefaults() {
                ((IndexContract.IndexView) view).updateDotVisibility(new boolean[]{false, false, false});
            }

            @Override
            public final void accept(Throwable throwable) {
                useDefaults();
            }
        }));
    }

    /**
     * Static factory; same type as createModel.
     */
    public static IndexContract.IndexModel createPresenter() {
        return new BadgePresenter();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final boolean submitAction(String action, String rule, boolean required) {
        return super.submitAction(action, rule, required);
    }
    @Override
    public final void onLoadState(String loadState, boolean clear) {
        super.onLoadState(loadState, clear);
    }
    @Override
    public final void onSyncFinished(boolean refresh) {
        super.onSyncFinished(refresh);
        // Only a refreshing sync reloads: onSyncFinished(false) runs just the base method, while
        // onSyncFinished(true) adds a new loadSwitches subscription each time.
        if (refresh) {
            loadSwitches();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
    @Override
    public final boolean isReady() {
        return super.isReady();
    }
}
