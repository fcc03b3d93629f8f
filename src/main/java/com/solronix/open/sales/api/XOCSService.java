/*
 * Retrofit POST calls for a model purchase flow (price, buy, result, close) and for a withdrawal
 * that is calculated and then submitted. Each takes a caller-built body and emits the raw response
 * String, and the interface itself ties no call to another.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface XOCSService {

    @POST("https://api.example:443/xocs/c/model/info")
    Observable<String> price(@Body RequestBody string);

    @POST("https://api.example:443/xocs/c/model/toBuy")
    Observable<String> pay(@Body RequestBody string);

    @POST("https://api.example:443/xocs/c/model/buyResult")
    Observable<String> state(@Body RequestBody string);

    @POST("https://api.example:443/xocs/c/model/close")
    Observable<String> close(@Body RequestBody string);

    @POST("https://api.example:443/xocs/c/withdraw/calculate")
    Observable<String> calculate(@Body RequestBody string);

    @POST("https://api.example:443/xocs/c/withdraw/submit")
    Observable<String> withdraw(@Body RequestBody string);
}
