/*
 * Runs a contactless card transaction as a chain of Handler messages. Each message id selects one
 * step, which reads chip data through the static LedController.emvCore and writes into the shared
 * transaction context from LedController.getTransContext(). The step then either reports to
 * ResultNotifier or posts the next id through LedController.getHandler(controller). Typical chains
 * are 0 or 4 to 9, 9 to the read-record path (then 5, then 12 or 1) or to the ARQC report, 7 to
 * 21, and 8 after an online reply; many end at 1, which releases the device and signals the
 * outcome by LED and beep. Ids 14, 15 and 10 hand the same core to EmvService, and the
 * controller's finished flag and the static cardInfo carry state between steps, so the order
 * messages arrive in matters.
 */
package com.renletro.emv;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pos.sdk.accessory.PosAccessoryManager;
import com.renletro.intent.ArqcDataBuilder;
import com.renletro.intent.CardInfo2;
import com.renletro.intent.OnlineRequest;
import com.renletro.intent.QueryResultBuilder;
import com.renletro.intent.RecordRequest;
import com.renletro.intent.TransConstants;
import com.renletro.intent.TransData;
import com.renletro.intent.TransResultBuilder;
import com.renletro.peripheral.SdkManager;
import com.renletro.util.AsciiUtil;
import com.renletro.util.BcdUtil;
import com.renletro.util.DataUtil;
import com.renletro.util.FieldParser;
import com.renletro.util.HexUtil;
import com.renletro.util.SessionHolder;
import com.renletro.i18n.MessageBundle;
import com.renletro.log.AppLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Handler bound to a caller-supplied Looper; every step below runs on that looper's thread one
 * message at a time, so steps in this handler never overlap each other.
 */
public class LedController$1 extends Handler
{
    /**
     * Owning controller: reached through LedController's static accessors (getHandler, getLogList,
     * getLogIndex, getEmvService) and directly for uiHandler, timeoutTask, finished, prepareCard
     * and getOnlineData.
     */
    public final LedController controller;
    
    /**
     * The looper is passed straight to Handler, which decides the thread handleMessage runs on.
     */
    public LedController$1(final LedController controller, final Looper looper) {
        super(looper);
        this.controller = controller;
    }
    
