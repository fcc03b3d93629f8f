/*
 * Drives the merchant supplementary-materials screen: it queries the existing info, builds
 * watermark text, compresses and uploads photos, picks a city, and submits either personal or
 * company materials. Each request follows the same pattern: it optionally shows a progress
 * message, subscribes to a model observable and reports back to the view, and the subscription is
 * kept in subscriptions. The chosen city comes back later as an RxBus event handled by onPageBack,
 * so the presenter is registered on the bus from attachView until destroy.
 */
package com.solronix.open.sales.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.MerchantAdditionalMaterialsContract;
import com.solronix.open.sales.entity.bus.BusEventWebPageBackEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MerchantAdditionalInfoRespEntity;
import com.solronix.open.sales.model.MerchantAdditionalMaterialsRepository;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.Subscriber;
import rx.functions.Action1;

public class MerchantAdditionalMaterialsPresenter
    extends AbsPresenter<MerchantAdditionalMaterialsContract.View, MerchantAdditionalMaterialsContract.Model>
    implements MerchantAdditionalMaterialsContract.Presenter {

    //*****************************************************//
    //************ AbsPresenter Implement method **********//
    //****************************************************//

    @Override
    public void attachView(MerchantAdditionalMaterialsContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new MerchantAdditionalMaterialsRepository();
        model.init(view.getAppContext());
        // Registering here lets onPageBack receive the city picked on the web page. It has to be
        // paired with the unregister in destroy, or the bus would keep delivering events to a
        // presenter whose view is gone.
        RxBus.get().register(this); //注册RxBus
    }

    @Override
    public void destroy() {
        super.destroy();
        // super.destroy runs first and the bus is unregistered afterwards, so no further
        // onPageBack events arrive after this.
        RxBus.get().unregister(this); //解绑RxBus
    }



    //*****************************************************//
    //************ Presenter Implement method *************//
    //****************************************************//

    @Override
    public boolean isReady() {
        // Readiness is just the model's individual-merchant flag, and no request is made.
        return model.isIndividualMerchant();
    }

    @Override
    public void queryAdditionalInfo() {
        view.showProgressBar("正在获取补录资料，请稍候…");
        subscriptions.add(model.fetchMerchantInfo()
            .subscribe(new Subscriber<HttpRespEntity<MerchantAdditionalInfoRespEntity>>() {
                // onCompleted does nothing here, so the progress bar is hidden in onNext and in
                // onError instead.
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    view.hideProgressBar();
                    view.onQueryFailed();
                }

                @Override
                public void onNext(HttpRespEntity<MerchantAdditionalInfoRespEntity> httpRespEntity) {
                    view.hideProgressBar();
                    // There are three cases. If data is present it goes to onQueried. If the
                    // response has no data, its message is shown in a dialog with 2 passed as the
                    // second argument. If the response itself is null, the bar is only hidden.
                    if (httpRespEntity != null && httpRespEntity.getData() != null) {
                        view.onQueried(httpRespEntity.getData());
                    } else if (httpRespEntity != null) {
                        view.showDialog(httpRespEntity.getMsg(), 2);
                    }
                }
            }));
    }

    @Override
    public void createWatermark(final boolean isFront, final int index) {
        // No progress bar is shown while the watermark text is built. On failure only handleError
        // runs, and the view gets no onCreatedWatermark call.
        subscriptions.add(model.buildBusinessInfoText(index)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MerchantAdditionalMaterialsPresenter.this.handleError(e);
                    }

                    @Override
                    public void onNext(String photoDate) {
                        // isFront and index are captured from the call so that the view can match
                        // the text to the photo slot it asked for.
                        MerchantAdditionalMaterialsPresenter.this.view.onCreatedWatermark(isFront, index, photoDate);
                    }
                }));
    }

    @Override
    public void compressImage(File file, BitmapCallback bitmapCallback) {
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888 and drops alpha, so
        // a 1000x1000 photo decodes to about 2 MB rather than 4 MB.
        options.config = Bitmap.Config.RGB_565;
        // The compressed bitmap is delivered through the caller's BitmapCallback rather than an
        // observable, so nothing is added to subscriptions.
        Tiny.getInstance().source(file).asBitmap().withOptions(options).compress(bitmapCallback);
    }

    @Override
    public void uploadPhoto(final boolean isFront, final int index, File file) {
        view.showProgressBar("正在上传图片，请稍候…");
        subscriptions.add(model.uploadPhoto(isFront, index, file)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MerchantAdditionalMaterialsPresenter.this.view.hideProgressBar();
                        MerchantAdditionalMaterialsPresenter.this.handleError(e);
                        // A null path after a failure still tells the view which slot, given by
                        // isFront and index, has finished uploading.
                        MerchantAdditionalMaterialsPresenter.this.view.onPhotoUploaded(isFront, index, null);
                    }

                    @Override
                    public void onNext(String path) {
                        view.hideProgressBar();
                        MerchantAdditionalMaterialsPresenter.this.view.onPhotoUploaded(isFront, index, path);
                    }
                }));
    }

    @Override
    public void queryCity(String provinceName, String cityCode) {
        // The city picker page URL is handed straight to the view; the city the user picks comes
        // back later through onPageBack.
        subscriptions.add(model.getCityPickerUrl(provinceName, cityCode)
            .subscribe(new Action1<String>() {
                @Override
                public void call(String url) {
                    view.onJustCity(url);
                }
            }));
    }

    @Override
    public void loadImageUrl(boolean isFront, final int index) {
        subscriptions.add(model.getSavedPhoto(isFront, index)
            .subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    // index is final because the anonymous Action1 captures it; isFront is only
                    // passed on to the model.
                    view.onJustImageUrl(index, s);
                }
            }));
    }

    @Override
    public boolean validateMaterials(String personalPhoto, String storePhoto, String storeBusiness,
        String position, String idFont, String idOpposite, String persionIdHand) {
        // The result is whatever the model's hasMaterialChanges reports for the seven values,
        // which are passed in the same order.
        return model.hasMaterialChanges(personalPhoto, storePhoto, storeBusiness, position, idFont,
            idOpposite, persionIdHand);
    }

    @Override
    public void submitMaterials(final String personalPhoto, final String storePhoto,
        final String storeBusiness, final String position, final String idFont,
        final String idOpposite, final String persionIdHand) {
        view.showProgressBar("正在提交资料，请稍候…");
        subscriptions.add(model.submitPersonalMaterials(personalPhoto, storePhoto, storeBusiness, position, idFont, idOpposite, persionIdHand)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // On an error the progress bar is hidden and the error goes to handleError. On a
                    // false result nothing else is shown. onAdditionalSucceed is called only for true.
                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressBar();
                        MerchantAdditionalMaterialsPresenter.this.handleError(e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.hideProgressBar();
                        if (aBoolean) {
                            view.onAdditionalSucceed();
                        }
                    }
                }));
    }

    @Override
    public void submitAdditionalInfo(String doorPictureLeft, String doorPictureRight,
        String personalHandHeld, String signedAgreement, String businessLicense, String cashAccountBank,
        String creditAccountBank) {
        view.showProgressBar("正在提交资料，请稍候…");
        // Same flow as submitMaterials but with the company materials. onAdditionalSucceed is
        // called only when isPass is true, and a false result just hides the bar.
        subscriptions.add(model.submitCompanyMaterials(doorPictureLeft, doorPictureRight, personalHandHeld, signedAgreement, businessLicense, cashAccountBank, creditAccountBank)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.hideProgressBar();
                        MerchantAdditionalMaterialsPresenter.this.handleError(throwable);
                    }

                    @Override
                    public void onNext(Boolean isPass) {
                        view.hideProgressBar();
                        if (isPass) {
                            view.onAdditionalSucceed();
                        }
                    }
                }));
    }


    //*****************************************************//
    //************ RxBus Register Method ******************//
    //****************************************************//

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPageBack(BusEventWebPageBackEntity busEventWebPageBackEntity) {
        // Only events whose tag equals this presenter's tag are handled, so back events meant for
        // other screens are ignored.
        if (busEventWebPageBackEntity.getTag().equals(tag)) {
            String cityCode = busEventWebPageBackEntity.getCode();
            String cityName = busEventWebPageBackEntity.getName();
            // The code and the name must both be non-empty. An event missing either one is
            // dropped, and onSelectedCity is not called.
            if (TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(cityName)) {
                return;
            }
            view.onSelectedCity(cityName, cityCode);
        }
    }
}
