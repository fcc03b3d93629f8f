/*
 * Launch-screen logic with two independent loads from a HomePagePresenter model. loadInfo reads
 * the user profile, reports its useSalt and userPhone to the view, and finishes the view if the
 * load fails. loadTitle takes a string from loadHomeUrl and starts a web screen with it unless
 * ActivityRouter.routePrefix overrides it; its failures are dropped. Both subscriptions are kept
 * in disposables.
 */
package com.solronix.kamenglib.presenter;

import android.text.TextUtils;

import com.solronix.kamenglib.bridge.HomePagePresenter;
import com.solronix.kamenglib.contract.LaunchContract2;
import com.solronix.kamenglib.contract.WebContract;
import com.solronix.kamenglib.entity.UserSession;
import com.solronix.kamenglib.nav.ActivityRouter;

import io.reactivex.functions.Consumer;

public final class InfoPresenter extends RxPresenter<LaunchContract2.LaunchView, LaunchContract2.LaunchModel> implements LaunchContract2.LaunchPresenter2 {
    @Override
    public final LaunchContract2.LaunchModel createModel() {
        return new HomePagePresenter();
    }

    @Override
    public final void loadInfo() {
        disposables.add(((LaunchContract2.LaunchModel) model).loadProfile().subscribe(new Consumer<UserSession>() {
            // profile is never null here, since RxJava 2 does not emit nulls; its two fields go
            // straight to the view.
            private void handleProfile(UserSession profile) {
                ((LaunchContract2.LaunchView) view).onActivationChecked(profile.useSalt, profile.userPhone);
            }

            @Override
            public final void accept(UserSession profile) {
                handleProfile(profile);
            }
        }, new Consumer<Throwable>() {
            // Without an active user there is nothing to launch.
            @Override
            public final void accept(Throwable throwable) {
                ((LaunchContract2.LaunchView) view).finishView();
            }
        }));
    }

    @Override
    public final void loadTitle() {
        disposables.add(((LaunchContract2.LaunchModel) model).loadHomeUrl()
                .subscribe(new Consumer<String>() {
            private void handleTitle(String s) {
                ((LaunchContract2.LaunchView) view).startActivity2(WebContract.newIntent(((LaunchContract2.LaunchView) view).getContext2(),
                !TextUtils.isEmpty(ActivityRouter.routePrefix) ? ActivityRouter.routePrefix : s,
                null, "#333333", "#FFFFFF", 0), true);
            }

            @Override
            public final void accept(String s) {
                handleTitle(s);
            }
        }, new Consumer<Throwable>() {
            // Supplying this empty handler keeps RxJava from sending the error to its global
            // handler; on failure no screen is started and the view is left as it was.
            private void ignoreError() {

            }

            @Override
            public final void accept(Throwable throwable) {
                ignoreError();
            }
        }));
    }

    /**
     * Static factory for a fresh model, the same type createModel returns.
     */
    public static LaunchContract2.LaunchModel createPresenter() {
        return new HomePagePresenter();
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
    }
    @Override
    public final boolean isReady() {
        return super.isReady();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
