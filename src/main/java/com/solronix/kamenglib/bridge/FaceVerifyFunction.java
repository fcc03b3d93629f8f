/*
 * Turns the raw body of the pre-verification request into an Observable of FaceVerifyRequest. It
 * parses the body through FaceVerifyOnSubscribe and keeps the repository that created it.
 */
package com.solronix.kamenglib.bridge;

import android.text.TextUtils;

import com.solronix.kamenglib.entity.payload.FaceVerifyRequest;
import com.solronix.kamenglib.error.EmptyResponseException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public final class FaceVerifyFunction implements Function<String, ObservableSource<FaceVerifyRequest>> {

    public final SdkRecordRepository repository;

    public FaceVerifyFunction(SdkRecordRepository repository) {
        this.repository = repository;
    }


    @Override
    public ObservableSource<FaceVerifyRequest> apply(String responseJson) {
        // A null or empty body throws EmptyResponseException, which flatMap delivers to the
        // subscriber as onError.
        if (TextUtils.isEmpty(responseJson)) {
            throw new EmptyResponseException();
        } else {
            return Observable.create(new FaceVerifyOnSubscribe(this, responseJson));
        }
    }
}
