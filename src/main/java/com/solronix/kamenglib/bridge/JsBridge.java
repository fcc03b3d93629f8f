/*
 * Answers a web page's calls into the app. Each method either decodes a Base64 JSON argument or
 * queries the SIM/ID card reader, the message store or the server. It returns an RxJava Observable
 * that does its work on the io scheduler and delivers on the main thread, mostly as a
 * Base64-encoded JSON status payload. Configuration parsers store endpoints, callback names and
 * upload parameters in public fields, and later calls read them: uploadFile posts to
 * photoUploadUrl with params, so a configuring call must run before any upload. Card images go
 * from saveCardImage to encodeCardImage and uploadCardImage, and handleFaceResult keeps the
 * uploaded photo name for addRecord. attach and restoreState carry the fields across recreation.
 */
package com.solronix.kamenglib.bridge;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.yanzhenjie.kalle.BaseContent;
import com.yanzhenjie.kalle.Binary;
import com.yanzhenjie.kalle.FormBody;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.download.Download;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.kalle.util.IOUtils;
import com.solronix.kamenglib.R;
import com.solronix.kamenglib.constant.Constants;
import com.solronix.kamenglib.contract.WebContract;
import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.device.DeviceDelegate;
import com.solronix.kamenglib.device.DeviceManagerImpl;
import com.solronix.kamenglib.entity.Device;
import com.solronix.kamenglib.entity.IDCard;
import com.solronix.kamenglib.entity.UserSession;
import com.solronix.kamenglib.entity.payload.FaceResult;
import com.solronix.kamenglib.entity.payload.ImageRequest;
import com.solronix.kamenglib.entity.payload2.ApiPayload;
import com.solronix.kamenglib.entity.payload2.DeviceNamePayload;
import com.solronix.kamenglib.entity.payload2.IccidStatus;
import com.solronix.kamenglib.entity.payload2.IdCardAuthPayload;
import com.solronix.kamenglib.entity.payload2.UploadInfo;
import com.solronix.kamenglib.entity.payload2.IdCardResultPayload;
import com.solronix.kamenglib.entity.payload2.ImsiStatus;
import com.solronix.kamenglib.entity.payload2.IndexPayload;
import com.solronix.kamenglib.entity.payload2.LivenessPayload;
import com.solronix.kamenglib.entity.payload2.LoadUrlInfo;
import com.solronix.kamenglib.entity.payload2.PackageInfo;
import com.solronix.kamenglib.entity.payload2.RequestInfo;
import com.solronix.kamenglib.entity.payload2.SignOutStatus;
import com.solronix.kamenglib.entity.payload2.SignPayload;
import com.solronix.kamenglib.entity.payload2.SimInfoPayload;
import com.solronix.kamenglib.entity.payload2.StatusPayload;
import com.solronix.kamenglib.entity.payload2.StatusResultPayload;
import com.solronix.kamenglib.entity.payload2.StepInfo;
import com.solronix.kamenglib.entity.payload2.StoragePathPayload;
import com.solronix.kamenglib.entity.payload2.ThumbPayload;
import com.solronix.kamenglib.entity.payload2.TitleBarPayload;
import com.solronix.kamenglib.entity.payload2.TitleIconPayload;
import com.solronix.kamenglib.entity.payload2.TokenPayload;
import com.solronix.kamenglib.entity.payload2.TotalPayload;
import com.solronix.kamenglib.entity.payload2.TypeModelPayload;
import com.solronix.kamenglib.entity.payload2.TypePayload;
import com.solronix.kamenglib.entity.payload2.TypeUrlPayload;
import com.solronix.kamenglib.entity.payload2.UrlInfo;
import com.solronix.kamenglib.entity.payload2.VerifyState;
import com.solronix.kamenglib.entity.payload2.WxPayParams;
import com.solronix.kamenglib.error.ServerException;
import com.solronix.kamenglib.nav.AppDirs;
import com.solronix.kamenglib.util.Base64Utils;
import com.solronix.kamenglib.util.SavedStateUtils;
import com.solronix.kamenglib.util.SignUtils;
import com.solronix.kamenglib.util.UriUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost every public method here follows one pattern: build the value inside Observable.create,
 * check isDisposed before emitting, subscribe on io and observe on the main thread. Device,
 * resource and package lookups use the context inherited from RxDataPresenter, which attach hands
 * to super.attach. Observable.create routes anything thrown inside subscribe to onError. So a bad
 * Base64 argument, malformed JSON, a required key that is missing or an unparsable number reaches
 * the subscriber as an error rather than a crash.
 */
public final class JsBridge extends RxDataPresenter implements WebContract.WebModel {

    /**
     * Holds the last bar built by parseTitleBar, so getTitleBar can answer without reparsing. It
     * is not written into the bundle by restoreState, so after recreation it stays null until the
     * page sends its title bar again.
     */
    public TitleBarPayload titleBar;
    /**
     * Callback name taken from apiComplete by parseApiConfig. It is saved and restored under
     * key_api_photo_upload.
     */
    public String photoUploadApi;
    /**
     * Callback name taken from apiComplete by parseScanConfig. It is kept across recreation under
     * key_api_code_scanned.
     */
    public String codeScannedApi;
    /**
     * Written by parseStep only for the ALI_PAY and WECHAT_PAY steps, so other steps leave the
     * last payment callback in place.
     */
    public String payCompleteApi;
    /**
     * Written by parseStep only when the step code is 999.
     */
    public String pageJumpApi;
    /**
     * Endpoint that uploadFile posts to. parseApiConfig, parseIdCardInfo (when a request is given)
     * and readIdCard (before its avatar upload) each overwrite it, so an upload goes to whichever
     * of these ran last.
     */
    public String photoUploadUrl;
    /**
     * Server-side name of the uploaded liveness photo. handleFaceResult clears it, then sets it
     * from the reply's imgName, and addRecord sends it as identifyPhoto. It is not saved into the
     * bundle.
     */
    public String imageName;
    /**
     * Extra request fields that uploadFile copies into its signed JSON. Each writer clears the map
     * before refilling it, so keys from an earlier configuration never carry into the next upload.
     * attach may replace the map with the one restored from the bundle.
     */
    public HashMap<String, String> params = new HashMap<>();

    /**
     * Per-side upload flags. uploadCardImage clears a side's flag before uploading and sets it
     * again only when the server answers with code 200. The isXCardCached checks pair each flag
     * with the file still being on disk.
     */
    public boolean frontUploaded = false;
    public boolean backUploaded = false;
    public boolean handUploaded = false;

    @Override public String getPhotoUploadApi() {
        return photoUploadApi;
    }

    @Override public String getCodeScannedApi() {
        return codeScannedApi;
    }

    @Override public String getPayCompleteApi() {
        return payCompleteApi;
    }

    @Override public String getPageJumpApi() {
        return pageJumpApi;
    }

    @Override public TitleBarPayload getTitleBar() {
        return titleBar;
    }

    /**
     * A side counts as cached only when its last upload succeeded and its file still exists.
     * clearCardCache deletes the files but leaves the flags alone, and this existence check is
     * what makes a cleared side read as not cached.
     */
    @Override public boolean isFrontCardCached() {
        return frontUploaded && AppDirs.getFrontDir().exists();
    }

    @Override public boolean isBackCardCached() {
        return backUploaded && AppDirs.getBackDir().exists();
    }

    @Override public boolean isHandCardCached() {
        return handUploaded && AppDirs.getHandDir().exists();
    }

