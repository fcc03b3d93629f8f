/*
 * Base screen for the SDK's activities that tracks whether it is in the middle of launching
 * another activity and shows one reusable message dialog plus a blocking progress overlay. The
 * three launch helpers set isStartingActivity and call setLoading(false) before launching, and
 * clear the flag if no activity can be found. onActivityResult and onResume clear the flag again
 * once the user is back, and showMessage stays silent while it is set. The two Dialog fields are
 * shared by showMessage, isDialogShowing and finishActivity. dismissDialog notifies the SDK
 * listener once the activity stack is empty.
 */
package com.solronix.kamenglib.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solronix.kamenglib.KMLiteSdkFactory;
import com.solronix.kamenglib.KMLiteSdkV1;
import com.solronix.kamenglib.OnSdkUIFinishedListener;
import com.solronix.kamenglib.R;
import com.solronix.kamenglib.nav.ActivityStack;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.util.NotificationHelper;
import com.solronix.kamenglib.widget.ProgressWheel;
import com.solronix.kamenglib.widget.SizedDialog;

/**
 * 用户界面的基类
 */

public abstract class BaseActivity<P extends ExtendedPresenter> extends MvpActivity<P> implements ActivityView<P> {

    /**
     * Lazily created; messageDialog is built on the first showMessage and then reused, while
     * progressDialog is only read and dismissed here.
     */
    public Dialog progressDialog, messageDialog;

    /**
     * True from the moment a launch helper starts an activity until the launch fails, a result
     * arrives, or onResume runs; isActive reports it.
     */
    public boolean isStartingActivity = false;
    /**
     * Set only by onActivityResult and reset on every onResume, so it records whether a result
     * came in since the last resume.
     */
    public boolean resultReceived = false;

    @Override
    public void showMessage(int titleId, int action) {
        // Resolves the string and routes it to showError rather than to the dialog, so action is
        // read there as a progress percentage.
        showError(getString(titleId), action);
    }

    @Override
    public void startActivityForResult2(final Intent intent, int requestCode) {
        // Pattern shared by the launch helpers: mark the launch and turn loading off first; on
        // ActivityNotFoundException, clear the flag and call setLoading(true) only when isAlive()
        // is false.
        try {
            isStartingActivity = true;
            setLoading(false);
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (!isAlive()) setLoading(true);
            isStartingActivity = false;
        }
    }

