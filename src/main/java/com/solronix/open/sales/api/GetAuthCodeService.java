/*
 * Retrofit POST call that sends a prebuilt request body and emits the raw response as a String.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface GetAuthCodeService {

    @POST("https://api.example:443/xums/c/user/getLoginCode")
    Observable<String> requestAuthCode(@Body RequestBody string);
}
