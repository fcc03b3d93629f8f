/*
 * Exposes card reading and APDU exchange to WebView JavaScript through the card manager, and works
 * with CardEventListener for asynchronous detection. The constructor reads the device's default
 * values for RF register 39 from a TLV reply. openIdCardAndDetect zeroes those registers,
 * registers the listener, stores the callback and starts detection. The listener restores the
 * defaults and calls back when a card is found or the search fails. With a card present,
 * transmitApdu, getEmvData and sidCardTransmit exchange commands with it, and closeCard ends the
 * session.
 */
package com.renletro.peripheral;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosTlv;
import com.renletro.base.BaseBinder;
import com.renletro.callback.CardCallback;
import com.renletro.common.HexUtil;
import com.renletro.intent.ApduResult;
import com.renletro.log.AppLog;
import com.renletro.message.MessageBundle;

import java.util.concurrent.CountDownLatch;

/**
 * 安全单元相关能力接口：读卡和APDU发送
 */
public class CardReaderBinder extends BaseBinder {
    /**
     * 卡类型
     */
    public String cardType = "";
    public PosCardManager cardManager = PosCardManager.getDefault();

    public PosAccessoryManager accessoryManager = PosAccessoryManager.getDefault();

    /**
     * 寻卡结果回调
     */
    public CardCallback pendingCallback = null;

    /**
     * 事件监听
     *
     * @see CardEventListener#onCardDetected(PosCardManager, int)
     */
    public PosCardManager.EventListener cardEventListener = new CardEventListener(this);

    PosCardManager getCardManager() {
        return cardManager;
    }

    PosCardManager.EventListener getCardEventListener() {
        return cardEventListener;
    }

    CardCallback getPendingCallback() {
        return pendingCallback;
    }

    public boolean registered = false;

    public CountDownLatch detectLatch = null;

    /**
     * 打开类型
     */
    public int openMode = 3;

    /**
     * RF寄存器命令A的默认值，0X00~0XFF
     */
    public int defaultRfRegisterA = 0xF8;
    /**
     * RF寄存器命令B的默认值，0X00~0XFF
     */
    public int defaultRfRegisterB = 0xF8;

    public final int CODE_16 = 16;
    public final int CODE_17 = 17;
    public final int CODE_18 = 18;
    public final int CODE_21 = 21;
    public final int CODE_22 = 22;
    public final int CODE_23 = 23;
    public final int CODE_6 = 6;
    public final int CODE_7 = 7;
    public final int INDEX_0 = 0;
    public final int INDEX_1 = 1;
    public final int INDEX_2 = 2;
    public final int INDEX_3 = 3;
    public final int INDEX_4 = 4;
    public final int INDEX_5 = 5;
    public final int INDEX_6 = 6;
    public final int INDEX_7 = 7;
    public final int INDEX_8 = 8;
    public final int INDEX_9 = 9;

    /**
     * RF寄存器命令A的默认值，0X00~0XFF
     *
     * @return rfRegisterA
     */
    int getDefaultRfRegisterA() {
        return defaultRfRegisterA;
    }

    /**
     * RF寄存器命令B的默认值，0X00~0XFF
     *
     * @return rfRegisterB
     */
    int getDefaultRfRegisterB() {
        return defaultRfRegisterB;
    }

