/*
 * Holds one view and one model per attach and keeps lifecycle flags that the other calls read.
 * attachView stores the view, registers this presenter with ActivityStack when the view reports no
 * network and the saved state is not marked saved, then creates and attaches a fresh model.
 * onDestroy undoes that registration under a related condition, detaches the model and drops both
 * references, and only the first call does so. handleError turns network exceptions into toasts
 * and sends server errors to submitAction, which subclasses supply.
 */
package com.solronix.kamenglib.presenter;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.bridge.PresenterLifecycle;
import com.solronix.kamenglib.error.EmptyResponseException;
import com.solronix.kamenglib.error.ServerException;
import com.solronix.kamenglib.error.VersionCheckedException;
import com.solronix.kamenglib.error.WrappedMessageException;
import com.solronix.kamenglib.nav.ActivityStack;
import com.solronix.kamenglib.util.SavedStateUtils;
import com.solronix.kamenglib.view.BaseView;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * Base presenter class implementing {@link Presenter}
 *
 * @param <V> subclasses extended from {@link BaseView}.
 * @param <M> subclasses extended from {@link PresenterLifecycle}.
 */

public abstract class BasePresenter<V extends BaseView, M extends PresenterLifecycle> implements Presenter<V, M> {

  /**
   * Class simple name plus creation time in milliseconds, so two instances of one class made in
   * different milliseconds get different tags; getTitle returns it.
   */
  public final String tag = getClass().getSimpleName() + "_" + System.currentTimeMillis();
  public V view;
  public M model;
  public boolean destroyed = false;
  public boolean restored = false;
  public boolean keepAlive = false;
  public boolean dirty = false;

  public abstract M createModel();

  @Override
  public final void restoreState(Bundle bundle) {
    // Writes the saved flag and this tag into the caller's bundle before handing it on, so the
    // model reads them too; the bundle must be non-null and a model must already be attached.
    restored = true;
    bundle.putBoolean("state_extra_saved_state", true);
    bundle.putString("state_extra_saved_tag", tag);
    model.restoreState(bundle);
  }

  @Override
  public void attachView(@NonNull V view, Bundle savedState) {
    this.view = view;
    // The stack entry is added only when there is no network and the bundle is not marked as saved
    // state; onDestroy removes it under its own condition.
    if (!this.view.isNetworkAvailable() && !SavedStateUtils.isStateSaved(savedState)) {
      ActivityStack.push(this);
    }
    // A new model is built on every attach; any model from an earlier attach is not detached here.
    model = createModel();
    model.attach(view.getContext2(), savedState);
    // Clearing destroyed lets a presenter that was destroyed be attached and torn down again.
    restored = false; // reset state
    destroyed = false;
  }

  @Override
  public final boolean handleError(Throwable e) {
    // ConnectException and SocketTimeoutException are IOException subclasses, so they must be
    // tested before the IOException branch or they would get the generic IO toast.
    if (e instanceof ConnectException) {
      view.showToast(R.string.sdk_connect_exception);
    } else if (e instanceof SocketTimeoutException) {
      view.showToast(R.string.sdk_timeout_exception);
    } else if (e instanceof IOException) {
      view.showToast(R.string.sdk_io_exception);
    } else if (e instanceof ServerException) {
      ServerException err = (ServerException) e;
      submitAction(err.code, e.getMessage(), true);
    } else {
      // Nothing is shown here; true only tells the caller these three types count as handled, and
      // any other throwable returns false.
      return e instanceof WrappedMessageException
          || e instanceof VersionCheckedException
          || e instanceof EmptyResponseException;
    }
    return true;
  }

  @CallSuper
  @Override
  public void onStart() {
    restored = false;
    dirty = false;
  }

  @Override
  public void onDestroy() {
    // The destroyed guard makes repeat calls do nothing but set the flag; view must still be set
    // on the first call because it is read.
    if (!destroyed) {
      if (!view.isNetworkAvailable() && (!restored || keepAlive)) {
        ActivityStack.remove(this);
      }
      model.detach();
      model = null;
      view = null;
    }
    destroyed = true;
  }

  @Override
  public final String getTitle() {
    return tag;
  }

  @Override
  public final void onPause() {
    dirty = true;
  }

  @Override
  public final void onResume() {
    keepAlive = true;
  }

  @Override
  public final boolean isLoading() {
    return keepAlive;
  }

  @Override
  public final boolean isAttached() {
    return view != null;
  }

  @Override
  public final boolean isRestored() {
    return restored;
  }

  @Nullable
  @Override
  public final V getAttachedView() {
    return view;
  }

  @NonNull
  @Override
  public final M getAttachedModel() {
    return model;
  }

}
