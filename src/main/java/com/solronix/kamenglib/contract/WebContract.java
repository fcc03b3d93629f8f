package com.solronix.kamenglib.contract;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.yanzhenjie.kalle.download.Download;
import com.solronix.kamenglib.entity.payload2.ApiPayload;
import com.solronix.kamenglib.entity.payload2.IdCardAuthPayload;
import com.solronix.kamenglib.entity.payload2.LoadUrlInfo;
import com.solronix.kamenglib.entity.payload2.StepInfo;
import com.solronix.kamenglib.entity.payload2.TitleBarPayload;
import com.solronix.kamenglib.entity.payload2.TitleIconPayload;
import com.solronix.kamenglib.entity.payload2.TypeModelPayload;
import com.solronix.kamenglib.entity.payload2.UrlInfo;
import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.nav.ActivityRouter;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.view.ActivityView;
import com.solronix.kamenglib.widget.web.CallBackFunction2;

import io.reactivex.Observable;

/**
 * Request codes, intent flags and extras for the web page screen, and the view, presenter and
 * model it uses.
 */
public final class WebContract {

    /**
     * request code for camera
     */
    public static final int REQUEST_CAMERA = 0x101;
    /**
     * request code for select piacture
     */
    public static final int REQUEST_ALBUM = 0x102;

    /**
     * 0x103 is 259, the same value as Constants.RequestCodes.REQUEST_THIRD.
     */
    public static final int REQUEST_SCAN = 0x103;

    public static final int REQUEST_FACE = 0x104;

    public static final int REQUEST_ID_CARD = 0x105;

    public static final int REQUEST_LOCATION = 0x106;
    /**
     * request code for read file
     */
    public static final int REQUEST_FILE = 0x107;

    public static final int REQUEST_PERMISSION = 0x108;

    public static final int REQUEST_SETTINGS = 0x109;

    /**
     * 0x110 follows 0x109 but is 272, not 266; 0x10A through 0x10F are unused.
     */
    public static final int REQUEST_NFC = 0x110;

    public static final int REQUEST_BLUETOOTH = 0x111;

    public static final int REQUEST_WIFI = 0x112;

    public static final int REQUEST_CONTACT = 0x113;

    public static final int REQUEST_PHONE = 0x114;

    public static final int REQUEST_SMS = 0x115;

    public static final int FLAG_NORMAL = 0x000;

    /**
     * FLAG_RESULT, FLAG_REFRESH_MARK_A and FLAG_RELOAD_MARK_B are single bits 1, 2 and 4, so they
     * can be OR-ed together.
     */
    public static final int FLAG_RESULT = 0x001;

    public static final int FLAG_REFRESH_MARK_A = FLAG_RESULT << 1;

    public static final int FLAG_RELOAD_MARK_B = FLAG_REFRESH_MARK_A << 1;

    /**
     * 1 is the same bit as FLAG_RESULT, so a test for either matches both.
     */
    public static final int FLAG_REFRESH = 1;

    public static final String EXTRA_KEY_TITLE = "extra_key_title";

    public static final String EXTRA_KEY_URL = "extra_key_url";

    public static final String EXTRA_KEY_DELAYED = "extra_key_delayed";

    public static final String EXTRA_KEY_FLAG = "extra_key_flag";

    public static final String EXTRA_KEY_FRONT_COLOR = "extra_key_front_color";

    public static final String EXTRA_KEY_BACK_COLOR = "extra_key_back_color";

    public static final String EXTRA_KEY_DESC = "extra_key_desc";

    public static final String EXTRA_KEY_CAN_RESULT = "extra_key_can_result";

    /**
     * Plain open: the flag is FLAG_NORMAL and result return is off.
     */
    public static Intent newIntent(Context context, String url, String title, String fontColor, String backColor) {
        Intent intent = ActivityRouter.intentFor(context, WebView2.class);
        intent.putExtra(EXTRA_KEY_TITLE, title);
        intent.putExtra(EXTRA_KEY_URL, url);
        intent.putExtra(EXTRA_KEY_FRONT_COLOR, fontColor);
        intent.putExtra(EXTRA_KEY_BACK_COLOR, backColor);
        intent.putExtra(EXTRA_KEY_FLAG, FLAG_NORMAL);
        // The cast picks putExtra(String, String); a bare null would match several overloads and
        // not compile.
        intent.putExtra(EXTRA_KEY_DESC, (String) null);
        intent.putExtra(EXTRA_KEY_CAN_RESULT, false);
        return intent;
    }

