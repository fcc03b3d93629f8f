/*
 * Sends the SDK's chat, feedback and e-commerce requests and keeps the shared KSData in step with
 * the replies. The constructor builds one OkHttp client with 10-second timeouts and a
 * host-override interceptor, and hands it to OkHttpUtils. initSdk fills config and appInfo in
 * ksData. gotoDialog then adds visitor, customer-service and robot data that later requests read
 * back, such as solve_status from vcaInfo. Results reach the caller through the callback
 * interfaces, through toasts, or not at all, depending on the method. The site setters must run
 * before getAppKeys or initSdk, because both read CONFIGURL and INITURL at call time.
 */
package cn.jalsavel;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.jalsavel.callback.SdkGetAppKeysCallback;
import cn.jalsavel.callback.SdkLastQueryCallback;
import cn.jalsavel.callback.SdkOpenCallback;
import cn.jalsavel.callback.SdkRobotFormFeedBackCallback;
import cn.jalsavel.callback.SdkSendMessageCallback;
import cn.jalsavel.callback.SdkServiceEvaluateCallback;
import cn.jalsavel.callback.SdkVipCallback;
import cn.jalsavel.core.KSManager;
import cn.jalsavel.core.KSService;
import cn.jalsavel.listener.KsInitListener;
import cn.jalsavel.model.KsEcg;
import cn.jalsavel.model.KsEco;
import cn.jalsavel.model.KsEcv;
import cn.jalsavel.model.ModelApi;
import cn.jalsavel.model.ModelDialogRecord;
import cn.jalsavel.runnable.KSMessageSaveRunnable;
import cn.jalsavel.util.KSUtil;
import cn.jalsavel.util.StringUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client for the SDK's server calls. Only getAppKeys and initSdk use the fixed URLs below. Every
 * other request is built from the "bsPath" config value plus a path. Almost every method checks
 * getAppInfo() first, so nothing is sent before initSdk has stored appInfo; sendFeedback shows a
 * failure toast in that case.
 */
public class KSHttp {
    /**
     * Host used by setUrlInsite. The four combined URL fields below are computed from it once,
     * when the object is created, so assigning a new value here later leaves them unchanged.
     */
    public String hostInsite = "http://192.168.1.179:8889/OnlineReg";
    /**
     * Production host. CONFIGURL and INITURL start out pointing at it, through urlOutConfigs and
     * urlOutsite.
     */
    public String hostOutsite = "https://service.example";//服务器地址
    /**
     * Ends in a slash, and getAppKeys appends the file name directly, so a fileName that starts
     * with "/" produces a double slash in the path.
     */
    public String utlConfigs = "/app/configs/";//参数地址
    /**
     * Path joined to either host to form the two initSdk targets below.
     */
    public String urlInit = "/app/init";

    /**
     * Evaluated in declaration order during construction, from the host and path fields above.
     * Reassigning hostInsite afterwards does not refresh this value.
     */
    public String urlInConfigs = hostInsite + utlConfigs;
    /**
     * Production variant of the config prefix, and the initial value of CONFIGURL.
     */
    public String urlOutConfigs = hostOutsite + utlConfigs;

    /**
     * Test-site init URL, used once setUrlInsite has run.
     */
    public String urlInsite = hostInsite + urlInit;
    /**
     * Production init URL, and the initial value of INITURL.
     */
    public String urlOutsite = hostOutsite + urlInit;
    //参数地址(如需更换地址请修改此处。)
    public String CONFIGURL = urlOutConfigs;
    //初始化传入地址(如需更换地址请修改此处。)
    public String INITURL = urlOutsite;

    /**
     * Context used for toasts, for KSManager lookups and for the app and device details sent with
     * several requests.
     */
    public Context mContext;
    /**
     * Shared state for the whole class. Requests read appInfo, config, recId, vcaInfo and the
     * visitor id from it, and replies write the visitor, config, custs and vcaInfo back into it.
     */
    public KSData ksData;

