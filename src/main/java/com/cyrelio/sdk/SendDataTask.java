/*
 * Writes a firmware upgrade to the device as an AsyncTask. The packet list is loaded and sent in
 * the background, progress goes to the client's callback on the main thread, and the final code is
 * posted to the client's update handler. The task takes two string arguments: a file path and a
 * decimal packet limit. The client's readFlag is set true before sending, and onPostExecute clears
 * it whatever the result.
 */
package com.cyrelio.sdk;

import android.os.AsyncTask;

import com.cyrelio.sdk.utils.CardCode;
import com.cyrelio.sdk.utils.LogUtils;

import java.util.List;

/**
 * 升级写入文件
 *
 */

public class SendDataTask extends AsyncTask<String, Integer, Integer> {
    public final KaerReadClient client;

    public SendDataTask(KaerReadClient client) {
        this.client = client;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (null != client.clientCallback) {
            client.clientCallback.updateProgress(10);
        }

    }

    @Override
    public Integer doInBackground(String... strings) {
        String path = strings[0];
        // A non-numeric limit throws NumberFormatException here, outside the try below.
        int maxOnce = Integer.parseInt(strings[1]);

        List<byte[]> updataList = KaerReadClient.loadUpdatePackets(client, path, maxOnce);
        if (null == updataList) {
            // 9 is the error code for no loaded packets, and onPostExecute has CardCode describe
            // it.
            return 9;
        }

        LogUtils.i("updateData.size " + updataList.size());

        int size = updataList.size();
        int ret = client.checkConAvailable();
        client.readFlag = true;
        if (ret != 0) {
            return ret;
        }

        //分包发送数据，失败时从设备给出的包继续，否则终止升级
        int i = 0;
        while (i < size) {
            try {
                ret = KaerReadClient.sendUpdatePacket(client, size, i + 1, updataList.get(i));
                if (ret != 0) {
                    // On failure, the device's next expected 1-based index decides what happens:
                    // -1 ends the upgrade, an index inside the list resumes from it, and one past
                    // the end ends it.
                    if (-1 == KaerReadClient.getNextPacketIndex(client)) {
                        //没有下一包
                        return ret;
                    }

                    //继续上一次没有升级成功的
                    if (KaerReadClient.getNextPacketIndex(client) - 1 < size) {
                        // Example: with 20 packets and a reported next index of 5, i becomes 4 and
                        // packet 5 is sent again without publishing progress.
                        i = KaerReadClient.getNextPacketIndex(client) - 1;
                        continue;
                    } else {
                        return ret;
                    }
                }

                //升级进度在10%到100%之间
                int progress = (int) (10 + ((double) 90 * i) / size);
                SendDataTask.this.publishProgress(progress);
                i++;

            } catch (Exception e) {
                e.printStackTrace();
                // The loop stops here and returns the last ret, which is 0 if the previous packet
                // succeeded.
                break;
            }
        }

        return ret;
    }

    @Override
    public void onPostExecute(Integer ret) {
        super.onPostExecute(ret);
        client.readFlag = false;
        if (ret == 0) {
            KaerReadClient.getUpdateHandler(client).sendEmptyMessage(4099);
        } else {
            // 4099 signals success, while 4100 carries the code in arg1 and arg2 and its
            // description as obj.
            KaerReadClient.getUpdateHandler(client).obtainMessage(4100, ret, ret, CardCode.errorCodeDescription(ret)).sendToTarget();
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (null != client.clientCallback) {
            client.clientCallback.updateProgress(values[0]);
        }

    }
}
