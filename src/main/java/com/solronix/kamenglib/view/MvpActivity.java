package com.solronix.kamenglib.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.constant.Constants;
import com.solronix.kamenglib.presenter.Presenter;
import com.solronix.kamenglib.util.TitleBar;

/**
 * Base of the SDK's screens. onCreate makes the presenter (onCreatePresenter), shows the base title
 * layout with the screen's layout (getLayoutId; 0 = no layout) below it, builds titleBar, attaches
 * the presenter and then runs initData, initTitleBar and initViews in that order. The presenter
 * follows the activity's start, resume, pause and saved state; dismissDialog is the destroy hook.
 */
public abstract class MvpActivity<P extends Presenter> extends AppCompatActivity implements BaseView<P> {

    public P presenter;
    public TitleBar titleBar;
    public LayoutInflater layoutInflater;
    public boolean destroyed;
    /**
     * False from setLoading(false), when this screen hands over to another, until setLoading(true).
     */
    public boolean alive = true;
    public ProgressDialog progress;

    public abstract Presenter onCreatePresenter();

    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * Runs before the title and views are set up, with the saved state (null on a first start).
     */
    public void initData(Bundle savedInstanceState) {
    }

    public void initTitleBar() {
    }

    /**
     * A new intent for this running screen.
     */
    public void applyIntentExtras(Intent intent) {
    }

    /**
     * Window background colour; 0 is transparent.
     */
    public int getWindowBackground() {
        return Color.WHITE;
    }

    public int getThemeColor() {
        return Constants.ThemeColors.DEFAULT;
    }

    public int getStatusBarColor() {
        return getThemeColor();
    }

    public int getNavigationBarColor() {
        return Color.BLACK;
    }

    /**
     * True when the screen sets the status bar colour itself.
     */
    public boolean handlesStatusBar() {
        return false;
    }

    public int getTitleBarVisibility() {
        return View.VISIBLE;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) onCreatePresenter();
        layoutInflater = getLayoutInflater();
        getWindow().setBackgroundDrawable(new ColorDrawable(getWindowBackground()));
        if (!handlesStatusBar()) {
            setStatusBarColor(getStatusBarColor());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getNavigationBarColor());
        }
        if (getLayoutId() != 0) {
            setContentView(R.layout.sdk_layout_base_title);
            layoutInflater.inflate(getLayoutId(), (ViewGroup) findViewById(R.id.frameLayout_sdk_base_content), true);
        }
        titleBar = new TitleBar(this);
        if (titleBar.container != null) {
            titleBar.container.setVisibility(getTitleBarVisibility());
            titleBar.setContainerBackgroundColor(getThemeColor());
        }
        presenter.attachView(this, savedInstanceState);
        initData(savedInstanceState);
        initTitleBar();
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyIntentExtras(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the state as saved (SavedStateUtils) and lets the model save its own.
        presenter.restoreState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    /**
     * Destroys the presenter, once.
     */
    @Override
    public void dismissDialog() {
        if (!destroyed) {
            destroyed = true;
            hideProgress();
            presenter.onDestroy();
        }
    }

    /**
     * Bar colours exist from Android 5.0 on; older systems keep theirs.
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setLoading(boolean loading) {
        alive = loading;
    }

    @Override
    public boolean isAlive() {
        return alive;
    }

    /**
     * Whether the progress overlay (BaseActivity.showError) is showing.
     */
    public boolean isLoading() {
        View overlay = findViewById(R.id.layout_sdk_progress_container);
        return overlay != null && overlay.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the progress overlay and lets touches through again.
     */
    @Override
    public void hideLoading() {
        View overlay = findViewById(R.id.layout_sdk_progress_container);
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void showProgress(String text) {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setCancelable(false);
        }
        progress.setMessage(text);
        progress.show();
    }

    public void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(@StringRes int textId) {
        Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(@StringRes int textId) {
        Toast.makeText(this, textId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showErrorToast(@StringRes int textId) {
        showLongToast(textId);
    }

    public void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void finishView() {
        finish();
    }

    /**
     * Activities are not nested views: false keeps BasePresenter pushing their presenters on the
     * ActivityStack (MvpFragment answers true).
     */
    @Override
    public boolean isNetworkAvailable() {
        return false;
    }

    @Override
    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public Context getContext2() {
        return this;
    }

    public Context getViewContext() {
        return this;
    }
}
