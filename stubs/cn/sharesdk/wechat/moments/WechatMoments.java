// Stand-in for ShareSDK's WeChat Moments platform: only its name, as OnekeyShare.setPlatform takes it.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
