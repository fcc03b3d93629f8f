/*
 * Runs a face verification for a customer. loadInfo fetches a FaceVerifyRequest from the
 * SdkRecordRepository model, the consumer and listener classes start the SDK, and the SDK's result
 * comes back to handleVerifyResult. That method reports the outcome with submitInfo, then shows
 * the similarity, asks the model to check the info, or shows the failure reason. A result that
 * arrives while no view is attached is kept in the three public fields and replayed by attachView
 * when the screen is rebuilt from saved state.
 */
package com.solronix.kamenglib.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.webank.facelight.contants.WbFaceVerifyResult;
import com.solronix.kamenglib.R;
import com.solronix.kamenglib.bridge.SdkRecordRepository;
import com.solronix.kamenglib.contract.CustomerInfoContract;
import com.solronix.kamenglib.entity.payload.FaceVerifyRequest;
import com.solronix.kamenglib.util.SavedStateUtils;

import io.reactivex.functions.Consumer;

/**
 * 人脸识别
 */

public final class FaceRecognitionPresenter extends RxPresenter<CustomerInfoContract.CustomerInfoView, CustomerInfoContract.CustomerInfoModel> implements CustomerInfoContract.CustomerInfoPresenter {
    /**
     * verifyResult and pendingEntity hold the SDK result and its request from the moment
     * RecognitionResultListener stores them until attachView replays them. Both are reset to null
     * after the replay.
     */
    public WbFaceVerifyResult verifyResult;
    public FaceVerifyRequest pendingEntity;
    /**
     * 启动人脸识别SDK后 Activity回收时 保存认证状态
     */
    public boolean hasPendingResult = false;

    @Override
    public CustomerInfoContract.CustomerInfoModel createModel() {
        return new SdkRecordRepository();
    }

    @Override
    public void attachView(@NonNull CustomerInfoContract.CustomerInfoView view, Bundle savedState) {
        super.attachView(view, savedState);
        // The replay happens only on recreation from saved state, and only when all three pending
        // fields are set. The result is handled 300 ms later on the main looper, and then the
        // fields are cleared so that a later attach does not submit it again.
        if (SavedStateUtils.isStateSaved(savedState)) {
            if (hasPendingResult && pendingEntity != null && verifyResult != null) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleVerifyResult(pendingEntity, verifyResult);
                        hasPendingResult = false;
                        pendingEntity = null;
                        verifyResult = null;
                    }
                }, 300);
            }
        }
    }

    private void retryVerify() {
        disposables.add(
                ((CustomerInfoContract.CustomerInfoModel) model).checkInfo()
                        .subscribe(new DismissLoadingConsumer(this), new ShowLoadErrorConsumer(this))
        );
    }

    void handleVerifyResult(FaceVerifyRequest entity, WbFaceVerifyResult result) {
        CustomerInfoContract.CustomerInfoView view = (CustomerInfoContract.CustomerInfoView) this.view;
        // On success the outcome is submitted with the SDK's similarity string. The subscribers
        // for that submit take no action.
        if (result != null && result.isSuccess()) {
            disposables.add(((CustomerInfoContract.CustomerInfoModel) model).submitInfo(entity.orderNo, entity.faceId, "识别成功", result.getSimilarity(), true)
                    .subscribe(new SuccessSubmitConsumer(this), new SuccessSubmitErrorConsumer(this)));
            //相似度需高出阈值 10 以上才继续校验
            float k = 10.0f;
            // An unparsable similarity stays 0 with no offset, and an unparsable imgScore stays
            // 100. Example: similarity "85" becomes 75. With imgScore "70", the test 70 > 75
            // fails, so checkInfo runs. With imgScore "80", the view shows "75.0".
            float similarity = 0f;
            try {
                similarity = Float.parseFloat(result.getSimilarity());
                similarity = similarity - k;
            } catch (NumberFormatException ignore) {
            }
            float score = 100f;
            try {
                score = Float.parseFloat(entity.imgScore);
            } catch (NumberFormatException ignore) {
            }
            if (score > similarity) {
                view.showResult(String.valueOf(similarity));
            } else {
                disposables.add(((CustomerInfoContract.CustomerInfoModel) model).checkInfo()
                        .subscribe(new DismissLoadingConsumer(this), new ShowLoadErrorConsumer(this))
                );
            }
        } else {
            // Uses the fixed failure text when there is no result or the result has no error. The
            // failure is submitted with similarity "0" before the reason is shown to the user.
            String reason = result != null && result.getError() != null ? result.getError().getReason() : "识别失败";
            disposables.add(
                    ((CustomerInfoContract.CustomerInfoModel) model).submitInfo(entity.orderNo, entity.faceId, reason, "0", false)
                            .subscribe(new FailureSubmitConsumer(this), new FailureSubmitErrorConsumer(this))
            );
            reason = result != null && result.getError() != null ? result.getError().getReason() : "识别失败";
            view.showMessage(reason);
        }
    }

    @Override
    public void loadInfo() {
        ((CustomerInfoContract.CustomerInfoView) view).showErrorToast(R.string.sdk_launching_recognition_sdk);
        // The launching message is shown before getInfo is called. On error, nothing happens if
        // the view is detached. Otherwise loading is hidden, and the failure toast appears only
        // when handleError returns false.
        disposables.add(((CustomerInfoContract.CustomerInfoModel) model).getInfo()
                .subscribe(new StartFaceVerifyConsumer(this), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (view == null) return;
                        ((CustomerInfoContract.CustomerInfoView) view).hideLoading();
                        if (!handleError(e)) {
                            ((CustomerInfoContract.CustomerInfoView) view).showToast(R.string.sdk_start_recognition_sdk_failed);
                        }
                    }
                })
        );
    }

    @Override
    public boolean submitAction(String chatMsg, String msgType, boolean force) {
        return super.submitAction(chatMsg, msgType, force);
    }

    @Override
    public void onLoadState(String type, boolean loading) {
        super.onLoadState(type, loading);
    }

    @Override
    public void onSyncFinished(boolean success) {
        super.onSyncFinished(success);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static counterpart of createModel that returns a new SdkRecordRepository without needing a
     * presenter instance.
     */
    public static CustomerInfoContract.CustomerInfoModel createFacePresenter() {
        return new SdkRecordRepository();
    }
}
