/*
 * Turns the raw body of the server-side delete request into an Observable that clears the message
 * locally through DeleteMessageOnSubscribe. It carries the repository and message id that this
 * local step needs.
 */
package com.solronix.kamenglib.bridge;

import android.text.TextUtils;

import com.solronix.kamenglib.error.EmptyResponseException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public final class DeleteMessageFunction implements Function<String, ObservableSource<Boolean>> {

    public final MessageRepository repository;
    public final String messageId;

    public DeleteMessageFunction(MessageRepository repository, String messageId) {
        this.repository = repository;
        this.messageId = messageId;
    }

    @Override
    public ObservableSource<Boolean> apply(String responseJson) {
        // A null or empty body throws EmptyResponseException, which flatMap passes to the
        // subscriber as onError, so no local delete happens.
        if (TextUtils.isEmpty(responseJson)) {
            throw new EmptyResponseException();
        } else {
            return Observable.create(new DeleteMessageOnSubscribe(this, responseJson));
        }
    }
}
