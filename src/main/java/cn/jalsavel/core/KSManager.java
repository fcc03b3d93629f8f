/*
 * Acts as the single entry point of the chat client. A lazily created instance owns one KSData for
 * session state, a KSHttp that is given that same KSData, and a DBHelper for stored dialog
 * records. Most methods forward straight to KSHttp or DBHelper. The rest read session values from
 * KSData, either to answer queries or to fill in the visitor, company and customer-service ids of
 * records before they are saved. A main-looper Handler delays predictive sends.
 */
package cn.jalsavel.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.jalsavel.KSData;
import cn.jalsavel.KSHttp;
import cn.jalsavel.callback.SdkGetAppKeysCallback;
import cn.jalsavel.callback.SdkLastQueryCallback;
import cn.jalsavel.callback.SdkOpenCallback;
import cn.jalsavel.callback.SdkRobotFormFeedBackCallback;
import cn.jalsavel.callback.SdkSendMessageCallback;
import cn.jalsavel.callback.SdkServiceEvaluateCallback;
import cn.jalsavel.callback.SdkVipCallback;
import cn.jalsavel.helper.DBHelper;
import cn.jalsavel.listener.KsInitListener;
import cn.jalsavel.model.KsEcg;
import cn.jalsavel.model.KsEco;
import cn.jalsavel.model.KsEcv;
import cn.jalsavel.model.ModelDialogRecord;
import cn.jalsavel.util.KSUtil;
import cn.jalsavel.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 应用的处理
 */
public class KSManager {

    /**
     * Set once by getInstance and shared by every caller, including KSService.
     */
    public static KSManager instance = null;
    public Context context;
    public DBHelper dbHelper;
    public Handler handler;
    public KSData ksData;
    public KSHttp ksHttp;

    public KSManager(Context context) {
        this.context = context;
        // Bound to the main looper, so posted work runs on the main thread whatever thread calls
        // sendPredicte.
        this.handler = new Handler(Looper.getMainLooper());
        // Created before KSHttp so the HTTP layer and this manager work on the same KSData object.
        this.ksData = new KSData();
        // 网络数据
        this.ksHttp = new KSHttp(context, ksData);
        // 数据库操作
        this.dbHelper = new DBHelper(context);
    }

    /**
     * 绑定VIP
     */
    public void bindVip(KsEcv vip, SdkVipCallback callback) {
        this.ksHttp.bindVip(vip, callback);
    }

    /*
     * 关闭对话框
     */
    public void closeDialog() {
        this.ksHttp.closeDialog();
    }

    public void deleteDialogRecordByLocalId(String localId) {
        this.dbHelper.deleteDialogRecordByLocalId(localId);
    }

    /**
     * 下载文件
     */
    public void downloadFile(String path, String localPath, String localName) {
        this.ksHttp.downloadFile(path, localPath, localName);
    }

    // 获取应用
    public void getAppKeys(String appSecret, SdkGetAppKeysCallback callback) {
        this.ksHttp.getAppKeys(appSecret, callback);
    }
    public String getCompLogo() {
        return StringUtil.getString(getConfig("compLogo"));
    }

    public Object getConfig(String key) {
        return this.ksData.getConfig(key);
    }
    public String getConversationResult() {
        return this.ksData.getConversationResult();
    }
    public Integer getCurCsId() {
        return this.ksData.getCurCsId();
    }

    /**
     * 获取当前客服的名字
     */
    public String getCurCsName() {
        return this.ksData.getCustCurName();
    }

    public Integer getCurStatus() {
        return this.ksData.getCurStatus();
    }

    /**
     * 获取当前查看的商品信息
     */
    public void getCurrentViewGoodsInfo(SdkVipCallback callback) {
        // String.valueOf turns a missing recId into the text "null", which is what gets passed on
        // in that case.
        this.ksHttp.getCurrentViewGoodsInfo(String.valueOf(this.ksData.getRecId()), callback);
    }

