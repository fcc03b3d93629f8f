/*
 * Full-screen viewer for one stored photo, chosen by the int extra EXTRA_KEY_TYPE: 1, 2 and 3 read
 * the files from AppDirs.getFrontDir, getBackDir and getHandDir. The close icon returns
 * RESULT_CANCELED. The "take again" text returns RESULT_OK with the launching intent, so the
 * caller gets its type extra back. onDestroy recycles the shown bitmap. Most other overrides are
 * final and only forward to BaseActivity.
 */
package com.solronix.kamenglib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.contract.TypeContract2;
import com.solronix.kamenglib.nav.AppDirs;
import com.solronix.kamenglib.presenter.FaceHistoryPresenter;
import com.solronix.kamenglib.presenter.Presenter;

import java.io.File;

public class ShowPhotoActivity extends BaseActivity<TypeContract2.TypePresenter> implements TypeContract2.TypeView, View.OnClickListener {

    /**
     * Intent extra that picks which photo to show; any value other than 1, 2 or 3 leaves the image
     * empty.
     */
    public static final String EXTRA_KEY_TYPE = "extra_key_type";

    public ImageView photoView;

    /**
     * Static factory for the same presenter type that onCreatePresenter builds.
     */
    public static TypeContract2.TypePresenter newPresenter() {
        return new FaceHistoryPresenter();
    }

    /**
     * This override and the ones that follow up to getLayoutId pass calls unchanged to
     * BaseActivity; finish is the only one not made final.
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

    @Override
    public final Presenter onCreatePresenter() {
        return new FaceHistoryPresenter();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.sdk_activity_show_photo;
    }

    @Override
    public final int getStatusBarColor() {
        // Black status bar for this screen.
        return Color.BLACK;
    }

    @Override
    public final void initViews() {
        // Keeps the screen on for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // -1 when the extra is missing, which matches no branch below.
        int type = getIntent().getIntExtra(EXTRA_KEY_TYPE, -1);
        photoView = (ImageView) findViewById(R.id.imageView_sdk_show_photo_pic);

        if (type == 1) {
            // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, so a 1000×1000 photo takes
            // about 2 MB instead of about 4 MB.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            File file = AppDirs.getFrontDir();
            // decodeFile returns null when the file cannot be decoded, and the view then shows
            // nothing.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            photoView.setImageBitmap(bitmap);
        } else if (type == 2) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            File file = AppDirs.getBackDir();
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            photoView.setImageBitmap(bitmap);
        } else if (type == 3) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            File file = AppDirs.getHandDir();
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            photoView.setImageBitmap(bitmap);
        }

        // Both targets report to onClick, which tells them apart by id.
        findViewById(R.id.imageView_sdk_show_photo_close).setOnClickListener(this);
        findViewById(R.id.textView_sdk_show_photo_take_again).setOnClickListener(this);
    }

    @Override
    public final int getTitleBarVisibility() {
        return View.VISIBLE;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imageView_sdk_show_photo_close) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.textView_sdk_show_photo_take_again) {
            // Returns the launching intent as the result data, so EXTRA_KEY_TYPE tells the caller
            // which photo to retake.
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a BitmapDrawable holds a bitmap to free; any other drawable, or none, is left
        // alone.
        if (photoView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) photoView.getDrawable();
            // The recycled check avoids recycling the same bitmap twice.
            if (bd.getBitmap() != null && !bd.getBitmap().isRecycled()) {
                bd.getBitmap().recycle();
            }
            // Clears the view so it no longer points at the recycled bitmap.
            photoView.setImageDrawable(null);
        }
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
