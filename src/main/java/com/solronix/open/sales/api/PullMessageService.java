/*
 * Retrofit POST call that pulls messages, sending a prebuilt body and emitting the raw response
 * String.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface PullMessageService {

    @POST("https://api.example:443/xmnc/c/user/pull")
    Observable<String> pull(@Body RequestBody string);
}
