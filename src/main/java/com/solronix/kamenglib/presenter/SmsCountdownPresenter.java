/*
 * Tracks a resend cooldown for an SMS verification code and drives a view's countdown from a tick
 * stream that the model supplies. attachView restores pending state from a saved start time and
 * sets resumeCountdown; stopCountdown then consumes that flag and resumes the ticks.
 * startCountdown asks the model whether a code can be sent and, on true, restarts the tick stream.
 * The ticks flip sendEnabled to false while running and back to true on completion, disposal or
 * error. Two final nested presenters reuse this logic, one backed by a LoginRemote model and one
 * by an EmptyLoginStub model.
 */
package com.solronix.kamenglib.presenter;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.bridge.LoginCountdownBase.EmptyLoginStub;
import com.solronix.kamenglib.bridge.LoginCountdownBase.LoginRemote;
import com.solronix.kamenglib.contract.ConfirmContract;
import com.solronix.kamenglib.contract.CountdownContract;
import com.solronix.kamenglib.contract.CustomerInfoContract;
import com.solronix.kamenglib.contract.PasswordContract;
import com.solronix.kamenglib.contract.WebContract;
import com.solronix.kamenglib.error.AlreadyLatestException;
import com.solronix.kamenglib.error.EmptyResponseException;
import com.solronix.kamenglib.nav.ActivityRouter;
import com.solronix.kamenglib.util.SavedStateUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * 倒数计时表示器
 */
public abstract class SmsCountdownPresenter<V extends CountdownContract.CountdownView, M extends CountdownContract.CountdownModel> extends RxPresenter<V, M> implements CountdownContract.CountdownPresenter<V, M> {
    /**
     * Used only by attachView as the restore window; how long the ticks run is decided by the
     * model's countdownTicks stream.
     */
    private static final long COUNTDOWN_DURATION_MILLIS = 120000L; //2min

    /**
     * The live tick subscription, replaced on each startCountdown2; disposing it fires
     * doOnDispose, which resets the view and re-enables sending.
     */
    public Disposable countdownSubscription;
    /**
     * False from subscription through every tick, true again after the ticks complete, are
     * disposed or fail; isCountingDown returns it.
     */
    public boolean sendEnabled = true;
    /**
     * Set to true by startCountdown and by a restore; nothing in this class sets it back to false.
     * isSendable returns it.
     */
    public boolean codeRequested = false;
    /**
     * Set by attachView when a restored countdown is still inside the window, and cleared by the
     * next stopCountdown.
     */
    public boolean resumeCountdown = false;



    /**
     * Example: a saved start of 450000 with elapsedRealtime at 500000 gives an interval of 50000,
     * which is under 120000, so codeRequested is true, sendEnabled is false and resumeCountdown is
     * true. With no saved state, start is 0 and no flag changes.
     */
    @Override
    public final void attachView(@NonNull V view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);

        // Restore the countdown if the saved start time is still within the countdown window
        long start = SavedStateUtils.isStateSaved(savedInstanceState)?savedInstanceState.getLong("saved_state_key_countdown",0):0;
        // The subtraction only makes sense if the saved value was taken from the same
        // elapsedRealtime clock.
        long interval = SystemClock.elapsedRealtime() - start;
        boolean inCooldown = false;
        if(interval < COUNTDOWN_DURATION_MILLIS) {
            inCooldown = true;
        }else {
            inCooldown = false;
        }

