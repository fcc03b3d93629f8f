/*
 * Dispatches messages on the given Looper for a client. It handles firmware download results the
 * same way as UpgradeHandler, plus the four ClientWebSocket events. Opening the socket sends a
 * login with the client's account and sets STATE to 2. A close or an error sets STATE to 0, and a
 * close also stops and clears the client's HandlerThread. Incoming text is decrypted with the
 * client's AES key when the security type is 6891, then passed to the client for handling.
 */
package com.cyrelio.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cyrelio.sdk.utils.AESSecurity;
import com.cyrelio.sdk.utils.LogUtils;

import java.io.IOException;

public class WebSocketHandler extends Handler {
    public final KaerReadClient client;

    public WebSocketHandler(KaerReadClient client, Looper looper) {
        super(looper);
        this.client = client;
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
                task.execute(msg.obj.toString(), "1024");
                break;
            case 0x1002:
                LogUtils.e("升级文件下载失败 ");
                KaerReadClient.getUpdateHandler(client).obtainMessage(4100, msg.obj.toString()).sendToTarget();
                break;
            case ClientWebSocket.ONOPEN:
                LogUtils.i("websocket open");
                //发送登录指令
                KaerReadClient.setSocketStatus(client, 2);
                KaerReadClient.sendLogin(client, client.account, client.password);
                client.STATE = 2;
                if (null != client.clientCallback) {
                    client.clientCallback.onConnectChange(1);
                }

                break;
            case ClientWebSocket.ONCLOSE:
                client.STATE = 0;
                LogUtils.i("websocket close");
                if (null != client.clientCallback) {
                    // clientCallback receives 2 for disconnected, the counterpart of the 1 sent on
                    // open.
                    client.clientCallback.onConnectChange(2);
                }
                if (null != KaerReadClient.getHandlerThread(client)) {
                    // quitSafely lets messages that are already due finish before the looper
                    // stops, and nulling the reference makes this branch run only once per thread.
                    KaerReadClient.getHandlerThread(client).quitSafely();
                    KaerReadClient.setHandlerThread(client, (HandlerThread) null);
                }

                break;
            case ClientWebSocket.ONERROR:
                client.STATE = 0;
                //发送连接异常通知
                IDCardItem idCardItem = new IDCardItem(3);
                client.returnData(idCardItem);

                break;
            case ClientWebSocket.ONMESSAGE:
                try {
                    String res = msg.obj.toString();
                    if (KaerReadClient.getSecurityType(client) == 6891) {
                        res = AESSecurity.decrypt(res, KaerReadClient.getAesKey(client));
                    }

                    LogUtils.i("收到数据");
                    KaerReadClient.handleReceivedData(client, res);
                } catch (IOException e) {
                    // If decryption or handling throws IOException, the trace is printed and the
                    // message goes no further.
                    e.printStackTrace();
                }
                break;


        }
    }
}