    /**
     * Each new KSHttp builds a fresh client and calls OkHttpUtils.initClient with it again. This
     * happens before any request method can run, so every request below goes through the 10-second
     * timeouts and the interceptor.
     */
    public KSHttp(Context context, KSData ksData) {
        this.mContext = context;
        this.ksData = ksData;

        // 使用系统默认的证书校验
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    // With the system property "sales.server" set (e.g. http://127.0.0.1:18080),
                    // every request goes to that scheme, host and port, same path.
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The request is replaced only when the system property is set. Otherwise
                        // it passes through unchanged.
                        Request request = chain.request();
                        // The property is read on each request, not once, so setting or clearing
                        // it takes effect on the next call.
                        String server = System.getProperty("sales.server");
                        if (server != null) {
                            // HttpUrl.get needs a full URL with a scheme. A value such as
                            // "localhost:18080" throws IllegalArgumentException here, and that
                            // exception fails the call.
                            HttpUrl base = HttpUrl.get(server);
                            // Only scheme, host and port are copied from the override. Path,
                            // query, headers and body stay as built. If the override names no
                            // port, base.port() gives the scheme default, for example 80 for http.
                            request = request.newBuilder().url(request.url().newBuilder()
                                    .scheme(base.scheme()).host(base.host()).port(base.port()).build()).build();
                        }
                        // Both branches end here, so the rewritten or original request continues
                        // down the chain.
                        return chain.proceed(request);
                    }
                })
                .build()
                ;
        // Registers the client built above with OkHttpUtils, replacing any client set by an
        // earlier KSHttp.
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * 设置站点参数为线下的
     */
    public void setUrlInsite() {
        // Both fields are read when getAppKeys or initSdk run, so this affects only calls made
        // afterwards. The bsPath-based requests are unaffected.
        INITURL = urlInsite;
        CONFIGURL = urlInConfigs;
    }

    /**
     * 设置站点参数为生产的
     */
    public void setUrlOutsite() {
        // Restores the production targets that the fields held when the object was created.
        INITURL = urlOutsite;
        CONFIGURL = urlOutConfigs;
    }

    /**
     * 发送请求获取参数.
     */
    public void getAppKeys(String fileName,final SdkGetAppKeysCallback callback) {
        // Plain concatenation, with no encoding of fileName.
        String url = CONFIGURL + fileName;
        OkHttpUtils
                .d()
                .url(url)
                .a()
                .b(new HttpCallBack() {
                    // Network or parse failure path. The caller gets the same text that is logged,
                    // including the int argument and the exception message.
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        KSUtil.print("sdk获取AppKeys失败结果 i:" + arg2 + "  model:" + arg1.getMessage());
                        callback.onFail("sdk获取AppKeys失败结果 i:" + arg2 + "  model:" + arg1.getMessage());
                    }

                    @Override
                    public void onResponse(ModelApi model, int i) {
                        KSUtil.print("sdk获取AppKeys成功结果 i:" + i + "  model:" + model);
                        // Only a successful reply reaches onResult. Any other reply goes to
                        // onFail.
                        if (model.isSuccess()) {
                            // The raw result list goes to the callback unconverted, so the
                            // callback must know the element shape.
                            List abstractModelList = model.getResultList();
                            callback.onResult(abstractModelList);
                        } else {
                            String msg = model.getMsg();
                            // A missing server message becomes the literal "fail", so this branch
                            // never passes null to onFail.
                            if (msg == null) {
                                callback.onFail("fail");
                            } else {
                                callback.onFail(model.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 初始化SDK
     *
     * @param compId  公司ID
     * @param appKey  APPKEY
     * @param initListener 初始化的监听
     */
    public void initSdk(final String appKey, final String compId, final KsInitListener initListener) {
        // The parameters arrive as appKey then compId, the reverse of the Javadoc order. Both are
        // sent as they are, with no StringUtil conversion.
        OkHttpUtils.h().url(INITURL)
                .a("compId", compId).a("appKey", appKey).a().b(new HttpCallBack() {

            // On a transport failure ksData is left untouched. Only the listener learns of it.
            @Override
            public void onError(Call arg0, Exception arg1, int i) {
                KSUtil.print("sdk初始化失败 i:" + i + " e:" + arg1.getMessage());
                initListener.onError(i, arg1.getMessage());
            }

            @Override
            public void onResponse(ModelApi model, int i) {
                KSUtil.print("sdk初始化结果 i:" + i + "  model:" + model);
                if (model.isSuccess()) {
                    // The success payload must be a map holding "config" and "form". The casts are
                    // unchecked, so other value types fail only where they are used.
                    Map<String, Object> modelMap = model.getResult();
                    Map<String, String> config = (Map<String, String>) modelMap.get("config");
                    // "form" supplies the appInfo map whose compId, appId, appKey and appSecret
                    // later requests copy into their parameters.
                    Map<String, String> appInfo = (Map<String, String>) modelMap.get("form");
                    // A missing or empty form counts as failure even when isSuccess is true. The
                    // listener is told first, so a listener that reads ksData inside onError still
                    // sees the old values before they are cleared.
                    if (appInfo == null || appInfo.isEmpty()) {//初始化失败
                        initListener.onError(model.getStatusCode(), "sdk初始化失败！");
                        // Clearing appInfo makes every later request stop at its appInfo == null
                        // check until initSdk succeeds again.
                        ksData.setConfig(null);
                        ksData.setAppInfo(null);
                    } else {
                        KSUtil.print("sdk初始化结果 config:" + config);
                        KSUtil.print("sdk初始化结果 appInfo:" + appInfo);
                        // The methods below build their URLs from getConfig("bsPath"), so they
                        // depend on what this call, or the one in gotoDialog, leaves in ksData.
                        ksData.addConfig(config);
                        ksData.setAppInfo(appInfo);
                        // onSuccess fires only after both config and appInfo are stored, so a
                        // listener can start other requests at once.
                        initListener.onSuccess();
                    }
                } else {
                    // Unlike the empty-form case, a failed reply leaves any config and appInfo
                    // from an earlier init in place.
                    initListener.onError(model.getStatusCode(), "sdk初始化失败！");
                }
            }
        });
    }

    /**
     * 关闭会话
     */
    public void closeDialog() {
        // bsPath is read before the guard, but nothing is sent unless the guard below passes.
        String path = ksData.getConfig("bsPath");
        String url = path + "/app/endDialog.do";
        Map<String, String> appInfo = ksData.getAppInfo();
        // recId is normalised through StringUtil.getString, so the isEmpty check below covers both
        // a missing id and an empty one.
        String recId = StringUtil.getString(ksData.getRecId());
        // Returns without a request when init has not stored appInfo or there is no dialog id. The
        // method has no callback, so the caller gets no notice.
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            return;
        }
        OkHttpUtils
                .h()
                .url(url)
                .a("recId", recId)
                .a("compId", StringUtil.getString(appInfo.get("compId")))
                .a("appId", StringUtil.getString(appInfo.get("appId")))
                .a("appKey", StringUtil.getString(appInfo.get("appKey")))
                .a("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .a()
                .b(new HttpCallBack() {

                    // Failures are ignored, so local type-5 records and visitor state survive a
                    // failed close.
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                    }

                    // Cleanup runs on any reply. isSuccess is not checked, so a rejected close
                    // still clears local state.
                    @Override
                    public void onResponse(ModelApi arg0, int arg1) {
                        // 删除商品类型(recType为5)的对话记录
                        KSManager ksManager = KSManager.getInstance(mContext);
                        // Type-5 records are the goods cards that getCurrentViewGoodsInfoNew
                        // stores. Removing them stops a stale product card from surviving into the
                        // next dialog. They are listed while the visitor is still known.
                        List<Map<String, Object>> records = ksManager.getDialogRecords(null);
                        // Walks every stored record. Deleting by localId does not change the
                        // already-fetched list, so the index loop stays valid.
                        for(int i = 0; i < records.size(); i ++){
                            Map<String, Object> map = (HashMap<String, Object>) records.get(i);
                            // A record with no recType yields null here.
                            // Integer.valueOf(5).equals(null) is false, so such a record is kept
                            // without a NullPointerException.
                            Integer recType = StringUtil.getInteger(map.get("recType"));
                            if(Integer.valueOf(5).equals(recType)){
                                // Deletion is by localId. For goods cards that is the fixed
                                // "goodsCenter" written by getCurrentViewGoodsInfoNew, so one call
                                // removes every record that shares it.
                                ksManager.deleteDialogRecordByLocalId(StringUtil.getString(map.get("localId")));
                            }
                        }

                        // 清空访客状态
                        ksData.setVisitorInfo(null);
                        // Goods info is reset to an empty string, while visitor info above is set
                        // to null.
                        ksData.setGoodsInfo("");
                    }
                });
    }

    /**
     * 获取SDK对话记录和访客状态
     */
    public void queryInfoAndRecord(String addTime, final SdkLastQueryCallback callback) {
        // addTime is forwarded as given, with no StringUtil conversion, unlike the other
        // parameters.
        String url = ksData.getConfig("bsPath") + "/app/queryInfoAndRecord.do";
        final Map<String, String> appInfo = ksData.getAppInfo();
        String recId = StringUtil.getString(ksData.getRecId());
        // Same guard as closeDialog. On a silent return the callback is never invoked.
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            return;
        }
        OkHttpUtils.h().url(url).a("recId", recId).a("compId", StringUtil.getString(appInfo.get("compId"))).a("appId", StringUtil.getString(appInfo.get("appId")))
                .a("appKey", StringUtil.getString(appInfo.get("appKey"))).a("appSecret", StringUtil.getString(appInfo.get("appSecret"))).a("addTime", addTime).a().b(new HttpCallBack() {

            @Override
            public void onError(Call arg0, Exception arg1, int i) {
                // Errors are only logged. The callback is not called on failure, so a caller
                // waiting on it gets no signal.
                KSUtil.print("sdk查询访客状态和对话记录 i:" + i + " e:" + arg1.getMessage());
            }

            @Override
            public void onResponse(ModelApi model, int i) {
                KSUtil.print("sdk查询访客状态和对话记录 i:" + i + "  model:" + model);
                // A non-success reply shows a toast and never calls the callback.
                if (model.isSuccess()) {
                    Map<String, Object> map = model.getResult();
                    // "viInfo" and "viRecords" are cast unchecked. Both are captured as finals for
                    // the worker thread below.
                    final Map<String, String> visitorInfo = (Map<String, String>) map.get("viInfo");
                    final List<Map<String, String>> dialogRecords = (List<Map<String, String>>) map.get("viRecords");
                    // Conversion and saving run on a new thread, so callback.onSuccess is called
                    // from that thread rather than from the thread that delivered the response.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The visitor sub-info is stored before any record is saved, so it is
                            // already updated by the time the callback fires.
                            ksData.setVisitorSubInfo(visitorInfo);
                            List<ModelDialogRecord> modelDialogRecords = new ArrayList<ModelDialogRecord>();
                            // The reply must carry viRecords as a list. If it is absent this loop
                            // throws on the worker thread, and callback.onSuccess is never
                            // reached.
                            for (Map<String, String> dialogRecordMap : dialogRecords) {
                                ModelDialogRecord modelDialogRecord = new ModelDialogRecord();
                                // Each server field passes through a StringUtil getter, which
                                // turns the map's strings into the Long, Integer and String types
                                // the model expects.
                                Long recId = StringUtil.getLong(dialogRecordMap.get("recId"));
                                String addTime = StringUtil.getString(dialogRecordMap.get("addTime"));
                                String senderName = StringUtil.getString(dialogRecordMap.get("senderName"));
                                String recContent = StringUtil.getString(dialogRecordMap.get("recContent"));
                                Integer recType = StringUtil.getInteger(dialogRecordMap.get("recType"));

                                modelDialogRecord.setCompId(StringUtil.getInteger(dialogRecordMap.get("compId")));
                                // The server's senderId is stored as the customer id of the
                                // record.
                                modelDialogRecord.setCustomerId(StringUtil.getInteger(dialogRecordMap.get("senderId")));
                                modelDialogRecord.setRecId(recId);
                                // The visitor id comes from local ksData, not from the server
                                // record, so every saved record carries the current device's
                                // visitor.
                                modelDialogRecord.setVisitorId(ksData.getVisitorId(mContext));
                                modelDialogRecord.setRecType(recType);
                                modelDialogRecord.setRecContent(recContent);
                                modelDialogRecord.setSenderName(senderName);
                                modelDialogRecord.setAddTime(addTime);
                                // The server's localId is kept so that later deletes by localId,
                                // as in closeDialog, can match these records.
                                modelDialogRecord.setLocalId(StringUtil.getString(dialogRecordMap.get("localId")));
                                modelDialogRecords.add(modelDialogRecord);
                            }
                            // All converted records are saved in one call. Its boolean result is
                            // passed straight to the caller.
                            boolean flag = KSManager.getInstance(mContext).saveDialogRecords(modelDialogRecords);
                            callback.onSuccess(flag);
                        }
                    }).start();
                } else {
                    Toast.makeText(mContext, "sdk查询访客状态和对话记录失败【" + model.getStatusCode() + "】", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 获取SDK会话信息和打开聊天窗口
     */
    public void gotoDialog(final SdkOpenCallback callback) {
        // bsPath is read before the guard, but only used after it passes.
        String url = ksData.getConfig("bsPath") + "/app/gotoDialog.do";
        final Map<String, String> appInfo = ksData.getAppInfo();
        // The only pre-send failure in this method that reports through the callback.
        if (appInfo == null) {
            callback.onFail();
            return;
        }
        OkHttpUtils
                .h()
                .url(url)
                .a("compId", StringUtil.getString(appInfo.get("compId")))
                .a("appId", StringUtil.getString(appInfo.get("appId")))
                .a("appKey", StringUtil.getString(appInfo.get("appKey")))
                .a("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .a("visitorId", ksData.getVisitorId(mContext))
                .a("appEdition", "1.5.01")
                .a("appName", KSUtil.getAppName(mContext))
                .a("appVersion", KSUtil.getAppVersion(mContext))
                .a("appSys", KSUtil.getOSVersion())
                .a("appDevice", KSUtil.getBrand() + " " + KSUtil.getModel())
                .a()
                .b(new HttpCallBack() {

                    @Override
                    public void onError(Call arg0, Exception arg1, int i) {
                        // Transport failure goes to onFail. ksData is not changed.
                        KSUtil.print("sdk打开聊天窗口失败 i:" + i + " e:" + arg1.getMessage());
                        callback.onFail();
                    }

                    @Override
                    public void onResponse(ModelApi model, int i) {
                        KSUtil.print("sdk打开聊天窗口结果 i:" + i + "  model:" + model);
                        // Only a successful reply updates ksData. Both outcomes still fall through
                        // to callback.onResult below.
                        if (model.isSuccess()) {
                            Map<String, Object> modelMap = model.getResult();
                            // The conversation "result" string is stored unparsed.
                            String result = (String) modelMap.get("result");
                            Map<String, Object> config = (Map<String, Object>) modelMap.get("config");
                            Map<String, Object> visitorInfo = (Map<String, Object>) modelMap.get("visitor");
                            // "custs" is a raw list of maps, stored as it is.
                            List<Map> custs = (List<Map>) modelMap.get("custs");
                            // 增加机器人会话相关信息
                            Map<String, Object> vcaInfo = (Map<String, Object>) modelMap.get("vcaInfo");

                            // All five values are written back to back. Missing keys are stored as
                            // null, which overwrites what an earlier gotoDialog left.
                            ksData.setConversationResult(result);
                            // Config is merged through addConfig, the same call initSdk uses, so
                            // bsPath can come from either reply.
                            ksData.addConfig(config);
                            ksData.setVisitorInfo(visitorInfo);
                            ksData.setCusts(custs);
                            ksData.setVcaInfo(vcaInfo);
                        } else {
                            // Failure is reported only through a toast here.
                            Toast.makeText(mContext, "sdk窗口打开失败【" + model.getStatusCode() + "】", Toast.LENGTH_LONG).show();
                        }
                        // onResult is called for both successful and failed replies, and only a
                        // transport error reaches onFail. Callers must inspect ksData to tell the
                        // two reply cases apart.
                        callback.onResult();
                    }
                });
    }

    /**
     * 发送文本消息
     */
    public void sendMessage(String content, final SdkSendMessageCallback callback) {
        // One of the calls that needs both appInfo and a recId. Without them it returns silently
        // and the callback never fires.
        String url = ksData.getConfig("bsPath") + "/app/sendMessage.do";
        final Map<String, String> appInfo = ksData.getAppInfo();
        // vcaInfo is fetched before the guard, but only read after it passes.
        Map<String, Object> vcaInfo = ksData.getVcaInfo();
        String recId = StringUtil.getString(ksData.getRecId());
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            return;
        }

        // 判断添加机器人字段
        String solveStatus = "0";
        // Without robot data from gotoDialog the value stays "0". Otherwise it becomes whatever
        // StringUtil.getString makes of solve_status.
        if (vcaInfo != null) {
            solveStatus = StringUtil.getString(vcaInfo.get("solve_status"));
        }

        OkHttpUtils.h().url(url).a("recId", recId).a("compId", StringUtil.getString(appInfo.get("compId"))).a("appId", StringUtil.getString(appInfo.get("appId")))
                .a("appKey", StringUtil.getString(appInfo.get("appKey"))).a("appSecret", StringUtil.getString(appInfo.get("appSecret"))).a("content", StringUtil.getString(content))
                .a("solveStatus", solveStatus).a().b(new HttpCallBack() {

            @Override
            public void onError(Call arg0, Exception arg1, int i) {
                KSUtil.print("sdk发送消息失败 i:" + i + " e:" + arg1.getMessage());
                // The caller gets a fixed message. The exception text is only logged.
                callback.onFailure("发送消息失败");
            }

            @Override
            public void onResponse(ModelApi model, int i) {
                KSUtil.print("sdk发送消息结果 i:" + i + "  model:" + model);
                // The raw result map from the server goes to onSuccess.
                if (model.isSuccess()) {
                    Map<String, Object> result = model.getResult();

                    callback.onSuccess(result);
                } else {
                    // A rejected send uses the same fixed message as a network error, so callers
                    // cannot tell them apart from the text.
                    callback.onFailure("发送消息失败");
                }
            }
        });
    }

    /**
     * 消息发送回执
     */
    public void sendPredicte(String content) {
        // Same guard as sendMessage. This method takes no callback.
        String url = ksData.getConfig("bsPath") + "/app/sendPredicte.do";
        final Map<String, String> appInfo = ksData.getAppInfo();
        String recId = StringUtil.getString(ksData.getRecId());
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            return;
        }

        // null is passed where the other methods pass a response handler, so nothing in this class
        // observes the outcome.
        OkHttpUtils.h().url(url).a("recId", recId).a("compId", StringUtil.getString(appInfo.get("compId"))).a("appId", StringUtil.getString(appInfo.get("appId")))
                .a("appKey", StringUtil.getString(appInfo.get("appKey"))).a("appSecret", StringUtil.getString(appInfo.get("appSecret"))).a("content", StringUtil.getString(content)).a().b(
                null);
    }

    /**
     * 发送文件消息
     *
     * @param filePath 文件路径
     * @param type     文件类型
     */
    public void uploadFile(String type, String filePath, final SdkSendMessageCallback callback) {
        // The arguments are type then filePath. The file is taken from filePath when the request
        // is built, and is not checked here for existence.
        String url = ksData.getConfig("bsPath") + "/app/uploadFile.do";
        final Map<String, String> appInfo = ksData.getAppInfo();
        String recId = StringUtil.getString(ksData.getRecId());
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            return;
        }

        // The file part always gets the fixed name "file" and file name "file.amr", whatever type
        // or filePath says.
        OkHttpUtils.h().url(url).a("type", type).a("recId", recId).a("compId", StringUtil.getString(appInfo.get("compId"))).a("appId", StringUtil.getString(appInfo.get("appId")))
                .a("appKey", StringUtil.getString(appInfo.get("appKey"))).a("appSecret", StringUtil.getString(appInfo.get("appSecret"))).addFile("file", "file.amr", new File(filePath)).a().b(
                new HttpCallBack() {

                    @Override
                    public void onError(Call arg0, Exception arg1, int i) {
                        // Transport failure yields a fixed message. The exception text is only
                        // logged.
                        KSUtil.print("sdk发送文件失败 i:" + i + " e:" + arg1.getMessage());
                        callback.onFailure("发送文件失败");
                    }

                    @Override
                    public void onResponse(ModelApi model, int i) {
                        KSUtil.print("sdk发送文件结果 i:" + i + "  model:" + model);
                        // A successful reply passes its result map to onSuccess.
                        if (model.isSuccess()) {
                            Map<String, Object> result = model.getResult();
                            callback.onSuccess(result);
                        } else {
                            // A rejected upload both shows a toast with the status code and calls
                            // onFailure, so the user sees two signals.
                            Toast.makeText(mContext, "sdk文件上传失败【" + model.getStatusCode() + "】", Toast.LENGTH_LONG).show();
                            callback.onFailure("发送文件失败");
                        }
                    }
                });
    }

    /**
     * 接收消息
     */
    public void requestMessage(final KSService.RequestMessageCallback callback) {
        // Every path below ends in callback.onSuccess, so the callback only means that this round
        // has finished, never that messages arrived.
        String url = ksData.getConfig("bsPath") + "/app/requestMessage.do";
        final Map<String, String> appInfo = ksData.getAppInfo();
        String recId = StringUtil.getString(ksData.getRecId());
        // Without appInfo or recId, the callback is still called, but after a 3000 ms pause on a
        // new thread. A caller that requests again from onSuccess therefore waits 3 seconds
        // between tries instead of looping at once.
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // An interrupted sleep is swallowed, and the finally block still runs the
                        // callback, just sooner.
                        Thread.sleep(3000L);
                    } catch (Exception e2) {
                    } finally {
                        callback.onSuccess();
                    }
                }
            }).start();
            // The return keeps the request below from running without credentials.
            return;
        }

        OkHttpUtils.h().url(url).a("recId", recId).a("compId", StringUtil.getString(appInfo.get("compId"))).a("appId", StringUtil.getString(appInfo.get("appId")))
                .a("appKey", StringUtil.getString(appInfo.get("appKey"))).a("appSecret", StringUtil.getString(appInfo.get("appSecret"))).a().b(new HttpCallBack() {

            @Override
            public void onError(Call arg0, Exception arg1, int i) {
                KSUtil.print("sdk接收消息失败 i:" + i + " e:" + arg1.getMessage());
                // Network errors also report onSuccess, because the callback offers no failure
                // path.
                callback.onSuccess();
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(ModelApi model, int i) {
                KSUtil.print("sdk接收消息结果 i:" + i + "  model:" + model);
                if (model.isSuccess()) {
                    // Only a non-empty list is handed on. An empty or null list skips saving
                    // entirely.
                    List<Map> result = model.getResultList();
                    if (result != null && result.size() > 0) {
                        KSMessageSaveRunnable runnable = new KSMessageSaveRunnable(mContext, ksData, result);
                        // run() is called directly rather than through a Thread, so the saving
                        // happens synchronously on the thread that delivered the response, before
                        // the callback below.
                        runnable.run();
                    }
                } else {
                    // A rejected poll shows a toast on every round in which it fails.
                    Toast.makeText(mContext, "sdk消息接收失败【" + model.getStatusCode() + "】", Toast.LENGTH_LONG).show();
                }
                // Reached after both successful and failed replies.
                callback.onSuccess();
            }
        });
    }

    /**
     * 发送留言反馈
     */
    public void sendFeedback(final Map feedBack) {
        // feedBack is a raw map. Only its "linkman" and "content" entries are read, each through
        // StringUtil.getString.
        String url = ksData.getConfig("bsPath") + "/app/sendLeaveWord.do";
        final Map<String, String> appInfo = ksData.getAppInfo();
        // Unlike most calls, the only signal here is a toast, because the method has no callback.
        if (appInfo == null) {
            Toast.makeText(mContext, "sdk用户反馈失败", Toast.LENGTH_LONG).show();
            return;
        }
        OkHttpUtils.h().url(url).a("compId", StringUtil.getString(appInfo.get("compId"))).a("appId", StringUtil.getString(appInfo.get("appId")))
                .a("appKey", StringUtil.getString(appInfo.get("appKey"))).a("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .a("visitorId", ksData.getVisitorId(mContext)).a("linkman", StringUtil.getString(feedBack.get("linkman")))
                .a("content", StringUtil.getString(feedBack.get("content"))).a().b(new HttpCallBack() {

            // Network failure and a rejected reply both end in a toast. The rejected case also
            // shows the status code.
            @Override
            public void onError(Call arg0, Exception arg1, int i) {
                KSUtil.print("sdk用户反馈 i:" + i + " e:" + arg1.getMessage());
                Toast.makeText(mContext, "sdk用户反馈失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(ModelApi model, int i) {
                KSUtil.print("sdk用户反馈 i:" + i + "  model:" + model);
                if (model.isSuccess()) {
                    // The user-visible confirmation is a toast. Nothing is stored locally.
                    Toast.makeText(mContext, "提交成功，感谢您的反馈！", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "sdk用户反馈失败【" + model.getStatusCode() + "】", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 发送服务评价
     */
    public void sendServiceEvaluate(final String evaluate, String desc, final SdkServiceEvaluateCallback callback) {
        // desc is sent as given, with no StringUtil conversion. Only evaluate is used again on
        // success.
        String url = ksData.getConfig("bsPath") + "/app/sendServiceEvaluate.do";
        final Map<String, String> appInfo = ksData.getAppInfo();
        String recId = StringUtil.getString(ksData.getRecId());
        // Silent return: neither callback method fires.
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            return;
        }

        OkHttpUtils.h().url(url).a("recId", recId).a("compId", StringUtil.getString(appInfo.get("compId"))).a("appId", StringUtil.getString(appInfo.get("appId")))
                .a("appKey", StringUtil.getString(appInfo.get("appKey"))).a("appSecret", StringUtil.getString(appInfo.get("appSecret"))).a("serviceEvaluate", evaluate)
                .a("serviceEvaluateDesc", desc).a().b(new HttpCallBack() {

            @Override
            public void onError(Call arg0, Exception arg1, int i) {
                KSUtil.print("sdk发送服务评价 i:" + i + " e:" + arg1.getMessage());
                Toast.makeText(mContext, "sdk发送服务评价失败", Toast.LENGTH_LONG).show();
                // The caller gets null in place of a message. The detail is only logged.
                callback.onFailure(null);
            }

            @Override
            public void onResponse(ModelApi model, int i) {
                KSUtil.print("sdk发送服务评价 i:" + i + "  model:" + model);
                if (model.isSuccess()) {
                    // On success a local dialog record is built from the reply's addTime and the
                    // current recId and visitor id. It is not saved here. The caller receives it
                    // through onSuccess and decides what to do with it.
                    Map<String, Object> fromMap = model.getResult();
                    // 操成功评价成功，同时生成一条对话记录
                    ModelDialogRecord dialogRecord = new ModelDialogRecord();
                    dialogRecord.setRecId(ksData.getRecId());
                    dialogRecord.setVisitorId(ksData.getVisitorId(mContext));
                    dialogRecord.setAddTime(StringUtil.getString(fromMap.get("addTime")));
                    // Type 3 marks this record as an evaluation notice, distinct from the type-5
                    // goods cards.
                    dialogRecord.setRecType(3);
                    // Only the evaluate value varies inside the fixed markers. desc is not part of
                    // the stored content.
                    String content = "\u2523sdk_content_valuate_success\u00a7" + evaluate + "\u252b";
                    dialogRecord.setRecContent(content);
                    callback.onSuccess(dialogRecord);
                } else {
                    // A rejected evaluation shows a toast and does not call the callback.
                    Toast.makeText(mContext, "sdk发送服务评价失败【" + model.getStatusCode() + "】", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 绑定/修改VIP会员
     */
    public void bindVip(KsEcv vip, final SdkVipCallback callback) {
        // The VIP JSON is built and logged before the init check, so it is logged even when the
        // request is never sent.
        String url = ksData.getConfig("bsPath") + "/app/ecBindVip.do";
        String vipInfo = "";
        // Each getter's value is put under a fixed key. A null getter result is stored as null in
        // the map.
        JSONObject json_Vip = new JSONObject();
        try {
            json_Vip.put("vipNo", vip.getVipNo());
            json_Vip.put("vipName", vip.getVipName());
            json_Vip.put("address", vip.getAddress());
            json_Vip.put("birthday", vip.getBirthday());
            json_Vip.put("gender", vip.getGender());
            json_Vip.put("lastLoginTime", vip.getLastLoginTime());
            json_Vip.put("phone", vip.getPhone());
            json_Vip.put("regTime", vip.getRegTime());
        } catch (JSONException ignored) {
        }
        // The whole VIP object travels as one JSON text value named vipInfo, not as separate
        // fields.
        vipInfo = json_Vip.toString();
        Log.i("KSHttp", vipInfo);
        final Map<String, String> appInfo = ksData.getAppInfo();
        // Not-initialised is reported through onFail with a fixed message, before any request.
        if (appInfo == null) {
            callback.onFail("SDK初始化失败");
            return;
        }
        OkHttpUtils
                .h()
                .b("Content-Type", "application/json")
                .url(url)
                .a("compId", StringUtil.getString(appInfo.get("compId")))
                .a("appId", StringUtil.getString(appInfo.get("appId")))
                .a("vipInfo", StringUtil.getString(vipInfo))
                .a("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .a("visitorId", ksData.getVisitorId(mContext))
                .a("appEdition", "1.5.01")
                .a("appName", KSUtil.getAppName(mContext))
                .a("appVersion", KSUtil.getAppVersion(mContext))
                .a("appSys", KSUtil.getOSVersion())
                .a("appDevice", KSUtil.getBrand() + " " + KSUtil.getModel())
                .a()
                .b(new HttpCallBack() {
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        // Transport failure passes the logged text, including the exception
                        // message, to onFail.
                        String result = null;
                        KSUtil.print("sdk绑定会员结果失败 i:" + arg2 + " e:" + arg1.getMessage());
                        result = "sdk绑定会员结果失败 i:" + arg2 + " e:" + arg1.getMessage();
                        callback.onFail(result);
                    }

                    @Override
                    public void onResponse(ModelApi model, int arg1) {
                        String result = null;
                        KSUtil.print("sdk绑定会员结果 i:" + arg1 + "  model:" + model);
                        // A successful bind replaces the stored visitor info with the reply's
                        // result map.
                        if (model.isSuccess()) {
                            Map<String, ?> visitorInfo = model.getResult();
                            ksData.setVisitorInfo(visitorInfo);
                            result = "success";
                        } else {
                            // A missing server message becomes "fail", so onResult never gets null
                            // from this branch.
                            if (model.getMsg() == null) {
                                result = "fail";
                            } else {
                                result = model.getMsg();
                            }
                        }
                        // Both outcomes reach onResult. Only "success" means the bind worked, and
                        // any other string is the failure text.
                        callback.onResult(result);
                    }
                });

    }

    /**
     * 发送商品信息给客服
     */
    public void sendGoodsInfo(String goodsId, final SdkSendMessageCallback callback) {
        // Uses the "/sdk/app/" prefix, unlike most calls here, which use "/app/".
        String path = ksData.getConfig("bsPath");
        String url = path + "/sdk/app/sendGoodsInfoToCustomer";
        final Map<String, String> appInfo = ksData.getAppInfo();
        // Only appInfo is required. recId is read after this check and may be empty when sent.
        if (appInfo == null) {
            callback.onFailure("SDK初始化失败");
            return;
        }
        String recId = StringUtil.getString(ksData.getRecId());
        OkHttpUtils
                .h()
                .b("Content-Type", "application/json")
                .url(url)
                .a("compId", StringUtil.getString(appInfo.get("compId")))
                .a("recId", recId)
                .a("goodsId", goodsId)
                .a()
                .b(new HttpCallBack() {
                    // Transport failure passes a built message, including the exception text, to
                    // onFailure.
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        String result = null;
                        result = "sdk发送商品信息给客服结果失败 i:" + arg2 + " e:" + arg1.getMessage();
                        callback.onFailure(result);
                    }

                    @Override
                    public void onResponse(ModelApi model, int arg1) {
                        KSUtil.print("sdk发送商品信息给客服结果成功 i:" + arg1 + "  model:" + model);
                        // A successful reply's result map goes to onSuccess. Any other reply gets
                        // the literal "fail".
                        if (model.isSuccess()) {
                            callback.onSuccess(model.getResult());
                        } else {
                            callback.onFailure("fail");
                        }
                    }
                });
    }

    /**
     * 查询当前浏览商品
     */
    public void getCurrentViewGoodsInfo(String vId,final SdkVipCallback callback) {
        // vId is sent in the recId slot. It is not read from ksData.
        String path = ksData.getConfig("bsPath");
        String url = path + "/sdk/app/getCurrentViewGoodsInfo";
        final Map<String, String> appInfo = ksData.getAppInfo();
        // The init failure is reported through onFail with a fixed message.
        if (appInfo == null) {
            callback.onFail("SDK初始化失败");
            return;
        }

        // The id is logged before sending.
        Log.i("KSHttp", vId);
        OkHttpUtils
                .h()
                .b("Content-Type", "application/json")
                .url(url)
                .a("compId", StringUtil.getString(appInfo.get("compId")))
                .a("recId", vId)
                .a()
                .b(new HttpCallBack() {
                    // Transport failure goes to onFail. Every reply, rejected or not, goes to
                    // onResult below.
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        String result = null;
                        result = "sdk获取当前浏览商品html结果失败 i:" + arg2 + " e:" + arg1.getMessage();
                        callback.onFail(result);
                    }

                    @Override
                    public void onResponse(ModelApi model, int arg1) {
                        String result = null;
                        KSUtil.print("sdk获取当前浏览商品html i:" + arg1 + "  model:" + model);
                        // On success the callback gets the string form of the reply's "json"
                        // entry. Otherwise it gets the server message, which may be null.
                        if (model.isSuccess()) {
                            Map<String, Object> visitorInfo = model.getResult();
                            result = visitorInfo.get("json").toString();
                        } else {
                            result = model.getMsg();
                        }
                        callback.onResult(result);
                    }
                });

    }

    /**
     * 查询当前浏览商品new--json
     */
    public void getCurrentViewGoodsInfoNew(final Map map) {
        // Same endpoint as getCurrentViewGoodsInfo, but the result is stored as a local dialog
        // record instead of being returned.
        String path = ksData.getConfig("bsPath");
        String url = path + "/sdk/app/getCurrentViewGoodsInfo";
        final Map<String, String> appInfo = ksData.getAppInfo();
        // The id and the sender name both come from the caller's map, under "recId" and
        // "visitorName".
        String vId= StringUtil.getString(map.get("recId"));
        // Returns when init has not run or the id is null or empty, so both forms that
        // StringUtil.getString might give for a missing key are covered.
        if (appInfo == null || vId==null || "".equals(vId) ) {
            return;
        }

        // The id is logged before sending.
        Log.i("KSHttp", vId);
        OkHttpUtils
                .h()
                .b("Content-Type", "application/json")
                .url(url)
                .a("compId", StringUtil.getString(appInfo.get("compId")))
                .a("recId", vId)
                .a()
                .b(new HttpCallBack() {
                    // Failures are ignored. No record is written.
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        String result = null;
                        result = "sdk获取当前浏览商品html结果失败 i:" + arg2 + " e:" + arg1.getMessage();
                    }

                    @Override
                    public void onResponse(ModelApi model, int arg1) {
                        String result = null;
                        KSUtil.print("sdk获取当前浏览商品html i:" + arg1 + "  model:" + model);
                        // Nothing is stored for a rejected reply.
                        if (model.isSuccess()) {
                            Map<String, Object> resultMap = model.getResult();
                            String json = resultMap.get("json").toString();
                            JSONObject json2 = null;
                            try {
                                // The "json" entry is parsed again into a fastjson object. If it
                                // does not parse, the catch below skips the save, and any earlier
                                // goods card stays.
                                json2 = JSON.parseObject(resultMap.get("json").toString());
                                JSONObject json3 = new JSONObject();
                                // The card is wrapped as an object with type "goods" and the
                                // parsed goods under "content". This becomes the recContent of the
                                // record.
                                json3.put("type","goods");
                                json3.put("content",json2);
                                Map<String, Object> modelMap = new HashMap<String, Object>();
                                modelMap.put("senderName",StringUtil.getString(map.get("visitorName")));
                                // Type 5 is the type closeDialog deletes, so this card lives only
                                // until the dialog is closed.
                                modelMap.put("recType",5);
                                modelMap.put("addTime",StringUtil.getCurrentDate());
                                // A fixed localId means there is at most one goods card. For
                                // example, calling this twice for different goods leaves only the
                                // second card.
                                modelMap.put("localId",StringUtil.getString("goodsCenter"));
                                modelMap.put("recContent",json3.toJSONString());
                                // The old card is deleted before the new one is saved. In the
                                // reverse order the fresh record would be removed as well.
                                KSManager.getInstance(mContext).deleteDialogRecordByLocalId("goodsCenter");
                                KSManager.getInstance(mContext).saveDialogRecord(modelMap);
                            } catch (JSONException e) {
                            }
                        } else {
                            result = model.getMsg();
                        }
                    }
                });

    }

    /**
     * 更新机器人表单
     */
    public void robotFormFeedBack(String faqId, String type, String localId, final SdkRobotFormFeedBackCallback callback) {
        // Needs both appInfo and recId. Otherwise it returns without calling the callback.
        String path = ksData.getConfig("bsPath");
        String url = path + "/app/answerFeedback";
        final Map<String, String> appInfo = ksData.getAppInfo();
        String recId = StringUtil.getString(ksData.getRecId());
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            return;
        }
        // Same solveStatus rule as sendMessage: "0" unless gotoDialog stored robot data.
        String solveStatus = "0";
        Map<String, Object> vcaInfo = ksData.getVcaInfo();
        if(vcaInfo != null){
            solveStatus = StringUtil.getString(vcaInfo.get("solve_status"));
        }

        OkHttpUtils
                .h()
                .url(url)
                .a("compId", StringUtil.getString(appInfo.get("compId")))
                .a("appId", StringUtil.getString(appInfo.get("appId")))
                .a("appKey", StringUtil.getString(appInfo.get("appKey")))
                .a("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .a("visitorId", ksData.getVisitorId(mContext))
                .a("recId", recId)
                .a("faqId", faqId)
                .a("type", type)
                .a("solveStatus", solveStatus)
                .a("localId", localId)
                .a()
                .b(new HttpCallBack() {
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        KSUtil.print("sdk机器人表单反馈 i:" + arg2 + " e:" + arg1.getMessage());
                        // Only the exception message is passed on. The int argument is only
                        // logged.
                        callback.onFail(arg1.getMessage());
                    }

                    @Override
                    public void onResponse(ModelApi model, int arg1) {
                        KSUtil.print("sdk机器人表单反馈 i:" + arg1 + "  model:" + model);
                        // Any reply, including a rejected one, is reported as "success". Only a
                        // transport error reaches onFail.
                        callback.onResult("success");
                    }
                });

    }

    /**
     * 机器人表单转人工
     */
    public void robotFormToManualService() {
        // Fire-and-forget: it has no callback, and both outcomes are only logged.
        String path = ksData.getConfig("bsPath");
        String url = path + "/app/robotToManualService";
        final Map<String, String> appInfo = ksData.getAppInfo();
        String recId = StringUtil.getString(ksData.getRecId());
        // Silent return when init has not run or there is no dialog id.
        if (appInfo == null || StringUtil.isEmpty(recId)) {
            return;
        }

        OkHttpUtils
                .h()
                .url(url)
                .a("compId", StringUtil.getString(appInfo.get("compId")))
                .a("appId", StringUtil.getString(appInfo.get("appId")))
                .a("appKey", StringUtil.getString(appInfo.get("appKey")))
                .a("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .a("visitorId", ksData.getVisitorId(mContext))
                .a("recId", recId)
                .a()
                .b(new HttpCallBack() {
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        // Failure is only logged.
                        KSUtil.print("sdk机器人表单转人工 i:" + arg2 + " e:" + arg1.getMessage());
                    }

                    @Override
                    public void onResponse(ModelApi model, int arg1) {
                        // The reply is only logged. Nothing in ksData changes.
                        KSUtil.print("sdk机器人表单转人工 i:" + arg1 + "  model:" + model);
                    }
                });

    }

    /**
     * 提交商品咨询
     */
    public void goodsConsult(KsEcv vip, KsEcg goods, final SdkVipCallback callback) {
        // Goods JSON is built and logged before the init check. VIP JSON is built after it.
        String path = ksData.getConfig("bsPath");
        String url = path + "/app/ecGoodsConsult.do";
        String goodsInfo = "";
        // Each goods getter's value is put under a fixed key. A null value is stored as null.
        JSONObject json_Goods = new JSONObject();
        try {
            json_Goods.put("goodsNo", goods.getGoodsNo()); //商品编号
            json_Goods.put("goodsName", goods.getGoodsName()); //商品名称
            json_Goods.put("goodsPrice", goods.getGoodsPrice()); //商品价格
            json_Goods.put("goodsPhoto", goods.getGoodsPhoto()); //商品图片
            json_Goods.put("goodsLinks", goods.getGoodsLinks()); //商品链接
            json_Goods.put("attribute", goods.getAttribute());  //商品属性
        } catch (JSONException ignored) {
        }
        goodsInfo = json_Goods.toString();
        Log.i("KSHttp", goodsInfo);

        final Map<String, String> appInfo = ksData.getAppInfo();
        // Not-initialised is reported through onFail before any request.
        if (appInfo == null) {
            callback.onFail("SDK初始化失败");
            return;
        }

        // The VIP JSON uses the same keys as bindVip.
        String vipInfo = "";
        JSONObject json_Vip = new JSONObject();
        try {
            json_Vip.put("vipNo", vip.getVipNo());
            json_Vip.put("vipName", vip.getVipName());
            json_Vip.put("address", vip.getAddress());
            json_Vip.put("birthday", vip.getBirthday());
            json_Vip.put("gender", vip.getGender());
            json_Vip.put("lastLoginTime", vip.getLastLoginTime());
            json_Vip.put("phone", vip.getPhone());
            json_Vip.put("regTime", vip.getRegTime());
        } catch (JSONException ignored) {
        }
        vipInfo = json_Vip.toString();

        // Goods and VIP both travel as JSON text values, goodsInfo and vipInfo.
        OkHttpUtils
                .h()
                .b("Content-Type", "application/json")
                .url(url)
                .a("compId", StringUtil.getString(appInfo.get("compId")))
                .a("appId", StringUtil.getString(appInfo.get("appId")))
                .a("goodsInfo", StringUtil.getString(goodsInfo))
                .a("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .a("visitorId", ksData.getVisitorId(mContext))
                .a("vipInfo", vipInfo)
                .a("appEdition", "1.5.01")
                .a("appName", KSUtil.getAppName(mContext))
                .a("appVersion", KSUtil.getAppVersion(mContext))
                .a("appSys", KSUtil.getOSVersion())
                .a("appDevice", KSUtil.getBrand() + " " + KSUtil.getModel())
                .a()
                .b(new HttpCallBack() {
                    // Transport failure passes a built message, including the exception text, to
                    // onFail.
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        String result = null;
                        result = "sdk发送商品咨询结果失败 i:" + arg2 + " e:" + arg1.getMessage();
                        callback.onFail(result);
                    }

                    @Override
                    public void onResponse(ModelApi model, int arg1) {
                        KSUtil.print("sdk发送商品咨询结果 i:" + arg1 + "  model:" + model);
                        String result = null;
                        // A successful consult replaces the stored visitor info with the reply's
                        // result.
                        if (model.isSuccess()) {
                            Map<String, ?> visitorInfo = model.getResult();
                            ksData.setVisitorInfo(visitorInfo);
                            result = "success";
                        } else {
                            // Unlike bindVip and goodsTrack, a missing server message is passed on
                            // as null, not as "fail".
                            result = model.getMsg();
                        }
                        callback.onResult(result);
                    }
                });

    }

    /**
     * 提交商品足迹
     */
    public void goodsTrack(KsEcv vip, KsEcg goods, final SdkVipCallback callback) {
        // Same payload as goodsConsult. It differs only in its endpoint and in how a missing
        // failure message is handled.
        String path = ksData.getConfig("bsPath");
        // Sent to the track endpoint rather than the consult one.
        String url = path + "/app/ecGoodsTrack.do";
        String goodsInfo = "";
        JSONObject json_Goods = new JSONObject();
        try {
            json_Goods.put("goodsNo", goods.getGoodsNo()); //商品编号
            json_Goods.put("goodsName", goods.getGoodsName()); //商品名称
            json_Goods.put("goodsPrice", goods.getGoodsPrice()); //商品价格
            json_Goods.put("goodsPhoto", goods.getGoodsPhoto()); //商品图片
            json_Goods.put("goodsLinks", goods.getGoodsLinks()); //商品链接
            json_Goods.put("attribute", goods.getAttribute());  //商品属性
        } catch (JSONException ignored) {
        }
        // The goods JSON is logged before the init check.
        goodsInfo = json_Goods.toString();
        Log.i("KSHttp", goodsInfo);

        final Map<String, String> appInfo = ksData.getAppInfo();
        // Not-initialised is reported through onFail before any request.
        if (appInfo == null) {
            callback.onFail("SDK初始化失败");
            return;
        }


        String vipInfo = "";
        JSONObject json_Vip = new JSONObject();
        try {
            json_Vip.put("vipNo", vip.getVipNo());
            json_Vip.put("vipName", vip.getVipName());
            json_Vip.put("address", vip.getAddress());
            json_Vip.put("birthday", vip.getBirthday());
            json_Vip.put("gender", vip.getGender());
            json_Vip.put("lastLoginTime", vip.getLastLoginTime());
            json_Vip.put("phone", vip.getPhone());
            json_Vip.put("regTime", vip.getRegTime());
        } catch (JSONException ignored) {
        }
        // Converted to text just before the request.
        vipInfo = json_Vip.toString();

        // Goods and VIP are sent as JSON text values, as in goodsConsult.
        OkHttpUtils
                .h()
                .b("Content-Type", "application/json")
                .url(url)
                .a("compId", StringUtil.getString(appInfo.get("compId")))
                .a("appId", StringUtil.getString(appInfo.get("appId")))
                .a("goodsInfo", StringUtil.getString(goodsInfo))
                .a("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .a("visitorId", ksData.getVisitorId(mContext))
                .a("vipInfo", vipInfo)
                .a("appEdition", "1.5.01")
                .a("appName", KSUtil.getAppName(mContext))
                .a("appVersion", KSUtil.getAppVersion(mContext))
                .a("appSys", KSUtil.getOSVersion())
                .a("appDevice", KSUtil.getBrand() + " " + KSUtil.getModel())
                .a()
                .b(new HttpCallBack() {
                    // Transport failure passes a built message, including the exception text, to
                    // onFail.
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        String result = null;
                        result = "sdk发送商品足迹结果失败 i:" + arg2 + " e:" + arg1.getMessage();
                        callback.onFail(result);
                    }

                    @Override
                    public void onResponse(ModelApi model, int arg1) {
                        KSUtil.print("sdk发送商品足迹结果 i:" + arg1 + "  model:" + model);
                        String result = null;
                        // On success the visitor info in ksData is replaced with the reply's
                        // result, as in goodsConsult.
                        if (model.isSuccess()) {
                            Map<String, ?> visitorInfo = model.getResult();
                            ksData.setVisitorInfo(visitorInfo);
                            result = "success";
                        } else {
                            // A missing server message becomes "fail", so onResult never gets null
                            // from this branch.
                            if (model.getMsg() == null) {
                                result = "fail";
                            } else {
                                result = model.getMsg();
                            }
                        }
                        // Both outcomes reach onResult. Callers compare the string with "success".
                        callback.onResult(result);
                    }
                });

    }

    /**
     * 提交订单信息,订单状态,是否支付
     */
    public void placeOrder(KsEcv vip, KsEco order, final SdkVipCallback callback) {
        // Unlike goodsConsult, the init check runs before any JSON is built, so nothing is logged
        // when init has not run.
        String path = ksData.getConfig("bsPath");
        String url = path + "/app/saveOrderInfo.do";
        String orderInfo = "";
        String vipInfo = "";
        JSONObject json_Order = new JSONObject();

        JSONObject json_Vip = new JSONObject();

        // Not-initialised is reported through onFail with a fixed message.
        final Map<String, String> appInfo = ksData.getAppInfo();
        if (appInfo == null) {
            callback.onFail("SDK初始化失败");
            return;
        }

        // Order and VIP fields share one try block.
        try {
            json_Order.put("orderNo", order.getOrderNo());  //订单编号
            json_Order.put("addTime", order.getAddTime());  //下单时间
            json_Order.put("recName", order.getRecName());  //收货人姓名
            json_Order.put("recAddress", order.getRecAddress());  //收货人地址
            json_Order.put("recPhone", order.getRecPhone());  //收货人联系电话
            json_Order.put("payWay", order.getPayWay());  //支付方式
            json_Order.put("payTime", order.getPayTime());  //支付时间
            json_Order.put("distributeWay", order.getDistributeWay()); //配送方式
            json_Order.put("status", order.getStatus()); //订单状态
            json_Order.put("remark", order.getRemark()); //备注
            // The goods value is put as an object and serialised by fastjson along with the rest
            // of the order.
            json_Order.put("goods", order.getGoods()); //商品信息
            json_Order.put("terminalType", order.getTerminalType()); //终端类型
            json_Order.put("totalPrice", order.getTotalPrice()); //总价格

            json_Vip.put("vipNo", vip.getVipNo()); //会员编号
            json_Vip.put("vipName", vip.getVipName()); //会员名称
            json_Vip.put("address", vip.getAddress()); //会员地址
            json_Vip.put("birthday", vip.getBirthday()); //会员生日
            json_Vip.put("gender", vip.getGender()); //会员性别
            json_Vip.put("lastLoginTime", vip.getLastLoginTime()); //上次登录时间
            json_Vip.put("phone", vip.getPhone()); //会员电话
            json_Vip.put("regTime", vip.getRegTime()); //注册时间

        } catch (JSONException ignored) {
        }

        // Both objects become JSON text here and are sent as orderInfo and vipInfo.
        orderInfo = json_Order.toString();
        vipInfo = json_Vip.toString();

        // Order and VIP JSON are logged together, one per line.
        Log.i("KSHttp", orderInfo + "\n" + vipInfo);

        // The order JSON is passed as orderInfo, and the VIP JSON as vipInfo.
        OkHttpUtils
                .h()
                .b("Content-Type", "application/json")
                .url(url)
                .a("compId", StringUtil.getString(appInfo.get("compId")))
                .a("appId", StringUtil.getString(appInfo.get("appId")))
                .a("orderInfo", StringUtil.getString(orderInfo))
                .a("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .a("visitorId", ksData.getVisitorId(mContext))
                .a("vipInfo", vipInfo)
                .a("appEdition", "1.5.01")
                .a("appName", KSUtil.getAppName(mContext))
                .a("appVersion", KSUtil.getAppVersion(mContext))
                .a("appSys", KSUtil.getOSVersion())
                .a("appDevice", KSUtil.getBrand() + " " + KSUtil.getModel())
                .a()
                .b(new HttpCallBack() {

                    // Transport failure passes a built message, including the exception text, to
                    // onFail.
                    @Override
                    public void onError(Call arg0, Exception arg1, int i) {
                        String result = null;
                        result = "sdk发送订单结果失败 i:" + i + " e:" + arg1.getMessage();
                        callback.onFail(result);
                    }

                    @Override
                    public void onResponse(ModelApi model, int i) {
                        KSUtil.print("sdk发送订单结果 i:" + i + "  model:" + model);
                        String result = null;
                        // A successful reply reports "success" and leaves ksData unchanged, unlike
                        // the goods calls.
                        if (model.isSuccess()) {
                            Map<String, Object> resultMap = model.getResult();
                            result = "success";
                        } else {
                            // A failed reply passes the server message on as it is, possibly null.
                            result = model.getMsg();
                        }
                        callback.onResult(result);
                    }
                });
    }

    /**
     * 批量修改订单状态，目前为空实现
     */
    public void updateOrderStatusBatch(KsEcv vip, List<KsEco> orders, final SdkVipCallback callback) {
    }

    /**
     * 修改订单状态
     */
    public void updateOrderStatus(KsEcv vip, KsEco order, final SdkVipCallback callback) {
        // Posts to the same saveOrderInfo.do endpoint with the same fields as placeOrder. Only the
        // log and failure texts differ, so the server tells update from create by the order data
        // alone.
        String path = ksData.getConfig("bsPath");
        String url = path + "/app/saveOrderInfo.do";
        String orderInfo = "";
        String vipInfo = "";
        JSONObject json_Order = new JSONObject();

        JSONObject json_Vip = new JSONObject();

        // Same init check as placeOrder, before any JSON is built.
        final Map<String, String> appInfo = ksData.getAppInfo();
        if (appInfo == null) {
            callback.onFail("SDK初始化失败");
            return;
        }

        // Order and VIP fields are filled exactly as in placeOrder.
        try {
            json_Order.put("orderNo", order.getOrderNo());  //订单编号
            json_Order.put("addTime", order.getAddTime());  //下单时间
            json_Order.put("recName", order.getRecName());  //收货人姓名
            json_Order.put("recAddress", order.getRecAddress());  //收货人地址
            json_Order.put("recPhone", order.getRecPhone());  //收货人联系电话
            json_Order.put("payWay", order.getPayWay());  //支付方式
            json_Order.put("payTime", order.getPayTime());  //支付时间
            json_Order.put("distributeWay", order.getDistributeWay()); //配送方式
            json_Order.put("status", order.getStatus()); //订单状态
            json_Order.put("remark", order.getRemark()); //备注
            json_Order.put("goods", order.getGoods()); //商品信息
            json_Order.put("terminalType", order.getTerminalType()); //终端类型
            json_Order.put("totalPrice", order.getTotalPrice()); //总价格

            json_Vip.put("vipNo", vip.getVipNo()); //会员编号
            json_Vip.put("vipName", vip.getVipName()); //会员名称
            json_Vip.put("address", vip.getAddress()); //会员地址
            json_Vip.put("birthday", vip.getBirthday()); //会员生日
            json_Vip.put("gender", vip.getGender()); //会员性别
            json_Vip.put("lastLoginTime", vip.getLastLoginTime()); //上次登录时间
            json_Vip.put("phone", vip.getPhone()); //会员电话
            json_Vip.put("regTime", vip.getRegTime()); //注册时间

        } catch (JSONException ignored) {
        }

        // Both objects become JSON text here.
        orderInfo = json_Order.toString();
        vipInfo = json_Vip.toString();

        // Order and VIP JSON are logged together, one per line.
        Log.i("KSHttp", orderInfo + "\n" + vipInfo);

        // The payload matches placeOrder field for field.
        OkHttpUtils
                .h()
                .b("Content-Type", "application/json")
                .url(url)
                .a("compId", StringUtil.getString(appInfo.get("compId")))
                .a("appId", StringUtil.getString(appInfo.get("appId")))
                .a("orderInfo", StringUtil.getString(orderInfo))
                .a("appSecret", StringUtil.getString(appInfo.get("appSecret")))
                .a("visitorId", ksData.getVisitorId(mContext))
                .a("vipInfo", vipInfo)
                .a("appEdition", "1.5.01")
                .a("appName", KSUtil.getAppName(mContext))
                .a("appVersion", KSUtil.getAppVersion(mContext))
                .a("appSys", KSUtil.getOSVersion())
                .a("appDevice", KSUtil.getBrand() + " " + KSUtil.getModel())
                .a()
                .b(new HttpCallBack() {

                    // Transport failure passes a built message, including the exception text, to
                    // onFail.
                    @Override
                    public void onError(Call arg0, Exception arg1, int i) {
                        String result = null;
                        result = "sdk修改订单状态结果失败 i:" + i + " e:" + arg1.getMessage();
                        callback.onFail(result);
                    }

                    @Override
                    public void onResponse(ModelApi model, int i) {
                        KSUtil.print("sdk修改订单状态结果 i:" + i + "  model:" + model);
                        String result = null;
                        // Success reports "success". ksData is not touched.
                        if (model.isSuccess()) {
                            Map<String, Object> resultMap = model.getResult();
                            result = "success";
                        } else {
                            // A failed reply passes the server message on as it is, possibly null.
                            result = model.getMsg();
                        }
                        callback.onResult(result);
                    }
                });

    }

    /**
     * 下载文件
     */
    public void downloadFile(String url, String fileDir, String fileName) {
        // The URL is used exactly as given. It bypasses bsPath and the appInfo check, so this
        // works before init.
        OkHttpUtils
                .d()
                .url(url)
                .a()
                .b(new FileCallBack(fileDir, fileName)
                {

                    // Both handlers are empty, so the caller is never told whether the file in
                    // fileDir was written.
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                    }

                    @Override
                    public void onResponse(File arg0, int arg1) {
                    }
                });
    }

    /**
     * 获取noLogo标志
     */
    public boolean getNoLogo() {
        // Reads the flag from ksData without any network call.
        boolean noLogo = ksData.getNoLogo();
        return noLogo;
    }
}