        // A zero start means nothing was saved, so the large interval computed above is ignored.
        if(start>0) {
            this.codeRequested = true;
            this.sendEnabled = !inCooldown;
            if(inCooldown) {
                this.resumeCountdown = true;
            }
        }
    }
    /**
     * Returns true only when it showed the message itself. Code "200" and autoDisplay=false both
     * return false and show nothing.
     */
    @Override
    public boolean submitAction(String code, String msg, boolean autoDisplay) {
        if(TextUtils.equals("200", code)) {
            return false;
        } else if(!autoDisplay) {
            return false;
        } else {
            this.view.showMessage(msg, Toast.LENGTH_SHORT);
            return true;
        }
    }

    /**
     * codeRequested is set before the request is made, so it stays true even if the request fails.
     */
    @Override
    public final void startCountdown() {
        this.codeRequested = true;
        this.view.showErrorToast(R.string.sdk_request_sign_code);
        this.disposables.add(((CountdownContract.CountdownModel)this.model).canSendCode().subscribe(new Consumer<Boolean>() {
            public void accept(Boolean ack) throws Exception {
                // hideLoading runs first on both the success and the error path, before the outcome
                // is handled.
                SmsCountdownPresenter.this.view.hideLoading();
                // True restarts the ticks before the toast is shown; false only calls showCodeSent
                // and starts no countdown.
                if(ack) {
                    SmsCountdownPresenter.this.restartCountdown();
                    SmsCountdownPresenter.this.view.showToast(R.string.sdk_sms_has_been_sent);
                } else {
                    SmsCountdownPresenter.this.view.showCodeSent();
                }

            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                SmsCountdownPresenter.this.view.hideLoading();
                // A toast is shown only for errors that handleError did not consume; a handled
                // EmptyResponseException is treated like a false reply.
                if(!SmsCountdownPresenter.this.handleError(throwable)) {
                    SmsCountdownPresenter.this.view.showToast(R.string.sdk_request_sms_code_failed);
                } else if(throwable instanceof EmptyResponseException) {
                    SmsCountdownPresenter.this.view.showCodeSent();
                }

            }
        }));
    }

    /**
     * Returns sendEnabled, which is true when no ticks are running.
     */
    @Override
    public final boolean isCountingDown() {
        return this.sendEnabled;
    }

    /**
     * Returns codeRequested.
     */
    @Override
    public final boolean isSendable() {
        return this.codeRequested;
    }

    /**
     * Resumes the ticks only after a restore and clears the flag, so any later call does nothing.
     * It does not ask the model canSendCode first.
     */
    @Override
    public final void stopCountdown() {
        if(this.resumeCountdown) {
            this.startCountdown2();
        }

        this.resumeCountdown = false;
    }

    private void restartCountdown() {
        // The old stream is disposed first so its ticks stop updating the view; its doOnDispose
        // briefly sets sendEnabled to true before the new subscription sets it back to false.
        if(this.countdownSubscription!=null&&!this.countdownSubscription.isDisposed()) {
            this.countdownSubscription.dispose();
        }

        this.view.enableSendButton();
        this.startCountdown2();
    }

    private void startCountdown2() {
        // The completion and disposal hooks both reset the view and re-enable sending, so both a
        // natural end and an early dispose leave the same state.
        this.countdownSubscription = ((CountdownContract.CountdownModel)this.model).countdownTicks().doOnDispose(new Action() {
            public void run() throws Exception {
                SmsCountdownPresenter.this.view.resetCountdown();
                SmsCountdownPresenter.this.sendEnabled = true;
            }
        }).doOnComplete(new Action() {
            public void run() throws Exception {
                SmsCountdownPresenter.this.view.resetCountdown();
                SmsCountdownPresenter.this.sendEnabled = true;
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            // Runs at subscription time, so sendEnabled is already false before the first tick
            // arrives.
            public void accept(Disposable subscription) throws Exception {
                SmsCountdownPresenter.this.sendEnabled = false;
            }
        }).subscribe(new Consumer<Long>() {
            // Each tick value goes to the view as is; sendEnabled is set false again on every
            // tick.
            public void accept(Long tick) throws Exception {
                SmsCountdownPresenter.this.view.showCountdown(tick.longValue());
                SmsCountdownPresenter.this.sendEnabled = false;
            }
        }, new Consumer<Throwable>() {
            // handleError's result is ignored here; sending is re-enabled on any error.
            public void accept(Throwable throwable) throws Exception {
                SmsCountdownPresenter.this.handleError(throwable);
                SmsCountdownPresenter.this.sendEnabled = true;
            }
        });
        // Also tracked in the shared disposables, so the tick stream is held alongside this
        // presenter's other subscriptions.
        this.disposables.add(this.countdownSubscription);
    }

    /**
     * Login presenter whose model is a LoginRemote; besides the countdown, it loads the stored
     * account and opens a web page from a fetched URL.
     */
    public static final class LoginPresenter2 extends SmsCountdownPresenter<PasswordContract.PasswordView, PasswordContract.PasswordModel> implements PasswordContract.PasswordPresenter {

        /**
         * Returns a new LoginRemote on each call, as does the static createLoginModel below.
         */
        @Override
        public final PasswordContract.PasswordModel createModel() {
            return new LoginRemote();
        }

        public static PasswordContract.PasswordModel createLoginModel() {
            return new LoginRemote();
        }

        /**
         * Always returns false, whatever the state.
         */
        @Override
        public final boolean isReady() {
            return false;
        }

        @Override
        public final void onDestroy() {
            super.onDestroy();
        }

        @Override
        public final void verifyCode(final String customerId, final String password) {
            // The view mode is read before the request, so a mode change while the call is running
            // does not affect the reply handling.
            final boolean ack = ((PasswordContract.PasswordView)this.view).isPwdMethod();
            ((PasswordContract.PasswordView)this.view).showErrorToast(R.string.sdk_signing_in);
            // Only the password is passed to login; onAutoCheck runs after any successful reply,
            // whether it is true or false.
            this.disposables.add(((PasswordContract.PasswordModel)this.model).login(password).subscribe(new Consumer<Boolean>() {
                public void accept(Boolean ignored) throws Exception {
                    ((PasswordContract.PasswordView)LoginPresenter2.this.view).hideLoading();
                    if(ack) {
                        if(customerId.endsWith(password)) {
                            ;
                        }
                    }

                    ((PasswordContract.PasswordView)LoginPresenter2.this.view).onAutoCheck();
                }
            }, new Consumer<Throwable>() {
                public void accept(Throwable throwable) throws Exception {
                    ((PasswordContract.PasswordView)LoginPresenter2.this.view).hideLoading();
                    // For an unhandled AlreadyLatestException the view is told the code was sent
                    // and CustomerInfoView is opened with request code 257; any other unhandled
                    // error shows the login-failed toast.
                    if(!LoginPresenter2.this.handleError(throwable)) {
                        if(throwable instanceof AlreadyLatestException) {
                            ((PasswordContract.PasswordView)LoginPresenter2.this.view).showCodeSent();
                            ((PasswordContract.PasswordView)LoginPresenter2.this.view).startActivityForResult2(ActivityRouter.intentFor(((PasswordContract.PasswordView)LoginPresenter2.this.view).getContext2(), CustomerInfoContract.CustomerInfoView.class), 257);
                        } else {
                            ((PasswordContract.PasswordView)LoginPresenter2.this.view).showToast(R.string.sdk_login_failed);
                        }
                    } else if(throwable instanceof EmptyResponseException) {
                        ((PasswordContract.PasswordView)LoginPresenter2.this.view).showCodeSent();
                    }

                }
            }));
        }

        /**
         * Code "671" is consumed here even when autoDisplay is false; every other code goes to the
         * base rules.
         */
        @Override
        public final boolean submitAction(String code, String msg, boolean autoDisplay) {
            if(TextUtils.equals("671", code)) {
                ((PasswordContract.PasswordView)this.view).showCodeSent();
                return true;
            } else {
                return super.submitAction(code, msg, autoDisplay);
            }
        }

        @Override
        public final void resetCountdown() {
            // Fetches a home-page URL and opens it in a web screen. Fetch errors are dropped, so
            // nothing opens on failure.
            this.disposables.add(((PasswordContract.PasswordModel)this.model).getHomePageUrl().subscribe(new Consumer<String>() {
                // A non-empty ActivityRouter.routePrefix replaces the fetched URL.
                public void accept(String url) throws Exception {
                    ((PasswordContract.PasswordView)LoginPresenter2.this.view).startActivity2(WebContract.newIntent(((PasswordContract.PasswordView)LoginPresenter2.this.view).getContext2(), !TextUtils.isEmpty(ActivityRouter.routePrefix)?ActivityRouter.routePrefix:url, (String)null, "#333333", "#FFFFFF", 0), true);
                }
            }, new Consumer<Throwable>() {
                public void accept(Throwable throwable) throws Exception {
                }
            }));
        }

        /**
         * This and the other lifecycle overrides only delegate; being final, they stop further
         * overriding.
         */
        @Override
        public final void onLoadState(String key, boolean state) {
            super.onLoadState(key, state);
        }

        @Override
        public final void onSyncFinished(boolean finished) {
            super.onSyncFinished(finished);
        }

        @Override
        public final void onStart() {
            super.onStart();
        }

        /**
         * Fills the phone field from the model's account; errors are dropped and leave the field
         * unchanged.
         */
        @Override
        public final void loadAccount() {
            this.disposables.add(((PasswordContract.PasswordModel)this.model).getAccount().subscribe(new Consumer<String>() {
                public void accept(String s) throws Exception {
                    ((PasswordContract.PasswordView)LoginPresenter2.this.view).fillPhone(s);
                }
            }, new Consumer<Throwable>() {
                public void accept(Throwable throwable) throws Exception {
                }
            }));
        }
    }

    /**
     * Confirmation presenter whose model is an EmptyLoginStub; a successful confirmation ends any
     * running countdown.
     */
    public static final class VerifyPresenter extends SmsCountdownPresenter<ConfirmContract.ConfirmView, ConfirmContract.ConfirmModel> implements ConfirmContract.ConfirmPresenter {

        /**
         * Returns a new EmptyLoginStub on each call, as does the static createConfirmModel below.
         */
        @Override
        public final ConfirmContract.ConfirmModel createModel() {
            return new EmptyLoginStub();
        }

        public static ConfirmContract.ConfirmModel createConfirmModel() {
            return new EmptyLoginStub();
        }

        @Override
        public final boolean isReady() {
            return super.isReady();
        }

        @Override
        public final void onDestroy() {
            super.onDestroy();
        }

        /**
         * The model call takes no arguments, so neither phone nor code reaches it here.
         */
        @Override
        public final void verifyCode(String phone,String code) {
            this.view.showErrorToast(R.string.sdk_verify_code_in_progress);
            this.disposables.add(((ConfirmContract.ConfirmModel) this.model).isConfirmed().subscribe(new Consumer() {
                public void accept(Object o) throws Exception {
                    ((ConfirmContract.ConfirmView)VerifyPresenter.this.view).hideLoading();
                    // The reply is cast to Boolean, so the model's stream must emit Booleans.
                    if(((Boolean)o).booleanValue()) {
                        // Disposing a live countdown triggers its doOnDispose hook, which resets
                        // the view and sets sendEnabled to true.
                        if(VerifyPresenter.this.countdownSubscription!=null) {
                            VerifyPresenter.this.countdownSubscription.dispose();
                        }
                    } else {
                        ((ConfirmContract.ConfirmView)VerifyPresenter.this.view).showToast(R.string.sdk_verify_error);
                    }

                }
            }, new Consumer<Throwable>() {
                // Follows the same error rules as startCountdown, but an unhandled error shows the
                // verify-error toast.
                public void accept(Throwable throwable) throws Exception {
                    ((ConfirmContract.ConfirmView)VerifyPresenter.this.view).hideLoading();
                    if(!VerifyPresenter.this.handleError(throwable)) {
                        ((ConfirmContract.ConfirmView)VerifyPresenter.this.view).showToast(R.string.sdk_verify_error);
                    } else if(throwable instanceof EmptyResponseException) {
                        ((ConfirmContract.ConfirmView)VerifyPresenter.this.view).showCodeSent();
                    }

                }
            }));
        }

        @Override
        public final void onLoadState(String key, boolean state) {
            super.onLoadState(key, state);
        }

        @Override
        public final void onSyncFinished(boolean finished) {
            super.onSyncFinished(finished);
        }

        @Override
        public final void onStart() {
            super.onStart();
        }

    }
}
