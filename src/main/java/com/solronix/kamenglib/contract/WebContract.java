/*
 * Contract for the web screen: request codes for the results it waits for, flag bits and extra
 * keys for its Intent, two Intent builders, and the view, presenter and model interfaces.
 * Presenter methods take the page's data as a String and, where they also take a
 * CallBackFunction2, a callback from the page. The model parses that data and builds replies,
 * mostly as Observables. The view runs JavaScript, loads URLs and can finish with a result Intent.
 */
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
     * REQUEST_CAMERA, REQUEST_ALBUM and REQUEST_SCAN are 0x101 to 0x103, the same ints as
     * Constants.RequestCodes.REQUEST_FIRST to REQUEST_THIRD.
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
     * The codes are hex, so after 0x109 (265) they jump to 0x110 (272), and 0x10A to 0x10F go
     * unused. All of them fit within the 16 bits Android allows for activity request codes.
     */
    public static final int REQUEST_NFC = 0x110;

    public static final int REQUEST_BLUETOOTH = 0x111;

    public static final int REQUEST_WIFI = 0x112;

    public static final int REQUEST_CONTACT = 0x113;

    public static final int REQUEST_PHONE = 0x114;

    public static final int REQUEST_SMS = 0x115;

    /**
     * The flags are bits: NORMAL is 0 and RESULT is 1.
     */
    public static final int FLAG_NORMAL = 0x000;

    public static final int FLAG_RESULT = 0x001;

    /**
     * Each shift doubles the bit, so MARK_A is 2 and MARK_B is 4. They can be combined, for
     * example FLAG_RESULT | FLAG_RELOAD_MARK_B gives 5, and each one is then tested with &.
     */
    public static final int FLAG_REFRESH_MARK_A = FLAG_RESULT << 1;

    public static final int FLAG_RELOAD_MARK_B = FLAG_REFRESH_MARK_A << 1;

    /**
     * FLAG_REFRESH is 1, the same bit as FLAG_RESULT, so a test for either one matches both.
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
     * Builds an Intent that returns no result: the flag is FLAG_NORMAL, the description is null
     * and EXTRA_KEY_CAN_RESULT is false. The (String) cast picks the putExtra(String, String)
     * overload, because a bare null would match several overloads and fail to compile.
     */
    public static Intent newIntent(Context context, String url, String title, String fontColor, String backColor) {
        // WebView2 is this contract's view interface, not Android's WebView. ActivityRouter maps
        // it to the activity that implements it.
        Intent intent = ActivityRouter.intentFor(context, WebView2.class);
        intent.putExtra(EXTRA_KEY_TITLE, title);
        intent.putExtra(EXTRA_KEY_URL, url);
        intent.putExtra(EXTRA_KEY_FRONT_COLOR, fontColor);
        intent.putExtra(EXTRA_KEY_BACK_COLOR, backColor);
        intent.putExtra(EXTRA_KEY_FLAG, FLAG_NORMAL);
        intent.putExtra(EXTRA_KEY_DESC, (String) null);
        intent.putExtra(EXTRA_KEY_CAN_RESULT, false);
        return intent;
    }

    /**
     * Differs from the overload above only in two extras: it stores the caller's flag, and it sets
     * EXTRA_KEY_CAN_RESULT to true.
     */
    public static Intent newIntent(Context context, String url, String title, String fontColor, String backColor, int flag) {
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

        /**
         * Applies the presenter's title bar (the page's setHeader).
         */
        void applyTitleBar();

        void callJavascript(String method, String data);

        /**
         * delayed waits 200 ms before loading.
         */
        void loadUrlDelayed(String url, boolean delayed);

        boolean canReturnResult();

        void finishWithResult(Intent intent);
    }

    /**
     * One method per JS handler of the web screen, by the handler's name.
     */
    public interface WebPresenter extends ExtendedPresenter<WebView2, WebModel> {

        void handleNavigation(String data);

        void handlePageBack(String data);

        void openCamera(String data);

        void setHeader(String data);

        void reloadPage(String data);

        void freeCache(String data);

        /**
         * Handlers that take a CallBackFunction2 are given the page's callback along with any
         * data; the others take only the data String.
         */
        void getUserInfo(CallBackFunction2 function);

        void readIdCardInfo(String data, CallBackFunction2 function);

        void readCardImsi(CallBackFunction2 function);

        void readCardIccid(CallBackFunction2 function);

        void faceVerify(String data, CallBackFunction2 function);

        void writeCard(String data, CallBackFunction2 function);

        void getAuth(String data, CallBackFunction2 function);

        void checkDeviceStatus(CallBackFunction2 function);

        void scanQrCode(String data);

        void downloadFile(String data, CallBackFunction2 function);

        void getUnreadMessage(CallBackFunction2 function);

        /**
         * The presenter and the model both expose getTitleBar, and both return a TitleBarPayload.
         */
        TitleBarPayload getTitleBar();

        /**
         * Set when the page must reload on its next resume.
         */
        boolean isEnabled();

        void setEnabled(boolean enabled);

        void onDeviceStatusChanged();

        void showCachedMessage();

        void uploadImage(int type);

        /**
         * saveImage takes the same image type and Uri as the model's saveCardImage, which emits a
         * Boolean.
         */
        void saveImage(int type, Uri uri);

        void refreshDeviceStatus(boolean clear, String payload);
    }

    public interface WebModel extends HomeView {

        String getPhotoUploadApi();

        String getCodeScannedApi();

        String getPayCompleteApi();

        String getPageJumpApi();

        TitleBarPayload getTitleBar();

        /**
         * There is one check per card side, front, back and hand, the same sides as
         * Constants.CardSides apart from NONE. These checks answer synchronously, while most other
         * model methods return Observables.
         */
        boolean isFrontCardCached();

        boolean isBackCardCached();

        boolean isHandCardCached();

        Observable<String> getDeviceInfo();

        Observable<String> buildPayResult(boolean isSucceed, String orderNumber);

        Observable<String> getIccid();

        Observable<String> getSimInfo();

        Observable<TitleBarPayload> parseTitleBar(String json);

        Observable<TypeModelPayload> parseApiConfig(String json);

        Observable<ApiPayload> parseScanConfig(String json);

        /**
         * Face results arrive two ways: handleFaceResult maps a WbFaceVerifyResult, and
         * failFaceResult maps a WbFaceError. Each emits a String.
         */
        Observable<String> handleFaceResult(WbFaceVerifyResult resp);

        /**
         * These builders take no input, and each one emits a String.
         */
        Observable<String> buildFailureResult();

        Observable<String> buildFailureEvent();

        Observable<String> buildFailureStatus();

        Observable<String> buildSimFailure();

        Observable<String> buildIdCardFailure();

        Observable<Boolean> clearCardCache(String data);

        Observable<String> uploadCardImage(int type);

        Observable<String> encodeCardImage(int type);

        Observable<Boolean> saveCardImage(int type, Uri uri);

        Observable<LoadUrlInfo> parseWebPage(String data);

        Observable<UrlInfo> parseUrlInfo(String data);

        Observable<String> buildBoryaAuth(String json);

        Observable<Boolean> addRecord(String tencentOrderId, String faceId, String errorMsg, String similar, boolean success);

        /**
         * Kalle's Download.ProgressBar listener is given the download's progress, while the
         * Observable carries the String result.
         */
        Observable<String> downloadFile(String data, Download.ProgressBar listener);

        Observable<TitleIconPayload> parseTitleIcon(String data);

        Observable<String> checkSim(String data);

        /**
         * getConnectionStatus and getConnectionState are separate methods with nearly the same
         * name, and both emit a String.
         */
        Observable<String> getConnectionStatus();

        Observable<String> buildStatus(String status);

        Observable<String> buildSignal();

        Observable<StepInfo> parseStep(String json);

        Observable<String> readIdCard(String json);

        Observable<IdCardAuthPayload> parseIdCardInfo(String json);

        Observable<String> getConnectionState();

        Observable<String> failFaceResult(WbFaceError error);
    }
}
