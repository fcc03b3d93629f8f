/*
 * Screen fragment that owns no dialogs or loading UI of its own: messages, errors, loading state
 * and dialog queries are forwarded to the ActivityView that the scoped presenter returns, and each
 * becomes a no-op when that view is null. Its launch helpers follow BaseActivity's pattern but
 * also refuse a new launch while isStartingActivity is set, and onResume clears that flag. The
 * view fades in when it is created. When the view is destroyed, the fragment's presenter is told
 * to shut down.
 */
package com.solronix.kamenglib.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.solronix.kamenglib.presenter.ExtendedPresenter;

/**
 * 基础的用户界面Fragment
 */

public abstract class BaseFragment<SP extends ExtendedPresenter, P extends ExtendedPresenter>
        extends MvpFragment<SP, P> implements ActivityView<P>, NestedProxyView<SP, P> {

    /**
     * Guards the launch helpers against a second launch, for example a double tap, until onResume
     * or a failed launch clears it.
     */
    public boolean isStartingActivity = false;

    @Override
    public final void showMessage(final int titleId, final int action) {
        // The view comes from the scoped presenter, not from the fragment's own presenter, so
        // messages appear on the host screen.
        ActivityView<P> view = ((ExtendedPresenter) getScopedPresenter()).getView();
        if (view != null) view.showMessage(titleId, action);
    }

    @Override
    public final void startActivityForResult2(final Intent intent, int requestCode) {
        // While a launch is pending, the call is dropped and the intent is never started.
        if (isStartingActivity) return;
        try {
            isStartingActivity = true;
            setLoading(false);
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (!isAlive()) setLoading(true);
            isStartingActivity = false;
        }
    }

    @Override
    public final void startActivityWithFallback(final Intent intent, final Intent fallbackIntent, final boolean needFinish) {
        if (isStartingActivity) return;
        try {
            isStartingActivity = true;
            setLoading(false);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(fallbackIntent);
            } catch (ActivityNotFoundException e1) {
                if (!isAlive()) setLoading(true);
                isStartingActivity = false;
                return;
            }
        }
        // needFinish closes the host activity, and is skipped when the fragment is no longer
        // attached.
        if (needFinish) {
            Activity activity = getActivity();
            if (activity != null) activity.finish();
        }
    }

    @Override
    public final void startActivity2(final Intent intent, final boolean needFinish) {
        if (isStartingActivity) return;
        try {
            isStartingActivity = true;
            setLoading(false);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (!isAlive()) setLoading(true);
            isStartingActivity = false;
            return;
        }
        if (needFinish) {
            Activity activity = getActivity();
            if (activity != null) activity.finish();
        }
    }

    @Override
    public void initViews(View v) {

    }

    @Override
    public final void showMessage(final String body, final int action) {
        ActivityView<P> view = ((ExtendedPresenter) getScopedPresenter()).getView();
        if (view != null) view.showMessage(body, action);
    }

    @Override
    public void onVisible(boolean visible) {

    }

    @Override
    public final void onAttached() {

    }

    @Override
    public final void showError(final String body, final int action) {
        ActivityView<P> view = ((ExtendedPresenter) getScopedPresenter()).getView();
        if (view != null) view.showError(body, action);
    }

    @Override
    public final void setLoading(boolean loading) {
        // Loading changes made by the launch helpers land on the host view in the same way.
        BaseView<P> view = ((ExtendedPresenter) getScopedPresenter()).getView();
        if (view != null) view.setLoading(loading);
    }

    @Override
    public void initTasks() {

    }

    @Override
    public final void hideLoading() {

    }

    @Override
    public final boolean isActive() {
        return isStartingActivity;
    }

    /**
     * Reports false when no scoped view is available.
     */
    @Override
    public final boolean isDialogShowing() {
        ActivityView<P> view = ((ExtendedPresenter) getScopedPresenter()).getView();
        if (view != null) return view.isDialogShowing();
        return false;
    }

    @Override
    public final void finishActivity() {
        ActivityView<P> view = ((ExtendedPresenter) getScopedPresenter()).getView();
        if (view != null) view.finishActivity();
    }

    /**
     * Shuts down the fragment's own presenter; it runs from onDestroyView, so it happens on every
     * view teardown.
     */
    @Override
    public final void dismissDialog() {
        ((ExtendedPresenter) presenter).onDestroy();
    }

    /**
     * 150 ms, the length of the fadeIn animation.
     */
    public static long getAnimDuration() {
        return 150L;
    }

    /**
     * Returns its argument unchanged.
     */
    public static View passThrough(View v) {
        return v;
    }

    /**
     * Starts the view fully transparent and animates alpha to 1 over getAnimDuration(); a null
     * view is ignored.
     */
    public static void fadeIn(View mView) {
        if (mView != null) {
            mView.setAlpha(0);
            mView.animate().alpha(1).setDuration(getAnimDuration()).start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the launch guard once the fragment is visible again, so the next launch is
        // accepted.
        isStartingActivity = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Alpha is set to 0 and the animation starts before super.onViewCreated runs.
        fadeIn(passThrough(view));
        super.onViewCreated(view, savedInstanceState);
    }

}
