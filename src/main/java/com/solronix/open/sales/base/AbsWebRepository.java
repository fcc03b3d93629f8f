/*
 * Base web model that handles payloads from the page's JavaScript bridge. Six of its methods
 * decode the payload from Base64 as UTF-8 JSON and map it with the shared Gson into an entity,
 * which is emitted once. All Observables built here, except requestHeader's, subscribe on the io
 * scheduler and deliver on the Android main thread. init must run first: it stores the context and
 * obtains dbSource, which getBaseUrl and checkPermission rely on. getBaseUrl and requestResult
 * build encoded strings for the page instead, and checkPermission chains KSConfig initialization
 * with binding the stored user.
 */
package com.solronix.open.sales.base;

import android.content.Context;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.util.Base64;

import cn.jalsavel.callback.SdkVipCallback;
import cn.jalsavel.kssdk.KSConfig;
import cn.jalsavel.listener.KsInitListener;
import cn.jalsavel.model.KsEcv;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solronix.open.sales.IWebModel;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.PackageEntity;
import com.solronix.open.sales.entity.web.HeaderInfo;
import com.solronix.open.sales.entity.web.WebPageActionEntity;
import com.solronix.open.sales.entity.web.WebPageReloadEntity;
import com.solronix.open.sales.entity.web.WebPayEntity;
import com.solronix.open.sales.entity.web.WebShowDialogEntity;
import com.solronix.open.sales.model.HttpRepository;
import com.solronix.open.sales.throwable.HttpErrorResultException;
import com.solronix.open.sales.utils.LoginUtil;
import com.solronix.open.sales.utils.EncryptUtil;

