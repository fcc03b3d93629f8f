/*
 * Declares empty model, presenter and view interfaces for a type screen and builds its opening
 * Intent carrying an int type. Since the interfaces add no members, the screen relies only on what
 * HomeView, ExtendedPresenter and ActivityView declare.
 */
package com.solronix.kamenglib.contract;

import android.content.Context;
import android.content.Intent;

import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.nav.ActivityRouter;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.view.ActivityView;

public final class TypeContract2 {
    public static final String EXTRA_TYPE = "extra_key_type";

    /**
     * The type is stored as an int extra, so it must be read back with getIntExtra rather than a
     * string getter.
     */
    public static Intent newIntent(Context context, int type) {
        final Intent intent = ActivityRouter.intentFor(context, TypeView.class);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    public interface TypeModel extends HomeView {

    }

    public interface TypePresenter extends ExtendedPresenter<TypeView, TypeModel> {

    }

    public interface TypeView extends ActivityView<TypePresenter> {

    }
}
