/*
 * Two Retrofit POST calls under the same service prefix, one for current messages and one for
 * older ones. Both take a prebuilt body and emit an unparsed String.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface GetMessageService {

    @POST("https://api.example:443/xmnc/c/user/get")
    Observable<String> get(@Body RequestBody string);

    @POST("https://api.example:443/xmnc/c/user/getOldMsg")
    Observable<String> getOlder(@Body RequestBody string);
}