    /**
     * Builds the identity payload the page receives. It holds the active session's phone and id,
     * the device id from MessageDao, the package name, and a token signed over the current
     * millisecond timestamp. The same timestamp value is put into both the token and the payload's
     * timestamp string. The result is the payload JSON, Base64-encoded.
     */
    @Override public Observable<String> getDeviceInfo() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter) {
                final UserSession session = MessageDao.requireInstance().getActiveUser();
                TokenPayload payload = new TokenPayload();
                payload.applicationId = MessageDao.requireInstance().getDeviceId();
                payload.packageName = context.getPackageName();
                payload.userPhone = session.userPhone;
                payload.userId = session.userId;
                final long timestamp = System.currentTimeMillis();
                // With useSalt set, the third signing argument is the salt; an empty salt is first
                // replaced by "0" and written back into the session object. Without useSalt, the
                // user id is passed for both arguments.
                if (session.useSalt) {
                    if (TextUtils.isEmpty(session.salt)) {
                        session.salt = "0";
                    }
                    payload.token = SignUtils.buildSignedParams(context, timestamp,
                            session.salt, session.userId);
                } else {
                    payload.token = SignUtils.buildSignedParams(context, timestamp, session.userId,
                            session.userId);
                }
                payload.timestamp = String.valueOf(timestamp);
                String base64 = Base64Utils.encodeBase64(payload.toJson());
                if (!emitter.isDisposed()) {
                    emitter.onNext(base64);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<String> buildPayResult(final boolean isSucceed,
                                                       final String orderNumber) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter) {
                // Status rules: isSucceed with an order number gives SUCCESS and that number.
                // isSucceed with a null or empty number gives FAILURE with an empty order.
                // isSucceed false gives CANCEL whatever the number is. For example, (true, "")
                // yields FAILURE and (false, "A1") yields CANCEL.
                StatusResultPayload payload;
                if (isSucceed) {
                    payload = TextUtils.isEmpty(orderNumber) ?
                            new StatusResultPayload("FAILURE", "") :
                            new StatusResultPayload("SUCCESS", orderNumber);
                } else {
                    payload = new StatusResultPayload("CANCEL", "");
                }
                String base64 = Base64Utils.encodeBase64(payload.toJson());
                if (!emitter.isDisposed()) {
                    emitter.onNext(base64);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<String> getIccid() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter) {
                // Four outcomes: NOT_CONNECTION when the manager is not opened, FAILURE when the
                // serial number is null, NOT_INSERT when it is empty, otherwise SUCCESS with the
                // number. Here null and empty are told apart; checkSim treats both as NOT_INSERT.
                IccidStatus payload;
                DeviceManagerImpl deviceManager = DeviceManagerImpl.getInstance(context);
                if (deviceManager.isOpened()) {
                    final String serialNumber = DeviceManagerImpl.getInstance(context).getSerialNumber();
                    if (serialNumber == null) {
                        payload = new IccidStatus("FAILURE", "");
                    } else if (TextUtils.isEmpty(serialNumber)) {
                        payload = new IccidStatus("NOT_INSERT", "");
                    } else {
                        payload = new IccidStatus("SUCCESS", serialNumber);
                    }
                } else {
                    payload = new IccidStatus("NOT_CONNECTION", "");
                }
                String base64 = Base64Utils.encodeBase64(payload.toJson());
                if (!emitter.isDisposed()) {
                    emitter.onNext(base64);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<String> getSimInfo() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter) {
                // Same four-way status as getIccid, built from getDeviceList. A null array is
                // FAILURE, an empty array NOT_INSERT, and otherwise SUCCESS with entries 0 and 1
                // as the payload's two fields.
                ImsiStatus payload;
                DeviceManagerImpl deviceManager = DeviceManagerImpl.getInstance(context);
                if (deviceManager.isOpened()) {
                    String[] sim = DeviceManagerImpl.getInstance(context).getDeviceList();
                    if (sim == null) {
                        payload = new ImsiStatus("FAILURE", "", "");
                    } else if (sim.length == 0) {
                        payload = new ImsiStatus("NOT_INSERT", "", "");
                    } else {
                        // Entries 0 and 1 are both read, so a non-empty list is expected to hold
                        // at least two values.
                        payload = new ImsiStatus("SUCCESS", sim[0], sim[1]);
                    }
                } else {
                    payload = new ImsiStatus("NOT_CONNECTION", "", "");
                }
                String base64 = Base64Utils.encodeBase64(payload.toJson());
                if (!emitter.isDisposed()) {
                    emitter.onNext(base64);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<TitleBarPayload> parseTitleBar(final String json) {
        return Observable.create(new ObservableOnSubscribe<TitleBarPayload>() {
            @Override public void subscribe(ObservableEmitter<TitleBarPayload> emitter)
                    throws JSONException {
                // Page arguments are decoded as Base64 without line wrapping and read as UTF-8
                // before JSON parsing; every parser in this class uses the same step.
                String content = new String(android.util.Base64.decode(json, android.util.Base64.NO_WRAP),
                        Charset.forName("UTF-8"));
                JSONObject object = new JSONObject(content);
                // optString and optBoolean turn missing keys into empty strings or false, so only
                // text that is not valid JSON fails here.
                String frontColor = object.optString("frontColor");
                String backgroundColor = object.optString("backgroundColor");
                boolean showHeaderBorderBottom = object.optBoolean("showHeaderBorderBottom");
                String title = object.optString("title");
                JSONObject left = object.optJSONObject("left");
                // A missing left or right object is replaced by an empty one, so both buttons are
                // always built, possibly with empty icon, value and callback.
                if (left == null) {
                    left = new JSONObject();
                }
                String leftIcon = left.optString("icon");
                String leftValue = left.optString("value");
                String leftCallback = left.optString("callback");
                TitleBarPayload.LeftButtonPayload leftButton =
                        new TitleBarPayload.LeftButtonPayload(leftIcon, leftValue, leftCallback);
                JSONObject right = object.optJSONObject("right");
                if (right == null) {
                    right = new JSONObject();
                }
                String rightIcon = right.optString("icon");
                String rightValue = right.optString("value");
                String rightCallback = right.optString("callback");
                TitleBarPayload.RightButtonPayload rightButton =
                        new TitleBarPayload.RightButtonPayload(rightIcon, rightValue, rightCallback);
                TitleBarPayload payload = new TitleBarPayload(frontColor, backgroundColor,
                        showHeaderBorderBottom, title, leftButton, rightButton);
                titleBar = payload;
                if (!emitter.isDisposed()) {
                    emitter.onNext(payload);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<TypeModelPayload> parseApiConfig(final String json) {
        return Observable.create(new ObservableOnSubscribe<TypeModelPayload>() {
            @Override public void subscribe(ObservableEmitter<TypeModelPayload> emitter)
                    throws JSONException {
                String content = new String(android.util.Base64.decode(json, android.util.Base64.NO_WRAP),
                        Charset.forName("UTF-8"));
                JSONObject object = new JSONObject(content);
                // The config must carry a request object with a body, because its url and body are
                // read straight after parsing.
                TypeModelPayload payload = new TypeModelPayload(object.optString("type"),
                        object.optString("model"), RequestInfo.fromJson(object.optJSONObject("request")),
                        object.optString("apiComplete"));
                photoUploadApi = payload.apiComplete;
                photoUploadUrl = payload.request.url;
                JSONObject params = payload.request.body;
                Iterator<String> it = params.keys();
                // JsBridge.this is needed because the local variable named params shadows the
                // field. The map is cleared first so that it matches this config exactly.
                // optString stores every value in string form; for example, a body {"size":1}
                // stores "1".
                JsBridge.this.params.clear();
                while (it.hasNext()) {
                    String key = it.next();
                    JsBridge.this.params.put(key, params.optString(key));
                }
                if (!emitter.isDisposed()) {
                    emitter.onNext(payload);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<ApiPayload> parseScanConfig(final String json) {
        return Observable.create(new ObservableOnSubscribe<ApiPayload>() {
            @Override public void subscribe(ObservableEmitter<ApiPayload> emitter)
                    throws JSONException {
                String content = new String(android.util.Base64.decode(json, android.util.Base64.NO_WRAP),
                        Charset.forName("UTF-8"));
                JSONObject object = new JSONObject(content);
                // Only apiComplete is kept, in codeScannedApi, for the later scan result. The type
                // is returned to the caller but not stored.
                final ApiPayload payload = new ApiPayload(object.optString("type"), object.optString("apiComplete"));
                codeScannedApi = payload.apiComplete;
                emitter.onNext(payload);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<String> handleFaceResult(final WbFaceVerifyResult resp) {
        // Cleared up front so a failed attempt cannot leave an earlier photo name for addRecord to
        // send.
        imageName = null;
        // On success, the Base64 user image from the result is written to the aliveness file and
        // uploaded. The reply is then turned into a SUCCESS liveness payload carrying the photo
        // name and an adjusted similarity. A failed or null result skips all of this and returns
        // an error observable at once.
        if (resp != null && resp.isSuccess()) {
            return Observable.create(new ObservableOnSubscribe<File>() {
                @Override public void subscribe(ObservableEmitter<File> emitter) {
                    byte[] imageSrc = Base64.decode(resp.getUserImageString(),
                            Base64.NO_WRAP);
                    try {
                        File file = AppDirs.getAlivenessDir();
                        // Any earlier aliveness image is deleted before the new bytes are written.
                        // A write error is passed to onError and returns before anything is
                        // emitted, so no upload is attempted.
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        OutputStream output = new FileOutputStream(file);
                        try {
                            output.write(imageSrc);
                        } finally {
                            output.close();
                        }
                    } catch (Exception e) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                        return;
                    }
                    if (!emitter.isDisposed()) {
                        emitter.onNext(AppDirs.getAlivenessDir());
                        emitter.onComplete();
                    }
                }
            }).subscribeOn(Schedulers.io()).flatMap(new Function<File, ObservableSource<String>>() {
                @Override public ObservableSource<String> apply(File file) {
                    // The upload uses whatever photoUploadUrl and params are current when it runs,
                    // so these must already be set, for example by parseIdCardInfo.
                    return uploadFile(file).flatMap(
                            new Function<String, ObservableSource<String>>() {
                                private ObservableSource<String> parseResponse(final String body) {
                                    return Observable.create(new ObservableOnSubscribe<String>() {
                                        @Override public void subscribe(
                                                ObservableEmitter<String> emitter)
                                                throws JSONException {
                                            final JSONObject o = new JSONObject(body);
                                            // getString throws when code is missing. A reply
                                            // without it, or a failed-response body that
                                            // uploadFile passes on as text, therefore ends in an
                                            // error. Any code other than "200" becomes a
                                            // ServerException carrying the reply's msg.
                                            String code = o.getString("code");
                                            if (TextUtils.equals(code, "200")) {
                                                final JSONObject data = o.getJSONObject("data");
                                                ImageRequest request = new ImageRequest(data.optString(
                                                        "imgName"));
                                                imageName = request.imgName;
                                                // The similarity string is parsed as a float and
                                                // lowered by 10 before sending. For example, "92.5"
                                                // becomes 82.5 and is sent as "82.5". A non-numeric
                                                // similarity throws, which errors the chain.
                                                String sim = String.valueOf(Float.parseFloat(
                                                        resp.getSimilarity()) - 10);
                                                LivenessPayload payload =
                                                        new LivenessPayload("SUCCESS",
                                                                "识别成功", imageName, sim);
                                                String base64 = Base64Utils.encodeBase64(payload.toJson());
                                                if (!emitter.isDisposed()) {
                                                    emitter.onNext(base64);
                                                    emitter.onComplete();
                                                }
                                            } else {
                                                if (!emitter.isDisposed()) {
                                                    emitter.onError(new ServerException(code,
                                                            o.optString("msg")));
                                                }
                                            }
                                        }
                                    });
                                }

                                @Override public ObservableSource<String> apply(String body) {
                                    return parseResponse(body);
                                }
                            });
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        // A failed check takes the error path, so it is answered and recorded as failed.
        return Observable.error(new ServerException("FAILURE", resp == null || resp.getError() == null
                ? "识别失败" : resp.getError().getReason()));
    }

    /**
     * Ready-made FAILURE reply in the IccidStatus shape with an empty serial number, for answering
     * the page without querying the reader.
     */
    @Override public Observable<String> buildFailureResult() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter) {
                String data = Base64Utils.encodeBase64(new IccidStatus("FAILURE", "")
                        .toJson());
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * FAILURE reply in the StoragePathPayload shape, the same shape downloadFile emits with
     * SUCCESS and a path.
     */
    @Override public Observable<String> buildFailureEvent() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter) {
                String base64 = Base64Utils.encodeBase64(
                        new StoragePathPayload("FAILURE", "").toJson());
                if (!emitter.isDisposed()) {
                    emitter.onNext(base64);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * FAILURE reply in the StatusPayload shape that checkSim produces.
     */
    @Override public Observable<String> buildFailureStatus() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter) {
                String data = Base64Utils.encodeBase64(new StatusPayload("FAILURE").toJson());
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * FAILURE reply in the ImsiStatus shape that getSimInfo produces, with both SIM fields empty.
     */
    @Override public Observable<String> buildSimFailure() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter) {
                String data = Base64Utils.encodeBase64(new ImsiStatus("FAILURE", "", "").toJson());
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * FAILURE reply in the IdCardResultPayload shape that readIdCard produces.
     */
    @Override public Observable<String> buildIdCardFailure() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter) {
                String data = Base64Utils.encodeBase64(new IdCardResultPayload("FAILURE").toJson());
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public void attach(Context context, Bundle savedInstanceState) {
        super.attach(context, savedInstanceState);
        // Fields are restored only when SavedStateUtils reports saved state. The keys must match
        // those written in restoreState exactly; titleBar and imageName are not among them.
        if (SavedStateUtils.isStateSaved(savedInstanceState)) {
            photoUploadApi = savedInstanceState.getString("key_api_photo_upload");
            payCompleteApi = savedInstanceState.getString("key_api_pay_complete");
            codeScannedApi = savedInstanceState.getString("key_api_code_scanned");
            pageJumpApi = savedInstanceState.getString("key_api_page_jump");
            photoUploadUrl = savedInstanceState.getString("key_url_photo_upload");
            frontUploaded = savedInstanceState.getBoolean("key_state_is_front_uploaded");
            backUploaded = savedInstanceState.getBoolean("key_state_is_back_uploaded");
            handUploaded = savedInstanceState.getBoolean("key_state_is_hand_uploaded");
            Serializable serializable = savedInstanceState.getSerializable("key_map_photo_upload");
            // params is replaced only when a map was saved, so a bundle without one keeps the
            // fresh empty map. The unchecked cast relies on restoreState storing this same
            // HashMap<String, String> field.
            if (serializable != null) {
                params = (HashMap<String, String>) serializable;
            }
        }
    }

    /**
     * Writes state rather than reading it. After the superclass's entries, it puts the endpoints,
     * the upload URL, the three uploaded flags and the params map into the bundle under the keys
     * attach reads back.
     */
    @Override public void restoreState(Bundle outState) {
        super.restoreState(outState);
        outState.putString("key_api_photo_upload", photoUploadApi);
        outState.putString("key_url_photo_upload", photoUploadUrl);
        outState.putString("key_api_pay_complete", payCompleteApi);
        outState.putString("key_api_code_scanned", codeScannedApi);
        outState.putString("key_api_page_jump", pageJumpApi);
        outState.putBoolean("key_state_is_front_uploaded", frontUploaded);
        outState.putBoolean("key_state_is_back_uploaded", backUploaded);
        outState.putBoolean("key_state_is_hand_uploaded", handUploaded);
        outState.putSerializable("key_map_photo_upload", params);
    }

    @Override public Observable<Boolean> clearCardCache(final String data) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override public void subscribe(ObservableEmitter<Boolean> emitter) throws JSONException {
                final String source = new String(android.util.Base64.decode(data, android.util.Base64.NO_WRAP),
                        Charset.forName("UTF-8"));
                JSONObject object = new JSONObject(source);
                TypePayload payload = new TypePayload(object.optString("type"));
                String type = payload.type;
                // Only type PHOTO does any work: it deletes the front, back and hand images.
                // optString never returns null, so a missing type is an empty string, falls to
                // default, and still emits true. The uploaded flags are not reset; isXCardCached
                // turns false because the files are gone.
                switch (type) {
                    case "PHOTO":
                        AppDirs.getFrontDir().delete();
                        AppDirs.getBackDir().delete();
                        AppDirs.getHandDir().delete();
                        break;
                    default:
                        break;
                }
                if (!emitter.isDisposed()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uploads one side's stored image and returns the server's raw reply, Base64-encoded, whatever
     * code it carries. Codes outside the three side pairs upload the none image and leave every
     * flag as it is.
     */
    @Override public Observable<String> uploadCardImage(final int type) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override public void subscribe(ObservableEmitter<File> emitter) {
                File file;
                // request codes: 258/274 front, 259/275 back, 260/276 hand, anything else unmarked
                switch (type) {
                    case 258:
                    case 274:
                        file = AppDirs.getFrontDir();
                        // The flag is cleared before the upload starts, so a failed or interrupted
                        // upload leaves this side reported as not cached.
                        frontUploaded = false;
                        break;
                    case 259:
                    case 275:
                        file = AppDirs.getBackDir();
                        backUploaded = false;
                        break;
                    case 260:
                    case 276:
                        file = AppDirs.getHandDir();
                        handUploaded = false;
                        break;
                    default:
                        file = AppDirs.getNoneDir();
                        break;
                }
                if (!emitter.isDisposed()) {
                    emitter.onNext(file);
                    emitter.onComplete();
                }
            }
        }).observeOn(Schedulers.io()).flatMap(new Function<File, ObservableSource<String>>() {
                    @Override public ObservableSource<String> apply(final File file) {
                        return uploadFile(file).flatMap(new Function<String, ObservableSource<String>>() {
                            @Override public ObservableSource<String> apply(final String body) {
                                return Observable.create(new ObservableOnSubscribe<String>() {
                                    @Override public void subscribe(ObservableEmitter<String> emitter) {
                                        boolean succeed;
                                        try {
                                            // A reply that is not JSON, such as a failed-response
                                            // body passed on by uploadFile, counts as not
                                            // succeeded instead of erroring the chain.
                                            succeed = TextUtils.equals(new JSONObject(body).optString("code"), "200");
                                        } catch (JSONException e) {
                                            succeed = false;
                                        }
                                        if (succeed) {
                                            switch (type) {
                                                case 258:
                                                case 274:
                                                    frontUploaded = true;
                                                    break;
                                                case 259:
                                                case 275:
                                                    backUploaded = true;
                                                    break;
                                                case 260:
                                                case 276:
                                                    handUploaded = true;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        if (!emitter.isDisposed()) {
                                            // The whole reply body is encoded, not a payload
                                            // object, so the page sees the server's own code and
                                            // data.
                                            emitter.onNext(Base64Utils.encodeBase64(body));
                                            emitter.onComplete();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a small JPEG thumbnail of one stored card image. It reads the bounds first, samples
     * so the decoded height lands near 200 pixels, and decodes as RGB_565. If the file cannot be
     * decoded it uses a placeholder drawable. It then rotates portrait images, compresses the
     * result and wraps it in a ThumbPayload tagged with the side. Codes not in the listed pairs
     * map to the back image, not to the none image as in uploadCardImage.
     */
    @Override public Observable<String> encodeCardImage(final int type) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                File file;
                // request codes: 258/274 front, 260/276 hand, 273/277 unmarked, anything else back
                switch (type) {
                    case 258:
                    case 274:
                        file = AppDirs.getFrontDir();
                        break;
                    case 260:
                    case 276:
                        file = AppDirs.getHandDir();
                        break;
                    case 273:
                    case 277:
                        file = AppDirs.getNoneDir();
                        break;
                    default:
                        file = AppDirs.getBackDir();
                        break;
                }
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                int width = 200;
                // Only images taller than 200 pixels are sampled. A height of 1600 gives
                // round(1600 / 200) = 8, and 300 gives round(1.5) = 2. A file that cannot be read
                // reports a height of -1, so no sample size is set.
                if (options.outHeight > width) {
                    options.inSampleSize = Math.round(options.outHeight / (float) width);
                }
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // The second decode uses the same options, so after it outWidth and outHeight
                // describe the sampled image; the portrait test below compares those values.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                if (null == bitmap) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.sdk_icon_placeholder);
                }
                // turn portrait images into landscape
                Bitmap rotated;
                if (options.outHeight > options.outWidth) {
                    Matrix matrix = new Matrix();
                    // Rotating by -90 turns the bitmap a quarter turn counter-clockwise; the
                    // filter flag smooths the result.
                    matrix.postRotate(-90);
                    rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(),
                            matrix, true);
                } else {
                    rotated = bitmap;
                }
                // compress and encode
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Compresses to JPEG at quality 50. The image data is Base64-encoded here, and the
                // whole ThumbPayload JSON is encoded again below, so the page decodes twice to
                // reach the pixels.
                rotated.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                String encodedData = Base64Utils.encodeBase64(outputStream.toByteArray());
                // Without rotation, rotated and bitmap are the same object. The isRecycled checks
                // stop the second recycle from running on a bitmap that is already recycled.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (!rotated.isRecycled()) {
                    rotated.recycle();
                }
                ThumbPayload payload;
                switch (type) {
                    case 258:
                    case 274:
                        payload = new ThumbPayload(encodedData, "FRONT");
                        break;
                    case 260:
                    case 276:
                        payload = new ThumbPayload(encodedData, "HAND");
                        break;
                    case 273:
                    case 277:
                        payload = new ThumbPayload(encodedData, "NONE");
                        break;
                    default:
                        payload = new ThumbPayload(encodedData, "BACK");
                        break;
                }
                // The tag names the side by the same mapping used above, so a thumbnail is always
                // labelled with the file it came from.
                encodedData = Base64Utils.encodeBase64(payload.toJson());
                if (!emitter.isDisposed()) {
                    emitter.onNext(encodedData);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Copies an image the user picked into the app's slot for one card side. A content URI is
     * resolved through the MediaStore DATA column of the first row; a file URI is resolved by its
     * path. Any other scheme, an empty path or a missing source file ends in
     * FileNotFoundException. true is emitted only when the target exists after the copy.
     */
    @Override public Observable<Boolean> saveCardImage(final int type, final Uri uri) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override public void subscribe(ObservableEmitter<Boolean> emitter) throws IOException {
                String path = null;
                if (ContentResolver.SCHEME_CONTENT.equals(UriUtils.getScheme(uri))) {
                    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                    if (null != cursor) {
                        try {
                            // The query is expected to return a row with a DATA column. The cursor
                            // is closed in finally even when reading it throws.
                            cursor.moveToFirst();
                            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        } finally {
                            cursor.close();
                        }
                    }
                } else if (ContentResolver.SCHEME_FILE.equals(UriUtils.getScheme(uri))) {
                    path = uri.getPath();
                }
                if (TextUtils.isEmpty(path)) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new FileNotFoundException());
                    }
                    return;
                }
                File source = new File(path);
                if (!source.exists()) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new FileNotFoundException());
                    }
                    return;
                }
                File target;
                // Uses the same mapping as encodeCardImage, with back as the default, so a
                // thumbnail request with the same code reads the file written here.
                switch (type) {
                    case 258:
                    case 274:
                        target = AppDirs.getFrontDir();
                        break;
                    case 260:
                    case 276:
                        target = AppDirs.getHandDir();
                        break;
                    case 273:
                    case 277:
                        target = AppDirs.getNoneDir();
                        break;
                    default:
                        target = AppDirs.getBackDir();
                        break;
                }
                // The old target is removed and a new empty file created before copying. If the
                // copy fails midway, the target is left partial and the IOException errors the
                // stream.
                if (target.exists()) {
                    target.delete();
                }
                target.createNewFile();
                InputStream input = new FileInputStream(source);
                try {
                    OutputStream output = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[1024];
                        int length;
                        // read returns -1 at end of stream, and the > 0 test stops there. Data is
                        // copied in 1024-byte chunks.
                        while ((length = input.read(buffer)) > 0) {
                            output.write(buffer, 0, length);
                        }
                    } finally {
                        output.close();
                    }
                } finally {
                    input.close();
                }
                if (target.exists()) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                } else {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new FileNotFoundException());
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<LoadUrlInfo> parseWebPage(final String data) {
        return Observable.create(new ObservableOnSubscribe<LoadUrlInfo>() {
            @Override public void subscribe(ObservableEmitter<LoadUrlInfo> emitter)
                    throws JSONException {
                final String source = new String(android.util.Base64.decode(data, android.util.Base64.NO_WRAP),
                        Charset.forName("UTF-8"));
                JSONObject json = new JSONObject(source);
                // A missing url becomes an empty string and a missing isLoad becomes false.
                LoadUrlInfo info = new LoadUrlInfo(json.optString("url"),
                        json.optBoolean("isLoad"));
                if (!emitter.isDisposed()) {
                    emitter.onNext(info);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<UrlInfo> parseUrlInfo(final String data) {
        return Observable.create(new ObservableOnSubscribe<UrlInfo>() {
            @Override public void subscribe(ObservableEmitter<UrlInfo> emitter)
                    throws JSONException {
                String content = new String(android.util.Base64.decode(data,
                        android.util.Base64.NO_WRAP), Charset.forName("UTF-8"));
                JSONObject object = new JSONObject(content);
                // Only the url field is read; if it is missing, it becomes an empty string.
                UrlInfo info = new UrlInfo(object.optString("url"));
                if (!emitter.isDisposed()) {
                    emitter.onNext(info);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<String> buildBoryaAuth(final String json) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter) {
                String content = new String(android.util.Base64.decode(json,
                        android.util.Base64.NO_WRAP), Charset.forName("UTF-8"));
                // Signs the page's decoded JSON text with buildAgentInfo and argument "2", the
                // same call that produces the BoryaAuth header in addRecord and uploadFile. The
                // signature is returned to the page wrapped in a boryaAuth JSON field and
                // Base64-encoded.
                String boryaAuth = SignUtils.buildAgentInfo("2", content);
                String rawData = "{\"boryaAuth\":\"" + boryaAuth + "\"}";
                String base64 = Base64Utils.encodeBase64(rawData);
                if (!emitter.isDisposed()) {
                    emitter.onNext(base64);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<Boolean> addRecord(final String tencentOrderId, final String faceId,
                                                   final String errorMsg, final String similar,
                                                   final boolean success) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override public void subscribe(final ObservableEmitter<Boolean> emitter) {
                // Builds one face verification record. success maps to result "1" and failure to
                // "2". identifyPhoto is whatever imageName holds now, so after a failed
                // handleFaceResult it is null.
                final FaceResult result = new FaceResult(context);
                result.errorMsg = errorMsg;
                result.tencentOrderId = tencentOrderId;
                result.faceId = faceId;
                result.similarity = similar;
                result.identifyPhoto = imageName;
                result.result = success ? "1" : "2";
                String data = result.toJson();
                // The record is posted as a JSON body, with a BoryaAuth header signed over exactly
                // the same JSON text. The subscriber waits on the HTTP callback, not on the
                // subscribe call returning.
                Kalle.post(Constants.Urls.ADD_RECORD_URL)
                        .body(new JsonBody(data))
                        .addHeader("BoryaAuth", SignUtils.buildAgentInfo("2", data))
                        .perform(new SimpleCallback<String>() {
                            @Override public void onResponse(SimpleResponse<String, String> response) {
                                if (response.isSucceed()) {
                                    if (!emitter.isDisposed()) {
                                        String body = response.succeed();
                                        // A successful HTTP response emits true only when its body
                                        // is empty. A failed HTTP response emits false. Only a
                                        // transport exception becomes an error.
                                        emitter.onNext(TextUtils.isEmpty(body));
                                        emitter.onComplete();
                                    }
                                } else {
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(false);
                                        emitter.onComplete();
                                    }
                                }
                            }

                            @Override public void onException(Exception e) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(e);
                                }
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Downloads the file named in the page's type and url JSON into a KMSdk folder on external
     * storage, reporting progress through listener. It answers with a SUCCESS StoragePathPayload
     * holding the saved path. Download exceptions reach the subscriber as errors, not as a FAILURE
     * payload.
     */
    @Override public Observable<String> downloadFile(final String data,
                                                     final Download.ProgressBar listener) {
        return Observable.create(new ObservableOnSubscribe<TypeUrlPayload>() {
            @Override public void subscribe(ObservableEmitter<TypeUrlPayload> emitter)
                    throws JSONException {
                String content = new String(android.util.Base64.decode(data,
                        android.util.Base64.NO_WRAP), Charset.forName("UTF-8"));
                JSONObject object = new JSONObject(content);
                TypeUrlPayload payload = new TypeUrlPayload(object.optString("type"),
                        object.optString("url"));
                if (!emitter.isDisposed()) {
                    emitter.onNext(payload);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).flatMap(
                new Function<TypeUrlPayload, ObservableSource<String>>() {
                    @Override public ObservableSource<String> apply(final TypeUrlPayload payload) {
                        return Observable.create(new ObservableOnSubscribe<String>() {
                            @Override public void subscribe(final ObservableEmitter<String> emitter) {
                                String url = payload.url;
                                // The file name is the text after the last '/', cut at the last
                                // '?' when that comes after the slash. For example,
                                // .../files/app.apk?v=2 gives app.apk, while .../a?x=/b gives b
                                // because its '?' lies before the last slash. With no '/', the
                                // name is the current time in the COMPACT date format.
                                int quote = url.lastIndexOf("?");
                                int separator = url.lastIndexOf("/");
                                String fileName;
                                if (quote == -1) {
                                    fileName = separator != -1 ?
                                            url.substring(separator + 1) :
                                            Constants.DateFormats.COMPACT.format(new Date());
                                } else {
                                    if (separator != -1) {
                                        if (quote <= separator) {
                                            fileName = url.substring(separator + 1);
                                        } else {
                                            fileName = url.substring(separator + 1, quote);
                                        }
                                    } else {
                                        fileName = Constants.DateFormats.COMPACT.format(new Date());
                                    }
                                }
                                // "." and ".." would name the folder itself or its parent, so they
                                // are replaced by a time-based name as well.
                                if (".".equals(fileName) || "..".equals(fileName)) {
                                    fileName = Constants.DateFormats.COMPACT.format(new Date());
                                }
                                // The download callback drives the inner emitter: onFinish emits
                                // the saved path and onException errors it. super.onException
                                // still runs, so the base callback also sees the failure.
                                Kalle.Download.get(url).directory(new File(Environment.getExternalStorageDirectory(),
                                        "KMSdk").getAbsolutePath())
                                        .fileName(fileName).onProgress(listener)
                                        .perform(new com.yanzhenjie.kalle.download.SimpleCallback() {
                                            @Override
                                            public void onException(Exception e) {
                                                super.onException(e);
                                                if (!emitter.isDisposed()) {
                                                    emitter.onError(e);
                                                }
                                            }

                                            @Override public void onFinish(String path) {
                                                if (!emitter.isDisposed()) {
                                                    emitter.onNext(path);
                                                    emitter.onComplete();
                                                }
                                            }
                                        });
                            }
                        });
                    }
                }
        ).subscribeOn(Schedulers.io()).flatMap(new Function<String, ObservableSource<String>>() {
            @Override public ObservableSource<String> apply(final String path) {
                return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override public void subscribe(ObservableEmitter<String> emitter) {
                        // The path is wrapped in a SUCCESS StoragePathPayload as the final step,
                        // so the page receives the same shape buildFailureEvent uses for FAILURE.
                        String data = Base64Utils.encodeBase64(new StoragePathPayload(
                                "SUCCESS", path).toJson());
                        if (!emitter.isDisposed()) {
                            emitter.onNext(data);
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<TitleIconPayload> parseTitleIcon(final String data) {
        return Observable.create(new ObservableOnSubscribe<TitleIconPayload>() {
            @Override public void subscribe(ObservableEmitter<TitleIconPayload> emitter)
                    throws JSONException {
                String content = new String(android.util.Base64.decode(data,
                        android.util.Base64.NO_WRAP), Charset.forName("UTF-8"));
                JSONObject object = new JSONObject(content);
                // A missing title or icon becomes an empty string. Only text that is not valid
                // JSON fails.
                TitleIconPayload payload = new TitleIconPayload(object.optString("title"),
                        object.optString("icon"));
                emitter.onNext(payload);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Checks that the SIM the page describes matches the one in the reader. The page JSON is
     * decoded only when the manager is opened, so while disconnected even malformed input just
     * gives NOT_CONNECTION.
     */
    @Override public Observable<String> checkSim(final String data) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter)
                    throws JSONException {
                StatusPayload payload;
                DeviceManagerImpl deviceManager = DeviceManagerImpl.getInstance(context);
                if (deviceManager.isOpened()) {
                    String content = new String(android.util.Base64.decode(data,
                            android.util.Base64.NO_WRAP), Charset.forName("UTF-8"));
                    JSONObject object = new JSONObject(content);
                    SimInfoPayload sim = new SimInfoPayload(object.optString("iccid"),
                            object.optString("slot"), object.optString("imsi"),
                            object.optString("smsp"));
                    final String serialNumber = deviceManager.getSerialNumber();
                    // TextUtils.isEmpty is true for null too, so both a null and an empty serial
                    // number give NOT_INSERT. A serial that differs from the page's iccid gives
                    // ICCID_DISCORD.
                    if (TextUtils.isEmpty(serialNumber)) {
                        payload = new StatusPayload("NOT_INSERT");
                    } else if (TextUtils.equals(serialNumber, sim.iccid)) {
                        int verifyResult;
                        // When the manager's model equals the slot value, the card check is
                        // skipped and the result set to 1, which ends in SUCCESS. Otherwise
                        // checkIdCard decides from the slot and imsi.
                        if (TextUtils.equals(deviceManager.getModel(), sim.slot)) {
                            verifyResult = 1;
                        } else {
                            verifyResult = deviceManager.checkIdCard(sim.slot, sim.imsi);
                        }
                        // 3: not connected, 2: failed, anything else: success
                        if (verifyResult == 3) {
                            payload = new StatusPayload("NOT_CONNECTION");
                        } else if (verifyResult == 2) {
                            payload = new StatusPayload("FAILURE");
                        } else {
                            payload = new StatusPayload("SUCCESS");
                        }
                    } else {
                        payload = new StatusPayload("ICCID_DISCORD");
                    }
                } else {
                    payload = new StatusPayload("NOT_CONNECTION");
                }
                String base64 = Base64Utils.encodeBase64(payload.toJson());
                if (!emitter.isDisposed()) {
                    emitter.onNext(base64);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<String> getConnectionStatus() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter) {
                // Reports CONNECTION with the device name only when the manager is opened and
                // getInfo returns a device; every other case is NOT_CONNECTION with an empty name.
                // getConnectionState builds the identical payload.
                DeviceNamePayload payload;
                DeviceManagerImpl deviceManager = DeviceManagerImpl.getInstance(context);
                if (!deviceManager.isOpened()) {
                    payload = new DeviceNamePayload("NOT_CONNECTION", "");
                } else {
                    Device device = DeviceManagerImpl.getInstance(context).getInfo();
                    if (device == null) {
                        payload = new DeviceNamePayload("NOT_CONNECTION", "");
                    } else {
                        payload = new DeviceNamePayload("CONNECTION",
                                device.deviceName);
                    }
                }
                String data = Base64Utils.encodeBase64(payload.toJson());
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<String> buildStatus(final String status) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter) {
                // The status is placed into a JSON string by concatenation. For example, SUCCESS
                // gives the Base64 of {"status":"SUCCESS"}.
                String data = Base64Utils.encodeBase64("{\"status\":\"" + status + "\"}");
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<String> buildSignal() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter) {
                // The total is the sum of the first two group counts; for example, counts {3, 4}
                // give 7. The array is expected to hold at least two entries, and any entries past
                // index 1 are not counted.
                int[] unread = MessageDao.requireInstance().countUnreadByGroup();
                TotalPayload payload = new TotalPayload();
                payload.total = unread[0] + unread[1];
                String base64 = Base64Utils.encodeBase64(payload.toJson());
                if (!emitter.isDisposed()) {
                    emitter.onNext(base64);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<StepInfo> parseStep(final String json) {
        return Observable.create(new ObservableOnSubscribe<StepInfo>() {
            @Override public void subscribe(ObservableEmitter<StepInfo> emitter)
                    throws JSONException {
                String content =
                        new String(android.util.Base64.decode(json, android.util.Base64.NO_WRAP),
                                Charset.forName("UTF-8"));
                JSONObject object = new JSONObject(content);
                // stepCode is required, because getString throws when it is missing. The data
                // shape then depends on the code, and only the pay steps and step 999 also record
                // a callback.
                String stepCode = object.getString("stepCode");
                StepInfo info;
                if (TextUtils.equals(stepCode, "ALI_PAY")) {
                    // ALI_PAY requires a data object, and only its sign is kept. The step's
                    // apiComplete becomes payCompleteApi.
                    JSONObject data = object.optJSONObject("data");
                    SignPayload payload = new SignPayload(data.optString("sign"));
                    info = StepInfo.fromJson(object, payload);
                    payCompleteApi = info.apiComplete;
                } else if (TextUtils.equals(stepCode, "WECHAT_PAY")) {
                    JSONObject data = object.optJSONObject("data");
                    // WECHAT_PAY passes the whole data object to WxPayParams.fromJson. It records
                    // payCompleteApi the same way as ALI_PAY.
                    info = StepInfo.fromJson(object, WxPayParams.fromJson(data));
                    payCompleteApi = info.apiComplete;
                } else if (TextUtils.equals(stepCode, "805")) {
                    // Step 805 also requires data, from which schema, subUrl and packageName are
                    // read.
                    JSONObject data = object.optJSONObject("data");
                    PackageInfo payload = new PackageInfo(data.optString("schema"),
                            data.optString("subUrl"),
                            data.optString("packageName"));
                    info = StepInfo.fromJson(object, payload);
                } else if (TextUtils.equals(stepCode, "MESSAGE_MANAGE")) {
                    JSONObject data = object.optJSONObject("data");
                    // MESSAGE_MANAGE accepts a missing data object and passes a null IndexPayload.
                    // optInt turns a missing index into 0.
                    IndexPayload payload = data == null ? null : new IndexPayload(data.optInt("index"));
                    info = StepInfo.fromJson(object, payload);
                } else if (TextUtils.equals(stepCode, "LOGIN")) {
                    JSONObject data = object.optJSONObject("data");
                    // LOGIN without data is treated as not signed out.
                    SignOutStatus status = data == null ? new SignOutStatus(false) : new SignOutStatus(data.optBoolean("isSignOut"));
                    info = StepInfo.fromJson(object, status);
                } else if (TextUtils.equals(stepCode, "999")) {
                    info = StepInfo.fromJson(object, null);
                    pageJumpApi = info.apiComplete;
                } else {
                    // Any other code carries no data; the cast chooses which fromJson overload
                    // receives the null.
                    info = StepInfo.fromJson(object, (IndexPayload) null);
                }
                if (!emitter.isDisposed()) {
                    emitter.onNext(info);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads an ID card and reports it to the page, optionally uploading the card's photo. The
     * first stage emits a VerifyState and the second chooses the reply. NOT_CONNECTION is sent
     * when no request info exists, meaning the reader was not opened. FAILURE is sent when the
     * read failed, and SUCCESS with name, number, address and period when no upload is wanted.
     * Otherwise the reply is the upload result.
     */
    @Override public Observable<String> readIdCard(final String json) {
        return Observable.create(new ObservableOnSubscribe<VerifyState>() {
            @Override public void subscribe(final ObservableEmitter<VerifyState> emitter)
                    throws JSONException {
                DeviceManagerImpl deviceManager = DeviceManagerImpl.getInstance(context);
                if (deviceManager.isOpened()) {
                    String content = new String(android.util.Base64.decode(json,
                            android.util.Base64.NO_WRAP), Charset.forName("UTF-8"));
                    JSONObject object = new JSONObject(content);
                    final UploadInfo payload = new UploadInfo(object.optBoolean(
                            "isUploadHeadImg", false), RequestInfo.fromJson(
                            object.optJSONObject("request")));
                    // The listener is installed before initialize, which starts the read. It
                    // removes itself on its first callback, so only one result reaches this
                    // emitter.
                    deviceManager.setIdCardListener(new DeviceDelegate.IdCardListener() {
                        @Override
                        public void onIdCardRead(boolean flag, String message, IDCard idCard) {
                            DeviceManagerImpl.getInstance(context).setIdCardListener(null);
                            boolean status;
                            final VerifyState state = new VerifyState();
                            state.info = payload;
                            if (flag) {
                                state.idCard = idCard;
                                try {
                                    // The avatar bytes are written before emitting, so the upload
                                    // stage can read them from the avatar file. A write error
                                    // stops the flow with onError.
                                    File file = AppDirs.getAvatarDir();
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    file.createNewFile();
                                    OutputStream output = new FileOutputStream(file);
                                    output.write(idCard.getAvatar());
                                    output.close();
                                } catch (Exception e) {
                                    if (!emitter.isDisposed()) {
                                        emitter.onError(e);
                                    }
                                    return;
                                }
                                status = true;
                            } else {
                                status = false;
                            }
                            state.flag = status;
                            state.message = message;
                            if (!emitter.isDisposed()) {
                                emitter.onNext(state);
                                emitter.onComplete();
                            }
                        }
                    });
                    deviceManager.initialize();
                } else {
                    if (!emitter.isDisposed()) {
                        // An empty VerifyState has null info, which the next stage turns into
                        // NOT_CONNECTION without ever decoding the page's JSON.
                        emitter.onNext(new VerifyState());
                        emitter.onComplete();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Function<VerifyState, ObservableSource<String>>() {
                    @Override public ObservableSource<String> apply(final VerifyState state) {
                        final UploadInfo payload = state.info;
                        if (payload == null) {
                            return Observable.create(new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(ObservableEmitter<String> emitter) {
                                    final String base64 = Base64Utils.encodeBase64(
                                            new IdCardResultPayload("NOT_CONNECTION").toJson());
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(base64);
                                        emitter.onComplete();
                                    }
                                }
                            });
                        } else {
                            // No network call is made when the page did not ask for the head image
                            // or when the read failed.
                            if (!payload.isUploadHeadImg || !state.flag) {
                                return Observable.create(new ObservableOnSubscribe<String>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<String> emitter) {
                                        if (state.flag) {
                                            IDCard card = state.idCard;
                                            final String base64 = Base64Utils.encodeBase64(
                                                    new IdCardResultPayload("SUCCESS", card.getName(),
                                                            card.getNumber(), card.getAddress(),
                                                            card.getPeriod(), null).toJson());
                                            if (!emitter.isDisposed()) {
                                                emitter.onNext(base64);
                                                emitter.onComplete();
                                            }
                                        } else {
                                            final String base64 = Base64Utils.encodeBase64(
                                                    new IdCardResultPayload("FAILURE").toJson());
                                            if (!emitter.isDisposed()) {
                                                emitter.onNext(base64);
                                                emitter.onComplete();
                                            }
                                        }
                                    }
                                });
                            } else {
                                // Before uploading, the request's body and url replace params and
                                // photoUploadUrl, the same shared state parseApiConfig sets. Later
                                // card-image uploads use these values until something reconfigures
                                // them.
                                final JSONObject body = payload.request.body;
                                Iterator<String> it = body.keys();
                                params.clear();
                                while (it.hasNext()) {
                                    final String key = it.next();
                                    params.put(key, body.optString(key));
                                }
                                photoUploadUrl = payload.request.url;
                                return uploadFile(AppDirs.getAvatarDir()).flatMap(new Function<String, ObservableSource<String>>() {
                                    @Override public ObservableSource<String> apply(final String data) {
                                        return Observable.create(new ObservableOnSubscribe<String>() {
                                            @Override
                                            public void subscribe(ObservableEmitter<String> emitter) throws JSONException {
                                                final JSONObject result = new JSONObject(data);
                                                // Code 200 attaches the server's data object to the
                                                // SUCCESS reply, and any other code gives
                                                // UPLOAD_FAILURE. A reply without code, or not in
                                                // JSON form, errors the chain instead.
                                                if (TextUtils.equals(result.getString("code"), "200")) {
                                                    IDCard card = state.idCard;
                                                    final String base64 = Base64Utils.encodeBase64(
                                                            new IdCardResultPayload("SUCCESS", card.getName(),
                                                                    card.getNumber(), card.getAddress(),
                                                                    card.getPeriod(),
                                                                    result.getJSONObject("data")).toJson());
                                                    if (!emitter.isDisposed()) {
                                                        emitter.onNext(base64);
                                                        emitter.onComplete();
                                                    }
                                                } else {
                                                    final String base64 = Base64Utils.encodeBase64(
                                                            new IdCardResultPayload("UPLOAD_FAILURE").toJson());
                                                    if (!emitter.isDisposed()) {
                                                        emitter.onNext(base64);
                                                        emitter.onComplete();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<IdCardAuthPayload> parseIdCardInfo(final String json) {
        return Observable.create(new ObservableOnSubscribe<IdCardAuthPayload>() {
            @Override public void subscribe(final ObservableEmitter<IdCardAuthPayload> emitter)
                    throws JSONException {
                String content = new String(android.util.Base64.decode(json,
                        android.util.Base64.NO_WRAP), Charset.forName("UTF-8"));
                JSONObject object = new JSONObject(content);
                // Collects the verification fields the page sends for a face check. Missing fields
                // become empty strings, and the request object is parsed only if present.
                IdCardAuthPayload payload = new IdCardAuthPayload(object.optString("idCardName"),
                        object.optString("idCardNo"),
                        object.optString("nonce"),
                        object.optString("sign"),
                        object.optString("appid"),
                        object.optString("orderNo"),
                        object.optString("apiVersion"),
                        object.optString("licence"),
                        object.optString("facetype"),
                        object.optString("faceId"),
                        object.optString("userId"),
                        RequestInfo.fromJson(object.optJSONObject("request")));
                RequestInfo info = payload.request;
                // With a request, its body and url become params and photoUploadUrl, so a
                // following handleFaceResult upload goes there. Without one, the previous upload
                // settings stay in place.
                if (info != null) {
                    JSONObject body = info.body;
                    Iterator<String> it = body.keys();
                    params.clear();
                    while (it.hasNext()) {
                        final String key = it.next();
                        params.put(key, body.optString(key));
                    }
                    photoUploadUrl = payload.request.url;
                }
                emitter.onNext(payload);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<String> getConnectionState() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter) {
                // Same checks and payload as getConnectionStatus: CONNECTION with the device name,
                // or NOT_CONNECTION with an empty name.
                DeviceNamePayload payload;
                DeviceManagerImpl deviceManager = DeviceManagerImpl.getInstance(context);
                if (!deviceManager.isOpened()) {
                    payload = new DeviceNamePayload("NOT_CONNECTION", "");
                } else {
                    Device device = DeviceManagerImpl.getInstance(context).getInfo();
                    if (device == null) {
                        payload = new DeviceNamePayload("NOT_CONNECTION", "");
                    } else {
                        payload = new DeviceNamePayload("CONNECTION", device.deviceName);
                    }
                }
                String base64 = Base64Utils.encodeBase64(payload.toJson());
                if (!emitter.isDisposed()) {
                    emitter.onNext(base64);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public Observable<String> failFaceResult(final WbFaceError error) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> emitter) {
                LivenessPayload payload;
                // A null error, from the face library failing to start, gets a fixed message.
                // Otherwise the error's own reason is sent.
                if (error == null) {
                    payload = new LivenessPayload("FAILURE", "SDK初始化失败");
                } else {
                    payload = new LivenessPayload("FAILURE", error.getReason());
                }
                String base64 = Base64Utils.encodeBase64(payload.toJson());
                if (!emitter.isDisposed()) {
                    emitter.onNext(base64);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Shared multipart upload used by the card, face and avatar flows. The file goes as the "file"
     * part, and the signed data travels in headers. The Authorization header carries a JSON of
     * params plus session, device, token, timestamp and MD5 fields. BoryaAuth carries the agent
     * signature over that same JSON text. Successful and failed HTTP responses are both emitted as
     * ordinary items, so callers must inspect the code.
     */
    private Observable<String> uploadFile(final File file) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(final ObservableEmitter<String> emitter) throws JSONException {
                final JSONObject json = new JSONObject();
                // params go in first, so a params key that matches a session field, such as
                // userId, is overwritten by the session value below.
                for (String key : params.keySet()) {
                    json.put(key, params.get(key));
                }
                final UserSession session = MessageDao.requireInstance().getActiveUser();
                json.put("userId", session.userId);
                json.put("userPhone", session.userPhone);
                json.put("applicationID", MessageDao.requireInstance().getDeviceId());
                json.put("packageName", context.getPackageName());
                long timestamp = System.currentTimeMillis();
                // Signed as getDeviceInfo signs: the salt ("0" when empty) only when the session
                // uses one, else the user id.
                if (session.useSalt && TextUtils.isEmpty(session.salt)) {
                    session.salt = "0";
                }
                // The third signing argument is the salt when useSalt is set, otherwise the user
                // id, which matches the signing in getDeviceInfo.
                json.put("token", SignUtils.buildSignedParams(context, timestamp,
                        session.useSalt ? session.salt : session.userId, session.userId));
                json.put("timestamp", String.valueOf(timestamp));
                // The MD5 is computed from the file as it is now, so the file must be fully
                // written before the upload starts.
                json.put("md5", SignUtils.fileMd5(file));
                final String body = json.toString();
                // photoUploadUrl must already be set by parseApiConfig, parseIdCardInfo or
                // readIdCard.
                Kalle.post(photoUploadUrl)
                        .body(FormBody.newBuilder().binary("file", new FileBody(file)).build())
                        .addHeader("BoryaAuth", SignUtils.buildAgentInfo("2", body))
                        .addHeader("Authorization", body)
                        .perform(new SimpleCallback<String>() {
                            @Override public void onResponse(SimpleResponse<String, String> response) {
                                if (response.isSucceed()) {
                                    if (!emitter.isDisposed()) {
                                        String text = response.succeed();
                                        emitter.onNext(text);
                                        emitter.onComplete();
                                    }
                                } else {
                                    if (!emitter.isDisposed()) {
                                        // A failed response is emitted as a normal item, not as an
                                        // error, so each caller decides from the body's code.
                                        emitter.onNext(response.failed());
                                        emitter.onComplete();
                                    }
                                }
                            }

                            @Override public void onException(Exception e) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(e);
                                }
                            }
                        });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Streams a file as one binary form part. Its length and name come from the file, and its type
     * is always image/jpeg whatever the file holds.
     */
    public static final class FileBody extends BaseContent<FileBody> implements Binary {
        public File file;

        public FileBody(File file) {
            this.file = file;
        }

        @Override public long contentLength() {
            return file.length();
        }

        @Override public String contentType() {
            return "image/jpeg";
        }

        @Override public String name() {
            return file.getName();
        }

        /**
         * Each call opens a new input stream on the file and closes it in finally. The output
         * stream belongs to the caller and is left open.
         */
        @Override public void onWrite(OutputStream outputStream) throws IOException {
            InputStream inputStream = new FileInputStream(file);
            try {
                IOUtils.write(inputStream, outputStream);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }
    }
}
