/*
 * Declares the presenter side of a view–presenter–model pairing, typed by its view T and model S.
 * Besides lifecycle calls and Bundle-based state saving and restoring, it covers error handling,
 * confirmations, upgrade prompts, messages, loading state and numbered or text events. TAG is an
 * interface constant, so every implementing class shares the same value.
 */
package com.solronix.open.sales;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solronix.open.sales.entity.http.PackageEntity;

public interface IPresenter<T extends IView, S extends IModel> {
    String TAG = "TopLayerPresenter";
    T getView();

    void onStart();

    void stop();

    void pause();

    void onResume();

    void destroy();

    void attachView(T view, @Nullable Bundle savedInstanceState);

    boolean restoreState(@Nullable Bundle savedInstanceState);

    void saveState(@NonNull Bundle outState);

    boolean handleError(Throwable e);

    boolean confirmAction(String group, String desc, boolean canceled);

    void showUpgrade(PackageEntity entity);

    void showMessage(String message);

    void setLoading(boolean isLoading);

    void handleEvent(int what, Object obj);

    void handleTextEvent(int what, String text);

    String getTag();
}