    /**
     * Any flag value turns result return on, including FLAG_NORMAL.
     */
    public static Intent newIntent(Context context, String url, String title, String fontColor, String backColor, int flag) {
        // If WebView2 has no route, the extras go onto an intent with no component.
        Intent intent = ActivityRouter.intentFor(context, WebView2.class);
        intent.putExtra(EXTRA_KEY_TITLE, title);
        intent.putExtra(EXTRA_KEY_URL, url);
        intent.putExtra(EXTRA_KEY_FRONT_COLOR, fontColor);
        intent.putExtra(EXTRA_KEY_BACK_COLOR, backColor);
        intent.putExtra(EXTRA_KEY_FLAG, flag);
        intent.putExtra(EXTRA_KEY_DESC, (String) null);
        intent.putExtra(EXTRA_KEY_CAN_RESULT, true);
        return intent;
    }

    public interface WebView2 extends ActivityView<WebPresenter> {

        void setColors(String frontColor, String backColor);

        void showTitle(String title, boolean visible);

        void hideLoading();

        void navigateTo(Intent intent);

        /**
         * Mirrors EXTRA_KEY_CAN_RESULT, which is true only for the six-argument newIntent.
         */
        boolean isResultEnabled();

        void returnResult(Intent intent);
    }

    public interface WebPresenter extends ExtendedPresenter<WebView2, WebModel> {

        void setTitle(String title);

        void setBackground(String color);

        boolean isBackEnabled();

        void goBack();

        void openUrl(String url);

        void openUrl(String url, CallBackFunction2 callback);

        void setRefresh(boolean enable);

        void setLoading(boolean loading, String text);

        void setHandler(CallBackFunction2 handler);

        void registerHandler(CallBackFunction2 handler);

        void setDefaultHandler(CallBackFunction2 handler);

        void onAction(int action);

        void onActionResult(int action, Uri uri);

        void setCallback(CallBackFunction2 callback);

        void callJs(String method);

        void callJs(String method, CallBackFunction2 callback);

        void sendMessage(String message);

        void sendMessage(String message, CallBackFunction2 callback);

        void sendEvent(String event);

        void sendEvent(String event, CallBackFunction2 callback);

        void setBackHandler(CallBackFunction2 handler);

        void loadPage(String url);

        void loadPage(String url, CallBackFunction2 callback);

        void reload();

        /**
         * The model also declares getTitleBar.
         */
        TitleBarPayload getTitleBar();
    }

    public interface WebModel extends HomeView {

        boolean isOnline();

        boolean isLoggedIn();

        boolean isDebug();

        String getCurrentPageId();

        String getCurrentTitle();

        String getCurrentUrl();

        String getToken();

        TitleBarPayload getTitleBar();

        Observable<TitleBarPayload> loadTitleBar(String title);

        Observable<TitleIconPayload> loadTitleIcon(String title);

        Observable<String> loadCode(int index);

        Observable<Boolean> saveImage(int index, Uri uri);

        Observable<String> loadOrderNo();

        Observable<String> loadFaceId();

        Observable<String> loadAppId();

        Observable<String> loadSign(String orderNo);

        Observable<String> loadLicence();

        Observable<String> loadIdCardName();

        Observable<String> loadIdCardNo();

        Observable<String> loadUserId(String userId);

        Observable<String> loadFacetype(String faceType);

        Observable<String> loadNonce();

        Observable<String> loadApiVersion();

        Observable<String> loadVersion();

        Observable<String> loadDeviceId();

        Observable<String> loadPhone();

        Observable<Boolean> checkPermission(String permission);

        /**
         * Emits a Boolean, not the response body.
         */
        Observable<Boolean> httpRequest(String url, String params, String header, String domain, boolean isSilent);

        Observable<String> loadText(int num);

        Observable<UrlInfo> loadUrlInfo(String num);

        Observable<LoadUrlInfo> loadLoadUrlInfo(String fromNum);

        Observable<StepInfo> loadStepInfo(String presenterTitle);

        Observable<TypeModelPayload> loadTypeModel(String toNum);

        Observable<IdCardAuthPayload> loadIdCardAuth(String num);

        Observable<ApiPayload> loadApiPayload(String callBackFunction);

        Observable<String> loadHtml(String toPageKey);

        Observable<String> uploadImage(boolean crop, String extra);

        Observable<String> download(String url, Download.ProgressBar progressBar);

        Observable<String> onFaceError(WbFaceError error);

        Observable<String> onFaceResult(WbFaceVerifyResult result);
    }
}
