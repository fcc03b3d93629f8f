/*
 * Opens the ShareSDK one-key share panel for inviting others to the app. shareApp fills the panel
 * with the app name, the description, an invite link carrying the invite code, a local icon and a
 * QR bitmap. It also attaches three listeners: one sends by SMS, one shows the invite explanation
 * and one copies the share text. getShareIconPath supplies the icon by writing the app logo into
 * the ShareSDK cache directory on first use and reusing that file afterwards.
 */
package com.solronix.open.sales.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.solronix.open.sales.R;

import java.io.File;
import java.io.FileOutputStream;

public class ShareUtil {

    /**
     * 分享App
     *
     * @param context      上下文
     * @param qrcodeBitmap 二维码图片
     * @param inviteCode   邀请码
     */
    public static void shareApp(final Context context, final Bitmap qrcodeBitmap, final String inviteCode) {
        String appName = context.getString(R.string.app_name);
        String appDesc = context.getString(R.string.app_desc);

        // The SDK is initialised before the panel is built and shown.
        ShareSDK.initSDK(context);

        // The invite code is appended as-is to the query; for example, code AB12 makes the link
        // end with ?inviteCode=AB12.
        final String inviteUrl = "https://share.example:443/ddweb/2020061800/pages/xn/share.html?inviteCode=" + inviteCode;
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(appName);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(inviteUrl);
        // text是分享文本
        oks.setText(appDesc);
        // imagePath是图片的本地路径
        oks.setImagePath(getShareIconPath(context));
        oks.setUrl(inviteUrl);
        oks.setComment(appName);
        oks.setSite(appName);
        oks.setSiteUrl(inviteUrl);
        // The SMS and copy listeners share this one text: the name, a dash, the description, the
        // download label and then the invite link.
        final String finalShareText = appName + "-" + appDesc + "下载地址：" + inviteUrl;
        oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_ic_sms),
                context.getString(R.string.sms), new ShareUtil$1(finalShareText, context));
        oks.setInviteClickListener(new ShareUtil$2(context));
        oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_ic_copylink),
                context.getString(R.string.copy), new ShareUtil$3(context, appName, finalShareText));
        // Adds a QR-code entry to the panel that uses the caller's bitmap.
        oks.setShowCodeIcon(true, qrcodeBitmap);
        oks.setInviteCode(inviteCode);
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 获取分享图标路径，图标不存在时先写入缓存目录
     *
     * @param context 上下文
     * @return 分享图标的路径，出错时返回null
     */
    public static String getShareIconPath(final Context context) {
        String imagePath = null;
        try {
            String cachePath = com.mob.tools.utils.R.getCachePath(context, null) + "hangniu_share_icon.jpg";
            File file = new File(cachePath);
            // An existing icon file is reused as it is; only a missing one is decoded from the
            // logo and written.
            if (!file.exists()) {
                if (file.createNewFile()) {
                    Bitmap app_logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        app_logo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } catch (Throwable e) {
                        // A half-written file is removed so that the next call finds no file and
                        // writes it again, instead of reusing a broken image.
                        file.delete();
                        throw e;
                    } finally {
                        fos.close();
                    }
                }
            }
            // This is reached only when nothing threw; any failure leaves imagePath null, and
            // shareApp passes that value on to setImagePath.
            imagePath = cachePath;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return imagePath;
    }
}
