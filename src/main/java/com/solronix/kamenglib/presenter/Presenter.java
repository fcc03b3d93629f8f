/*
 * Contract for a presenter bound to view V and model M: attaching and restoring state, lifecycle
 * callbacks, status queries, error handling, a named action submission, and accessors for a view
 * that may be null and a model that may not.
 */
package com.solronix.kamenglib.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solronix.kamenglib.bridge.PresenterLifecycle;
import com.solronix.kamenglib.view.BaseView;

public interface Presenter <V extends BaseView,M extends PresenterLifecycle>{
    void attachView(@NonNull V view, @Nullable Bundle savedInstanceState);
    void restoreState(@NonNull Bundle savedInstanceState);
    void onStart();
    void onResume();
    void onPause();
    void onDestroy();
    boolean isAttached();
    boolean isRestored();
    boolean handleError(Throwable error);
    boolean submitAction(String action, String rule, boolean required);
    boolean isLoading();
    @Nullable V getAttachedView();
    @NonNull M getAttachedModel();
    String getTitle();
}
