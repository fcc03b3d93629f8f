/*
 * Declares the MVP contract for the home screen, which shares its sharing behaviour by also
 * extending the ShareControlContract types. The Presenter loads user, account, banners, balance,
 * unread count, activation state, QR codes and SDK setup. It calls Model methods that mostly
 * return Observables, and it also exposes plain getters that the view reads directly. Results
 * reach the View through callbacks such as onUserQueried, onReceiveQrCode and the dialog methods.
 */
package com.solronix.open.sales.contract;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.Pair;

import com.solronix.kamenglib.KMLiteSdk;
import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.BannerEntity;
import com.solronix.open.sales.entity.http.resp.AccountInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HasSetPSWRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.InterpersonalInfoRespEntity;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public interface HomeContract {
    /**
     * Key under which the selected index is kept in saved state.
     */
    String KEY_SELECTED_INDEX = "home_state_key_selected_index";

    /**
     * Fourteen byte item types, 0x0 through 0xd, where 0xa to 0xd are ITEM_TYPE_10 to
     * ITEM_TYPE_13.
     */
    byte ITEM_TYPE_0 = 0x0;
    byte ITEM_TYPE_1 = 0x1;
    byte ITEM_TYPE_2 = 0x2;
    byte ITEM_TYPE_3 = 0x3;
    byte ITEM_TYPE_4 = 0x4;
    byte ITEM_TYPE_5 = 0x5;
    byte ITEM_TYPE_6 = 0x6;
    byte ITEM_TYPE_7 = 0x7;
    byte ITEM_TYPE_8 = 0x8;
    byte ITEM_TYPE_9 = 0x9;
    byte ITEM_TYPE_10 = 0xa;
    byte ITEM_TYPE_11 = 0xb;
    byte ITEM_TYPE_12 = 0xc;
    byte ITEM_TYPE_13 = 0xd;

    /**
     * Each request-code name ends in the decimal value of its hex literal. For example, 0x101 is
     * 257 and 0x116 is 278. Values must stay distinct so results can be told apart.
     */
    int REQUEST_CODE_257 = 0x101;
    int REQUEST_CODE_258 = 0x102;
    int REQUEST_CODE_260 = 0x104;
    int REQUEST_CODE_261 = 0x105;
    int REQUEST_CODE_263 = 0x107;
    int REQUEST_CODE_264 = 0x108;
    int REQUEST_CODE_265 = 0x109;
    int REQUEST_CODE_278 = 0x116;
    int REQUEST_CODE_279 = 0x117;
    int REQUEST_CODE_280 = 0x118;
    int REQUEST_CODE_281 = 0x119;
    int REQUEST_CODE_275 = 0x113;
    int REQUEST_CODE_288 = 0x120;
    int REQUEST_CODE_289 = 0x121;

    /**
     * 0xC350 is 50000 in decimal, matching the name.
     */
    int REQUEST_CODE_50000 = 0xC350;

    /**
     * The View must implement both IView and ShareControlContract.View, each parameterised on this
     * Presenter.
     */
    interface View extends IView<Presenter>, ShareControlContract.View<Presenter> {
        void onUserQueried();
        boolean isKeyboardActive();
        void showQrCodeDialog();
        void dismissQrCodeDialog();
        void onReceiveQrCode(String code, Bitmap qrCode);
        void startLoginView();
        void showSetPSWDialog(boolean show);
        void showActivationDialogWhenClickSdk(boolean required);
        void onOnlineServiceInitialized();
    }

    /**
     * Extends both presenter bases, so an implementation must satisfy IPresenter and
     * ShareControlContract.Presenter together.
     */
    interface Presenter extends IPresenter<View, Model>, ShareControlContract.Presenter<View, Model> {
        void queryUserInfo();

        void queryAccountInfo();

        void checkActivation();

        void checkUserStatus();

        void refreshUnreadCount();

        void refreshBanners();

        void openQrCodeDialog();

        void generateShareQrCode();

        void refreshBalance();

        void queryOnlineService();

        void setActivationDialogEnabled(boolean enabled);

        /**
         * Lets the caller receive a String from the presenter through an Action1.
         */
        void setQrCodeCallback(Action1<String> qrCodeCallback);

        void setHandler(Handler handler);

        /**
         * Takes the SDK instance, and the Model's initSdk returns an Observable<Boolean> for it.
         */
        void initSdk(KMLiteSdk sdk);

        UserEntity getUser();

        AccountInfoRespEntity getAccountInfo();

        String getInviteCode();

        List<BannerEntity> getBanners();

        boolean isActivated();

        String getShopName();

        String getSdkCode();

        String getSdkToken();

        void checkPasswordSet();

        void queryInterpersonal();

        void refreshInterpersonal();

        InterpersonalInfoRespEntity getInterpersonalInfo();
    }

    interface Model extends IModel, ShareControlContract.Model {
        /**
         * Several queries emit through Observables, each paired with a synchronous getter of the
         * same type, such as account info, invite code, shop name, banners and interpersonal info.
         */
        Observable<AccountInfoRespEntity> queryAccountInfo();

        AccountInfoRespEntity getAccountInfo();

        Observable<Boolean> checkActivation();

        Observable<String> queryInviteCode();

        String getInviteCode();

        boolean isActivated();

        String getSdkCode();

        String getSdkToken();

        /**
         * The emitted Pair holds a String then a Bitmap, the same order as
         * View.onReceiveQrCode(code, qrCode).
         */
        Observable<Pair<String, Bitmap>> generateQrCode(int dimension);

        Observable<Pair<String, Bitmap>> generateShareQrCode();

        /**
         * Takes a String tag, unlike the int index that KEY_SELECTED_INDEX suggests.
         */
        void saveSelectedIndex(String tag);

        Observable<HttpRespEntity> refreshBalance();

        Observable<List<BannerEntity>> queryBanners();

        Observable<Boolean> checkPermission();

        Observable<String> queryShopName();

        String getShopName();

        Observable<Integer> queryUnreadCount();

        List<BannerEntity> getBanners();

        UserEntity getUser();

        Observable<String> queryShopId();

        Observable<Boolean> checkLoginStatus();

        Observable<HasSetPSWRespEntity> checkPasswordSet();

        Observable<InterpersonalInfoRespEntity> queryInterpersonal();

        Observable<List<BannerEntity>> queryHomeBanners();

        InterpersonalInfoRespEntity getInterpersonalInfo();

        Observable<Boolean> initSdk(KMLiteSdk sdk);
    }
}
