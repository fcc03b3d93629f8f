/*
 * Retrofit POST call that asks the server to destroy messages, emitting the raw response as a
 * String.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface SmashMessageService {

    @POST("https://api.example:443/xmnc/c/user/destroy")
    Observable<String> smash(@Body RequestBody string);
}
