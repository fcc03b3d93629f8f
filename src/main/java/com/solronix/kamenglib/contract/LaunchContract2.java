/*
 * MVP contract for the launch screen, with two ways to open it. start launches the screen at once,
 * and createIntent returns the same Intent for the caller to start. The view is told whether
 * activation holds and what the expiration time is, and the model emits the home URL as an
 * Observable.
 */
package com.solronix.kamenglib.contract;

import android.content.Context;
import android.content.Intent;

import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.nav.ActivityRouter;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.view.ActivityView;

import io.reactivex.Observable;

public final class LaunchContract2 {

    public interface LaunchView extends ActivityView<LaunchPresenter2> {

        void onActivationChecked(boolean active, String expirationTime);
    }

    public interface LaunchPresenter2 extends ExtendedPresenter<LaunchView, LaunchModel> {

        void loadInfo();

        void loadTitle();
    }

    public interface LaunchModel extends HomeView {

        Observable<String> loadHomeUrl();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application
     * context, start the screen. setPackage limits the Intent to this app's package. setFlags
     * replaces any flags already set rather than adding to them.
     */
    public static void start(Context context) {
        Intent intent = ActivityRouter.intentFor(context, LaunchView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context) {
        Intent intent = ActivityRouter.intentFor(context, LaunchView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