    public String getCustIcon(Integer cid) {
        if (cid == null) {
            return "";
        }
        try {
            // When no cust has this id, getCust returns null, the get call throws, and the catch
            // turns that into an empty string.
            String str = StringUtil.getString(this.ksData.getCust(cid).get("portrait"));
            return str;
        } catch (Exception localException) {
            return "";
        }
    }

    public ModelDialogRecord getDialogRecordByLocalId(String localId) {
        return this.dbHelper.getDialogRecordByLocalId(localId);
    }

    public List getDialogRecords(String localId) {
        List dialogRecordList = new ArrayList();
        try {
            // Records are looked up for the current visitor id and localId, and each is flattened
            // into a map of seven fields; an exception stops the loop and returns the maps built
            // so far.
            for (ModelDialogRecord r : this.dbHelper.getDialogRecords(this.ksData.getVisitorId(this.context), localId)) {
                HashMap map = new HashMap();
                map.put("recId", r.getRecId());
                map.put("customerId", r.getCustomerId());
                map.put("senderName", r.getSenderName());
                map.put("recType", r.getRecType());
                map.put("recContent", r.getRecContent());
                map.put("addTime", r.getAddTime());
                map.put("localId", r.getLocalId());
                dialogRecordList.add(map);
            }
        } catch (Exception localException) {
        }
        return dialogRecordList;
    }

    public String getFilePath() {
        return StringUtil.getString(getConfig("filePath"));
    }

    public KSData getKsData() {
        return this.ksData;
    }

    public boolean getNoLog() {
        return this.ksHttp.getNoLogo();
    }

    /**
     * 商品咨询
     */
    public void goodsConsult(KsEcv vip, KsEcg goods, SdkVipCallback callback) {
        this.ksHttp.goodsConsult(vip, goods, callback);
    }

    /**
     * 商品跟踪
     */
    public void goodsTrack(KsEcv vip, KsEcg goods, SdkVipCallback callback) {
        this.ksHttp.goodsTrack(vip, goods, callback);
    }

    /*
     * 打开对话框
     */
    public void gotoDialog(SdkOpenCallback callback) {
        this.ksHttp.gotoDialog(callback);
    }

    /**
     * 初始化SDK
     */
    public void initSdk(String appKey, String visitorId, KsInitListener initCallback) {
        this.ksHttp.initSdk(appKey, visitorId, initCallback);
    }

    public boolean isShield() {
        return this.ksData.isShield();
    }

    public Boolean isWeb() {
        return StringUtil.getBoolean(getConfig("isWeb"));
    }

    public void openKsService() {
        // Starts KSService, whose onCreate begins polling for messages every 500 ms.
        Intent intent = new Intent(this.context, KSService.class);
        context.startService(intent);
    }

    /**
     * 生成订单
     */
    public void placeOrder(KsEcv vip, KsEco order, SdkVipCallback callback) {
        this.ksHttp.placeOrder(vip, order, callback);
    }

    public void queryInfoAndRecord(SdkLastQueryCallback callback) {
        String lastRecoreTime = this.dbHelper.getLastRecoreTime();
        // With no stored record time the method returns without ever calling the callback, so
        // callers must not wait on it in that case.
        if (StringUtil.isEmpty(lastRecoreTime)) {
            return;
        }
        this.ksHttp.queryInfoAndRecord(lastRecoreTime, callback);
    }

    public void requestMessage(KSService.RequestMessageCallback paramCallback) {
        this.ksHttp.requestMessage(paramCallback);
    }

    /**
     * 机器人表单回访
     */
    public void robotFormFeedBack(String robotLogId, String recId, String bak1, SdkRobotFormFeedBackCallback paramCallback) {
        this.ksHttp.robotFormFeedBack(robotLogId, recId, bak1, paramCallback);
    }

    /**
     * 机器人表单转入人工
     */
    public void robotFormToManualService() {
        this.ksHttp.robotFormToManualService();
    }