    @Override
    @SuppressLint({ "HandlerLeak" })
    public void handleMessage(final Message message) {
        // Fetched once per message and used only by the steps that drive the beeper or LEDs (ids
        // 1, 21 and the TC branch of 9).
        final PosAccessoryManager posAccessoryManager = PosAccessoryManager.getDefault();
        // The try wraps every case, so an exception from the EMV core, a parse or a missing field
        // is reported once by the catch at the end instead of reaching the looper.
        try {
            // Ids are plain integers shared with whoever posts them; an id with no case here does
            // nothing.
            final int what = message.what;
            switch (what) {
            // Id 22 is reached from id 9 when the transaction type is 281; it packs the
            // controller's stored log lines into a RecordRequest and notifies type 11.
            case 22: {
                final RecordRequest recordRequest = new RecordRequest(new Intent());
                AppLog.debug(this.getClass(), "开始读取交易明细数据");
                AppLog.debug(this.getClass(), "iLogIndex :" + LedController.getLogIndex(controller));
                final List<String> logList = LedController.getLogList(controller);
                // Records are set by index in list order and the count afterwards equals the list
                // size, so an empty list gives a request with zero records.
                for (int i = 0; i < logList.size(); ++i) {
                    recordRequest.setRecord(i, logList.get(i));
                }
                recordRequest.setRecordNum(logList.size());
                ResultNotifier.getInstance().notify(11, recordRequest.build());
                return;
            }
            // Id 20 is reached from id 9 for transaction type 280; the balance tag is read from
            // the card reader, not from the EMV core.
            case 20: {
                final byte[] tag = SdkManager.getInstance().getCardReader().readTag(40825);
                AppLog.debug(this.getClass(), "9F79为:" + (tag != null ? HexUtil.toHexString(tag, tag.length) : null));
                long n;
                if (tag != null) {
                    // The tag bytes are rendered as hex digits and parsed as a decimal number, so
                    // bytes 00 00 12 34 give "00001234" and then 1234. A letter digit in the hex
                    // makes parseInt throw, which the outer catch reports as code 65297.
                    n = Integer.parseInt(HexUtil.toHex(tag, 0, tag.length));
                }
                else {
                    // A missing tag becomes -1 so the single n < 0 test below covers it.
                    n = -1L;
                }
                AppLog.debug(this.getClass(), "查询余额为:" + String.valueOf(n));
                // No balance: notify type 0 with state PBOC and code 65292, skipping the timeout
                // and the query result.
                if (n < 0L) {
                    final Intent intent = new Intent();
                    intent.putExtra("state", "PBOC");
                    intent.putExtra("code", 65292);
                    ResultNotifier.getInstance().notify(0, intent);
                    return;
                }
                // Queues the controller's timeoutTask on its UI handler 750 ms from now, before
                // the query result is built.
                controller.uiHandler.postDelayed(controller.timeoutTask, 750L);
                final QueryResultBuilder queryResultBuilder = new QueryResultBuilder(new Intent());
                // The balance string is kept as the transaction amount in the shared context as
                // well as in the query result.
                LedController.getTransContext().transData.setAmount(String.valueOf(n));
                final byte[] currencyTag = SdkManager.getInstance().getCardReader().readTag(40785);
                String currencyCode;
                // The currency is the hex text of the tag the log names 9F51; when the reader
                // returns null a fixed default code is used.
                if (currencyTag != null) {
                    AppLog.debug(this.getClass(), "9F51tagbytes:" + HexUtil.toHexString(currencyTag, currencyTag.length));
                    currencyCode = HexUtil.toHex(currencyTag, 0, currencyTag.length);
                }
                else {
                    AppLog.debug(this.getClass(), "9F51获取为null");
                    currencyCode = "0156";
                }
                // n came from Integer.parseInt, so the int cast cannot lose digits.
                queryResultBuilder.setBalance(currencyCode, (int)n);
                ResultNotifier.getInstance().notify(10, queryResultBuilder.build());
                return;
            }
            // Id 9 first routes by transaction type, then by the status an earlier step left in
            // transData.
            case 9: {
                AppLog.info(this.getClass(), "TODOQPBOCTRANS");
                // The status is read before the type checks but used only when the type is neither
                // 280 nor 281.
                final int status = LedController.getTransContext().transData.getStatus();
                if (LedController.getTransContext().transData.getTransType() == 280) {
                    LedController.getHandler(controller).sendEmptyMessage(20);
                    return;
                }
                if (LedController.getTransContext().transData.getTransType() == 281) {
                    LedController.getHandler(controller).sendEmptyMessage(22);
                    return;
                }
                // Each branch returns, so no status falls through into case 4.
                switch (status) {
                default:
                    // Any status not listed below posts 11 without touching the device.
                    LedController.getHandler(controller).sendEmptyMessage(11);
                    return;
                // Status 0 here is a decline: release the device, log the offline amount when the
                // core returns something other than -1, set a decline message and result -1, then
                // finish with id 1 after 10 ms.
                case 0: {
                    LedController.emvCore.EmvDevRelease();
                    AppLog.info(this.getClass(), "trans denil");
                    final long offlineAmount = LedController.emvCore.QPbocGetAvailableOffSpdAmt();
                    if (offlineAmount != -1L) {
                        AppLog.debug(LedController.class, "可用脱机消余额: " + String.valueOf(offlineAmount));
                    }
                    LedController.getTransContext().transData.setMessage(MessageBundle.getInstance().getMessage("交易拒绝", "Transaction declined to"));
                    LedController.getTransContext().transData.setResultCode(-1);
                    LedController.getHandler(controller).sendEmptyMessageDelayed(1, 10L);
                    return;
                }
                // Status 80 switches to contact via id 14 and status 81 to magnetic stripe via id
                // 15; both release the device first.
                case 80: {
                    LedController.emvCore.EmvDevRelease();
                    LedController.getHandler(controller).sendEmptyMessageDelayed(14, 10L);
                    return;
                }
                case 81: {
                    LedController.emvCore.EmvDevRelease();
                    LedController.getHandler(controller).sendEmptyMessageDelayed(15, 10L);
                    return;
                }
                // Status 2 is the ARQC case: collect chip data, build the card info and report it
                // as notify type 8 with code 64257 instead of finishing with id 1.
                case 2: {
                    AppLog.info(this.getClass(), "请移卡 ARQC");
                    // prepareCard runs before any TLV read in this branch; id 21 keeps the same
                    // order.
                    controller.prepareCard();
                    // Every tag read is null-checked so a missing tag becomes a null extra rather
                    // than an exception.
                    final byte[] tvrData = LedController.emvCore.EmvGetTlvData(149);
                    String tvr;
                    if (tvrData != null) {
                        tvr = HexUtil.toHex(tvrData, 0, tvrData.length);
                    }
                    else {
                        tvr = null;
                    }
                    final byte[] tsiData = LedController.emvCore.EmvGetTlvData(155);
                    String tsi;
                    if (tsiData != null) {
                        tsi = HexUtil.toHex(tsiData, 0, tsiData.length);
                    }
                    else {
                        tsi = null;
                    }
                    final byte[] tcData = LedController.emvCore.EmvGetTlvData(40742);
                    final String tc = tcData != null ? HexUtil.toHex(tcData, 0, tcData.length) : null;
                    final byte[] aidData = LedController.emvCore.EmvGetTlvData(132);
                    final String aid = aidData != null ? HexUtil.toHex(aidData, 0, aidData.length) : null;
                    final byte[] atcData = LedController.emvCore.EmvGetTlvData(40758);
                    final String atc = atcData != null ? HexUtil.toHex(atcData, 0, atcData.length) : null;
                    final byte[] appLabelData = LedController.emvCore.EmvGetTlvData(80);
                    String appLabel;
                    if (appLabelData != null) {
                        // Label and name are decoded as GBK text; if that charset is unavailable
                        // the value becomes null and the step continues.
                        try {
                            appLabel = new String(appLabelData, "GBK");
                        }
                        catch (UnsupportedEncodingException ex) {
                            ex.printStackTrace();
                            appLabel = null;
                        }
                    }
                    else {
                        appLabel = null;
                    }
                    final byte[] appNameData = LedController.emvCore.EmvGetTlvData(65313);
                    String appName;
                    if (appNameData != null) {
                        try {
                            appName = new String(appNameData, "GBK");
                        }
                        catch (UnsupportedEncodingException ex) {
                            ex.printStackTrace();
                            appName = null;
                        }
                    }
                    else {
                        appName = null;
                    }
                    final byte[] iadData = LedController.emvCore.EmvGetTlvData(40720);
                    final String iad = iadData != null ? HexUtil.toHex(iadData, 0, iadData.length) : null;
                    final byte[] aipData = LedController.emvCore.EmvGetTlvData(130);
                    final String aip = aipData != null ? HexUtil.toHex(aipData, 0, aipData.length) : null;
                    final byte[] csnData = LedController.emvCore.EmvGetTlvData(24372);
                    final String csn = csnData != null ? HexUtil.toHex(csnData, 0, csnData.length) : null;
                    final byte[] unpredictableData = LedController.emvCore.EmvGetTlvData(40759);
                    final String unpredictableNumber = unpredictableData != null ? HexUtil.toHex(unpredictableData, 0, unpredictableData.length) : null;
                    final byte[] cvmResultData = LedController.emvCore.EmvGetTlvData(40756);
                    final String cvmResult = cvmResultData != null ? HexUtil.toHex(cvmResultData, 0, cvmResultData.length) : null;
                    final byte[] termCapData = LedController.emvCore.EmvGetTlvData(40755);
                    final String termCap = termCapData != null ? HexUtil.toHex(termCapData, 0, termCapData.length) : null;
                    // TVR and TSI go into the shared transData as well as into the card info
                    // extras.
                    LedController.getTransContext().transData.setTvr(tvr);
                    LedController.getTransContext().transData.setTsi(tsi);
                    final Intent intent2 = new Intent();
                    intent2.putExtra("TC", tc);
                    intent2.putExtra("TVR", tvr);
                    intent2.putExtra("AID", aid);
                    intent2.putExtra("ATC", atc);
                    intent2.putExtra("TSI", tsi);
                    AppLog.debug(this.getClass(), "APP_LABEL = " + String.valueOf(appLabel));
                    intent2.putExtra("APP_LABEL", appLabel);
                    intent2.putExtra("APN", appName);
                    intent2.putExtra("IAD", iad);
                    intent2.putExtra("AIP", aip);
                    intent2.putExtra("CSN", csn);
                    intent2.putExtra("Unpr Num", unpredictableNumber);
                    intent2.putExtra("CVMR", cvmResult);
                    intent2.putExtra("Term Cap", termCap);
                    // cardInfo is static on LedController, so this replaces whatever an earlier
                    // transaction left there.
                    LedController.cardInfo = new CardInfo2(intent2);
                    // ICC data is the first length bytes of tlvs[55] in the shared context,
                    // hex-encoded, as filled by earlier steps.
                    LedController.cardInfo.setIccData(HexUtil.toHex(LedController.getTransContext().tlvs[55].data, 0, LedController.getTransContext().tlvs[55].length));
                    LedController.getTransContext().transData.setOnlinePinRequired(false);
                    // Status 0 and finished = true mark the card phase done; with finished set, a
                    // later id 7 does not go on to id 21.
                    LedController.getTransContext().transData.setStatus(0);
                    controller.finished = true;
                    final byte[] track2Data = LedController.emvCore.EmvGetTlvData(87);
                    // Track 2 bytes are expanded to two ASCII digits per byte, so a 19-byte tag
                    // yields 38 characters.
                    final byte[] track2 = track2Data != null ? BcdUtil.bcdToAscii(track2Data, 0, track2Data.length * 2, false) : null;
                    if (track2 != null) {
                        AppLog.debug(this.getClass(), "0x57[strac2] length = " + track2.length);
                        // The same PAN derived from track 2 is written to cardInfo, the session
                        // holder and transData, and a masked copy to cardInfo.
                        LedController.cardInfo.setPan(DataUtil.getPan(track2, track2.length));
                        SessionHolder.getInstance().session.pan = LedController.cardInfo.getPan();
                        LedController.getTransContext().transData.setPan(DataUtil.getPan(track2, track2.length));
                        LedController.cardInfo.setMaskedPan(DataUtil.maskPan(DataUtil.getPan(track2, track2.length), true));
                        final String serviceCode = FieldParser.parseServiceCode(new String(track2));
                        LedController.cardInfo.setServiceCode(serviceCode);
                        LedController.cardInfo.setExpiredDate(DataUtil.getExpiredDate(track2));
                        final String maskedPan = LedController.cardInfo.getMaskedPan();
                        AppLog.debug(LedController.class, "maskedpan = " + maskedPan);
                        final String expiredDate = LedController.cardInfo.getExpiredDate();
                        AppLog.debug(LedController.class, "expireddate = " + expiredDate);
                    }
                    else {
                        // Without track 2 only transData's PAN is cleared; cardInfo gets no PAN
                        // and the session keeps its earlier value.
                        LedController.getTransContext().transData.setPan((String)null);
                    }
                    // Same tag as csn above, read again to set the card sequence number only when
                    // present.
                    final byte[] cardSeqData = LedController.emvCore.EmvGetTlvData(24372);
                    if (cardSeqData != null) {
                        AppLog.debug(this.getClass(), "0x5F34[cardseqno]:" + HexUtil.toHex(cardSeqData, 0, cardSeqData.length));
                        LedController.cardInfo.setCardSeqNo(HexUtil.toHex(cardSeqData, 0, cardSeqData.length));
                    }
                    // Copies the session PAN into SdkManager; when track 2 was absent this is
                    // whatever the session already held.
                    SdkManager.getInstance().setPan(SessionHolder.getInstance().session.getPan());
                    ResultNotifier.getInstance().notify(8, 64257, LedController.cardInfo.build());
                    return;
                }
                // Status 1 is the TC path: run CVM, read the remaining records, release the
                // device, then branch on the read result.
                case 1: {
                    AppLog.info(this.getClass(), "AC_TC");
                    LedController.emvCore.QPbocDoCvm();
                    final int readRecordResult = LedController.emvCore.QPbocReadRecordData();
                    LedController.emvCore.EmvDevRelease();
                    AppLog.info(this.getClass(), "QPbocReadRecordData return :" + String.valueOf(readRecordResult));
                    try {
                        // The PIN pad is told the read result; a failure here is only logged so
                        // the branching below still runs.
                        SdkManager.getInstance().getPinPad().notifyResult(readRecordResult);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // 80 and 81 mirror the status branches above, switching to contact (14) or
                    // magnetic stripe (15).
                    if (readRecordResult == 80) {
                        LedController.getHandler(controller).sendEmptyMessageDelayed(14, 10L);
                        return;
                    }
                    if (readRecordResult == 81) {
                        LedController.getHandler(controller).sendEmptyMessageDelayed(15, 10L);
                        return;
                    }
                    // A zero result beeps once with 1500 and 500 and continues to the offline data
                    // check in id 5.
                    if (readRecordResult == 0) {
                        posAccessoryManager.setBeep(true, 1500, 500);
                        AppLog.info(this.getClass(), "请移卡 TC");
                        LedController.getHandler(controller).sendEmptyMessageDelayed(5, 10L);
                        return;
                    }
                    // Any other read result ends as a failure with result -1 through id 1.
                    LedController.getTransContext().transData.setMessage(MessageBundle.getInstance().getMessage("交易失败", "Transaction failure"));
                    LedController.getTransContext().transData.setResultCode(-1);
                    LedController.getHandler(controller).sendEmptyMessageDelayed(1, 10L);
                    return;
                }
                }
            }
            // Id 4 copies the current status into the result code before branching, so the
            // forwarded cases carry it too.
            case 4: {
                AppLog.info(this.getClass(), "TODOTERMPROCES");
                final int status2 = LedController.getTransContext().transData.getStatus();
                LedController.getTransContext().transData.setResultCode(status2);
                switch (status2) {
                // Any status other than the two below is a failure: message, device release, then
                // id 1 after 10 ms.
                default:
                    LedController.getTransContext().transData.setMessage(MessageBundle.getInstance().getMessage("交易失败", "Transaction failure"));
                    LedController.emvCore.EmvDevRelease();
                    LedController.getHandler(controller).sendEmptyMessageDelayed(1, 10L);
                    return;
                // -70009 hands off to EmvService through id 10; -70008 continues the contactless
                // flow at id 9.
                case -70009: {
                    LedController.getHandler(controller).sendEmptyMessage(10);
                    return;
                }
                case -70008: {
                    LedController.getHandler(controller).sendEmptyMessage(9);
                    return;
                }
                }
            }
            // Id 12 asks the core whether a failed offline transaction goes online: -70010 means
            // yes, -70001 posts 11, anything else is treated as a decline.
            case 12: {
                final int offToOnlineResult = LedController.emvCore.QPbocIfOffToOnline();
                if (offToOnlineResult == -70010) {
                    AppLog.info(this.getClass(), "脱机交易失败,转联机");
                    // Sets transaction code 258 and clears the online PIN flag before reloading
                    // card data for the online request.
                    LedController.getTransContext().transData.setTransCode(258);
                    LedController.getTransContext().transData.setOnlinePinRequired(false);
                    final byte[] panData = LedController.emvCore.EmvGetTlvData(90);
                    if (panData != null) {
                        // The tag is hex-encoded and then decoded as ASCII, so its bytes are kept
                        // as characters.
                        final String pan = AsciiUtil.hexToAscii(HexUtil.toHex(panData, 0, panData.length));
                        LedController.getTransContext().transData.setPan(pan);
                    }
                    final byte[] track2Data = LedController.emvCore.EmvGetTlvData(87);
                    if (track2Data != null) {
                        final String track2 = HexUtil.toHex(track2Data, 0, track2Data.length);
                        // Track 2 is stored as the bytes of its hex text, not as the raw tag
                        // bytes.
                        LedController.getTransContext().transData.setTrack2(HexUtil.toHex(track2Data, 0, track2Data.length).getBytes());
                        // The PAN is the track 2 hex text up to the first 'D', so "1234D56" gives
                        // "1234", overriding the PAN set just above. Text with no 'D' makes
                        // substring throw, which the outer catch reports as 65297.
                        final String pan = track2.substring(0, track2.indexOf("D"));
                        LedController.getTransContext().transData.setPan(pan);
                    }
                    else {
                        LedController.getTransContext().transData.setPan((String)null);
                    }
                    final byte[] cardSeqData = LedController.emvCore.EmvGetTlvData(24372);
                    if (cardSeqData != null) {
                        AppLog.info(this.getClass(), " " + HexUtil.toHex(cardSeqData, 0, cardSeqData.length));
                        LedController.getTransContext().transData.setCardSeqNo(HexUtil.toHex(cardSeqData, 0, cardSeqData.length));
                    }
                    else {
                        LedController.getTransContext().transData.setCardSeqNo(null);
                    }
                    // Brand falls back to "CUP" only when no earlier step set one.
                    if (LedController.getTransContext().transData.getBrand() == null) {
                        LedController.getTransContext().transData.setBrand("CUP");
                    }
                    final byte[] holderNameData = LedController.emvCore.EmvGetTlvData(24352);
                    if (holderNameData != null) {
                        AppLog.info(this.getClass(), " " + HexUtil.toHex(holderNameData, 0, holderNameData.length));
                        // The cardholder name is stored as hex text, not decoded.
                        LedController.getTransContext().transData.setCardholderName(HexUtil.toHex(holderNameData, 0, holderNameData.length));
                    }
                    // This branch posts no further message; it only leaves status 0 and finished =
                    // true in place.
                    LedController.getTransContext().transData.setStatus(0);
                    controller.finished = true;
                    return;
                }
                if (offToOnlineResult == -70001) {
                    LedController.getHandler(controller).sendEmptyMessage(11);
                    return;
                }
                AppLog.info(this.getClass(), "交易拒绝");
                AppLog.info(this.getClass(), "trans denil");
                LedController.emvCore.EmvDevRelease();
                // On decline the amount is replaced by the available offline amount unless the
                // core returns -1.
                final long offlineAmount2 = LedController.emvCore.QPbocGetAvailableOffSpdAmt();
                if (offlineAmount2 != -1L) {
                    LedController.getTransContext().transData.setAmount(String.valueOf(offlineAmount2));
                }
                LedController.getTransContext().transData.setMessage(MessageBundle.getInstance().getMessage("交易拒绝", "Transaction declined to"));
                LedController.getTransContext().transData.setResultCode(-1);
                LedController.getHandler(controller).sendEmptyMessageDelayed(1, 10L);
                return;
            }
            // Id 14 creates the EmvService on first use, switches the core to channel 1, marks the
            // type as contact chip and starts the service with its message 1.
            case 14: {
                if (LedController.getEmvService(controller) == null) {
                    LedController.setEmvService(controller, EmvService.getInstance());
                }
                LedController.emvCore.EmvSetTransChannel(1);
                LedController.getEmvService(controller).setEmvCore(LedController.emvCore);
                LedController.getTransContext().transData.setTransType(TransConstants.CONTACT_CHIP);
                LedController.getEmvService(controller).getComService().sendEmptyMessage(1);
                return;
            }
            case 15: {
                if (LedController.getEmvService(controller) == null) {
                    LedController.setEmvService(controller, EmvService.getInstance());
                }
                // Id 15 sets the magnetic stripe prompt and posts 9998 to the service; unlike 14
                // it changes neither channel nor transaction type.
                LedController.getTransContext().transData.setMessage(MessageBundle.getInstance().getMessage("被磁条打断，请使用磁条进行交易", "To be interrupted by a magnetic stripe, use a magnetic stripe for the transaction"));
                LedController.getEmvService(controller).setEmvCore(LedController.emvCore);
                LedController.getEmvService(controller).getComService().sendEmptyMessage(9998);
                return;
            }
            // Id 5 checks the status stored after offline data authentication; non-zero goes to
            // the off-to-online check in id 12 with no delay.
            case 5: {
                AppLog.info(this.getClass(), "TODOFDDA");
                final int status3 = LedController.getTransContext().transData.getStatus();
                AppLog.info(this.getClass(), "QPbocFdda return: " + String.valueOf(status3));
                if (status3 != 0) {
                    LedController.getHandler(controller).sendEmptyMessageDelayed(12, 0L);
                    return;
                }
                // The offline amount is stored as returned by the core, -1 included.
                final long offlineAmount3 = LedController.emvCore.QPbocGetAvailableOffSpdAmt();
                LedController.getTransContext().transData.setAmount(String.valueOf(offlineAmount3));
                // The online PIN flag depends only on whether the core has data for that tag, not
                // on its value.
                if (LedController.emvCore.EmvGetTlvData(-24716) != null) {
                    LedController.getTransContext().transData.setOnlinePinRequired(true);
                }
                else {
                    LedController.getTransContext().transData.setOnlinePinRequired(false);
                }
                LedController.getTransContext().transData.setMessage(MessageBundle.getInstance().getMessage("交易成功", "A successful deal"));
                LedController.getTransContext().transData.setResultCode(0);
                // Success ends through id 1 with no delay.
                LedController.getHandler(controller).sendEmptyMessageDelayed(1, 0L);
                return;
            }
            // Id 7 runs CVM and reports its result to the PIN pad; a failure of that report is
            // only logged.
            case 7: {
                final int cvmResult = LedController.emvCore.QPbocDoCvm();
                AppLog.info(this.getClass(), "TODOCVM");
                AppLog.info(this.getClass(), "ret = " + String.valueOf(cvmResult));
                try {
                    SdkManager.getInstance().getPinPad().notifyResult(cvmResult);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Unless CVM returned -70005 or the card phase already finished (id 9 status 2, id
                // 12 going online, id 0 status -5), the flow continues to the ARQC report in id
                // 21.
                if (cvmResult != -70005 && !controller.finished) {
                    LedController.getHandler(controller).sendEmptyMessage(21);
                    return;
                }
                // Reached with -70005 or a finished card phase: a negative result is reported as
                // an online PIN failure with code 770; otherwise notify type 6 is sent only when
                // the shared CVM state is verified.
                if (cvmResult < 0) {
                    AppLog.info(this.getClass(), "输入联机pin失败");
                    final Intent intent4 = new Intent();
                    intent4.putExtra("state", "PBOC");
                    intent4.putExtra("code", 770);
                    ResultNotifier.getInstance().notify(0, intent4);
                    return;
                }
                if (LedController.getTransContext().cvmState.isVerified()) {
                    ResultNotifier.getInstance().notify(6, true, 3);
                }
                return;
            }
            // Id 10 creates the EmvService on first use, hands it the core and posts 51 to its com
            // service.
            case 10: {
                if (LedController.getEmvService(controller) == null) {
                    LedController.setEmvService(controller, EmvService.getInstance());
                }
                LedController.getEmvService(controller).setEmvCore(LedController.emvCore);
                LedController.getEmvService(controller).getComService().sendEmptyMessage(51);
                return;
            }
            // Id 8 sends the online request built from the controller's request and reads back the
            // response code.
            case 8: {
                AppLog.info(this.getClass(), "TOSENDFINALREQ");
                String send = new OnlineRequest(LedController.getRequest(controller)).send();
                AppLog.info(this.getClass(), "PosRspCode = " + String.valueOf(send));
                AppLog.info(this.getClass(), "联机后处理---1");
                // Codes 00, 10, 11, A2, A4, A5 and A6 are folded into "00".
                if ("01".equals(send)) {
                    final byte[] panData = LedController.emvCore.EmvGetTlvData(90);
                    new String(panData, 0, panData.length);
                }
                else if ("00".equals(send) || "10".equals(send) || "11".equals(send) || "A2".equals(send) || "A4".equals(send) || "A5".equals(send) || "A6".equals(send)) {
                    send = "00";
                }
                // The offline balance is divided by 100 for the message, so 12345 shows as 123.45;
                // -1 means the core could not report it and sets result -1.
                final long offlineAmount4 = LedController.emvCore.QPbocGetAvailableOffSpdAmt();
                final TransData resultData;
                final int resultCode;
                if (offlineAmount4 != -1L) {
                    final double balance = offlineAmount4 / 100.0;
                    LedController.getTransContext().transData.setMessage(MessageBundle.getInstance().getMessage("可用脱机消余额:" + balance + "元", "The unbalance can be used offline:" + balance + "yuan"));
                    resultData = LedController.getTransContext().transData;
                    resultCode = 0;
                }
                else {
                    LedController.getTransContext().transData.setMessage(MessageBundle.getInstance().getMessage("获取可用脱机消余额失败", "Obtain the available offline cancellation balance failed"));
                    resultData = LedController.getTransContext().transData;
                    resultCode = -1;
                }
                // resultData is the shared transData in both branches; only the message and code
                // differ.
                resultData.setResultCode(resultCode);
                if (send != "00") {
                    // Notify type 8 with code 516 and no payload.
                    ResultNotifier.getInstance().notify(8, 516, null);
                }
                else {
                    // This branch collects the same set of tags as id 9's ARQC report, builds a
                    // TransResultBuilder with result 0 and notifies type 8 with code 513.
                    final byte[] tvrData = LedController.emvCore.EmvGetTlvData(149);
                    final String tvr = tvrData != null ? HexUtil.toHex(tvrData, 0, tvrData.length) : null;
                    final byte[] tsiData = LedController.emvCore.EmvGetTlvData(155);
                    final String tsi = tsiData != null ? HexUtil.toHex(tsiData, 0, tsiData.length) : null;
                    final byte[] tcData = LedController.emvCore.EmvGetTlvData(-24794);
                    final String tc = tcData != null ? HexUtil.toHex(tcData, 0, tcData.length) : null;
                    final byte[] aidData = LedController.emvCore.EmvGetTlvData(132);
                    final String aid = aidData != null ? HexUtil.toHex(aidData, 0, aidData.length) : null;
                    final byte[] atcData = LedController.emvCore.EmvGetTlvData(-24778);
                    final String atc = atcData != null ? HexUtil.toHex(atcData, 0, atcData.length) : null;
                    final byte[] appLabelData = LedController.emvCore.EmvGetTlvData(80);
                    String appLabel = null;
                    if (appLabelData != null) {
                        try {
                            appLabel = new String(appLabelData, "GBK");
                        }
                        catch (UnsupportedEncodingException ex) {
                            ex.printStackTrace();
                            appLabel = null;
                        }
                    }
                    final byte[] appNameData = LedController.emvCore.EmvGetTlvData(-223);
                    String appName = null;
                    if (appNameData != null) {
                        try {
                            appName = new String(appNameData, "GBK");
                        }
                        catch (UnsupportedEncodingException ex) {
                            ex.printStackTrace();
                            appName = null;
                        }
                    }
                    final byte[] iadData = LedController.emvCore.EmvGetTlvData(-24816);
                    final String iad = iadData != null ? HexUtil.toHex(iadData, 0, iadData.length) : null;
                    final byte[] aipData = LedController.emvCore.EmvGetTlvData(130);
                    final String aip = aipData != null ? HexUtil.toHex(aipData, 0, aipData.length) : null;
                    final byte[] csnData = LedController.emvCore.EmvGetTlvData(24372);
                    final String csn = csnData != null ? HexUtil.toHex(csnData, 0, csnData.length) : null;
                    final byte[] unpredictableData = LedController.emvCore.EmvGetTlvData(-24777);
                    final String unpredictableNumber = unpredictableData != null ? HexUtil.toHex(unpredictableData, 0, unpredictableData.length) : null;
                    final byte[] cvmResultData = LedController.emvCore.EmvGetTlvData(-24780);
                    final String cvmResult = cvmResultData != null ? HexUtil.toHex(cvmResultData, 0, cvmResultData.length) : null;
                    final byte[] termCapData = LedController.emvCore.EmvGetTlvData(-24781);
                    final String termCap = termCapData != null ? HexUtil.toHex(termCapData, 0, termCapData.length) : null;
                    final Intent intent = new Intent();
                    intent.putExtra("TC", tc);
                    intent.putExtra("TVR", tvr);
                    intent.putExtra("AID", aid);
                    intent.putExtra("ATC", atc);
                    intent.putExtra("TSI", tsi);
                    intent.putExtra("APP_LABEL", appLabel);
                    intent.putExtra("APN", appName);
                    intent.putExtra("IAD", iad);
                    intent.putExtra("AIP", aip);
                    intent.putExtra("CSN", csn);
                    intent.putExtra("Unpr Num", unpredictableNumber);
                    intent.putExtra("CVMR", cvmResult);
                    intent.putExtra("Term Cap", termCap);
                    final TransResultBuilder transResultBuilder = new TransResultBuilder(intent);
                    transResultBuilder.setResultCode(0);
                    final byte[] cryptogramData = LedController.emvCore.EmvGetTlvData(-24794);
                    if (cryptogramData != null) {
                        AppLog.debug(this.getClass(), "0x9F26[outdata]:" + String.valueOf(cryptogramData));
                        // Only the first 8 bytes of the cryptogram are hex-encoded.
                        transResultBuilder.setCryptogram(HexUtil.toHex(cryptogramData, 0, 8));
                    }
                    AppLog.debug(this.getClass(), "[getIssuerScript]:" + LedController.getTransContext().transData.getIssuerScript());
                    // The issuer script from transData is added only when present.
                    if (LedController.getTransContext().transData.getIssuerScript() != null) {
                        transResultBuilder.setIssuerScript(HexUtil.toHex(LedController.getTransContext().transData.getIssuerScript(), 0, LedController.getTransContext().transData.getIssuerScript().length));
                    }
                    AppLog.debug(this.getClass(), "onTransactionResult----11");
                    AppLog.debug(this.getClass(), "onTransactionResult----22");
                    final byte[] onlineData = controller.getOnlineData();
                    AppLog.debug(this.getClass(), "onTransactionResult----33");
                    // The controller's online data is hex-encoded whole; a null array would throw
                    // here and be reported by the outer catch as 65297.
                    transResultBuilder.setOnlineData(HexUtil.toHex(onlineData, 0, onlineData.length));
                    AppLog.debug(this.getClass(), "onTransactionResult----44");
                    ResultNotifier.getInstance().notify(8, 513, transResultBuilder.build());
                }
                // Both branches end through id 1 after 10 ms.
                LedController.getHandler(controller).sendEmptyMessageDelayed(1, 10L);
                return;
            }
            // Id 21 gathers the ARQC and related chip data and hands it to the caller as notify
            // type 7 before going online.
            case 21: {
                // Starts empty, so a missing AID matches none of the prefixes and leaves the brand
                // unchanged.
                String aidHex = "";
                final ArqcDataBuilder arqcDataBuilder = new ArqcDataBuilder(new Intent());
                final byte[] aidData = LedController.emvCore.EmvGetTlvData(79);
                if (aidData != null) {
                    aidHex = HexUtil.toHex(aidData, 0, aidData.length);
                }
                // The AID prefix picks a brand code, so an AID starting "A000000333" sets "CUP";
                // the prefixes are distinct, so at most one test matches.
                if (aidHex.startsWith("A000000003")) {
                    LedController.getTransContext().transData.setBrand("VIS");
                }
                if (aidHex.startsWith("A000000004")) {
                    LedController.getTransContext().transData.setBrand("MCC");
                }
                if (aidHex.startsWith("A000000005")) {
                    LedController.getTransContext().transData.setBrand("MAE");
                }
                if (aidHex.startsWith("A000000065")) {
                    LedController.getTransContext().transData.setBrand("JCB");
                }
                if (aidHex.startsWith("A000000333")) {
                    LedController.getTransContext().transData.setBrand("CUP");
                }
                AppLog.info(this.getClass(), "准备联机!");
                // Flashes an LED during the online step, then prepareCard runs before the TLV
                // reads.
                posAccessoryManager.setLedFlash(32, 500, 500);
                controller.prepareCard();
                AppLog.info(this.getClass(), "准备数据1");
                final byte[] arqcData = LedController.emvCore.EmvGetTlvData(-24794);
                if (arqcData != null) {
                    arqcDataBuilder.setArqc(HexUtil.toHex(arqcData, 0, arqcData.length));
                }
                AppLog.info(this.getClass(), "准备数据2");
                final byte[] cidData = LedController.emvCore.EmvGetTlvData(-8399);
                if (cidData != null) {
                    // Only the first byte of the CID tag is kept.
                    arqcDataBuilder.setCid(cidData[0]);
                }
                AppLog.info(this.getClass(), "准备数据3");
                final byte[] cardSeqData = LedController.emvCore.EmvGetTlvData(24372);
                if (cardSeqData != null) {
                    arqcDataBuilder.setCardSeqNo(HexUtil.toHex(cardSeqData, 0, cardSeqData.length));
                }
                AppLog.info(this.getClass(), "准备数据4");
                final byte[] tvrData = LedController.emvCore.EmvGetTlvData(149);
                if (tvrData != null) {
                    arqcDataBuilder.setTvr(HexUtil.toHex(tvrData, 0, tvrData.length));
                }
                AppLog.info(this.getClass(), "准备数据5");
                // ICC data comes from the same tlvs[55] entry that id 9's ARQC branch uses.
                arqcDataBuilder.setIccData(HexUtil.toHex(LedController.getTransContext().tlvs[55].data, 0, LedController.getTransContext().tlvs[55].length));
                AppLog.info(this.getClass(), "准备数据6");
                final byte[] scriptResult = LedController.emvCore.EmvGetScriptResult();
                if (scriptResult != null) {
                    // The script result is appended as hex after the ICC data, also as hex.
                    arqcDataBuilder.setScriptResult(new StringBuilder(HexUtil.toHex(LedController.getTransContext().tlvs[55].data, 0, LedController.getTransContext().tlvs[55].length)).append(HexUtil.toHex(scriptResult, 0, scriptResult.length)).toString());
                }
                ResultNotifier.getInstance().notify(7, arqcDataBuilder.build());
                return;
            }
            // Id 6 marks success, replaces the amount with the available offline amount unless it
            // is -1, and finishes through id 1.
            case 6: {
                LedController.emvCore.EmvDevRelease();
                LedController.getTransContext().transData.setMessage(MessageBundle.getInstance().getMessage("交易成功", "A successful deal"));
                LedController.getTransContext().transData.setResultCode(0);
                final long offlineAmount5 = LedController.emvCore.QPbocGetAvailableOffSpdAmt();
                if (offlineAmount5 != -1L) {
                    LedController.getTransContext().transData.setAmount(String.valueOf(offlineAmount5));
                }
                LedController.getHandler(controller).sendEmptyMessageDelayed(1, 10L);
                return;
            }
            // Id 0 acts on the status set by an earlier step: -2 goes to contact, -3 to magnetic
            // stripe, -5 to further checks, -6 is a blacklist refusal, any other non-zero asks for
            // another interface, and 0 does nothing.
            case 0: {
                final int status4 = LedController.getTransContext().transData.getStatus();
                if (status4 == -2) {
                    LedController.getHandler(controller).sendEmptyMessage(14);
                    return;
                }
                if (status4 == -3) {
                    LedController.getHandler(controller).sendEmptyMessage(15);
                    return;
                }
                if (status4 == -5) {
                    final byte[] aidTag = LedController.emvCore.EmvGetTlvData(79);
                    // With status -5, an AID whose first 8 bytes equal this value is reported as
                    // insufficient balance; the length check keeps the 8-byte hex call in range.
                    if (aidTag != null && aidTag.length >= 8 && "A000000333010106".equals(HexUtil.toHex(aidTag, 0, 8))) {
                        LedController.getTransContext().transData.setMessage(MessageBundle.getInstance().getMessage("余额不足", "Lack of balance"));
                        LedController.getTransContext().transData.setResultCode(-1);
                        LedController.getHandler(controller).sendEmptyMessage(1);
                        return;
                    }
                    // sendEmptyMessage only queues 9, so the message id and finished flag set next
                    // are in place before any handler on this looper runs it.
                    LedController.getHandler(controller).sendEmptyMessage(9);
                    LedController.getTransContext().transData.setMessageId(2);
                    controller.finished = true;
                    return;
                }
                if (status4 == -6) {
                    LedController.getTransContext().transData.setMessage(MessageBundle.getInstance().getMessage("该卡被列入黑名单", "The card was blacklisted"));
                    LedController.getTransContext().transData.setResultCode(-1);
                    LedController.getHandler(controller).sendEmptyMessage(1);
                    return;
                }
                if (status4 != 0) {
                    LedController.getTransContext().transData.setMessage(MessageBundle.getInstance().getMessage("请选择其他界面", "Please select other interfaces"));
                    LedController.getTransContext().transData.setResultCode(-1);
                    LedController.getHandler(controller).sendEmptyMessage(1);
                    return;
                }
                return;
            }
            // Id 1 is the common end step: release the device, turn off the LEDs selected by 240,
            // and beep twice on failure.
            case 1: {
                LedController.emvCore.EmvDevRelease();
                posAccessoryManager.setLed(240, false);
                // A negative pay status gives two beeps separated by a 200 ms sleep, which blocks
                // this handler's looper thread for that time.
                if (LedController.getTransContext().transData.getPayStatus() < 0) {
                    posAccessoryManager.setBeep(true, 1500, 500);
                    try {
                        Thread.currentThread();
                        Thread.sleep(200L);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    posAccessoryManager.setBeep(true, 1500, 500);
                }
                return;
            }
            default:
                return;
            }
        }
        catch (Exception ex) {
            // Any exception in a step becomes notify type 0 with state PBOC and code 65297; no
            // later message is posted and the device is not released here.
            final Intent intent = new Intent();
            intent.putExtra("state", "PBOC");
            intent.putExtra("code", 65297);
            ResultNotifier.getInstance().notify(0, intent);
        }
    }
}
