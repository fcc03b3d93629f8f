/*
 * Reacts to card events from the EMV core for a detection started by EmvService.startEmvDetect,
 * which registers the shared EmvService.eventListener instance. onCardDetected acts on the first
 * event only, guarded by the static EmvService.eventHandled flag. It then works by card type: it
 * records the card mode and transaction state in the shared session, unregisters the listener and
 * reports through ResultNotifier. Contact cards are handed to the UI handler, magnetic cards are
 * read and stored here, and contactless cards continue in EmvService.dealWithPiccEvent. onError
 * unregisters the listener and reports one of two error codes.
 */
package com.renletro.emv;

import android.content.Intent;

import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.renletro.common.DataUtil;
import com.renletro.common.HexUtil;
import com.renletro.common.SessionHolder;
import com.renletro.intent.PiccResult;
import com.renletro.intent.TrackResult;
import com.renletro.intent.TransConstants;
import com.renletro.log.AppLog;
import com.renletro.peripheral.SdkManager;

/**
 * EMV 事件监听
 */
public class EmvEventListener implements PosEmvCoreManager.EventListener {

    /**
     * Card types here are 1 contact, 4 magnetic and 2 contactless. This differs from the device
     * mask bits in EmvService.startEmvDetect, where magnetic is 2 and contactless is 4. Any other
     * type sets the flag, leaves the listener registered and reports nothing.
     */
    @Override
    public void onCardDetected(PosEmvCoreManager emvcorecManager, int cardType) {
        AppLog.info(EmvEventListener.class, "onCardDetected = " + cardType);

        // 只处理第一次检测到的卡片事件
        if (EmvService.eventHandled) {
            AppLog.debug(EmvEventListener.class, "unregisterListener");
            return;
        }

        // The flag is set before the switch, so even an unhandled card type uses up the one event
        // this flag allows.
        EmvService.eventHandled = true;

        switch (cardType) {
            case 1: // IC卡
                // The value written to transState is the same code passed to notify, here 259; 258
                // and 260 pair the same way in the other cases.
                EmvService.getComService().transState = 259;
                SessionHolder.getInstance().cardRecord.cardMode = "icc";
                EmvService.getComService().txn.setCode(TransConstants.ICC);
                AppLog.info(EmvEventListener.class, "icc");
                PosEmvCoreManager.getDefault().unregisterListener(EmvService.getEventListener());
                ResultNotifier.getInstance().notify(1, 259, null);
                ResultNotifier.getInstance().notify(2);
                // After notifying, message 1 goes to the UI handler from
                // EmvService.getDeviceConfig(). This case returns instead of breaking, so the
                // closing log line is skipped.
                EmvService.getDeviceConfig().getHandler().sendEmptyMessage(1);
                return;
            case 4: // 磁条卡
                AppLog.info(EmvEventListener.class, "检测到磁条卡");

                EmvService.getComService().transState = 258;
                SessionHolder.getInstance().cardRecord.cardMode = "mag";

                // Indexes 0, 1 and 2 of track and trackData stand for tracks 1 to 3. Track 1 only
                // reaches trackData, never a dedicated setter on TrackResult.
                boolean[] track = {false, false, false}; // 三个磁道的有效性
                Intent success = new Intent();
                TrackResult out = new TrackResult(success);
                String[] trackData = new String[3];
                byte[] directout = null;
                AppLog.info(EmvEventListener.class, "处理一磁道数据");
                // A null result for track 1 just leaves its flag false and trackData[0] null.
                directout = EmvService.getEmvCoreManager().EmvReadMagData(1);
                if (directout != null) {
                    trackData[0] = new String(directout);
                    track[0] = true;
                    AppLog.info(EmvEventListener.class, "一磁道数据长度为：" + directout.length);
                }
                AppLog.info(EmvEventListener.class, "处理二磁道数据");
                directout = EmvService.getEmvCoreManager().EmvReadMagData(2);
                if (directout == null) {
                    // 二磁道是必须的
                    EmvService.getEmvCoreManager().EmvDevRelease();
                    // 如果二磁道解析不出来，那一磁道和三磁道也无效
                    track[0] = track[1] = track[2] = false;
                    out.setTrackValid(track);
                    // On this path no card number is set and the card record is not saved, but the
                    // result is still sent below with code 258 and all flags false.
                    PosEmvCoreManager.getDefault().unregisterListener(EmvService.getEventListener());
                } else {
                    trackData[1] = new String(directout);

                    int len = directout.length;
                    AppLog.info(EmvEventListener.class, "获取的二磁道数据长度为:" + len);

                    // DataUtil parses expiry, service code and card number from the raw track 2
                    // bytes; each getCardNo call below is given the full array length.
                    out.setTrack2(new String(directout));
                    // 获取有效期和磁道服务码
                    out.setExpiry(DataUtil.getExpiry(directout));
                    out.setServiceCode(DataUtil.getServiceCode(directout));

                    track[1] = true;

                    byte[] track3 = EmvService.getEmvCoreManager().EmvReadMagData(3);

                    if (track3 != null) {
                        out.setTrack3(new String(track3));
                        track[2] = true;
                        trackData[2] = new String(track3);
                    } else {
                        // A missing track 3 leaves only the track 3 flag cleared; track 2 stays
                        // valid.
                        track[2] = false;
                    }

                    // 更新有效性
                    out.setTrackValid(track);

                    // The card number is taken four times from the same track 2 bytes. The plain
                    // number goes to the result and to the shared transaction; the masked form
                    // goes to the result and the logs.
                    String cardno = "";
                    cardno = DataUtil.getCardNo(directout, directout.length);
                    AppLog.debug(EmvEventListener.class, "磁条卡cardno = " + DataUtil.maskCardNo(cardno, true));
                    out.setCardNo(DataUtil.getCardNo(directout, directout.length));

                    cardno = DataUtil.maskCardNo(DataUtil.getCardNo(directout, directout.length), true);
                    AppLog.debug(EmvEventListener.class, "磁条卡maskcardno = " + cardno);
                    out.setMaskedCardNo(DataUtil.maskCardNo(DataUtil.getCardNo(directout, directout.length), true));
                    EmvService.getComService().txn.setCardNo(DataUtil.getCardNo(directout, directout.length));

                    // The flags are set again here, together with the track array, which holds
                    // track 1 when it was read.
                    out.setTrackValid(track);
                    out.setTrackData(trackData);
                    PosEmvCoreManager.getDefault().unregisterListener(EmvService.getEventListener());

                    // 添加交易记录
                    SessionHolder.getInstance().cardRecord.trackData = out.getTrackInfo();

                    // The track info is copied into the session card record first, so toRecord
                    // already includes it when the record is saved.
                    SdkManager.getInstance().saveCardRecord(SessionHolder.getInstance().cardRecord.toRecord());
                }

                // Reached on both track 2 outcomes; the receiver tells them apart by the validity
                // flags inside the intent.
                ResultNotifier.getInstance().notify(1, 258, out.getIntent());
                break;


            case 2: // 非接卡
                EmvService.getComService().transState = 260;

                SessionHolder.getInstance().cardRecord.cardMode = "picc";

                EmvService.getComService().txn.setCode(TransConstants.PICC);

                AppLog.debug(EmvEventListener.class, "已检测到 PICC ");

                Intent success_icc = new Intent();
                PiccResult out_piccc = new PiccResult(success_icc);
                // The result is sent with code 260 before dealWithPiccEvent runs, so the caller
                // hears of the contactless card even if that processing then fails.
                out_piccc.setCode(260);

                PosEmvCoreManager.getDefault().unregisterListener(EmvService.getEventListener());
                ResultNotifier.getInstance().notify(1, 260, out_piccc.getIntent());
                try {
                    EmvService.dealWithPiccEvent();
                } catch (Exception e) {
                    // Any exception from the contactless processing becomes a PBOC failure
                    // reported with notify code 0 and a fixed error code, instead of escaping this
                    // callback.
                    AppLog.debug(EmvEventListener.class, "dealWithPiccEvent检测到异常 ");
                    Intent data_picc = new Intent();
                    data_picc.putExtra("state", "PBOC");
                    data_picc.putExtra("code", 65297);
                    ResultNotifier.getInstance().notify(0, data_picc, null);
                }
                break;

            default:
                break;
        }

        AppLog.debug(EmvEventListener.class, "unregisterListener");
    }

