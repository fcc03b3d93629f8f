/*
 * Groups the model, presenter and view interfaces of a countdown screen with its shared constants.
 * The model supplies countdown ticks and send readiness as RxJava Observables. The presenter
 * starts, stops and queries the countdown and submits a code for verification. The view shows the
 * remaining seconds, resets, re-enables sending and confirms a sent code.
 */
package com.solronix.kamenglib.contract;

import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.view.ActivityView;

import io.reactivex.Observable;

/**
 * 倒计时Contract
 *
 */

public final class CountdownContract {
    /**
     * Length of one countdown in seconds, so 120 gives two minutes.
     */
    public static final long COUNTDOWN_SECONDS = 120;
    public static final String SAVED_STATE_COUNTDOWN_KEY = "saved_state_key_countdown";

    public interface CountdownModel extends HomeView {

        /** 获取倒计时信号 */
        Observable<Long> countdownTicks();

        /** 验证码获取是否准备好 */
        Observable<Boolean> canSendCode();
    }

    public interface CountdownPresenter<V extends ActivityView, M extends HomeView> extends ExtendedPresenter<V, M> {
        void startCountdown();

        void stopCountdown();

        boolean isCountingDown();

        boolean isSendable();

        void verifyCode(String bid, String code);
    }

    public interface CountdownView<P extends ExtendedPresenter> extends ActivityView<P> {
        void showCountdown(long seconds);

        void resetCountdown();

        void enableSendButton();

        void showCodeSent();
    }
}
