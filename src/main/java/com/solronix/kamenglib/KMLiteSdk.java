package com.solronix.kamenglib;

import android.content.Context;

/**
 * SDK接口类
 *
 */
public interface KMLiteSdk {

    /**
     * 注册SDK服务
     *
     * @param context 上下文
     * @param uid 用户ID
     * @param phone 用户手机号
     * @param appId 平台提供的应用ID
     * @param appSecret 平台提供的应用密钥
     */
    void register(Context context, String uid, String phone, String appId, String appSecret);

    /**
     * 注销SDK服务
     *
     * @param context 上下文
     */
    void unregister(Context context);

    /**
     * 启动SDK页面
     *
     * @param context 上下文
     * @param listener SDK 界面结束事件回调监听器
     */
    void launch(Context context, OnSdkUIFinishedListener listener);
}
