/*
 * Backs the home presenter with server calls from HttpRepository and database reads from
 * CommDbSource. Each query returns an Observable and, as a side effect, stores its result in a
 * field. A getter therefore returns null (or 0 / false) until its query has emitted. Database
 * reads go through fromDb on the io thread. Server results are cached in map steps that run after
 * HttpRepository's switch to the main thread. destroy clears only the user and the banners.
 */
package com.solronix.open.sales.model;

import com.solronix.kamenglib.KMLiteSdk;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.BannerEntity;
import com.solronix.open.sales.entity.http.resp.AccountInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HasSetPSWRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.InterpersonalInfoRespEntity;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Model of the home screen and its four tabs. Each query keeps its result for the getter the tabs
 * read when the presenter's message arrives. The QR codes and the share control come from
 * ShareRepository.
 */
public class HomeRepository extends ShareRepository implements HomeContract.Model {
    /**
     * 平台提供的号码银行SDK应用ID及密钥
     */
    public static final String SDK_APP_ID = "YOUR_KM_APP_ID";
    /**
     * Both SDK values are passed to KMLiteSdk.register in initSdk; getSdkCode returns the id.
     */
    public static final String SDK_APP_SECRET = "YOUR_KM_APP_SECRET";

    /**
     * Set by checkLoginStatus on the io thread, or lazily by getUser.
     */
    public UserEntity user;
    public AccountInfoRespEntity accountInfo;
    public InterpersonalInfoRespEntity interpersonalInfo;
    public List<BannerEntity> banners;
    public String welfare;
    public String shopName;
    /**
     * Holds whatever tag saveSelectedIndex last stored; getSdkToken reads it back.
     */
    public String panelUrl;
    /**
     * Count from queryUnreadCount. It is 0 until that query has run, so isActivated is false
     * before then.
     */
    public int unreadCount;

    /**
     * Runs func on the io thread and delivers its value on the main thread.
     */
    private <T> Observable<T> fromDb(Func0<T> func) {
        // fromCallable runs func only on subscription, so each subscribe reads again. An exception
        // thrown by func, such as one from a missing user, arrives as onError.
        return Observable.fromCallable(func).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<AccountInfoRespEntity> queryAccountInfo() {
        return HttpRepository.getInstance().getAccountInfo().map(new Func1<AccountInfoRespEntity, AccountInfoRespEntity>() {
            @Override
            public AccountInfoRespEntity call(AccountInfoRespEntity entity) {
                // Caching inside map sets the field only when a subscriber receives the result. An
                // error leaves the previous value in place.
                return accountInfo = entity;
            }
        });
    }

    @Override
    public AccountInfoRespEntity getAccountInfo() {
        return accountInfo;
    }

    /**
     * Refreshes the stored user from the server, then reloads it.
     */
    @Override
    public Observable<Boolean> checkActivation() {
        // A fresh PaymentManagementRepository is made for each call and the user it emits is
        // ignored. The reload in checkLoginStatus runs only after that query emits, and an error
        // skips it.
        return new PaymentManagementRepository().queryUserDetail().flatMap(new Func1<UserEntity, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(UserEntity entity) {
                return checkLoginStatus();
            }
        });
    }

