/*
 * Declares the home screen's data sources as observables on top of the presenter lifecycle: the
 * profile, the latest and pending notices, and an unread flag.
 */
package com.solronix.kamenglib.bridge;

import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.entity.UserSession;

import io.reactivex.Observable;

public interface HomeView extends PresenterLifecycle {

    Observable<UserSession> loadProfile();

    Observable<ChatMessage> loadLatestNotice();
    Observable<ChatMessage> loadPendingNotice();

    Observable<Boolean> hasUnread();
}
