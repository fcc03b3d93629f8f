/*
 * MVP contract for a tabbed index screen, with a helper that builds the Intent to open it on a
 * chosen tab. The presenter loads switches, the model emits one boolean flag per tab as an
 * Observable, and the view shows a dot for each flag.
 */
package com.solronix.kamenglib.contract;

import android.content.Context;
import android.content.Intent;

import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.nav.ActivityRouter;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.view.ActivityView;

import io.reactivex.Observable;

public final class IndexContract {

    public static final String EXTRA_KEY_SELECT_INDEX = "extra_key_select_index";

    /**
     * ActivityRouter maps IndexView to the activity that implements it. selectIndex is stored as
     * an int extra under EXTRA_KEY_SELECT_INDEX, for example PageCodes.THIRD, which is 2.
     */
    public static Intent createIntent(Context context, int selectIndex) {
        Intent intent = ActivityRouter.intentFor(context, IndexView.class);
        intent.putExtra(EXTRA_KEY_SELECT_INDEX, selectIndex);
        return intent;
    }

    public interface IndexView extends ActivityView<IndexPresenter> {

        /**
         * One unread dot per tab.
         */
        void updateDotVisibility(boolean[] visibility);
    }

    public interface IndexPresenter extends ExtendedPresenter<IndexView, IndexModel> {

        void loadSwitches();
    }

    public interface IndexModel extends HomeView {

        /**
         * The view receives this array unchanged via updateDotVisibility.
         */
        Observable<boolean[]> loadBadgeFlags();
    }

}
