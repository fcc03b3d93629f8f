/*
 * Retrofit POST calls for password and phone-binding steps, each taking a caller-built RequestBody
 * and emitting the raw response as a String. The calls that request a code and the calls that
 * submit it are separate methods, and nothing here links them. Callers keep any order between them
 * and carry values from one response to the next request.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface PSWService {

    @POST("https://api.example:443/xums/c/user/checkPwd")
    Observable<String> hasSetPSW(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/getInstallPwdCode")
    Observable<String> setPSWCode(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/installPwd")
    Observable<String> setPSW(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/getForgetPwdCode")
    Observable<String> forgetPSWCode(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/installNewPwd")
    Observable<String> forgetPSW(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/changePwd")
    Observable<String> changePSW(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/getBindPhoneCode")
    Observable<String> changePhoneCode(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/bindPhone")
    Observable<String> changePhone(@Body RequestBody string);
}