    @Override
    public void startActivityWithFallback(final Intent intent, final Intent fallbackIntent, final boolean needFinish) {
        try {
            isStartingActivity = true;
            setLoading(false);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(fallbackIntent);
            } catch (ActivityNotFoundException e1) {
                if (!isAlive()) setLoading(true);
                isStartingActivity = false;
                return;
            }
        }
        // Reached after either intent started, so needFinish closes this screen behind the new
        // one.
        if (needFinish) finish();
    }

    @Override
    public void startActivity2(final Intent intent, final boolean needFinish) {
        try {
            isStartingActivity = true;
            setLoading(false);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (!isAlive()) setLoading(true);
            isStartingActivity = false;
            return;
        }
        // Only reached after a successful launch, so a failed launch never finishes this screen.
        if (needFinish) finish();
    }


    @Override
    public void showMessage(final String body, final int action) {
        // Empty or null text shows nothing.
        if (TextUtils.isEmpty(body)) return;

        if (isMainThread()) {
            // Skips the dialog while finishing or while a launch is pending (isActive), so no
            // dialog pops up over a screen that is leaving.
            if (!isFinishing() && !isActive()) {
                // The first call builds the dialog; later calls reuse it and only rebind the
                // button and text, so the button always runs the action of the latest call.
                if (messageDialog == null) {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageDialog.dismiss();
                            handleDialogAction(action);
                        }
                    };

                    Dialog dialog = new SizedDialog(this);
                    View dialogLayout = LayoutInflater.from(this)
                            .inflate(R.layout.sdk_layout_dialog_common_one_button, null);
                    dialogLayout.findViewById(R.id.button_dialog_common_done)
                            .setOnClickListener(listener);

                    TextView message = (TextView) dialogLayout.findViewById(R.id.textView_dialog_common_message);
                    if (!TextUtils.isEmpty(body)) message.setText(body);
                    TextView title = (TextView) dialogLayout.findViewById(R.id.textView_dialog_common_title);
                    String titleText = null;
                    if (!TextUtils.isEmpty(titleText)) title.setText(titleText);
                    dialog.setContentView(dialogLayout);
                    // Not cancelable by back or outside touch, so the only way out is the button,
                    // which always runs handleDialogAction.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    messageDialog = dialog;
                } else {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageDialog.dismiss();
                            handleDialogAction(action);
                        }
                    };
                    messageDialog.findViewById(R.id.button_dialog_common_done)
                            .setOnClickListener(listener);

                    TextView message = (TextView) messageDialog.findViewById(R.id.textView_dialog_common_message);
                    if (!TextUtils.isEmpty(body)) message.setText(body);
                    TextView title = (TextView) messageDialog.findViewById(R.id.textView_dialog_common_title);
                    String titleText = null;
                    if (!TextUtils.isEmpty(titleText)) title.setText(titleText);
                }
                // If the dialog is already visible, its text and action are updated in place
                // without showing it a second time.
                if (messageDialog.isShowing()) return;
                messageDialog.show();
            }
        } else {
            // Off the main thread, the same call is reposted to the UI thread with the same
            // arguments.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessage(body, action);
                }
            });
        }
    }

    // 1: reload through the presenter, 2: close this screen
    public final void handleDialogAction(int action) {
        if (action != 1) {
            if (action == 2) {
                finish();
            }
            return;
        }
        presenter.onLoadState(null, false);
    }

    @Override
    public void showError(final String body, final int action) {

        // Like showMessage, a call made off the main thread is re-run on the UI thread.
        if (isMainThread()) {
            final ViewGroup decor = (ViewGroup) findViewById(R.id.layout_sdk_progress_container);
            // The overlay layout is added to the window's decor view only when its container is
            // not found yet, so repeated calls reuse one overlay.
            if (decor == null) {
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                decorView.addView(layoutInflater.inflate(R.layout.sdk_layout_frame_progress_translucent_background,
                                decorView, false));
            }
            TextView desc = (TextView) findViewById(R.id.textView_sdk_progress_desc);
            if (!TextUtils.isEmpty(body)) {
                desc.setText(body);
                desc.setVisibility(View.VISIBLE);
            } else {
                desc.setVisibility(View.GONE);
            }
            ProgressWheel progressBar = (ProgressWheel) findViewById(R.id.progressBar_sdk_progress_bar);

            // action is taken as a percentage: action 40 gives 40 / 100 = 0.4 of the wheel.
            progressBar.setInstantProgress((float) action / 100F);
            progressBar.setLinearProgress(true);
            progressBar.setBarColor(ContextCompat.getColor(BaseActivity.this, R.color.sdk_dodgerBlue));

            // Makes the window ignore touches while the overlay is shown; nothing in this method
            // clears the flag again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
             findViewById(R.id.layout_sdk_progress_container).setVisibility(View.VISIBLE);
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showError(body, action);
                }
            });
        }
    }

    @Override
    public boolean isActive() {
        return isStartingActivity;
    }

    @Override
    public boolean isDialogShowing() {
        // True when either dialog exists and is showing.
        if ((progressDialog == null || !progressDialog.isShowing()) &&
                (messageDialog == null || !messageDialog.isShowing())) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void finishActivity() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    @Override
    public void dismissDialog() {
        // Captured before super.dismissDialog() so a change in destroyed made by that call can be
        // told apart from an earlier one.
        boolean wasDestroyed = destroyed;
        super.dismissDialog();
        if (destroyed) finishActivity();
        // The listener and notification step runs only when this call did not start out destroyed,
        // no launch is pending and ActivityStack is empty.
        if (!wasDestroyed && !isActive() && ActivityStack.isEmpty()) {
            try {
                // The listener is read from KMLiteSdkV1's public "mListener" field. Any exception is
                // swallowed, which also skips cancelling the notification.
                OnSdkUIFinishedListener l = ((KMLiteSdkV1) KMLiteSdkFactory.create()).mListener;
                if (l != null)
                    l.onFinished();

                NotificationHelper.cancelNotification(this);
            } catch (Exception e) {

            }
        }
    }

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both flags are cleared here, so the onResume that follows sees resultReceived and leaves
        // the launch state alone.
        resultReceived = true;
        isStartingActivity = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // As in the failed-launch paths, loading is switched back on only when isAlive() is false.
        if (!isAlive()) setLoading(true);
        // When no result arrived, returning from a plain launch or from a launch without a result
        // still clears the flag here.
        if (!resultReceived) {
            isStartingActivity = false;
        }
        resultReceived = false;
    }

}