    /**
     * Fills defaultRfRegisterA and defaultRfRegisterB from the device. The 0xF8 initial values
     * stay when the call returns non-zero, yields no buffer or throws.
     */
    public CardReaderBinder(Context context) {
        this.context = context;

        try {
            PosByteArray genRsp = new PosByteArray();
            // 获取默认的RF寄存器命令A、B
            int ret = accessoryManager.getRFRegister(null, genRsp);

            AppLog.info(getClass(), "ret = " + ret);
            AppLog.info(getClass(), "genRsp = " + HexUtil.toHexString(genRsp.buffer, genRsp.len));

            // The reply is an outer TLV list whose values are themselves TLV lists; the inner
            // objects tagged 0x3D and 0x3E hold the settings for registers A and B.
            if (ret == 0 && genRsp.buffer != null) {
                // 解析由POS返回的TLV
                PosTlv binTlv1 = new PosTlv(genRsp.buffer);

                while (binTlv1.isValidObject()) {
                    PosTlv binTlv2 = new PosTlv(binTlv1.getData());
                    while (binTlv2.isValidObject()) {
                        int tag = binTlv2.getTag();
                        if (tag == 0x3D || tag == 0x3E) {
                            byte[] value = binTlv2.getData();
                            if (tag == 0x3D) {
                                // Values are read as (register, value) byte pairs, and the pair
                                // whose register byte is 39 sets the default. This is the same
                                // register that setRfRegister writes. For example, bytes 0x27 0xA0
                                // give 0xA0. An odd-length value makes j + 1 run past the end, and
                                // the exception lands in the catch below.
                                for (int j = 0; j < (value.length); j += 2) {
                                    if ((value[j] & 0x00FF) == 39) {
                                        defaultRfRegisterA = (value[j + 1] & 0x00FF);
                                        AppLog.info(getClass(), "DefaultRfRegisterA " + defaultRfRegisterA);
                                    }
                                }
                            } else if (tag == 0x3E) {
                                for (int j = 0; j < (value.length); j += 2) {
                                    if ((value[j] & 0x00FF) == 39) {
                                        defaultRfRegisterB = (value[j + 1] & 0x00FF);
                                        AppLog.info(getClass(), "DefaultRfRegisterB " + defaultRfRegisterB);
                                    }
                                }
                            }
                        }
                        binTlv2.nextObject();
                    }
                    binTlv1.nextObject();
                }
            }
        } catch (Exception e) {
            // Any exception keeps the values set so far: 0xF8, unless a pair had already been
            // read.
            AppLog.info(CardReaderBinder.class, "RF寄存器获取异常，使用默认值");
        }
    }

    /**
     * Removes the detection listener before closing, so no event from the closed session reaches
     * CardEventListener; returns the close result code.
     */
    @JavascriptInterface
    public int closeCard() {
        cardManager.unregisterListener(getCardEventListener());
        int ret = cardManager.close();
        return ret;
    }

    /**
     * @param apdu 发送到当前卡片的APDU指令数据
     */
    @JavascriptInterface
    public ApduResult transmitApdu(byte[] apdu) {
        PosByteArray out = new PosByteArray();
        PosByteArray sw = new PosByteArray();
        //向卡片发送的APDU指令
        AppLog.debug(CardReaderBinder.class, ">>>>  apdu with " + cardType);
        // apdu must be non-null. On success the response data and status word come back wrapped in
        // ApduResult; any non-zero return gives null, and the error code is not kept.
        int ret = cardManager.transmitApduToCard(apdu, apdu.length, out, sw);
        AppLog.debug(CardReaderBinder.class, "transmitApduToCard = " + ret);
        if (ret == 0) {
            return new ApduResult(out, sw);
        } else {
            return null;
        }
    }

    /**
     * 设置RF寄存器参数
     *
     * @param commandA RF寄存器命令A,取值范围：0X00~0XFF.  default:0xF8
     * @param commandB RF寄存器命令B,取值范围：0X00~0XFF.  default:0xF8
     */
    @JavascriptInterface
    public void setRfRegister(int commandA, int commandB) {
        // Writes register 39 under tag 0x3D for command A and under 0x3E for command B, matching
        // how the constructor reads the defaults.
        accessoryManager.setRFRegister(0x3D, 39, commandA);
        accessoryManager.setRFRegister(0x3E, 39, commandB);
    }

