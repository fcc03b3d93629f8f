/*
 * Shared constants of the library, grouped into nested interfaces whose fields are implicitly
 * public, static and final. Codes come in two forms: int groups such as return, page, verify, mode
 * and request codes, compared with ==, and String groups such as error, status, auth and HTTP
 * codes and page keys, compared by their text. Most values are compile-time constants that the
 * compiler copies into the code that uses them. The theme colours and date formats are different:
 * they are computed when their interface is first initialized.
 */
package com.solronix.kamenglib.constant;

import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * constants
 * 常量
 */
public interface Constants {


    /**
     * CANCEL is 0, so an int left at its default value of 0 matches CANCEL.
     */
    interface ReturnCodes {
        int CANCEL = 0;
        int SUCCESS = 1;
        int FAILURE = 2;
    }

    interface PageCodes {
        int FIRST = 0;
        int SECOND = 1;
        int THIRD = 2;
        int FOURTH = 3;
        int FIFTH = 4;
    }

    /**
     * The codes are Strings, so compare them with equals or TextUtils.equals, not ==. OK has the
     * same text, "200", as HttpCodes.OK.
     */
    interface ErrorCodes {
        String OK = "200";
        String UNKNOWN = "-1";
        String ERROR_617 = "617";
        String ERROR_607 = "607";
        String ERROR_671 = "671";
        String ERROR_609 = "609";
        String ERROR_610 = "610";
        String ERROR_674 = "674";
        String ERROR_724 = "724";
        String ERROR_725 = "725";

        String ERROR_3000 = "3000";
        String ERROR_3001 = "3001";
    }

    /**
     * These statuses are text, while VerifyCodes below are ints. FAILED is the String "-1" and
     * VerifyCodes.UNKNOWN is the int -1, so values from the two groups never compare equal.
     */
    interface StatusCodes {
        String FAILED = "-1";
        String SUCCESS = "1";
        String PENDING = "2";
        String CANCELLED = "3";
    }

    interface AuthTypes {
        String ID_CARD = "2";
        String FACE = "3";
    }

    interface VerifyCodes {
        int UNKNOWN = -1;
        int NONE = 0;
        int PASSED = 1;
        int RETRY = 2;
        int CANCELED = 3;
    }

    interface ModeCodes {
        int FIRST = 0;
        int SECOND = 1;
        int THIRD = 2;
    }

    /**
     * The values are hex. REQUEST_FIRST, 0x101, is 257, the same int as
     * PasswordContract.REQUEST_CODE and WebContract.REQUEST_CAMERA. RESULT_FIRST to RESULT_THIRD
     * are 513 to 515, and the OPTION values are 1 and 2.
     */
    interface RequestCodes {
        int REQUEST_FIRST = 0x101;
        int REQUEST_SECOND = 0x102;
        int REQUEST_THIRD = 0x103;
        int RESULT_FIRST = 0x201;
        int RESULT_SECOND = 0x202;
        int RESULT_THIRD = 0x203;
        int OPTION_ONE = 0x001;
        int OPTION_TWO = 0x002;
    }

    interface CardSides {
        String HAND = "HAND";
        String FRONT = "FRONT";
        String BACK = "BACK";
        String NONE = "NONE";
    }

    interface ThemeColors{
        String WHITE_HEX = "#FFFFFF";
        String BLUE_HEX = "#0a71cf";

        /**
         * parseColor turns a six-digit hex string into an opaque ARGB int, so "#0a71cf" becomes
         * 0xFF0A71CF and WHITE becomes 0xFFFFFFFF. These fields are computed at runtime when
         * ThemeColors is first used, so they are not compile-time constants and need the Android
         * Color class. PRIMARY, DEFAULT and LIGHT all copy WHITE.
         */
        int BLUE = Color.parseColor(BLUE_HEX);
        int WHITE =Color.parseColor(WHITE_HEX);
        /**
         * The screens' title themes. All are light: their titles and back arrows are dark.
         */
        int PRIMARY = WHITE;
        int DEFAULT = WHITE;
        int LIGHT = WHITE;
    }

