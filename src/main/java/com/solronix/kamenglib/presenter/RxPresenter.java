/*
 * Adds to the base presenter an RxJava CompositeDisposable that owns each subscription started
 * here, plus membership in the MessageSync listener list. attachView replaces the disposables and
 * registers as listener; onDestroy disposes them, unregisters, then runs the base teardown.
 * onStart, when no sync runs and isReady holds, loads a pending notice and starts a message pull;
 * onSyncFinished loads the latest notice and posts a notification; onLoadState routes to the
 * password screen. submitAction decides which status codes are shown to the user.
 */
package com.solronix.kamenglib.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.bridge.MessageSync;
import com.solronix.kamenglib.contract.PasswordContract;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.error.UnreadMessageNotFoundException;
import com.solronix.kamenglib.nav.ActivityStack;
import com.solronix.kamenglib.util.NotificationHelper;
import com.solronix.kamenglib.view.ActivityView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * <p>
 * Base activity presenter implementation.
 * Manages the rx subscriptions of the view layer and their lifecycle.
 * </p>
 *
 */

public abstract class RxPresenter<V extends ActivityView, M extends HomeView> extends BasePresenter<V, M> implements ExtendedPresenter<V, M>, MessageSync.SyncListener {

  /**
   * Null before the first attach and after onDestroy, so the callbacks that add to it need an
   * attached presenter.
   */
  public CompositeDisposable disposables;

  @Override
  public void attachView(@NonNull V view, Bundle savedState) {
    super.attachView(view, savedState);
    // Leftover subscriptions from an earlier attach are disposed so their callbacks stop touching
    // the replaced view.
    if (disposables != null && !disposables.isDisposed()) {
      disposables.dispose();
    }
    disposables = new CompositeDisposable();
    MessageSync.getInstance().addListener(this);
  }

  @Override
  public boolean submitAction(String status, String action, boolean fromServer) {
    // Checked first, so ("200", msg, true) returns false and shows nothing even for a server
    // error; ("617", msg, false) shows msg and returns true; ("500", msg, false) returns false.
    if (TextUtils.equals(status, "200")) {
      return false;
    }
    if (TextUtils.equals(status, "617")
        || TextUtils.equals(status, "671")
        || TextUtils.equals(status, "609")
        || TextUtils.equals(status, "610")
        || TextUtils.equals(status, "674")
        || fromServer) {
      view.showMessage(action, Toast.LENGTH_LONG);
      return true;
    }
    return false;
  }

  @Override
  public void onLoadState(String status, boolean canceled) {
    // Returns to the password page unless it is already on top
    disposables.add(model.hasUnread().subscribe(new Consumer<Object>() {
      @Override
      public void accept(Object result) {
        // An empty string is passed as the intent argument; failures of hasUnread go to
        // handleError instead.
        if (!(ActivityStack.getTop() instanceof PasswordContract.PasswordPresenter)) {
          ActivityStack.finishAllExceptRoot();
          view.startActivity2(PasswordContract.createIntent(view.getContext2(), ""), false);
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) {
        handleError(throwable);
      }
    }));
  }

  @Override
  public void onSyncFinished(boolean success) {
    if (success) {
      // Readiness is taken from the presenter now current on the stack, not this one; a null
      // current presenter still lets the notification through.
      ExtendedPresenter extendedPresenter = (ExtendedPresenter) ActivityStack.getCurrent();
      if (extendedPresenter != null && !extendedPresenter.isReady()) {
        // No notification while the current presenter is not ready
        return;
      }
      disposables.add(model.loadLatestNotice().subscribe(new Consumer<ChatMessage>() {
        @Override
        public void accept(ChatMessage msg) {
          notifyMessage(msg);
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
          // Errors are ignored here
        }
      }));
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // isSyncing is checked again inside the callback because a sync may start while the notice
    // loads; a found notice pulls from its msgId, UnreadMessageNotFoundException pulls from "0",
    // other errors are dropped.
    if (!MessageSync.getInstance().isSyncing() && isReady()) {
      disposables.add(model.loadPendingNotice().subscribe(new Consumer<ChatMessage>() {
        @Override
        public void accept(ChatMessage notice) {
          if (!MessageSync.getInstance().isSyncing()) {
            MessageSync.getInstance().pullMessages(view.getContext2(), notice.msgId, "0");
          }
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
          if (throwable instanceof UnreadMessageNotFoundException && !MessageSync.getInstance().isSyncing()) {
            MessageSync.getInstance().pullMessages(view.getContext2(), "0", "0");
          }
        }
      }));
    }
  }

  @Override
  public boolean isReady() {
    // Subclasses return false to skip the onStart pull and, while current, the sync notification.
    return true;
  }

  @Override
  public void onDestroy() {
    // Subscriptions are disposed before the base teardown clears view and model, which their
    // callbacks dereference.
    if (!destroyed) {
      if (disposables != null) {
        disposables.dispose();
      }
      disposables = null;
      MessageSync.getInstance().removeListener(this);
      super.onDestroy();
    }
  }

  private void notifyMessage(ChatMessage msg) {
    String channel;
    // Only msgType picks the channel label; e.g. "400" uses sdk_recharge_message, and any unlisted
    // type falls back to sdk_welcome_message.
    switch (msg.msgType) {
      case "200":
        channel = view.getContext2().getString(R.string.sdk_business_message);
        break;
      case "300":
        channel = view.getContext2().getString(R.string.sdk_account_message);
        break;
      case "400":
        channel = view.getContext2().getString(R.string.sdk_recharge_message);
        break;
      case "500":
        channel = view.getContext2().getString(R.string.sdk_activity_message);
        break;
      case "600":
        channel = view.getContext2().getString(R.string.sdk_system_message);
        break;
      case "700":
        channel = view.getContext2().getString(R.string.sdk_popularize_message);
        break;
      default:
        channel = view.getContext2().getString(R.string.sdk_welcome_message);
        break;
    }
    // The notification gets the message content, type and id; view must still be attached here.
    NotificationHelper.buildAndShowNotification(view.getContext2(), channel, msg.body.content, msg.msgType, msg.msgId);
  }

  @Nullable
  @Override
  public final V getView() {
    return super.getAttachedView();
  }

  @NonNull
  @Override
  public final M getModel() {
    return super.getAttachedModel();
  }

}
