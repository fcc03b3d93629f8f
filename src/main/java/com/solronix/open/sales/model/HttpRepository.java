/*
 * Sends every HTTP call of the app through a lazily created singleton. Its constructor makes one
 * OkHttpClient and one Retrofit, and every service interface is created from that Retrofit. Each
 * public method passes a body-building lambda to one of three helpers: resp for bare envelopes,
 * data to unwrap the payload, or request to keep the typed envelope. resp and data both end in
 * request(), which parses the string reply with the shared Gson. Bodies come from json(), which
 * turns a request entity into a JsonObject and adds name/value pairs; multipart() turns the same
 * JSON into form parts for uploads. requestWebData alone skips Retrofit and posts through the
 * client directly.
 */
package com.solronix.open.sales.model;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.solronix.open.sales.api.GetAuthCodeService;
import com.solronix.open.sales.api.GetMessageService;
import com.solronix.open.sales.api.LogoutService;
import com.solronix.open.sales.api.PSWService;
import com.solronix.open.sales.api.PullMessageService;
import com.solronix.open.sales.api.SmashMessageService;
import com.solronix.open.sales.api.XEASService;
import com.solronix.open.sales.api.XOCSService;
import com.solronix.open.sales.api.XOMCService;
import com.solronix.open.sales.api.XUMSService;
import com.solronix.open.sales.entity.http.BannerEntity;
import com.solronix.open.sales.entity.http.req.AddStaffAuditReqEntity;
import com.solronix.open.sales.entity.http.req.AddStaffReqEntity;
import com.solronix.open.sales.entity.http.req.BindBankCardReqEntity;
import com.solronix.open.sales.entity.http.req.ChangePhoneNumReqEntity;
import com.solronix.open.sales.entity.http.req.ForgetPSWReqEntity;
import com.solronix.open.sales.entity.http.req.GetAddStaffAuthCodeReqEntity;
import com.solronix.open.sales.entity.http.req.HttpBaseReqEntity;
import com.solronix.open.sales.entity.http.req.MerchantAdditionalMaterialsReqEntity;
import com.solronix.open.sales.entity.http.resp.AccountConsumptionDetailsRespEntity;
import com.solronix.open.sales.entity.http.resp.AccountInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.BankInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.BankNameRespEntity;
import com.solronix.open.sales.entity.http.resp.BuyPackageResultRespEntity;
import com.solronix.open.sales.entity.http.resp.CashDepositRespEntity;
import com.solronix.open.sales.entity.http.resp.CheckUpdateRespEntity;
import com.solronix.open.sales.entity.http.resp.GetJobNumbersRespEntity;
import com.solronix.open.sales.entity.http.resp.GetMessageRespEntity;
import com.solronix.open.sales.entity.http.resp.GetSpreadAuthorityRespEntity;
import com.solronix.open.sales.entity.http.resp.GetStaffDetailRespEntity;
import com.solronix.open.sales.entity.http.resp.HasSetPSWRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.InterpersonalInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.LoginRespEntity;
import com.solronix.open.sales.entity.http.resp.MerchantAdditionalInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.MerchantAdditionalStatusRespEntity;
import com.solronix.open.sales.entity.http.resp.PayForModelRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryPackagePriceRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.entity.http.resp.WithdrawCalculateRespEntity;
import com.solronix.open.sales.throwable.HttpErrorResultException;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Every call to the app's server. Each request is the JSON of a request entity (HttpBaseReqEntity:
 * app id, package name, timestamp, user id and token, plus the call's own fields); each reply is
 * {"code","msg","data"}. Results arrive on the main thread. Calls that hand back a bare
 * HttpRespEntity or only its data fail with HttpErrorResultException(msg, code) when the code is not
 * "200"; calls that hand back a typed HttpRespEntity leave the code to the caller.
 */
