/*
 * Drives the package purchase screen: it fills the screen with the phone number and price, hands a
 * server-signed order to the Alipay SDK, and then asks the server for the real purchase outcome.
 * queryPrice chains the phone lookup into the price query and then reads the merchant status.
 * submitPayment gets a sign string from the server, runs PayTask on a new thread, and posts the
 * result code back to the UI thread, where either buyPackage or requestCancelOrder runs. Every
 * subscription goes into the inherited subscriptions collection, and model is built in attachView,
 * so attachView has to run before the other calls.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.BuyPackageContract;
import com.solronix.open.sales.entity.AlipayResultEntity;
import com.solronix.open.sales.entity.http.resp.BuyPackageResultRespEntity;
import com.solronix.open.sales.entity.http.resp.PayForModelRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryPackagePriceRespEntity;
import com.solronix.open.sales.model.BuyPackageRepository;
import com.solronix.open.sales.throwable.HttpErrorResultException;
import com.solronix.open.sales.view.BuyPackageResultActivity;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class BuyPackagePresenter extends AbsPresenter<BuyPackageContract.View, BuyPackageContract.Model> implements BuyPackageContract.Presenter {

    @Override
    public void queryPrice() {
        // Both onError and onNext close this dialog; onCompleted does nothing.
        view.showProgressDialog(R.string.check_power_forModel);
        // The price query starts only after queryPhone emits. A null phone skips the view
        // callback, but the price is still queried.
        subscriptions.add(model.queryPhone().flatMap(new Func1<String, Observable<QueryPackagePriceRespEntity>>() {
            @Override
            public Observable<QueryPackagePriceRespEntity> call(String phone) {
                if(phone!=null) {
                    view.onQueriedPhone(phone);
                }
                return model.queryPrice();
            }
        }).subscribe(new Subscriber<QueryPackagePriceRespEntity>() {
            @Override
            public void onCompleted() {
                // ignore
            }

            @Override
            public void onError(Throwable throwable) {
                view.dismissProgressDialog();
                // A toast appears only when handleError does not take the error and the error is
                // not an HttpErrorResultException; an unhandled HttpErrorResultException gets no
                // toast here.
                if(!handleError(throwable)){
                    if(!(throwable instanceof HttpErrorResultException)){
                        view.showToast(R.string.request_fail);
                    }
                }
            }

            @Override
            public void onNext(QueryPackagePriceRespEntity respEntity) {
                view.dismissProgressDialog();
                // A null response closes the dialog with no view update and skips the merchant
                // status query.
                if(respEntity!=null){
                    view.onQueriedPrice(respEntity);
                    // The merchant status the price query just stored decides the repeat-purchase prompt.
                    subscriptions.add(model.queryMerchantStatus().subscribe(new Action1<String>() {
                        @Override
                        public void call(String status) {
                            view.onQueriedStatus(status);
                        }
                    }));
                }
            }
        }));
    }

    @Override
    public void buyPackage() {
        // Besides direct calls, this also runs on the UI thread from submitPayment once Alipay
        // reports code 9000 or 8000, to read the purchase result from the server.
        view.showQueryPayStateProgress();
        subscriptions.add(model.buyPackage().subscribe(new Subscriber<BuyPackageResultRespEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                view.hideQueryPayStateProgress();
                view.showToast(R.string.request_fail);
            }

            @Override
            public void onNext(BuyPackageResultRespEntity buyPackageResultRespEntity) {
                view.hideQueryPayStateProgress();
                // A null result hides the progress indicator and starts no result screen.
                if(buyPackageResultRespEntity!=null){
                    // 套餐购买状态：2-成功，其余均为失败
                    if(TextUtils.equals("2",buyPackageResultRespEntity.getStatus())) {
                        view.startView(BuyPackageResultActivity.createIntent(view.getAppContext(),true,buyPackageResultRespEntity.getInviteCode(),buyPackageResultRespEntity.getDescStr(),model.getOrderId()));
                    }else {
                        view.startView(BuyPackageResultActivity.createIntent(view.getAppContext(),false,null,buyPackageResultRespEntity.getDescStr(),model.getOrderId()));
                    }
                }
            }
        }));
    }

    @Override
    public void attachView(BuyPackageContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // A new repository is created and initialised with the application context on each attach,
        // replacing any earlier model.
        model = new BuyPackageRepository();
        model.init(view.getAppContext());
    }

    @Override
    public void submitPayment(String productId, String pathAuthAttachment, String send, String city, String address, String pcrDetectionSvc, String packageId, String recommender, String depositAmount, File phoneNumberPicture) {
        // This dialog closes in onError, or in onNext right after the payment thread starts, not
        // when the payment finishes.
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.submitPayment(productId,pathAuthAttachment,send,city,address,pcrDetectionSvc,packageId,recommender,depositAmount,phoneNumberPicture)
                .subscribe(new Subscriber<PayForModelRespEntity>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                view.dismissProgressDialog();
                if(!handleError(throwable)){
                    view.showToast(R.string.pay_fail);
                }
            }

            @Override
            public void onNext(final PayForModelRespEntity payForModelRespEntity) {
                // The sign string is copied into a final local so that the anonymous Runnable can
                // use it.
                if (payForModelRespEntity != null) {
                    final String sign = payForModelRespEntity.getSign();
                    // PayTask.pay returns only when the payment flow ends, so it runs on its own
                    // thread. Each branch then posts back with runOnUiThread, because the toasts
                    // and the follow-up requests touch the view.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(view.getActivity());
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(sign, true);
                            // 同步获取支付结果
                            AlipayResultEntity resultEntity = new AlipayResultEntity(result);
                            // Any code other than 9000, 8000 or 6001, including null, falls to the
                            // last branch, which shows pay_failed and sends a cancel request.
                            String resultCode = resultEntity.getResultStatus();
                            // 对支付结果进行处理
                            if (TextUtils.equals(resultCode,"9000")) {
                                // 成功
                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 检测实际支付状态
                                        buyPackage();
                                    }
                                });
                            } else if (TextUtils.equals(resultCode,"8000")) {
                                // 结果确认中
                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.showToast(R.string.checking_pay_state);
                                        // 检测实际支付状态
                                        buyPackage();
                                    }
                                });
                            } else if (TextUtils.equals(resultCode,"6001")) {
                                // 用户取消支付
                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.showToast(R.string.pay_cancel);
                                        // 提交给服务器撤销订单
                                        requestCancelOrder(false);
                                    }
                                });
                            } else {
                                // 其他原因失败
                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.showToast(R.string.pay_failed);
                                        // 提交给服务器撤销订单
                                        requestCancelOrder(false);
                                    }
                                });
                            }
                        }
                    }).start();
                    // The dialog closes as soon as the thread starts; later progress comes from
                    // Alipay's own screen and from buyPackage or requestCancelOrder.
                    view.dismissProgressDialog();
                }else{
                    view.dismissProgressDialog();
                }
            }
        }));
    }


    /**
     * isFinish decides whether the screen closes once the server confirms the order was closed.
     */
    private void requestCancelOrder(final boolean isFinish) {
        // 支付撤销，提交撤销请求给服务器
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.checkPaymentInProgress().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                view.dismissProgressDialog();
                if (!handleError(throwable)) {
                    if(!(throwable instanceof HttpErrorResultException)){
                        view.showToast(R.string.close_order_failed);
                    }
                }
            }

            @Override
            public void onNext(Boolean aBoolean) {
                view.dismissProgressDialog();
                // Only true shows order_closed and may finish the screen; false just closes the
                // dialog with no message.
                if (aBoolean) {
                    view.showToast(R.string.order_closed);
                    if (isFinish) {
                        view.finish();
                    }
                }
            }
        }));
    }



}