    @Override
    public void onInfo(PosEmvCoreManager emvcorecManager, int type, int result) {
        AppLog.debug(EmvEventListener.class, "onInfo");
    }

    /**
     * Both branches unregister the listener and set transState to 257; only the reported code
     * differs: -8 for error type 1, 170 for any other type. Unlike onCardDetected, this ignores
     * the eventHandled flag.
     */
    @Override
    public void onError(PosEmvCoreManager emvcorecManager, int type, int errCode) {
        AppLog.info(EmvEventListener.class, "onError = " + type);
        Intent example = new Intent();
        if (type != 1) {
            PosEmvCoreManager.getDefault().unregisterListener(EmvService.getEventListener());
            EmvService.getComService().transState = 257;
            example.putExtra("state", "PBOC");
            example.putExtra("code", 170);
        } else {
            PosEmvCoreManager.getDefault().unregisterListener(EmvService.getEventListener());
            EmvService.getComService().transState = 257;
            example.putExtra("state", "PBOC");
            example.putExtra("code", -8);
        }

        AppLog.info(EmvEventListener.class, "PosEmvErrCode.EXCEPTION_ERR");
        ResultNotifier.getInstance().notify(0, example);
        AppLog.debug(EmvEventListener.class, "unregisterListener");
    }
}
