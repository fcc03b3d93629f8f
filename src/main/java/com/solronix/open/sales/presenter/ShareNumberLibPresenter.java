/*
 * Shares a sales link by WeChat, WeChat Moments, SMS or the clipboard. On attach it sets a fixed
 * title and text and calls loadShareInfo. The login response from that call supplies the share URL
 * and the user's power, and configureShare then builds the OnekeyShare object from the title, text
 * and URL. Until that response arrives, shareUrl and oneKeyShare stay null, and each share action
 * checks its field and does nothing before then.
 */
package com.solronix.open.sales.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ShareNumberLibContract;
import com.solronix.open.sales.entity.http.resp.LoginRespEntity;
import com.solronix.open.sales.model.ShareNumberLibRepository;
import com.solronix.open.sales.utils.ShareUtil;

import rx.Subscriber;

public class ShareNumberLibPresenter
        extends AbsPresenter<ShareNumberLibContract.View, ShareNumberLibContract.Model>
        implements ShareNumberLibContract.Presenter {
    /**
     * Built only by configureShare after a non-null login response, and replaced by a new instance
     * each time configureShare runs.
     */
    public OnekeyShare oneKeyShare;
    public String shareTitle;
    /**
     * Set from the login response's sell-card URL, so it can still be null if the response carries
     * none.
     */
    public String shareUrl;
    public String shareText;


    @Override
    public void attachView(ShareNumberLibContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new ShareNumberLibRepository();
        model.init(view.getAppContext());
        // The title and text must be set before loadShareInfo, because configureShare reads them
        // when the response arrives.
        shareTitle = "星河官网正式开售号卡业务！还在等什么？！速来抢购！";
        shareText = "超多号卡选择！您想要的都在这里！";
        loadShareInfo();
    }

    @Override
    public void copyLink() {
        if (shareUrl != null) {
            ClipboardManager clipboardManager = (ClipboardManager) view.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is empty; only the URL is copied as plain text.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", shareUrl));
            Toast.makeText(view.getAppContext(),
                    view.getAppContext().getString(R.string.copy_success),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void shareToMoments() {
        if (oneKeyShare != null) {
            showMessage("C001");
            oneKeyShare.setPlatform(WechatMoments.NAME);
            oneKeyShare.show(view.getAppContext());
        }
    }

    @Override
    public void shareToWechat() {
        if (oneKeyShare != null) {
            showMessage("C001");
            oneKeyShare.setPlatform(Wechat.NAME);
            oneKeyShare.show(view.getActivity());
        }
    }

    @Override
    public void sendSms() {
        if (shareUrl != null) {
            showMessage("C001");
            // For a URL u, the body is the title, then 地址：, then u, then the closing note in
            // full-width brackets.
            String text = shareTitle + "地址：" + shareUrl + "（请用电脑端浏览器打开此链接）";

            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", text);
            // NEW_TASK is needed because the activity is started from the app context rather than
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            view.getAppContext().startActivity(intent);
        }
    }

    /**
     * 配置分享选项
     */
    private void configureShare() {
        oneKeyShare = new OnekeyShare();
        oneKeyShare.disableSSOWhenAuthorize();//关闭sso授权

        // 标题
        oneKeyShare.setTitle(shareTitle);
        // 标题链接
        oneKeyShare.setTitleUrl(shareUrl);

        // 分享文本
        oneKeyShare.setText(shareText);

        // 分享图片的本地路径
        oneKeyShare.setImagePath(ShareUtil.getShareIconPath(view.getAppContext()));
        // 点击后跳转的网页
        oneKeyShare.setUrl("https://share.example:443/share/sharePhone.html?redirectUrl=" + shareUrl);
        // 分享评论
        oneKeyShare.setComment(shareText);
        // 分享网站的标题
        oneKeyShare.setSite(shareText);
        // 网站地址
        oneKeyShare.setSiteUrl(shareUrl);
    }

    /**
     * 加载分享信息
     */
    private void loadShareInfo() {
        // The dialog is dismissed in onCompleted or in onError, not in onNext.
        view.showProgressDialog(R.string.being_canceled);

        subscriptions.add(model.loadLoginInfo()
                .subscribe(new Subscriber<LoginRespEntity>() {
                    @Override
                    public void onCompleted() {
                        ShareNumberLibPresenter.this.view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ShareNumberLibPresenter.this.view.dismissProgressDialog();
                        // The request_fail toast is shown only when handleError returns false for
                        // this error.
                        if (!ShareNumberLibPresenter.this.handleError(e)) {
                            ShareNumberLibPresenter.this.view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(LoginRespEntity loginRespEntity) {
                        if (loginRespEntity != null) {
                            ShareNumberLibPresenter.this.view.setUserPower(loginRespEntity.getSellCardPower());
                            shareUrl = loginRespEntity.getSellcardUrl();
                            // configureShare runs after shareUrl is set, because it copies the URL
                            // into the share object.
                            configureShare();
                        }
                    }
                }));
    }
}
