/*
 * Shows the feedback screen. The title bar offers a back button and a link to the user's earlier
 * feedback, both opened in CommonWebActivity. Taps on the two text views arrive through the
 * ButterKnife binding at onClick, which either opens the web feedback form or shows a call-service
 * dialog. That dialog is built on first use and kept in mDialog, so later taps reuse it. Its right
 * button hands the phone URI from a string resource to the dialer.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.CustomCenterDialog;

/**
 * @desc 意见反馈界面
 */

public class FeedbackActivity extends AbsBaseActivity {

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding wires the @OnClick handler below to its two text views; without this call, taps
        // on them do nothing.
        ButterKnife.bind(this);
    }

    @Override
    public void initViews() {

    }

    @Override
    public int initContentResId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initTitle() {
        // Each TitleUtil setter returns the same builder, so the back button, title and right
        // button are set in one chain; the right button passes true as the last CommonWebActivity
        // argument, while the feedback form passes false.
        new TitleUtil(FeedbackActivity.this)
                .setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        finish();
                    }
                })
                .setTitle(0, getString(R.string.feedback))
                .setRightButton(0, R.string.my_feedback, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        startActivity(CommonWebActivity.createIntent(mAppContext, TAG, getString(R.string.my_feedback), "https://web.example:443/ddweb/2020061800/pages/views/ext/myopinion.html", true));
                    }
                });
    }

    @OnClick({R.id.textView_feedback_input_info, R.id.textView_feedback_call_service_phone})
    public void onClick(android.view.View v) {
        // Only the two ids listed in @OnClick reach this method, so the default branch only guards
        // against other views sharing the handler.
        switch (v.getId()) {
            case R.id.textView_feedback_input_info:
                startActivity(CommonWebActivity.createIntent(getActivity(), TAG, getString(R.string.feedback_info), "https://web.example:443/ddweb/2020061800/pages/views/ext/opinion.html", false));
                break;
            case R.id.textView_feedback_call_service_phone:
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the call-service dialog once it has been built; it stays null until the first tap on
     * the service-phone view.
     */
    public Dialog mDialog;

    private void showDialog() {
        // The dialog and its button listeners are built only once; later calls just show the
        // cached instance again.
        if (mDialog == null) {
            mDialog = new CustomCenterDialog(FeedbackActivity.this);
            android.view.View view = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.layout_dialog_call_service_phone, null);
            Button btn_left = (Button) view.findViewById(R.id.button_dialog_common_left_button);
            Button btn_right = (Button) view.findViewById(R.id.button_dialog_common_right_button);
            btn_left.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    mDialog.dismiss();
                }
            });
            btn_right.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // The dialog is dismissed before the dialer starts, so it is already closed
                    // when the user comes back to this screen.
                    mDialog.dismiss();
                    // Any exception from starting the dial activity is caught and turned into a
                    // toast instead of crashing the screen.
                    try {
                        // The dial URI comes straight from the string resource, so that resource
                        // must hold a URI that ACTION_DIAL accepts.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.customer_service_phone)));
                        startActivity(intent);
                    } catch (Exception e) {
                        //没有拨打电话权限
                        showToast(R.string.have_no_call_permission);
                    }
                }
            });
            mDialog.setContentView(view);
            // With back-press cancel and outside-touch cancel both turned off, only the two
            // buttons can close the dialog.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }

    /**
     * Set once per instance at construction, so each activity gets its own tag, made of the simple
     * class name, an underscore and the creation time in milliseconds.
     */
    public final String TAG = FeedbackActivity.class.getSimpleName() + "_" + System.currentTimeMillis();
}
