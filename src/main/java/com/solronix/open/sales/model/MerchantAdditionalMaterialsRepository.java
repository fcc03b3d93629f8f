/*
 * Holds the data behind the merchant additional-materials flow. It loads the merchant's current
 * record and caches its seven photo names as mutable fields. uploadPhoto replaces those names as
 * new photos are uploaded, and the submit methods send them together with the typed-in text.
 * fetchMerchantInfo must deliver a record first, because isIndividualMerchant, hasMaterialChanges
 * and both submit methods read the cached record, and the submit methods dereference it. The photo
 * fields are shared by uploadPhoto, getSavedPhoto and the submit requests, so a finished upload
 * changes what a later submit sends. Most streams are built with unsafeCreate, run on an io or
 * computation scheduler, and are delivered on the main thread.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.MerchantAdditionalMaterialsContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.req.MerchantAdditionalMaterialsReqEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MerchantAdditionalInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.utils.Base64;
import com.solronix.open.sales.utils.ImageFileUtil;

import java.io.File;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Model implementation for merchant additional materials
 *
 */
public class MerchantAdditionalMaterialsRepository implements MerchantAdditionalMaterialsContract.Model{

    /**
     * Last record delivered by fetchMerchantInfo. It is null until then, and it is set to null
     * again if a response carries no data.
     */
    private MerchantAdditionalInfoRespEntity merchantAdditionalInfo;
    /**
     * Photo names sent in submit requests. They are seeded from the loaded record, then replaced
     * or cleared by uploadPhoto. The door, hand and sign names are sent for both merchant types;
     * the three identity-card names are sent only by submitPersonalMaterials.
     */
    private String doorPictureLeft;
    private String doorPictureRight;
    private String handPicture;
    private String signPicture;
    private String identifyPhotoFront;
    private String identifyPhotoReverse;
    private String identifyPhotoHand;

