/*
 * Backs the invite-sharing screen: it fetches a QR code and an invite code from the model, copies
 * the code to the clipboard, sends it by SMS, and shares through a one-click share panel.
 * generateShareQrCode builds that panel only after the QR code arrives, so the two panel-based
 * share methods do nothing until then. attachView must run first, because it creates the model and
 * fills in the title and description used in the share text.
 */
package com.solronix.open.sales.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ShareContract;
import com.solronix.open.sales.contract.ShareControlContract;
import com.solronix.open.sales.model.ShareRepository;
import com.solronix.open.sales.utils.ShareUtil;

import rx.Subscriber;

public class SharePresenter
        extends AbsPresenter<ShareContract.View, ShareContract.Model>
        implements ShareContract.Presenter {

    /**
     * Set to the app name in attachView and used as the share title and the start of the SMS body.
     */
    public String shareTitle;
    public String shareDescription;
    /**
     * Stays null until generateShareQrCode succeeds. One instance is reused, and each share call
     * overwrites its platform before showing it.
     */
    public OnekeyShare onekeyShare;

    @Override
    public void attachView(ShareContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new ShareRepository();
        model.init(this.view.getAppContext());
        shareTitle = view.getAppContext().getString(R.string.app_name);
        shareDescription = view.getAppContext().getString(R.string.app_desc);
    }

    @Override
    public void generateShareQrCode() {
        subscriptions.add(model.generateShareQrCode().subscribe(new Subscriber<Pair<String, Bitmap>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure the panel stays null, so later share calls still do nothing.
                view.showToast(R.string.create_qr_code_fail);
            }

            @Override
            public void onNext(Pair<String, Bitmap> s) {
                view.setQRCode(s.first, s.second);
                onekeyShare = new OnekeyShare();
                onekeyShare.disableSSOWhenAuthorize();
                onekeyShare.setTitle(shareTitle);
                // The invite code value serves as the title link, the main link and the site link.
                onekeyShare.setTitleUrl(model.getInviteCode());
                onekeyShare.setText(shareDescription);
                onekeyShare.setImagePath(ShareUtil.getShareIconPath(view.getAppContext()));
                onekeyShare.setUrl(model.getInviteCode());
                onekeyShare.setComment(shareDescription);
                onekeyShare.setSite(shareDescription);
                onekeyShare.setSiteUrl(model.getInviteCode());
            }
        }));
    }

    @Override
    public void copyInviteCode() {
        // When the model has no invite code, nothing is copied and no toast is shown.
        if (model.getInviteCode() != null) {
            String code = model.getInviteCode();
            ClipboardManager cm = (ClipboardManager) view.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("", code);
            cm.setPrimaryClip(mClipData);
            Toast.makeText(view.getAppContext(), view.getAppContext().getString(R.string.copy_success), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void saveQrCode() {
        if (onekeyShare != null) {
           showMessage("C001");
            // Targets WeChat Moments and shows the panel from the application context, whereas
            // shareQrCodeImage uses the activity.
            onekeyShare.setPlatform(WechatMoments.NAME);
            onekeyShare.show(view.getAppContext());
        }
    }

    @Override
    public void shareQrCodeImage() {
        if (onekeyShare != null) {
            showMessage("C001");
            // Targets WeChat friends on the same shared panel instance, shown from the activity.
            onekeyShare.setPlatform(Wechat.NAME);
            onekeyShare.show(view.getActivity());
        }
    }

    @Override
    public void shareWechat() {

    }

    @Override
    public void shareInviteCode() {
        if (model.getInviteCode() != null) {
            showMessage("C001");
            // For example, title "A", description "B" and code "X" give the body "A,B下载地址：X".
            String smsBody = shareTitle+","+ shareDescription +"下载地址："+ model.getInviteCode();
            // "smsto:" with no number opens a messaging app with the body filled in and leaves the
            // recipient for the user to choose.
            Uri smsToUri = Uri.parse("smsto:");
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
            sendIntent.putExtra("sms_body", smsBody);
            // The activity is started from the application context, which Android allows only with
            // FLAG_ACTIVITY_NEW_TASK.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getAppContext().startActivity(sendIntent);
        }
    }

    @Override
    public void queryShareControl(int type) {
        // The cast requires the attached view to also implement ShareControlContract.View, or it
        // throws ClassCastException. The result comes back through that view's onShareControl.
        subscriptions.add(ShareControlPresenterDelegate.requestShareControl((ShareControlContract.View) view, model, type));
    }
}