    /**
     * @param timeoutSec 寻卡超时
     * @param cardInfo   寻卡结果回调
     */
    @JavascriptInterface
    public void openIdCardAndDetect(int timeoutSec, CardCallback cardInfo) {
        AppLog.debug(CardReaderBinder.class, "openIDCardAndDetect");

        // Closing first drops any previous session and listener, so a repeated call starts from a
        // closed reader.
        closeCard();

        // Both RF registers are zeroed for this search; CardEventListener restores the defaults on
        // the first detect or error event.
        setRfRegister(0x00, 0x00);

        // 注册事件监听器，找到卡片时回调 onCardDetected
        cardManager.registerListener(cardEventListener);

        // Assigned before detection starts, because the listener calls this callback when an event
        // arrives.
        pendingCallback = cardInfo;

        int ret;
        // The open result is only logged; detection below runs whatever open returns.
        ret = cardManager.open(openMode, new Bundle());
        AppLog.debug(CardReaderBinder.class, "open卡片监听 " + ret);
        // 非接卡属性设置
        Bundle detectParam = new Bundle();
        detectParam.putInt("picccard-mode", 1);

        // timeoutSec is passed to detectCard unchanged, unlike the EMV path, which converts it to
        // milliseconds.
        ret = cardManager.detectCard(detectParam, timeoutSec);
        AppLog.debug(CardReaderBinder.class, "detectCard卡片监听 " + ret);
        // Set whether or not detection starts; within this class it only appears in the APDU log
        // lines.
        cardType = "cpu";
        // If detection does not start, no event will come: as on an error event, the default RF
        // registers are restored, the listener is removed and the callback gets the error.
        if (ret != 0) {
            setRfRegister(defaultRfRegisterA, defaultRfRegisterB);
            cardManager.unregisterListener(cardEventListener);
            cardInfo.onError(ret, MessageBundle.getInstance().getMessage("寻卡出错", "Find card error"));
        }
    }

    /**
     * Sends a GET DATA command (CLA 80, INS CA) with dataTag split into P1 and P2; for example,
     * 0x9F36 gives 80 CA 9F 36. Returns the value bytes of the reply, or null when the exchange
     * fails or the reply is too short.
     */
    public byte[] getEmvData(int dataTag) {
        byte[] cmdBuffer = new byte[4];
        cmdBuffer[0] = (byte) 0x80;
        cmdBuffer[1] = (byte) 0xCA;
        cmdBuffer[2] = (byte) (dataTag >> 8);
        cmdBuffer[3] = (byte) (dataTag >> 0);

        String test = HexUtil.toHexString(cmdBuffer, 4);
        AppLog.info(CardReaderBinder.class, "[EmvGetData]:cmdbuf " + test);
        ApduResult apduResult = transmitApdu(cmdBuffer);
        if (apduResult != null) {
            test = HexUtil.toHexString(apduResult.getResponse().buffer,
                    apduResult.getResponse().len);
            AppLog.info(CardReaderBinder.class, "[EmvGetData]:apduResult " + test);

            PosByteArray rsp = apduResult.getResponse();
            // The reply is read as two tag bytes, a length byte and the value: the length is
            // buffer[2] and the value starts at index 3. Because buffer[2] is a signed byte,
            // lengths of 0x80 and above read as negative and give null. For example, 9F 36 02 00
            // 1A returns 00 1A.
            if (rsp.buffer == null || rsp.len < 3 || rsp.buffer.length < 3 || rsp.buffer[2] < 0
                    || rsp.len < 3 + rsp.buffer[2] || rsp.buffer.length < 3 + rsp.buffer[2]) {
                return null;
            }
            byte[] temBuffer = new byte[apduResult.getResponse().buffer[2]];
            System.arraycopy(apduResult.getResponse().buffer, 3, temBuffer, 0, apduResult.getResponse().buffer[2]);
            return temBuffer;
        } else {
            return null;
        }
    }

    /**
     * 社保卡命令
     *
     * @param inApdu ：输入命令
     * @return 输出数据，失败时为 null
     */
    @JavascriptInterface
    public PosByteArray sidCardTransmit(byte[] inApdu) {
        PosByteArray out = new PosByteArray();

        //向卡片发送的APDU指令
        AppLog.debug(CardReaderBinder.class, ">>>>  apdu with " + cardType);
        // Uses the card manager's dedicated command call instead of transmitApduToCard. No
        // separate status word is returned, and any non-zero result gives null.
        int ret = cardManager.SidCardTransmitCmd(inApdu, out);
        AppLog.debug(CardReaderBinder.class, "transmitApduToCard = " + ret);
        if (ret == 0) {
            return out;
        } else {
            return null;
        }
    }
}
