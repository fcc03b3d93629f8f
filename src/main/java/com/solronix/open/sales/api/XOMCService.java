/*
 * Retrofit POST call that checks for an install update and emits the raw response String.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface XOMCService {

    @POST("https://api.example:443/xomc/c/install/update")
    Observable<String> check(@Body RequestBody string);
}