    /**
     * Loads the stored user; false when there is none.
     */
    @Override
    public Observable<Boolean> checkLoginStatus() {
        return fromDb(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                user = CommDbSource.requireInstance().getUser();
                // user is overwritten even with null, so a database with no user also clears the
                // cached user.
                return user != null;
            }
        });
    }

    @Override
    public UserEntity getUser() {
        // Falls back to a direct read only when the cache is empty and CommDbSource reports the
        // user ready; otherwise null is returned. This read runs on the calling thread.
        if (user == null && CommDbSource.isUserReady()) {
            user = CommDbSource.requireInstance().getUser();
        }
        return user;
    }

    @Override
    public Observable<String> queryInviteCode() {
        return fromDb(new Func0<String>() {
            @Override
            public String call() {
                // With no stored user, getUser() yields null, and the call fails through onError
                // instead of emitting.
                return CommDbSource.requireInstance().getUser().getInviteCode();
            }
        });
    }

    /**
     * The welfare balance fetched by queryShopId.
     */
    @Override
    public String getInviteCode() {
        return welfare;
    }

    @Override
    public Observable<String> queryShopId() {
        return HttpRepository.getInstance().queryWelfare().map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // The fetched welfare value is cached here, and getInviteCode returns it later.
                return welfare = s;
            }
        });
    }

    /**
     * The stored user's additional status, "0" when unknown; "4" asks for activation.
     */
    @Override
    public Observable<String> queryShopName() {
        return fromDb(new Func0<String>() {
            @Override
            public String call() {
                UserEntity entity = CommDbSource.requireInstance().getUser();
                // Example: a user whose additional status is null, or no user at all, yields "0";
                // a stored "4" passes through unchanged.
                shopName = entity != null && entity.getAdditionalStatus() != null ? entity.getAdditionalStatus() : "0";
                return shopName;
            }
        });
    }

    @Override
    public String getShopName() {
        return shopName;
    }

    /**
     * Whether unread messages are stored, as counted by queryUnreadCount.
     */
    @Override
    public boolean isActivated() {
        // Example: 2 stored unread messages give true; 0, or any call before queryUnreadCount has
        // run, gives false.
        return unreadCount > 0;
    }

    @Override
    public Observable<Integer> queryUnreadCount() {
        return fromDb(new Func0<Integer>() {
            @Override
            public Integer call() {
                // Assigning and returning in one step keeps the cached count equal to the last
                // emitted value.
                return unreadCount = CommDbSource.requireInstance().getMessageCount();
            }
        });
    }

    @Override
    public String getSdkCode() {
        return SDK_APP_ID;
    }

    /**
     * The panel url kept by saveSelectedIndex.
     */
    @Override
    public String getSdkToken() {
        return panelUrl;
    }

    @Override
    public void saveSelectedIndex(String tag) {
        // The tag is kept in memory only, and destroy does not clear it.
        panelUrl = tag;
    }

    /**
     * 退出登录
     */
    @Override
    public Observable<HttpRespEntity> refreshBalance() {
        // A reply code other than "200" arrives as an HttpErrorResultException, not as an item.
        return HttpRepository.getInstance().fetchAccountStatus();
    }

    @Override
    public Observable<List<BannerEntity>> queryBanners() {
        // Delegates to queryHomeBanners, so both methods refresh the same banners cache.
        return queryHomeBanners();
    }

    @Override
    public Observable<List<BannerEntity>> queryHomeBanners() {
        return HttpRepository.getInstance().getBanners().map(new Func1<List<BannerEntity>, List<BannerEntity>>() {
            @Override
            public List<BannerEntity> call(List<BannerEntity> bannerEntities) {
                return banners = bannerEntities;
            }
        });
    }

    @Override
    public List<BannerEntity> getBanners() {
        return banners;
    }

    /**
     * 初始化客服SDK (KSConfig.init and bindVip, as the web pages do).
     */
    @Override
    public Observable<Boolean> checkPermission() {
        CommonWebRepository webRepository = new CommonWebRepository();
        // A new CommonWebRepository is initialised on every call with the context inherited from
        // ShareRepository.
        webRepository.init(context);
        return webRepository.checkPermission();
    }

    @Override
    public Observable<HasSetPSWRespEntity> checkPasswordSet() {
        return HttpRepository.getInstance().hasSetPassword();
    }

    @Override
    public Observable<InterpersonalInfoRespEntity> queryInterpersonal() {
        return HttpRepository.getInstance().queryInterpersonal().map(new Func1<InterpersonalInfoRespEntity, InterpersonalInfoRespEntity>() {
            @Override
            public InterpersonalInfoRespEntity call(InterpersonalInfoRespEntity entity) {
                return interpersonalInfo = entity;
            }
        });
    }

    @Override
    public InterpersonalInfoRespEntity getInterpersonalInfo() {
        return interpersonalInfo;
    }

    /**
     * Registers the stored user with the SDK, so that it can be launched.
     */
    @Override
    public Observable<Boolean> initSdk(final KMLiteSdk sdk) {
        return fromDb(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                UserEntity entity = CommDbSource.requireInstance().getUser();
                // Registration runs on the io thread inside fromDb. The emitted true only means
                // register returned without throwing; a missing user fails through onError.
                sdk.register(context, entity.getUserId(), entity.getPhone(), SDK_APP_ID, SDK_APP_SECRET);
                return true;
            }
        });
    }

    @Override
    public void destroy() {
        // The parent's cleanup runs first. accountInfo, interpersonalInfo, welfare, shopName,
        // panelUrl and unreadCount all survive destroy.
        super.destroy();
        user = null;
        banners = null;
    }
}
