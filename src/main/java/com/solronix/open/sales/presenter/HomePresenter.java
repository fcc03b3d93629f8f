package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.solronix.kamenglib.KMLiteSdk;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.contract.ShareControlContract;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.bus.BusEventChangePanelUrlEntity;
import com.solronix.open.sales.entity.bus.BusEventMessageReceiveEntity;
import com.solronix.open.sales.entity.bus.BusEventPullMessageCompleteEntity;
import com.solronix.open.sales.entity.bus.BusEventRefreshMoreEntity;
import com.solronix.open.sales.entity.bus.BusEventRefreshWebEntity;
import com.solronix.open.sales.entity.bus.BusEventUpdateUnreadCountEntity;
import com.solronix.open.sales.entity.bus.BusEventWebPageBackEntity;
import com.solronix.open.sales.entity.http.BannerEntity;
import com.solronix.open.sales.entity.http.resp.AccountInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HasSetPSWRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.InterpersonalInfoRespEntity;
import com.solronix.open.sales.model.HomeRepository;
import com.solronix.open.sales.utils.DensityUtil;
import com.solronix.open.sales.utils.ShareUtil;
import com.solronix.open.sales.view.ChangePSWActivity;
import com.solronix.open.sales.view.ChangePhoneNumActivity;
import com.solronix.open.sales.view.SetPSWActivity;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class HomePresenter extends AbsPresenter<HomeContract.View, HomeContract.Model> implements HomeContract.Presenter {

    public Handler handler;
    public Subscription userSubscription;
    public Subscription qrCodeSubscription;
    public Subscription interpersonalSubscription;

    @Override
    public boolean isActivated() {
        return model.isActivated();
    }

    @Override
    public String getSdkCode() {
        return model.getSdkCode();
    }

    @Override
    public InterpersonalInfoRespEntity getInterpersonalInfo() {
        return model.getInterpersonalInfo();
    }

    @Override
    public void refreshUnreadCount() {
        subscriptions.add(model.queryUnreadCount().subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Integer integer) {
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 279;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    @Override
    public void refreshBanners() {
        if (qrCodeSubscription != null && !qrCodeSubscription.isUnsubscribed()) {
            qrCodeSubscription.unsubscribe();
        }
        int size = DensityUtil.dp2px(view.getAppContext(), 12.0F);
        qrCodeSubscription = model.generateQrCode(size * 13).subscribe(new Subscriber<Pair<String, Bitmap>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showToast(R.string.make_qrcode_fail);
            }

            @Override
            public void onNext(Pair<String, Bitmap> pair) {
                if (pair != null)
                    ShareUtil.shareApp(view.getActivity(), pair.second, pair.first);
                else
                    view.showToast(R.string.make_qrcode_fail);
            }
        });
        subscriptions.add(qrCodeSubscription);
    }

    @Override
    public void destroy() {
        super.destroy();
        RxBus.get().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onChangePanelUrl(BusEventChangePanelUrlEntity entity) {
        model.saveSelectedIndex(entity.getUrl());
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMessageReceive(BusEventMessageReceiveEntity entity) {
        refreshUnreadCount();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMessageSessionsUpdate(BusEventUpdateUnreadCountEntity entity) {
        refreshUnreadCount();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPageBack(BusEventWebPageBackEntity entity) {
        if (entity.getTag().equals(tag)) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 257;
                message.obj = entity.getData();
                handler.sendMessage(message);
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPullComplete(BusEventPullMessageCompleteEntity entity) {
        if (entity.getTag().equals(tag)) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 260;
                handler.sendMessage(message);
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onRefreshMore(BusEventRefreshMoreEntity entity) {
        checkActivation();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onRefreshWeb(BusEventRefreshWebEntity entity) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 261;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void generateShareQrCode() {
        subscriptions.add(model.generateShareQrCode().subscribe(new Subscriber<Pair<String, Bitmap>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissQrCodeDialog();
                view.showToast(R.string.create_qr_code_fail);
            }

            @Override
            public void onNext(Pair<String, Bitmap> stringBitmapPair) {
                view.onReceiveQrCode(stringBitmapPair.first, stringBitmapPair.second);
            }
        }));
    }

    @Override
    public void checkActivation() {
        if (userSubscription != null && !userSubscription.isUnsubscribed()) {
            userSubscription.unsubscribe();
        }
        userSubscription = model.checkActivation().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 263;
                    handler.sendMessage(message);
                }
                view.onUserQueried();
            }
        });
        subscriptions.add(userSubscription);
    }

    @Override
    public void queryUserInfo() {
        subscriptions.add(model.queryInviteCode().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 280;
                    message.obj = s;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    @Override
    public void checkPasswordSet() {
        view.showProgressBar("正在初始化客服sdk");
        subscriptions.add(model.checkPermission().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgressBar();
                view.showToast(R.string.service_init_fail);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                view.hideProgressBar();
                view.onOnlineServiceInitialized();
            }
        }));
    }

    @Override
    public void refreshBalance() {
        subscriptions.add(model.refreshBalance().subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                HomePresenter.this.onStart();
                view.startLoginView();
            }

            @Override
            public void onNext(HttpRespEntity o) {
                HomePresenter.this.onStart();
                view.startLoginView();
            }
        }));
    }

    @Override
    public List<BannerEntity> getBanners() {
        return model.getBanners();
    }

    @Override
    public UserEntity getUser() {
        return model.getUser();
    }

    @Override
    public String getSdkToken() {
        String url = model.getSdkToken();
        if (!TextUtils.isEmpty(url)) {
            model.saveSelectedIndex(null);
        }
        return url;
    }

    @Override
    public void openQrCodeDialog() {
        subscriptions.add(model.queryAccountInfo().subscribe(new Subscriber<AccountInfoRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(AccountInfoRespEntity accountInfoRespEntity) {
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 258;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    @Override
    public String getInviteCode() {
        return model.getInviteCode();
    }

    @Override
    public void queryAccountInfo() {
        subscriptions.add(model.queryBanners().subscribe(new Subscriber<List<BannerEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                refreshInterpersonal();
            }

            @Override
            public void onNext(List<BannerEntity> bannerEntities) {
                if (bannerEntities != null && handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 288;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    @Override
    public void checkUserStatus() {
        subscriptions.add(model.checkLoginStatus().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 263;
                    handler.sendMessage(message);
                }
                view.onUserQueried();
            }
        }));
    }

    @Override
    public String getShopName() {
        return model.getShopName();
    }

    @Override
    public void queryOnlineService() {
        subscriptions.add(model.queryShopId().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 281;
                    message.obj = s;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    @Override
    public void queryInterpersonal() {
        if (interpersonalSubscription != null && !interpersonalSubscription.isUnsubscribed()) {
            interpersonalSubscription.unsubscribe();
        }
        interpersonalSubscription = model.queryInterpersonal().subscribe(new Subscriber<InterpersonalInfoRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(InterpersonalInfoRespEntity interpersonalInfoRespEntity) {
                if (interpersonalInfoRespEntity != null && handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 278;
                    message.obj = interpersonalInfoRespEntity;
                    handler.sendMessage(message);
                }
            }
        });
        subscriptions.add(interpersonalSubscription);
    }

    @Override
    public void refreshInterpersonal() {
        subscriptions.add(model.queryHomeBanners().subscribe(new Subscriber<List<BannerEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<BannerEntity> bannerEntities) {
                if (bannerEntities != null && handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 288;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    @Override
    public AccountInfoRespEntity getAccountInfo() {
        return model.getAccountInfo();
    }

    @Override
    public void attachView(HomeContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new HomeRepository();
        model.init(this.view.getAppContext());
        RxBus.get().register(this);
    }

    @Override
    public void setActivationDialogEnabled(final boolean enabled) {
        view.showProgressDialog("");
        subscriptions.add(model.checkPasswordSet().subscribe(new Subscriber<HasSetPSWRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                view.showToast(R.string.request_fail);
            }

            @Override
            public void onNext(HasSetPSWRespEntity hasSetPSWRespEntity) {
                if (hasSetPSWRespEntity != null) {
                    if (hasSetPSWRespEntity.isExist()) {
                        //修改手机号
                        if (enabled) {
                            view.getActivity().startActivity(new Intent(view.getActivity(), ChangePhoneNumActivity.class));
                        } else {
                            //修改密码
                            view.getActivity().startActivity(new Intent(view.getActivity(), ChangePSWActivity.class));
                        }
                    } else {
                        if (enabled) {
                            //设置密码对话框
                            view.showSetPSWDialog(enabled);
                        } else {
                            //设置密码
                            view.getActivity().startActivity(
                                    SetPSWActivity.createIntent(view.getActivity(), enabled)
                            );
                        }
                    }
                } else {
                    view.showToast(R.string.request_fail);
                }
            }
        }));
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void setQrCodeCallback(Action1<String> callback) {
        subscriptions.add(model.queryShopName().subscribe(callback));
    }

    @Override
    public void initSdk(KMLiteSdk sdk) {
        subscriptions.add(model.initSdk(sdk).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean && handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 289;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    @Override
    public void queryShareControl(int action) {
        subscriptions.add(ShareControlPresenterDelegate.requestShareControl(
                (ShareControlContract.View) view,
                model,
                action
        ));
    }
}