    /**
     * Screen names and numeric codes held as text sit side by side. CODE_800 has the same text as
     * HttpCodes.CUSTOM_800.
     */
    interface PageKeys {
        String HOME = "HOME";
        String LOGIN = "LOGIN";
        String DESTROY = "DESTROY";
        String ALI_PAY = "ALI_PAY";
        String WECHAT_PAY = "WECHAT_PAY";
        String DEVICE_MANAGE = "DEVICE_MANAGE";
        String MESSAGE_MANAGE = "MESSAGE_MANAGE";
        String OPEN_GPS_POWER = "OPEN_GPS_POWER";
        String CODE_999 = "999";
        String CODE_800 = "800";
        String CODE_804 = "804";
        String CODE_805 = "805";
        String CODE_807 = "807";
    }

    interface ResultKeys {
        String RESULT_CODE = "key_result_code";
    }

    /**
     * Standard HTTP statuses and custom codes are all Strings and must be compared by text. OK
     * repeats ErrorCodes.OK.
     */
    interface HttpCodes {
        String OK = "200";
        String REDIRECT = "300";
        String BAD_REQUEST = "400";
        String UNAUTHORIZED = "401";
        String PAYMENT_REQUIRED = "402";
        String FORBIDDEN = "403";
        String SERVER_ERROR = "500";
        String BAD_GATEWAY = "502";

        String CUSTOM_600 = "600";
        String CUSTOM_602 = "602";
        String CUSTOM_700 = "700";
        String CUSTOM_800 = "800";
        String CUSTOM_243 = "243";


    }

    /**
     * Each value is a short key, and no two values here are the same. A new key must not reuse an
     * existing value, or two fields would land under one name.
     */
    interface RequestKeys {
        String APP = "a";
        String BIZ = "b";
        String USER = "us";
        String ACCOUNT = "ac";
        String SUB = "su";
        String ACCESS_TOKEN = "at";
        String KEY_USER = "ku";
        String TIME = "tm";
        String CREATE_TIME = "ct";
        String CHANNEL = "cn";
        String STATUS = "st";
        String PHONE = "ph";
        String APP_ID = "ai";
        String MESSAGE="mg";
        String SESSION="ses";
        String MSG_ID = "m_id";
        String MSG_TYPE = "m_tp";
        String MSG_SOURCE = "m_sr";
        String MSG_RECORD = "m_rec";
        String MSG_CREATE_TIME = "m_cr_t";
        String MSG_EXPIRE_TIME = "m_ex_t";
        String MSG_KIND = "m_ty";
        String MSG_TITLE = "m_ti";
        String MSG_CATEGORY = "m_cat";
        String MSG_CONTENT = "m_cot";
        String MSG_RE_URL = "m_re_ul";
        String MSG_STACK_TIME = "m_stk_t";
        String MSG_USER_NAME = "m_un";
        String MSG_ACCOUNT_NAME = "m_an";
        String MSG_DESC = "m_de";
        String MSG_UPDATE_TIME = "m_up_t";
    }


    interface TrackingKeys {
        String TD = "td";
        String MGA = "mga";

    }

    interface DateFormats {
        /**
         * 日期格式
         */
        SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat TIME = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat COMPACT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    }