public class HttpRepository {
    /**
     * Media type for every JSON body, including the ones requestWebData posts.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HttpRepository instance;

    /**
     * One Gson serves both request building and reply parsing. Gson instances are thread-safe,
     * which matters because both run on io threads.
     */
    public final Gson gson = new Gson();
    /**
     * Kept so that requestWebData can post outside Retrofit and still pass through the same server
     * override.
     */
    public final OkHttpClient client;
    public final GetAuthCodeService authCodeService;
    public final GetMessageService messageService;
    public final LogoutService logoutService;
    public final PSWService pswService;
    public final PullMessageService pullMessageService;
    public final SmashMessageService smashMessageService;
    public final XEASService xeasService;
    public final XOCSService xocsService;
    public final XOMCService xomcService;
    public final XUMSService xumsService;

    private HttpRepository() {
        // With the system property sales.server (e.g. http://127.0.0.1:18080) set, every request
        // goes to that scheme/host/port, same path; unset, the hosts in the services stay.
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // The property is read for every request, so setting or clearing it takes effect on
            // the next call without rebuilding the client.
            String server = System.getProperty("sales.server");
            if (server != null && !server.isEmpty()) {
                HttpUrl target = HttpUrl.get(server);
                request = request.newBuilder().url(request.url().newBuilder().scheme(target.scheme())
                        .host(target.host()).port(target.port()).build()).build();
            }
            return chain.proceed(request);
        }).build();
        // The services use absolute URLs, so the base URL is never used.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.example:443/").client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        // All ten services share this Retrofit, and so the same client and interceptor. The
        // scalars converter hands replies back as raw Strings for request() to parse.
        authCodeService = retrofit.create(GetAuthCodeService.class);
        messageService = retrofit.create(GetMessageService.class);
        logoutService = retrofit.create(LogoutService.class);
        pswService = retrofit.create(PSWService.class);
        pullMessageService = retrofit.create(PullMessageService.class);
        smashMessageService = retrofit.create(SmashMessageService.class);
        xeasService = retrofit.create(XEASService.class);
        xocsService = retrofit.create(XOCSService.class);
        xomcService = retrofit.create(XOMCService.class);
        xumsService = retrofit.create(XUMSService.class);
    }

    public static HttpRepository getInstance() {
        // The first check skips locking once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from each building a client.
        if (instance == null) {
            synchronized (HttpRepository.class) {
                if (instance == null) {
                    instance = new HttpRepository();
                }
            }
        }
        return instance;
    }

    /**
     * The entity's JSON plus the given name/value pairs.
     */
    private JsonObject json(HttpBaseReqEntity entity, String... fields) {
        // toJsonTree leaves out entity fields that are null, because this Gson does not serialize
        // nulls.
        JsonObject json = gson.toJsonTree(entity).getAsJsonObject();
        // Fields are read as pairs, and a trailing name without a value is ignored: ("phone",
        // "138", "code") adds only phone. A name that matches an entity property replaces it, and
        // a null value is added as JSON null.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            json.addProperty(fields[i], fields[i + 1]);
        }
        return json;
    }

    private RequestBody body(HttpBaseReqEntity entity, String... fields) {
        return RequestBody.create(JSON, json(entity, fields).toString());
    }

    private RequestBody body(String... fields) {
        // A new HttpBaseReqEntity is made for each body, so each request gets base fields built at
        // that moment.
        return body(new HttpBaseReqEntity(), fields);
    }

    /**
     * The request fields as form parts, and the file as part "file".
     */
    private RequestBody multipart(File file, String... fields) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Every JSON property becomes a text part, and JSON null becomes an empty string: a null
        // imgType is sent as imgType="".
        for (Map.Entry<String, JsonElement> entry : json(new HttpBaseReqEntity(), fields).entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString());
        }
        return builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file)).build();
    }

    /**
     * Sends on the io thread (the request entity is built there too), parses the reply as type and
     * delivers on the main thread. check: a code other than "200" becomes an HttpErrorResultException.
     */
    private <T> Observable<HttpRespEntity<T>> request(Func0<Observable<String>> call, Type type, boolean check) {
        // defer runs the lambda at subscription, after subscribeOn has moved work to io. The body
        // and its base fields are therefore built once per subscription, and resubscribing sends a
        // fresh request.
        return Observable.defer(call).flatMap(reply -> {
            // An empty reply parses to null. That null skips the code check and is emitted as it
            // is.
            HttpRespEntity<T> resp = gson.fromJson(reply, type);
            // Example: {"code":"500","msg":"busy"} with check on ends in
            // onError(HttpErrorResultException("busy", "500")); with check off, it is emitted for
            // the caller to read.
            if (check && resp != null && !"200".equals(resp.getCode())) {
                return Observable.<HttpRespEntity<T>>error(new HttpErrorResultException(resp.getMsg(), resp.getCode()));
            }
            return Observable.just(resp);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @SuppressWarnings("unchecked")
    private Observable<HttpRespEntity> resp(Func0<Observable<String>> call) {
        // The raw cast changes only the static type. data is whatever Gson makes of an untyped
        // field, for example a map for a JSON object.
        return (Observable) request(call, HttpRespEntity.class, true);
    }

    private <T> Observable<T> data(Func0<Observable<String>> call, TypeToken<HttpRespEntity<T>> token) {
        // A "200" reply without data emits null instead of failing, so items from data() can be
        // null.
        return this.<T>request(call, token.getType(), true).map(resp -> resp == null ? null : resp.getData());
    }

    // ---- login, user (xums) ----

    public Observable<HttpRespEntity> requestLoginCode(String phone) {
        // The phone goes into the base entity and again as the field "phone". A refused request
        // comes back as an error.
        return resp(() -> authCodeService.requestAuthCode(body(new HttpBaseReqEntity(phone), "phone", phone)));
    }

    public Observable<HttpRespEntity<LoginRespEntity>> login(String phone, String code) {
        // Unchecked: a rejected code comes back as an item whose code the caller tests before
        // reading data.
        return request(() -> xumsService.login(body(new HttpBaseReqEntity(phone), "phone", phone, "code", code)),
                new TypeToken<HttpRespEntity<LoginRespEntity>>() {}.getType(), false);
    }

    public Observable<HttpRespEntity> fetchAccountStatus() {
        // Sent to logoutService with only the base fields; a reply other than "200" becomes an
        // error.
        return resp(() -> logoutService.logout(body()));
    }

    public Observable<LoginRespEntity> getUserInfo() {
        return data(() -> xumsService.userInfo(body()), new TypeToken<HttpRespEntity<LoginRespEntity>>() {});
    }

    public Observable<GetSpreadAuthorityRespEntity> getSpreadAuthority() {
        return data(() -> xumsService.getSpreadAuthority(body()), new TypeToken<HttpRespEntity<GetSpreadAuthorityRespEntity>>() {});
    }

    // ---- passwords, phone number (xums) ----

    public Observable<HasSetPSWRespEntity> hasSetPassword() {
        // Only the data object is emitted, so the reply's msg is dropped on success.
        return data(() -> pswService.hasSetPSW(body()), new TypeToken<HttpRespEntity<HasSetPSWRespEntity>>() {});
    }

    public Observable<HttpRespEntity> sendPasswordCode() {
        return resp(() -> pswService.setPSWCode(body()));
    }

    public Observable<HttpRespEntity> setPassword(String authCode, String password) {
        // The code and the new password travel as plain fields beside the base entity's own
        // fields.
        return resp(() -> pswService.setPSW(body("authCode", authCode, "password", password)));
    }

    public Observable<HttpRespEntity> requestForgetPasswordCode() {
        return resp(() -> pswService.forgetPSWCode(body()));
    }

    public Observable<HttpRespEntity> resetPassword(String newPassword, String authCode) {
        // Unlike setPassword, the fields come from a ForgetPSWReqEntity, which takes the place of
        // the default base entity.
        return resp(() -> pswService.forgetPSW(body(new ForgetPSWReqEntity(newPassword, authCode))));
    }

    public Observable<HttpRespEntity> changePassword(String oldPassword, String newPassword) {
        return resp(() -> pswService.changePSW(body("oldPassword", oldPassword, "newPassword", newPassword)));
    }

    public Observable<HttpRespEntity> requestChangePhoneCode(String newPhone) {
        return resp(() -> pswService.changePhoneCode(body("newPhone", newPhone)));
    }

    public Observable<HttpRespEntity> changePhoneNumber(String newPhone, String authCode, String password) {
        return resp(() -> pswService.changePhone(body(new ChangePhoneNumReqEntity(newPhone, authCode, password))));
    }

    // ---- staff (xums jobNumber) ----

    public Observable<GetJobNumbersRespEntity> getJobNumbers() {
        return data(() -> xumsService.getStaffNumbers(body()), new TypeToken<HttpRespEntity<GetJobNumbersRespEntity>>() {});
    }

    public Observable<GetStaffDetailRespEntity> getStaffDetail(String jobNumberUserId) {
        return data(() -> xumsService.getStaffDetail(body("jobNumberUserId", jobNumberUserId)),
                new TypeToken<HttpRespEntity<GetStaffDetailRespEntity>>() {});
    }

    public Observable<HttpRespEntity> deleteStaff(String jobNumberUserId) {
        return resp(() -> xumsService.deleteStaff(body("jobNumberUserId", jobNumberUserId)));
    }

    public Observable<HttpRespEntity> submitStaffInfo(String jobNumberName, String jobNumberIdNo, String jobNumberAddress, String jobNumberPeriod) {
        // Built from an AddStaffAuditReqEntity rather than name/value pairs; a rejected review
        // arrives as an error.
        return resp(() -> xumsService.addStaffAudit(body(new AddStaffAuditReqEntity(jobNumberName, jobNumberIdNo, jobNumberAddress, jobNumberPeriod))));
    }

    public Observable<HttpRespEntity> requestStaffVerifyCode(String jobNumberPhone) {
        return resp(() -> xumsService.getAddStaffAuthCode(body(new GetAddStaffAuthCodeReqEntity(jobNumberPhone))));
    }

    public Observable<HttpRespEntity> addStaff(String jobNumberName, String jobNumberIdNo, String jobNumberAddress, String jobNumberPeriod, String jobNumberPhone, String authCode) {
        return resp(() -> xumsService.addStaff(body(new AddStaffReqEntity(jobNumberName, jobNumberIdNo, jobNumberAddress, jobNumberPeriod, jobNumberPhone, authCode))));
    }

    // ---- bank card and payment channels (xums) ----

    public Observable<HttpRespEntity<BankInfoRespEntity>> queryBankInfo() {
        // Unchecked: the caller gets the whole envelope and decides what each code means.
        return request(() -> xumsService.getBankCardInfo(body()), new TypeToken<HttpRespEntity<BankInfoRespEntity>>() {}.getType(), false);
    }

    public Observable<BankNameRespEntity> queryBankName(String bankCard) {
        return data(() -> xumsService.getBankName(body("bankCard", bankCard)), new TypeToken<HttpRespEntity<BankNameRespEntity>>() {});
    }

    public Observable<HttpRespEntity> requestBindBankCardCode() {
        return resp(() -> xumsService.bindBankCardSMS(body()));
    }

    public Observable<HttpRespEntity> verifyBindBankCardCode(String authCode) {
        return resp(() -> xumsService.bindBankCardSMSVerify(body("authCode", authCode)));
    }

    public Observable<HttpRespEntity> bindBankCard(BindBankCardReqEntity reqEntity) {
        // The whole BindBankCardReqEntity is the base object. updateBankCard sends the same entity
        // type to a different service method.
        return resp(() -> xumsService.bindBankCard(body(reqEntity)));
    }

    public Observable<HttpRespEntity> updateBankCard(BindBankCardReqEntity reqEntity) {
        return resp(() -> xumsService.changeBankCard(body(reqEntity)));
    }

    public Observable<HttpRespEntity> unbindPayType(String cardNo) {
        return resp(() -> xumsService.unbind(body("cardNo", cardNo)));
    }

    public Observable<HttpRespEntity> requestPaymentVerifyCode(String payId, String type, String payType) {
        return resp(() -> xumsService.addPayAuthCode(body("payId", payId, "type", type, "payType", payType)));
    }

    public Observable<HttpRespEntity> addPaymentChannel(String payName, String payId, String payType, String authCode) {
        return resp(() -> xumsService.addPay(body("payName", payName, "payId", payId, "payType", payType, "authCode", authCode)));
    }

    // ---- merchant additional materials (xums merchantFill) ----

    public Observable<HttpRespEntity<MerchantAdditionalInfoRespEntity>> getMerchantAdditionalInfo() {
        // Unchecked, like queryBankInfo, so the caller reads the code before using data.
        return request(() -> xumsService.merchantAdditionalInfo(body()),
                new TypeToken<HttpRespEntity<MerchantAdditionalInfoRespEntity>>() {}.getType(), false);
    }

    public Observable<MerchantAdditionalStatusRespEntity> getMerchantAdditionalStatus() {
        return data(() -> xumsService.merchantAdditionalStatus(body()), new TypeToken<HttpRespEntity<MerchantAdditionalStatusRespEntity>>() {});
    }

    public Observable<HttpRespEntity> submitMerchantAdditionalMaterials(MerchantAdditionalMaterialsReqEntity reqEntity) {
        return resp(() -> xumsService.merchantAdditionalMaterials(body(reqEntity)));
    }

    public Observable<UploadPhotoRespEntity> uploadPhoto(String imgType, File file, String authorization, String sign) {
        // Sent as a multipart form (imgType plus the file part). authorization and sign are passed
        // to the service method apart from the body.
        return data(() -> xumsService.uploadPhotoFile(multipart(file, "imgType", imgType), authorization, sign),
                new TypeToken<HttpRespEntity<UploadPhotoRespEntity>>() {});
    }

    // ---- account (xeas) ----

    public Observable<AccountInfoRespEntity> getAccountInfo() {
        return data(() -> xeasService.account(body()), new TypeToken<HttpRespEntity<AccountInfoRespEntity>>() {});
    }

    public Observable<InterpersonalInfoRespEntity> queryInterpersonal() {
        return data(() -> xeasService.interpersonal(body()), new TypeToken<HttpRespEntity<InterpersonalInfoRespEntity>>() {});
    }

    public Observable<List<BannerEntity>> getBanners() {
        // The result may be an empty list, or null when the reply carries no data.
        return data(() -> xeasService.getBanner(body()), new TypeToken<HttpRespEntity<List<BannerEntity>>>() {});
    }

    public Observable<String> queryWelfare() {
        // The payload is a single string, emitted without the envelope.
        return data(() -> xeasService.getWelfare(body()), new TypeToken<HttpRespEntity<String>>() {});
    }

    public Observable<List<AccountConsumptionDetailsRespEntity>> getAccountConsumptionDetails(String cardNo) {
        // cardNo selects the account; the data array comes back as a list.
        return data(() -> xeasService.accountConsumptionDetails(body("cardNo", cardNo)),
                new TypeToken<HttpRespEntity<List<AccountConsumptionDetailsRespEntity>>>() {});
    }

    public Observable<CashDepositRespEntity> queryCashDeposit() {
        return data(() -> xeasService.cashDepositInfo(body()), new TypeToken<HttpRespEntity<CashDepositRespEntity>>() {});
    }

    // ---- package orders, withdraw (xocs) ----

    public Observable<QueryPackagePriceRespEntity> queryPackagePrice() {
        return data(() -> xocsService.price(body()), new TypeToken<HttpRespEntity<QueryPackagePriceRespEntity>>() {});
    }

    /**
     * Orders the package; the signature picture goes along as the file.
     */
    public Observable<PayForModelRespEntity> payForModel(String userName, String address, String phone, String zipCode,
                                                         String payType, String merchantType, String merchantName,
                                                         String idNumber, String contactName, File file) {
        // Every order field becomes a form part next to the base fields. The reply's orderId and
        // sign are emitted without the envelope.
        return data(() -> xocsService.pay(multipart(file, "userName", userName, "address", address, "phone", phone,
                "zipCode", zipCode, "payType", payType, "merchantType", merchantType, "merchantName", merchantName,
                "idNumber", idNumber, "contactName", contactName)), new TypeToken<HttpRespEntity<PayForModelRespEntity>>() {});
    }

    public Observable<HttpRespEntity<BuyPackageResultRespEntity>> queryBuyPackageResult(String orderId) {
        // Unchecked: any reply code arrives as an item for the caller to judge.
        return request(() -> xocsService.state(body("orderId", orderId)),
                new TypeToken<HttpRespEntity<BuyPackageResultRespEntity>>() {}.getType(), false);
    }

    /**
     * Closes the order (model/close).
     */
    public Observable<HttpRespEntity> queryOrderStatus(String orderId) {
        // The order id is its only own field, and a refusal arrives as an error.
        return resp(() -> xocsService.close(body("orderId", orderId)));
    }

    public Observable<WithdrawCalculateRespEntity> withdrawCalculate(String payType, String amount) {
        // Takes the same payType and amount fields as withdraw, and returns getMoney and countStr
        // without the envelope.
        return data(() -> xocsService.calculate(body("payType", payType, "amount", amount)),
                new TypeToken<HttpRespEntity<WithdrawCalculateRespEntity>>() {});
    }

    public Observable<HttpRespEntity> withdraw(String payType, String amount) {
        // Checked: only a "200" reply emits; any other code errors with the server's msg.
        return resp(() -> xocsService.withdraw(body("payType", payType, "amount", amount)));
    }

    // ---- messages (xmnc), update (xomc) ----

    public Observable<GetMessageRespEntity> getMessages(String userId, String msgType, String userType) {
        // userId is sent as its own field, in addition to the base entity's fields.
        return data(() -> messageService.get(body("userId", userId, "msgType", msgType, "userType", userType)),
                new TypeToken<HttpRespEntity<GetMessageRespEntity>>() {});
    }

    /**
     * The new messages after msgId (the newest stored, "0": none) of msgType ("0": every type).
     */
    public Observable<GetMessageRespEntity> pullMessages(String msgId, String msgType) {
        return data(() -> pullMessageService.pull(body("msgId", msgId, "msgType", msgType)),
                new TypeToken<HttpRespEntity<GetMessageRespEntity>>() {});
    }

    /**
     * Destroys the message on the server.
     */
    public Observable<HttpRespEntity> readMessage(String msgType, String msgId) {
        return resp(() -> smashMessageService.smash(body("msgType", msgType, "msgId", msgId)));
    }

    public Observable<CheckUpdateRespEntity> checkUpdate() {
        return data(() -> xomcService.check(body()), new TypeToken<HttpRespEntity<CheckUpdateRespEntity>>() {});
    }

    // ---- web pages ----

    /**
     * data: the page's Base64 JSON {"url": ..., "params": ...}. Posts params (or, without them, the
     * whole JSON) to url and emits the reply text unchanged.
     */
    public Observable<String> requestWebData(String data) {
        return Observable.fromCallable(() -> {
            // Decoded from NO_WRAP Base64 as UTF-8. A bad Base64 string, invalid JSON or a root
            // that is not an object throws inside fromCallable and arrives as onError.
            JsonObject page = new JsonParser().parse(new String(Base64.decode(data, Base64.NO_WRAP), Charset.forName("UTF-8"))).getAsJsonObject();
            // Example: {"url":"u","params":{"a":1}} posts {"a":1}, while {"url":"u","id":2} posts
            // the whole object, url included.
            JsonElement params = page.has("params") ? page.get("params") : page;
            // A string params is sent as its content, unquoted: "params":"{\"a\":1}" posts
            // {"a":1}.
            String json = params.isJsonPrimitive() ? params.getAsString() : params.toString();
            // A missing url fails here with a NullPointerException, reported through onError.
            Request request = new Request.Builder().url(page.get("url").getAsString()).post(RequestBody.create(JSON, json)).build();
            // Goes through the shared client, so sales.server applies. The body is read whatever
            // the HTTP status, so error pages are emitted as text too.
            return client.newCall(request).execute().body().string();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
