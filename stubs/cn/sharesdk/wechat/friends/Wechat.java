// Stand-in for ShareSDK's WeChat (friends) platform: only its name, as OnekeyShare.setPlatform takes it.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
