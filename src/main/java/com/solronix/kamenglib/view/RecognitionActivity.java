/*
 * Result screen for the face check, backed by a FaceRecognitionPresenter. The submit button asks
 * the presenter to loadInfo, and the presenter answers through three view callbacks. onSuccess
 * returns RESULT_OK; showResult turns the page into its failed state with the similarity text and
 * a retry button; showError shows a toast and leaves with RESULT_CANCELED. The back button and the
 * last-step button both leave with RESULT_CANCELED. Most other overrides are final and only
 * forward to BaseActivity.
 */
package com.solronix.kamenglib.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.constant.Constants;
import com.solronix.kamenglib.contract.CustomerInfoContract;
import com.solronix.kamenglib.presenter.FaceRecognitionPresenter;
import com.solronix.kamenglib.presenter.Presenter;

/**
 * 人脸识别的结果页
 */

public class RecognitionActivity extends BaseActivity<CustomerInfoContract.CustomerInfoPresenter> implements View.OnClickListener, CustomerInfoContract.CustomerInfoView {

    public ImageView imageViewDetectResult;
    public Button buttonSubmit, buttonLastStep;
    public TextView textViewTitle, textViewNoticeOne, textViewSimilarity, textViewNoticeTwo;
    public LinearLayout linearLayout;

    /**
     * Static factory for the same presenter type that onCreatePresenter builds.
     */
    public static CustomerInfoContract.CustomerInfoPresenter newPresenter() {
        return new FaceRecognitionPresenter();
    }

    /**
     * RESULT_OK is set before finish so the launching screen receives it in onActivityResult.
     */
    @Override
    public final void onSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * This override and the ones that follow up to getLayoutId pass calls unchanged to
     * BaseActivity; all except finish are final, so they cannot be overridden further.
     */
    @Override
    public final void showMessage(int titleId, int action) {
        super.showMessage(titleId, action);
    }

    @Override
    public final void startActivityForResult2(Intent intent, int requestCode) {
        super.startActivityForResult2(intent, requestCode);
    }

    @Override
    public final void startActivityWithFallback(Intent intent, Intent fallbackIntent, boolean needFinish) {
        super.startActivityWithFallback(intent, fallbackIntent, needFinish);
    }

    @Override
    public final void startActivity2(Intent intent, boolean needFinish) {
        super.startActivity2(intent, needFinish);
    }

    @Override
    public final void showMessage(String body, int action) {
        super.showMessage(body, action);
    }

    @Override
    public final void showToast(String text) {
        super.showToast(text);
    }

    @Override
    public final void showError(String body, int action) {
        super.showError(body, action);
    }

    @Override
    public final void setLoading(boolean loading) {
        super.setLoading(loading);
    }

    @Override
    public final void showProgress(String text) {
        super.showProgress(text);
    }

    @Override
    public final void hideLoading() {
        super.hideLoading();
    }

    @Override
    public final void showToast(@StringRes int textId) {
        super.showToast(textId);
    }

    @Override
    public final void showLongToast(@StringRes int textId) {
        super.showLongToast(textId);
    }

    @Override
    public final boolean isActive() {
        return super.isActive();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public final boolean isDialogShowing() {
        return super.isDialogShowing();
    }

    @Override
    public final void finishActivity() {
        super.finishActivity();
    }

    @Override
    public final void dismissDialog() {
        super.dismissDialog();
    }

    /**
     * Returns a new FaceRecognitionPresenter on each call.
     */
    @Override
    public final Presenter onCreatePresenter() {
        return new FaceRecognitionPresenter();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.sdk_activity_recognition;
    }

    /**
     * findViewById needs the layout from getLayoutId to be set already; otherwise the buttons are
     * null and setOnClickListener throws.
     */
    @Override
    public final void initViews() {
        imageViewDetectResult = (ImageView) findViewById(R.id.imageView_sdk_recognition_detect_result);
        textViewTitle = (TextView) findViewById(R.id.textView_sdk_recognition_title);
        textViewNoticeOne = (TextView) findViewById(R.id.textView_sdk_recognition_notice_one);
        textViewSimilarity = (TextView) findViewById(R.id.textView_sdk_recognition_similarity);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout_sdk_recognition);
        textViewNoticeTwo = (TextView) findViewById(R.id.textView_sdk_recognition_notice_two);

        buttonSubmit = (Button) findViewById(R.id.button_sdk_recognition_submit);
        // Both buttons report to this activity's onClick, which tells them apart by id.
        buttonSubmit.setOnClickListener(this);
        buttonLastStep = (Button) findViewById(R.id.button_sdk_recognition_last_step);
        buttonLastStep.setOnClickListener(this);

    }

    @Override
    public final void initTitleBar() {
        // 8 is the value of View.GONE, so the right title slot is hidden; the centre text is a
        // fixed Chinese label.
        titleBar.setContainerBackgroundColor(Constants.ThemeColors.LIGHT).setRightVisibility(8)
                .setLeftDrawableRes(R.drawable.sdk_selector_bg_title_black_back)
                .setCenterTextColor(ContextCompat.getColor(this, R.color.sdk_textColorBlackPrimary))
                .setCenterText("活体识别");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_sdk_recognition_submit) {
            // Also reached from the retry label that showResult puts on this button, so retrying
            // runs the same loadInfo call.
            presenter.loadInfo();
        } else if (id == R.id.button_sdk_recognition_last_step) {
            // Goes through the overridden onBackPressed, so this button also returns
            // RESULT_CANCELED.
            onBackPressed();
        }
    }

    @Override
    public final void showResult(String similarity) {
        imageViewDetectResult.setImageResource(R.drawable.sdk_icon_invalid);
        textViewNoticeOne.setText(R.string.sdk_recognition_detect_fail);
        textViewNoticeOne.setTextColor(ContextCompat.getColor(this, R.color.sdk_red));
        textViewSimilarity.setText(similarity);

        imageViewDetectResult.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        textViewNoticeTwo.setVisibility(View.GONE);
        buttonSubmit.setText(R.string.sdk_recognition_again);
    }

    @Override
    public final void showError() {
        // The toast and the exit happen together, so the failure is reported with RESULT_CANCELED
        // right after the message.
        super.showToast(R.string.sdk_recognition_detect_fail);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final Context getViewContext() {
        return super.getViewContext();
    }

    @Override
    public final boolean isAlive() {
        return super.isAlive();
    }

    @Override
    public final void hideProgress() {
        super.hideProgress();
    }
}
