/*
 * Retrofit POST calls for account info, connection info, spending and deposit records, home-page
 * banners and welfare data, all under one service prefix. Each sends a caller-built RequestBody
 * and emits the unparsed response String. Because the return type is an Observable, the request
 * runs when it is subscribed to, not when the method is called.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface XEASService {

    @POST("https://api.example:443/xeas/c/account/info")
    Observable<String> account(@Body RequestBody string);

    @POST("https://api.example:443/xeas/c/connection/info")
    Observable<String> interpersonal(@Body RequestBody string);

    @POST("https://api.example:443/xeas/c/account/spentRecords")
    Observable<String> accountConsumptionDetails(@Body RequestBody string);

    @POST("https://api.example:443/xeas/c/account/deposit")
    Observable<String> cashDepositInfo(@Body RequestBody string);

    @POST("https://api.example:443/xeas/c/homePageBanner/getAll")
    Observable<String> getBanner(@Body RequestBody string);

    @POST("https://api.example:443/xeas/c/account/welfare")
    Observable<String> getWelfare(@Body RequestBody string);

    @POST("https://api.example:443/xeas/c/account/entrySpentsReds")
    Observable<String> calcAccountConsumptionDetails(@Body RequestBody string);
}
