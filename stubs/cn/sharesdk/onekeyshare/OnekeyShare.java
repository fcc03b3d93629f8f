// Stand-in for ShareSDK's OnekeyShare (share panel), with the app's customised members
// (setInviteClickListener, setShowCodeIcon, setInviteCode). Nothing is shared: show() records the
// share it was asked for in lastShare (the extra panel entries stay clickable through
// customerLogos and inviteClickListener) and logs it.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {
    /** The last share shown. */
    public static OnekeyShare lastShare;

    public String title, titleUrl, text, imagePath, url, comment, site, siteUrl, platform, inviteCode;
    public boolean ssoDisabled, showCodeIcon;
    public Bitmap codeIcon;
    public View.OnClickListener inviteClickListener;
    public final List<CustomerLogo> customerLogos = new ArrayList<>();

    /** An extra entry of the share panel. */
    public static class CustomerLogo {
        public final Bitmap logo;
        public final String label;
        public final View.OnClickListener listener;

        CustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
            this.logo = logo;
            this.label = label;
            this.listener = listener;
        }
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /** Shares straight to this platform (e.g. Wechat.NAME) instead of offering the panel. */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customerLogos.add(new CustomerLogo(logo, label, listener));
    }

    public void setInviteClickListener(View.OnClickListener listener) {
        inviteClickListener = listener;
    }

    public void setShowCodeIcon(boolean show, Bitmap codeIcon) {
        showCodeIcon = show;
        this.codeIcon = codeIcon;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void show(Context context) {
        lastShare = this;
        Log.i("OnekeyShare", "share to " + (platform == null ? "panel" : platform) + ": " + title
                + " " + url + " " + text);
    }
}
