/*
 * MVP contract whose view, presenter and model only bind the generic types and add no methods.
 * createIntent builds the Intent that opens the screen, with the type stored as an int extra.
 */
package com.solronix.kamenglib.contract;

import android.content.Context;
import android.content.Intent;

import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.nav.ActivityRouter;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.view.ActivityView;

public final class TypeContract {

    public static final String EXTRA_KEY_TYPE = "extra_key_type";

    /**
     * The key has the same text as SelectTypeContract.EXTRA_KEY_TYPE. If TypeView has no
     * registered activity, the Intent has no component.
     */
    public static Intent createIntent(Context context, int type) {
        Intent intent = ActivityRouter.intentFor(context, TypeView.class);
        intent.putExtra(EXTRA_KEY_TYPE, type);
        return intent;
    }

    public interface TypeView extends ActivityView<TypePresenter> {
    }

    public interface TypePresenter extends ExtendedPresenter<TypeView, TypeModel> {
    }

    public interface TypeModel extends HomeView {
    }

}