    /**
     * 保存聊天记录
     */
    public boolean saveDialogRecord(Map recordMsg) {
        // Session ids come from KSData at save time and message fields from the map; any
        // exception, for example a missing appInfo while deriving the visitor id, makes this
        // return false.
        try {
            ModelDialogRecord record = new ModelDialogRecord();
            record.setRecId(this.ksData.getRecId());
            record.setVisitorId(this.ksData.getVisitorId(this.context));
            record.setCompId(this.ksData.getCompId());
            record.setCustomerId(this.ksData.getCurCsId());
            record.setSenderName(StringUtil.getString(recordMsg.get("senderName")));
            record.setRecType(StringUtil.getInteger(recordMsg.get("recType")));
            record.setRecContent(StringUtil.getString(recordMsg.get("recContent")));
            record.setAddTime(StringUtil.getString(recordMsg.get("addTime")));
            record.setLocalId(StringUtil.getString(recordMsg.get("localId")));
            return this.dbHelper.saveDialogRecord(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean saveDialogRecords(List<ModelDialogRecord> recordList) {
        // An empty list returns false without touching the database; the list itself must not be
        // null.
        if (recordList.size() == 0) {
            return false;
        }
        return this.dbHelper.saveDialogRecords(recordList);
    }

    public void sendFeedback(Map feedback) {
        this.ksHttp.sendFeedback(feedback);
    }

    public void sendGoodsInfo(String goodsInfo, SdkSendMessageCallback callback) {
        this.ksHttp.sendGoodsInfo(goodsInfo, callback);
    }

    public void sendMessage(String message, SdkSendMessageCallback callback) {
        this.ksHttp.sendMessage(message, callback);
    }

    /*
     * 发送预知
     */
    public void sendPredicte(final String preWord) {
        // Each call posts its own runnable and nothing is cancelled, so three quick calls send
        // three predictions, each about 500 ms after its own call.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KSManager.this.ksHttp.sendPredicte(preWord);
            }
        }, 500L);
    }

    public void sendServiceEvaluate(String recId, String evaluate) {
        // Failures are ignored; on success the record is stored locally and broadcast as a
        // one-element list on "ksaction.receiveMessages".
        this.ksHttp.sendServiceEvaluate(recId, evaluate, new SdkServiceEvaluateCallback() {
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccess(ModelDialogRecord record) {
                KSManager.this.dbHelper.saveDialogRecord(record);
                List strList = new ArrayList();
                strList.add(record);
                KSUtil.sendBroadcast(KSManager.this.context, "ksaction.receiveMessages", strList);
            }
        });

    }
    public void setUrlInsite() {
        this.ksHttp.setUrlInsite();
    }
    public void setUrlOutsite() {
        this.ksHttp.setUrlOutsite();
    }

    public boolean upDateDialogRecord(ModelDialogRecord record, String localId) {
        return this.dbHelper.upDateDialogRecord(record, localId);
    }
    /**
     * 更新订单状态
     */
    public void updateOrderStatus(KsEcv vip, KsEco order, SdkVipCallback callback) {
        this.ksHttp.updateOrderStatus(vip, order, callback);
    }

    /**
     * 批量更新订单状态
     */
    public void updateOrderStatusBatch(KsEcv vip, List<KsEco> orders, SdkVipCallback callback) {
        this.ksHttp.updateOrderStatusBatch(vip, orders, callback);
    }

    /**
     * 上传图片
     */
    public void uploadImage(String path, SdkSendMessageCallback callback) {
        // The first argument selects the upload kind; uploadVoice passes "voice" through the same
        // call.
        this.ksHttp.uploadFile("image", path, callback);
    }

    /**
     * 上传声音
     */
    public void uploadVoice(String path, SdkSendMessageCallback callback) {
        this.ksHttp.uploadFile("voice", path, callback);
    }

    public static KSManager getInstance(Context c) {
        // Double-checked creation under the class lock; the application context is kept so the
        // singleton does not hold on to the Context passed in.
        if (instance == null) {
            synchronized (KSManager.class) {
                if (instance == null) {
                    instance = new KSManager(c.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