    @Override
    public Observable<HttpRespEntity<MerchantAdditionalInfoRespEntity>> fetchMerchantInfo() {
        // The map caches the record and its photo names as a side effect before observeOn, then
        // passes the response through unchanged.
        return HttpRepository.getInstance().getMerchantAdditionalInfo().map(new Func1<HttpRespEntity<MerchantAdditionalInfoRespEntity>, HttpRespEntity<MerchantAdditionalInfoRespEntity>>() {
            @Override
            public HttpRespEntity<MerchantAdditionalInfoRespEntity> call(HttpRespEntity<MerchantAdditionalInfoRespEntity> entity) {
                merchantAdditionalInfo = entity.getData();
                // When the data is null, merchantAdditionalInfo becomes null but the previously
                // cached photo names stay in place.
                if(merchantAdditionalInfo != null) {
                    doorPictureLeft = merchantAdditionalInfo.getDoorPictureLeft();
                    doorPictureRight = merchantAdditionalInfo.getDoorPictureRight();
                    handPicture = merchantAdditionalInfo.getHandPicture();
                    signPicture = merchantAdditionalInfo.getSignPicture();
                    identifyPhotoFront = merchantAdditionalInfo.getIdentifyPhotoFront();
                    identifyPhotoReverse = merchantAdditionalInfo.getIdentifyPhotoReverse();
                    identifyPhotoHand = merchantAdditionalInfo.getIdentifyPhotoHand();
                }
                return entity;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public boolean isIndividualMerchant() {
        // Merchant type "2" marks an individual merchant. With no record loaded this returns
        // false, so callers take the company path.
        return merchantAdditionalInfo != null && TextUtils.equals(merchantAdditionalInfo.getMerchantType(), "2");
    }

    @Override
    public Observable<String> buildBusinessInfoText(int workNo) {
        // The body runs once per subscription, so the timestamp is taken at subscribe time, not
        // when this method is called. The staff number comes from the stored user id.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String businessHandlingTime = "业务办理时间:" + Constant.Format.dateTimeFormat.format(new Date(System.currentTimeMillis()));
                String staffNo = "\n\n工号:" + CommDbSource.getInstance().getUserId();
                // The text has three parts separated by blank lines: a labelled handling time, a
                // labelled staff number and a fixed closing note.
                subscriber.onNext(businessHandlingTime + staffNo + "\n\n二次使用无效");
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> submitPersonalMaterials(String legalPersonName, String licenceId, String openingBank, String bankAccount, String subbranchBank, String commodity, String storeName) {
        // The request is built on the io scheduler, then flatMapped into the HTTP submission. The
        // result is true only for a non-null response whose code equals the string "200".
        // Transport failures arrive as onError rather than as false.
        return Observable.unsafeCreate(new Observable.OnSubscribe<MerchantAdditionalMaterialsReqEntity>() {
            @Override
            public void call(Subscriber<? super MerchantAdditionalMaterialsReqEntity> subscriber) {
                // The request id is the stored prefix followed by the current time in
                // milliseconds, for example prefix plus 1700000000000. merchantAdditionalInfo must
                // be non-null here, or building the request throws inside the stream. Argument
                // order: legalPersonName third, licenceId fourth, an empty fifth argument, then
                // signPicture, and the identity photos last.
                MerchantAdditionalMaterialsReqEntity reqEntity = new MerchantAdditionalMaterialsReqEntity(CommDbSource.getRequestIdPrefix() + System.currentTimeMillis(),
                        merchantAdditionalInfo.getMerchantType(), legalPersonName, licenceId, "", signPicture,
                        doorPictureLeft, doorPictureRight, handPicture, openingBank, subbranchBank, bankAccount, commodity, storeName,
                        identifyPhotoFront, identifyPhotoReverse, identifyPhotoHand);
                subscriber.onNext(reqEntity);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<MerchantAdditionalMaterialsReqEntity, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(MerchantAdditionalMaterialsReqEntity reqEntity) {
                return HttpRepository.getInstance().submitMerchantAdditionalMaterials(reqEntity).map(new Func1<HttpRespEntity, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity resp) {
                        return resp != null && TextUtils.equals(resp.getCode(), "200");
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> getCityPickerUrl(String cityName, String cityCode) {
        // Builds a page URL whose data parameter is the Base64 encoding of a small JSON object
        // holding cityCode and cityName, followed by a fixed back parameter.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                StringBuilder builder = new StringBuilder("https://sales.example:443/kmweb/2020052905/pages/common/card/city.sdk.html?single=1&data=");
                String array;
                // If either value is empty, a fixed default pair is encoded instead, so a
                // half-filled city is never sent.
                if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityCode)) {
                    array = Base64.encode("{\"cityCode\":\"100\",\"cityName\":\"全国\"}".getBytes());
                } else {
                    // getBytes uses the platform default charset before the bytes are
                    // Base64-encoded.
                    String json = "{\"cityCode\":\"" + cityCode + "\",\"cityName\":\"" + cityName + "\"}";
                    array = Base64.encode(json.getBytes());
                }
                builder.append(array).append("&back=index");
                // Emission is skipped if the subscriber left while the string was being built.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(builder.toString());
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> uploadPhoto(final boolean isIdCard, final int imgType, File file) {
        // Works in two stages. First the image is processed by ImageFileUtil on io. Then the
        // processed file is uploaded, and the map stores the returned name in one field chosen by
        // imgType and isIdCard and also emits that name.
        return Observable.unsafeCreate(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                File parsedFile = ImageFileUtil.processImage(file, imgType);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(parsedFile);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<File, Observable<String>>() {
            @Override
            public Observable<String> call(File newFile) {
                // Maps imgType 0, 1 and 2 to codes "1", "2" and "3". Any other value, such as 3 or
                // -1, becomes "4".
                String imgTypeCode = imgType == 0 ? "1" :
                        (imgType == 1 ? "2" :
                                (imgType == 2 ? "3" :
                                        "4"));
                return HttpRepository.getInstance().uploadPhoto(imgTypeCode, newFile, "", "").map(new Func1<UploadPhotoRespEntity, String>() {
                    @Override
                    public String call(UploadPhotoRespEntity entity) {
                        if(entity != null) {
                            // imgType 0 fills the front/left slot, 1 the reverse/right slot and 2
                            // the hand slot, with isIdCard choosing between the identity-card
                            // field and the door/hand field. For example, imgType 1 with isIdCard
                            // false sets doorPictureRight.
                            if (imgType == 0) {
                                if (isIdCard) {
                                    identifyPhotoFront = entity.getImgName();
                                } else {
                                    doorPictureLeft = entity.getImgName();
                                }
                            } else if (imgType == 1) {
                                if (isIdCard) {
                                    identifyPhotoReverse = entity.getImgName();
                                } else {
                                    doorPictureRight = entity.getImgName();
                                }
                            } else if (imgType == 2) {
                                if (isIdCard) {
                                    identifyPhotoHand = entity.getImgName();
                                } else {
                                    handPicture = entity.getImgName();
                                }
                            } else {
                                // Any other imgType writes signPicture, whatever isIdCard is.
                                signPicture = entity.getImgName();
                            }
                            // Emits the same name that was just stored, so the caller and later
                            // submits see one value.
                            return entity.getImgName();
                        }else{
                            // A null response clears the slot chosen by imgType and isIdCard.
                            // Null is then emitted downstream.
                            if (imgType == 0) {
                                if (isIdCard) {
                                    identifyPhotoFront = null;
                                } else {
                                    doorPictureLeft = null;
                                }
                            } else if (imgType == 1) {
                                if (isIdCard) {
                                    identifyPhotoReverse = null;
                                } else {
                                    doorPictureRight = null;
                                }
                            } else if (imgType == 2) {
                                if (isIdCard) {
                                    identifyPhotoHand = null;
                                } else {
                                    handPicture = null;
                                }
                            } else {
                                signPicture = null;
                            }
                            return null;
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public boolean hasMaterialChanges(String legalPersonName, String legalPersonId, String openingBank,
                                      String bankAccount, String subbranchBank, String commodity,
                                      String storeName) {
        // With no record loaded, any input counts as a change.
        if(merchantAdditionalInfo == null) {
            return true;
        }
        if(isIndividualMerchant()) {
            // Until all four door, hand and sign photo names are present, this returns false
            // whatever the text fields hold.
            if(TextUtils.isEmpty(doorPictureLeft) || TextUtils.isEmpty(doorPictureRight) ||
                    TextUtils.isEmpty(handPicture) || TextUtils.isEmpty(signPicture)) {
                return false;
            }
            // Otherwise returns true as soon as any compared text value or any of the four photo
            // names differs from the loaded record. TextUtils.equals treats two nulls as equal, so
            // a null field matching a null argument is not a change.
            return !(TextUtils.equals(merchantAdditionalInfo.getUserName(), legalPersonId) &&
                    TextUtils.equals(merchantAdditionalInfo.getBusinessLicence(), openingBank) &&
                    TextUtils.equals(merchantAdditionalInfo.getAddress(), bankAccount) &&
                    TextUtils.equals(merchantAdditionalInfo.getCityName(), subbranchBank) &&
                    TextUtils.equals(merchantAdditionalInfo.getShopAddress(), storeName) &&
                    TextUtils.equals(merchantAdditionalInfo.getDoorPictureLeft(), doorPictureLeft) &&
                    TextUtils.equals(merchantAdditionalInfo.getDoorPictureRight(), doorPictureRight) &&
                    TextUtils.equals(merchantAdditionalInfo.getHandPicture(), handPicture) &&
                    TextUtils.equals(merchantAdditionalInfo.getSignPicture(), signPicture));
        }else{
            // The company branch uses the same four-photo gate as the individual branch.
            if(TextUtils.isEmpty(doorPictureLeft) || TextUtils.isEmpty(doorPictureRight) ||
                    TextUtils.isEmpty(handPicture) || TextUtils.isEmpty(signPicture)) {
                return false;
            }
            // Differs from the individual branch only in its first comparison, which reads the
            // record's company name.
            return !(TextUtils.equals(merchantAdditionalInfo.getCompanyName(), legalPersonName) &&
                    TextUtils.equals(merchantAdditionalInfo.getBusinessLicence(), openingBank) &&
                    TextUtils.equals(merchantAdditionalInfo.getAddress(), bankAccount) &&
                    TextUtils.equals(merchantAdditionalInfo.getCityName(), subbranchBank) &&
                    TextUtils.equals(merchantAdditionalInfo.getShopAddress(), storeName) &&
                    TextUtils.equals(merchantAdditionalInfo.getDoorPictureLeft(), doorPictureLeft) &&
                    TextUtils.equals(merchantAdditionalInfo.getDoorPictureRight(), doorPictureRight) &&
                    TextUtils.equals(merchantAdditionalInfo.getHandPicture(), handPicture) &&
                    TextUtils.equals(merchantAdditionalInfo.getSignPicture(), signPicture));
        }
    }

    @Override
    public Observable<Boolean> submitCompanyMaterials(String companyName, String openingBank,
                                                      String licenceId, String bankAccount,
                                                      String subbranchBank, String commodity,
                                                      String storeName) {
        // Uses the same build-then-submit pipeline as submitPersonalMaterials, with the same need
        // for a loaded record and the same "200" success test.
        return Observable.unsafeCreate(new Observable.OnSubscribe<MerchantAdditionalMaterialsReqEntity>() {
            @Override
            public void call(Subscriber<? super MerchantAdditionalMaterialsReqEntity> subscriber) {
                // Argument positions differ from the personal request: the third argument is
                // empty, companyName is fourth and licenceId fifth. The three identity photo slots
                // are sent as empty strings.
                MerchantAdditionalMaterialsReqEntity reqEntity = new MerchantAdditionalMaterialsReqEntity(CommDbSource.getRequestIdPrefix() + System.currentTimeMillis(),
                        merchantAdditionalInfo.getMerchantType(),
                        "",
                        companyName, licenceId, signPicture, doorPictureLeft, doorPictureRight,
                        handPicture, openingBank, subbranchBank, bankAccount, commodity, storeName,
                        "", "", "");
                subscriber.onNext(reqEntity);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<MerchantAdditionalMaterialsReqEntity, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(MerchantAdditionalMaterialsReqEntity reqEntity) {
                return HttpRepository.getInstance().submitMerchantAdditionalMaterials(reqEntity).map(new Func1<HttpRespEntity, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity resp) {
                        return resp != null && TextUtils.equals(resp.getCode(), "200");
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> getSavedPhoto(final boolean isIdCard, final int reqCode) {
        // No schedulers are applied, so this emits synchronously on the subscribing thread. It
        // emits null when nothing is stored in the chosen slot.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Request codes 257 and 260 read the front/left slot, 258 and 261 read the
                // reverse/right slot, and any other code reads the hand slot. signPicture is never
                // returned here.
                switch (reqCode) {
                    case 257:
                    case 260:
                        if (isIdCard) {
                            subscriber.onNext(identifyPhotoFront);
                        } else {
                            subscriber.onNext(doorPictureLeft);
                        }
                        break;
                    case 258:
                    case 261:
                        if (isIdCard) {
                            subscriber.onNext(identifyPhotoReverse);
                        } else {
                            subscriber.onNext(doorPictureRight);
                        }
                        break;
                    default:
                        if (isIdCard) {
                            subscriber.onNext(identifyPhotoHand);
                        } else {
                            subscriber.onNext(handPicture);
                        }
                        break;
                }
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void destroy() {

    }
}
