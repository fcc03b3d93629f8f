/*
 * Retrofit POST call for logging out, which takes a prebuilt body and emits the response as a
 * String.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface LogoutService {

    @POST("https://api.example:443/xums/c/user/loginout")
    Observable<String> logout(@Body RequestBody string);
}
