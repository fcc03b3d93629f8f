/*
 * Reacts to the result of a firmware download on the looper of the thread that created it. On
 * success it starts a SendDataTask on the downloaded file with a packet limit of 1024. On failure
 * it forwards the message's text to the client's update handler as code 4100.
 */
package com.cyrelio.sdk;

import android.os.Handler;
import android.os.Message;

import com.cyrelio.sdk.utils.LogUtils;

public class UpgradeHandler extends Handler {
    public final KaerReadClient client;

    public UpgradeHandler(KaerReadClient reader) {
        client = reader;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0x1001:
                //下载升级固件
                LogUtils.i("升级文件下载成功 ");
                //开始烧写固件
                SendDataTask task = new SendDataTask(client);
                // msg.obj is taken as the file path, and AsyncTask.execute must be called on the
                // main thread.
                task.execute(msg.obj.toString(), "1024");
                break;
            case 0x1002:
                LogUtils.e("升级文件下载失败 ");
                KaerReadClient.getUpdateHandler(client).obtainMessage(4100, msg.obj.toString()).sendToTarget();
                break;
        }
    }
}