    /**
     * Each value is an exact, case-sensitive handler name. Changing a value changes the name,
     * while renaming a field does not.
     */
    interface JsBridgeMethods {
        String HANDLER_ERROR = "handlerError";
        String CALL_SCAN_QRCODE = "callScanQRCode";
        String CALL_CAMERA = "callCamera";
        /**
         * 腾讯面部识别
         */
        String FACE_VER_TENCENT = "faceVerTencent";
        /**
         * 真心面部识别
         */
        String FACE_VER_ZHENXIN = "faceVerZhenXin";
        String CALL_WRITE_CARD = "callWriteCard";
        String READ_CARD_IMSI = "readCardIMSI";
        String READ_CARD_ICCID = "readCardICCID";
        String READ_ID_CARD_INFO = "readIdCardInfo";
        String PAGE_BACK = "pageBack";
        String PAGE_JUMP = "pageJump";
        String SET_THUMB_PIC = "setThumbPic";
        String RESET_WEB_PAGE = "resetWebPage";
        String FACE_VERIFICATION_COMPLETE = "faceVerificationComplete";
        /**
         * 图片上传完成
         */
        String UPLOAD_IMG_COMPLETE = "uploadImgComplete";
        /**
         * 获取消息信息
         */
        String GET_UNREAD_MESSAGE = "getUnreadMessage";
        /**
         * 设备状态改变
         */
        String DEVICE_STATUS_CHANGE = "deviceStatusChange";
        /**
         * 下载文件
         */
        String DOWNLOAD_FILE = "downloadFile";
        /**
         * 设置header
         */
        String SET_HEADER = "setHeader";
        /**
         * 检测设备状态
         */
        String CHECK_DEVICE_STATUS = "checkDeviceStatus";
        /**
         * 页面刷新
         */
        String PAGE_RELOAD = "pageReload";
        /**
         * 释放缓存
         */
        String FREE_CACHE = "freeCache";
        /**
         * 获取用户token等信息
         */
        String GET_USER_INFO = "getUserInfo";
        /**
         * 获取游客信息
         */
        String GET_GUEST_INFO = "getGuestInfo";
        /**
         * 网页loading状态
         */
        String WEB_VIEW_LOADING = "webViewLoading";
        /**
         * 网络请求
         */
        String HTTP_REQUEST = "httpRequest";
        String SET_DEVICE_TYPE = "setDeviceType";

        String GET_AUTH = "getAuth";

        String CALL_MESSAGE_NOTICE = "callMessageNotice";

        String SET_TAB_BAR_TITLE = "setTabBarTitle";
    }

    interface Urls {
        String HTML_SUFFIX = ".html";
        /**
         * API_BASE_URL is declared further down, so it must be read through its qualified name: an
         * interface field's initializer may not use the simple name of a field declared later.
         * Since the whole expression is constant, it is joined at compile time. The two home URLs
         * end with a dot.
         */
        String HOME_INDEX_URL = Urls.API_BASE_URL + "/kmweb/2020061800/pages/common/home/index.";
        String HOME_ENTRY_URL = Urls.API_BASE_URL + "/kmweb/2020061800/pages/common/home/entry.";
        /**
         * All three bases hold the same host and port 446, so every endpoint below points at one
         * server.
         */
        String BASE_URL = "https://sdk.example:446";
        String API_BASE_URL = "https://sdk.example:446";
        String FILE_BASE_URL = "https://sdk.example:446";
        /**
         * Each endpoint is a base plus a path, joined at compile time into a single literal.
         */
        String PULL_URL = BASE_URL + "/mnc/c/user/pull";//消息拉取
        String GET_URL = BASE_URL + "/mnc/c/user/get";//用户消息获取
        String GET_OLD_MSG_URL = BASE_URL + "/mnc/c/user/getOldMsg";//历史消息查看
        String DESTROY_URL = BASE_URL + "/mnc/c/user/destroy";//消息注销
        String REALTIME_NOTICE_URL = BASE_URL + "/mnc/c/user/realtimenotice";//即时消息提醒单笔

        String LOGIN_CODE_URL = API_BASE_URL + "/ums/c/sdkApp/getLoginCode";
        String LOGIN_URL = API_BASE_URL + "/ums/c/sdkApp/login";
        String LIVING_PRE_URL = API_BASE_URL + "/ums/c/sdkApp/livingPre";
        String ADD_RECORD_URL = API_BASE_URL + "/ums/c/sdkApp/addRecord";
    }
}
