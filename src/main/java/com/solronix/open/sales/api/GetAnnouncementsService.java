/*
 * Retrofit POST call that sends a prebuilt body with a caller-set Content-Length header and emits
 * the response as a String.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface GetAnnouncementsService {

    @POST("https://api.example:443/xmnc/c/user/realtimenotice")
    Observable<String> query(@Header("Content-Length") String length, @Body RequestBody string);
}
