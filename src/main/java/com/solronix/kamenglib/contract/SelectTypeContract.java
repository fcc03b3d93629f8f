/*
 * MVP contract that adds no methods of its own: the view, presenter and model interfaces only bind
 * the generic types together. createIntent opens the screen with an int type extra.
 */
package com.solronix.kamenglib.contract;

import android.content.Context;
import android.content.Intent;

import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.nav.ActivityRouter;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.view.ActivityView;

public final class SelectTypeContract {

    public static final String EXTRA_KEY_TYPE = "extra_key_type";

    /**
     * EXTRA_KEY_TYPE has the same text, "extra_key_type", as TypeContract.EXTRA_KEY_TYPE. The
     * router resolves SelectTypeView to the activity that implements it.
     */
    public static Intent createIntent(Context context, int type) {
        Intent intent = ActivityRouter.intentFor(context, SelectTypeView.class);
        intent.putExtra(EXTRA_KEY_TYPE, type);
        return intent;
    }

    public interface SelectTypeView extends ActivityView<SelectTypePresenter> {
    }

    public interface SelectTypePresenter extends ExtendedPresenter<SelectTypeView, SelectTypeModel> {
    }

    public interface SelectTypeModel extends HomeView {
    }

}
