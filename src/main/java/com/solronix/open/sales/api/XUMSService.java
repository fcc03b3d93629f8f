/*
 * Retrofit POST calls for user login and profile, merchant supplementary material, image upload,
 * staff job-number management and bank-card binding. Every call takes a RequestBody built by the
 * caller and emits the response body as an unparsed String. Serialising requests, signing and
 * parsing therefore all happen outside this interface. Calls that return a code are separate from
 * the calls that consume it, and nothing here carries a value between them.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface XUMSService {

    @POST("https://api.example:443/xums/c/user/login")
    Observable<String> login(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/info")
    Observable<String> userInfo(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/merchantFill/add")
    Observable<String> merchantAdditionalMaterials(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/merchantFill/getStatus")
    Observable<String> merchantAdditionalStatus(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/merchantFill/getInfo")
    Observable<String> merchantAdditionalInfo(@Body RequestBody string);

    /**
     * This is the only call here that takes Authorization and Sign headers per request. The caller
     * computes both values and passes them in with the body on every upload.
     */
    @POST("https://api.example:443/xums/c/uploadImgFile/upload")
    Observable<String> uploadPhotoFile(@Body RequestBody string,
                                       @Header("Authorization") String authorization, @Header("Sign") String sign);

    @POST("https://api.example:443/xums/c/merchantFill/uploadImg")
    Observable<String> uploadPhoto(@Body RequestBody string);

    /**
     * Staff creation spans three calls: a code request, an identity-card submission and a
     * job-number submission. Each is an independent request, so the caller holds whatever the
     * earlier responses return.
     */
    @POST("https://api.example:443/xums/c/jobNumber/getCreateJobNumberCode")
    Observable<String> getAddStaffAuthCode(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/jobNumber/submitIdCardInfo")
    Observable<String> addStaffAudit(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/jobNumber/submitJobNumberInfo")
    Observable<String> addStaff(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/jobNumber/getJobNumberUserList")
    Observable<String> getStaffNumbers(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/jobNumber/getJobNumberUserDetail")
    Observable<String> getStaffDetail(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/jobNumber/removeJobNumUser")
    Observable<String> deleteStaff(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/merchant/getSpreadAuthority")
    Observable<String> getSpreadAuthority(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/relieveCard")
    Observable<String> unbind(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/getCardCode")
    Observable<String> addPayAuthCode(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/addCard")
    Observable<String> addPay(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/getBindBankCard")
    Observable<String> getBankCardInfo(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/getBankName")
    Observable<String> getBankName(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/getBankArea")
    Observable<String> getCityList(@Body RequestBody string);

    /**
     * Bank-card binding likewise spans a code request, a code check and the bind itself, each sent
     * as its own request with no state kept here.
     */
    @POST("https://api.example:443/xums/c/user/getBindBankCardCode")
    Observable<String> bindBankCardSMS(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/bindBankCardCode")
    Observable<String> bindBankCardSMSVerify(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/bindBankCard")
    Observable<String> bindBankCard(@Body RequestBody string);

    @POST("https://api.example:443/xums/c/user/modifyBindBankCard")
    Observable<String> changeBankCard(@Body RequestBody string);
}