import java.lang.reflect.Type;
import java.nio.charset.Charset;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class AbsWebRepository implements IWebModel {
    /**
     * Created in the constructor and shared by every parsing method; destroy sets it to null.
     */
    public Gson gson;
    /**
     * Set only by init; read through getContext by the KSConfig calls.
     */
    public Context context;
    /**
     * Cache of the last header parsed by requestHeader, returned by getHeaderInfo.
     */
    public HeaderInfo headerInfo;
    /**
     * Stays null when init was not called or CommDbSource.getInstance threw
     * IllegalArgumentException.
     */
    public CommDbSource dbSource;


    public AbsWebRepository() {
        gson = new Gson();
    }

    /**
     * Static accessor used from anonymous classes to reach this repository's context.
     */
    public static Context getContext(AbsWebRepository repository) {
        return repository.context;
    }


    @Override
    public Observable<String> getBaseUrl() {
        // Emits an empty string when no user is stored; otherwise emits a Base64 (NO_WRAP) JSON
        // object carrying the user id, a token, the timestamp, the app id, package name, app
        // version and OS version.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override public void call(Subscriber<? super String> subscriber) {
                // dbSource only gates this branch; the user itself is read through
                // CommDbSource.requireInstance().
                if (dbSource!=null) {
                    UserEntity entity = CommDbSource.requireInstance().getUser();
                    String userId = "";
                    String token = "";
                    if (entity != null) {
                        userId = entity.getUserId();
                        long timestamp = System.currentTimeMillis();
                        // The token is derived from the current time, the user's password for this
                        // context, the user id and two literal "null" strings; the same timestamp
                        // is sent below as a string, so both fields agree.
                        token = LoginUtil.generateToken(timestamp,entity.getPwdForContext(App.instance),userId,"null","null");
                        String time = String.valueOf(timestamp);
                        // Removes every space that the generated token may contain.
                        token = token.replaceAll(" ","");

                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("userId",userId);
                        jsonObject.addProperty("token",token);
                        jsonObject.addProperty("timestamp",time);
                        jsonObject.addProperty("applicationID",CommDbSource.getAppId());
                        jsonObject.addProperty("packageName","com.xingniu.xsk");
                        jsonObject.addProperty("appVersion",2020061800);
                        // For example, device model "M1" on Android release "11" gives "M1 11".
                        jsonObject.addProperty("osVersion",Build.MODEL +" " +Build.VERSION.RELEASE);

                        String jsonStr =jsonObject.toString();

                        // userId is reused to hold the encoded JSON, so the emitted value is that
                        // encoded object, not the bare user id.
                        userId = new String(Base64.encode(jsonStr.getBytes(), Base64.NO_WRAP),
                                Charset.forName("UTF-8"));
                    }

                    // Nothing is emitted if the subscriber has already unsubscribed.
                    if (!subscriber.isUnsubscribed()) {

                        subscriber.onNext(userId);
                        subscriber.onCompleted();
                    }
                }else{
                    if (!subscriber.isUnsubscribed()) {
                        // Without dbSource the subscriber receives this error instead of a value.
                        subscriber.onError(new IllegalArgumentException("Not initialized and not logged in, must login first"));
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> requestData(String url) {
        // Unlike the other methods, this one performs an HTTP request through HttpRepository
        // rather than decoding the payload locally.
        return HttpRepository.getInstance().requestWebData(url);
    }

    @Override
    public Observable<HeaderInfo> requestHeader(String url) {
        // No schedulers are applied, so decoding and parsing run synchronously on the subscribing
        // thread; as a side effect the result replaces the cached headerInfo.
        return Observable.unsafeCreate(new Observable.OnSubscribe<HeaderInfo>() {
            @Override public void call(Subscriber<? super HeaderInfo> subscriber) {

                String str = new String(Base64.decode(url, Base64.NO_WRAP),
                        Charset.forName("UTF-8"));
                headerInfo = gson.fromJson(str, HeaderInfo.class);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(headerInfo);
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public Observable<String> requestResult(String url) {
        // Decodes the payload and encrypts it with EncryptUtil, then wraps it with
        // LoginUtil.encodeAuth using mode "2". The result is placed as the only field of a JSON
        // object, and that JSON is Base64-encoded for the page.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override public void call(Subscriber<? super String> subscriber) {
                String str = new String(Base64.decode(url, Base64.NO_WRAP),
                        Charset.forName("UTF-8"));
                //密码加密
                String pwd = LoginUtil.encodeAuth("2",EncryptUtil.getInstance().encrypt(App.instance,str));

                // The value is inserted by string concatenation, so it goes into the JSON without
                // any escaping.
                pwd = "{\"BoryaAuth\":\""+pwd+"\"}";

                pwd = new String(Base64.encode(pwd.getBytes(), Base64.NO_WRAP),
                                Charset.forName("UTF-8"));
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(pwd);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    @Override
    public Observable<WebPayEntity> requestPay(String payParams, Type type) {
        return Observable.create(new Observable.OnSubscribe<WebPayEntity>() {
            @Override public void call(Subscriber<? super WebPayEntity> subscriber) {
                WebPayEntity WebPayEntity = null;
                String str = new String(Base64.decode(payParams, Base64.NO_WRAP),
                        Charset.forName("UTF-8"));
                WebPayEntity = gson.fromJson(str, type);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(WebPayEntity);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<WebPageActionEntity> requestPageAction(String url,Type type) {
        return Observable.create(new Observable.OnSubscribe<WebPageActionEntity>() {
            @Override public void call(Subscriber<? super WebPageActionEntity> subscriber) {
                WebPageActionEntity webPageActionEntity = null;

                    String str = new String(Base64.decode(url, Base64.NO_WRAP),
                            Charset.forName("UTF-8"));
                    webPageActionEntity  = gson.fromJson(str, type);

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(webPageActionEntity);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<PackageEntity> requestUpgrade(String url) {
        // Parses the payload into a PackageEntity for the upgrade dialog.
        return Observable.create(new Observable.OnSubscribe<PackageEntity>() {
            @Override public void call(Subscriber<? super PackageEntity> subscriber) {


                    String str = new String(Base64.decode(url, Base64.NO_WRAP),
                            Charset.forName("UTF-8"));
                    PackageEntity pageResponse = gson.fromJson(str, PackageEntity.class);



                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(pageResponse);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<WebPageReloadEntity> requestReload(String url) {
        // Parses the payload into a WebPageReloadEntity (url and depiction) for reloading the
        // page.
        return Observable.create(new Observable.OnSubscribe<WebPageReloadEntity>() {
            @Override public void call(Subscriber<? super WebPageReloadEntity> subscriber) {
                WebPageReloadEntity WebPageReloadEntity = null;

                    String str = new String(Base64.decode(url, Base64.NO_WRAP),
                            Charset.forName("UTF-8"));
                    WebPageReloadEntity  = gson.fromJson(str, com.solronix.open.sales.entity.web.WebPageReloadEntity.class);

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(WebPageReloadEntity);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<WebShowDialogEntity> requestDialog(String url) {
        // Parses the payload into a WebShowDialogEntity describing the dialog to show.
        return Observable.create(new Observable.OnSubscribe<WebShowDialogEntity>() {
            @Override public void call(Subscriber<? super WebShowDialogEntity> subscriber) {


                    String str = new String(Base64.decode(url, Base64.NO_WRAP),
                            Charset.forName("UTF-8"));
                    WebShowDialogEntity pageResponse = gson.fromJson(str, WebShowDialogEntity.class);


                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(pageResponse);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> checkPermission() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override public void call(Subscriber<? super Boolean> subscriber) {
                // Requires init to have set the context; the SDK key and company id are passed as
                // literal strings.
                KSConfig.init(getContext(AbsWebRepository.this),"YOUR_KS_APP_KEY","YOUR_KS_COMP_ID",new KsInitListener() {
                    @Override public void onSuccess() {
                        if(!subscriber.isUnsubscribed()){
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }
                    }

                    @Override public void onError(int code, String msg) {
                        if(!subscriber.isUnsubscribed()){
                            // The SDK's numeric error code becomes the exception's code string.
                            subscriber.onError(new HttpErrorResultException(msg,String.valueOf(code)));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override public Observable<Boolean> call(Boolean aBoolean) {
                        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
                            @Override public void call(Subscriber<? super Boolean> subscriber) {
                                // Reads the current user from dbSource, so init must have
                                // succeeded and a user must be stored.
                                UserEntity entity = dbSource.getUser();
                                KsEcv ksVip = new KsEcv(entity.getUserId(),entity.getName()); //客户id  客户名称
                                ksVip.setPhone(entity.getPhone()); //客户手机号
                                KSConfig.bindVip(getContext(AbsWebRepository.this), ksVip, new SdkVipCallback() {
                                    @Override
                                    public void onResult(String errMsg) {
                                        // The bind counts as successful only when the returned
                                        // message is exactly "success"; any other message becomes
                                        // an error with code "-1".
                                        if (TextUtils.equals("success", errMsg)) {
                                            if(!subscriber.isUnsubscribed()){
                                                subscriber.onNext(true);
                                                subscriber.onCompleted();
                                            }
                                        } else {
                                            if(!subscriber.isUnsubscribed()){
                                                subscriber.onError(new HttpErrorResultException(errMsg,"-1"));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail(String errMsg) {
                                        if(!subscriber.isUnsubscribed()){
                                            subscriber.onError(new HttpErrorResultException(errMsg,"-1"));
                                        }

                                    }
                                });

                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    @CallSuper
    @Override
    public void init(Context defaultContext) {
        this.context=defaultContext;
        try{
            dbSource = CommDbSource.getInstance(defaultContext);
        }catch(IllegalArgumentException e){

        }

    }

    @Override
    public void destroy() {
        // Once these are cleared, getBaseUrl emits its not-initialized error; headerInfo is left
        // unchanged.
        this.gson = null;
        this.dbSource = null;
        this.context=null;
    }


}
