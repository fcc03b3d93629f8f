/*
 * Turns calls from a web page's JavaScript bridge into native actions. Each handler passes the
 * page's raw payload string to the model, which returns an RxJava Observable. The resulting
 * subscription is added to the inherited subscriptions set. In onNext, a handler either answers
 * the page through the CallBackFunction, drives the view (toasts, dialogs, header, reload, new
 * screens) or posts an RxBus event so another screen can react. Several handlers finish the
 * current view after acting. Subclasses can hook into page actions by overriding onCustomAction
 * and onActionHandled.
 */
package com.solronix.open.sales.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import cn.jalsavel.kssdk.util.KSIntentBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.solronix.open.sales.IWebModel;
import com.solronix.open.sales.IWebPresenter;
import com.solronix.open.sales.IWebView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.bus.BusEventRefreshWebEntity;
import com.solronix.open.sales.entity.bus.BusEventWebPageBackEntity;
import com.solronix.open.sales.entity.bus.BusEventWebPayEntity;
import com.solronix.open.sales.entity.http.PackageEntity;
import com.solronix.open.sales.entity.web.HeaderInfo;
import com.solronix.open.sales.entity.web.WebLaunchAppEntity;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.entity.web.WebPageActionEntity;
import com.solronix.open.sales.entity.web.WebPageReloadEntity;
import com.solronix.open.sales.entity.web.WebPayEntity;
import com.solronix.open.sales.entity.web.WebShowDialogEntity;
import com.solronix.open.sales.view.BuyPackageActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.ShareActivity;
import com.solronix.open.sales.widget.web.BridgeWebView;
import com.solronix.open.sales.widget.web.CallBackFunction;

import java.nio.charset.Charset;

import rx.Subscriber;

/**
 * T is the web view type and S the web model type; the view, model, subscriptions and tag used
 * below are inherited, not declared here.
 */
public abstract class AbsWebPresenter<T extends IWebView,S extends IWebModel> extends AbsPresenter<T,S> implements IWebPresenter<T,S> {

    @Override
    public boolean isBackable(){
        // Returns true only when there is an active network that reports itself available; with no
        // active network getActiveNetworkInfo returns null and the result is false.
        ConnectivityManager connectivityManager = (ConnectivityManager) view.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    @Override
    public void callHandler(String url, CallBackFunction callBackFunction) {
        // The model's response string is Base64-encoded before it reaches the page, so the
        // callback always receives plain ASCII.
        subscriptions.add(model.requestData(url).subscribe(new Subscriber<String>() {
            @Override public void onCompleted() {
            }

            // On failure the page callback is never invoked; the user only sees a toast.
            @Override public void onError(Throwable e) {
                ((IWebView)view).showToast(R.string.request_fail);
            }

            @Override public void onNext(String s) {
                String result=null;
                    // NO_WRAP keeps the output on one line; for example a response of "ab" (bytes
                    // 0x61 0x62) becomes "YWI=".
                    result = new String(Base64.encode(s.getBytes(), Base64.NO_WRAP),
                            Charset.forName("UTF-8"));
                callBackFunction.onResult(result);
            }
        }));
    }

    @Override
    public void sendToJs(String url, CallBackFunction callBackFunction) {
        // The payload is parsed into a WebPayEntity and posted on RxBus together with the
        // callback, so whichever bus subscriber handles payment can answer the page later.
        subscriptions.add(model.requestPay(url,new TypeToken<WebPayEntity>(){}.getType()).subscribe(new Subscriber<WebPayEntity>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                ((IWebView)view).showToast(R.string.request_fail);
            }

            @Override public void onNext(WebPayEntity entity) {
                if(entity!=null){
                    RxBus.get().post(new BusEventWebPayEntity(entity,callBackFunction));
                }
            }
        }));
    }


    /**
     * Empty hook, run only for step code "2008".
     */
    public void onCustomAction(){}

    /**
     * Empty hook, run after every non-null page action once its step-code branch finishes, and
     * before the isDestroyed check.
     */
    public void onActionHandled(WebPageActionEntity entity){}

    @Override
    public void handlePageAction(String url, CallBackFunction callBackFunction) {
        // The first parse types the data part as WebOpenCardDataEntity; step "3001" parses the
        // same payload again with a different data type.
        subscriptions.add(model.requestPageAction(url,new TypeToken<WebPageActionEntity<WebOpenCardDataEntity>>(){}.getType()).subscribe(new Subscriber<WebPageActionEntity>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
            }

            @Override public void onNext(WebPageActionEntity webPageActionEntity) {
                // A null view means the screen is already gone, so the action is dropped.
                if(webPageActionEntity!=null&&view!=null){
                    // Step codes are compared as strings with the null-safe TextUtils.equals, so a
                    // missing or unknown code matches no branch and only reaches onActionHandled
                    // and the isDestroyed check.
                    if(TextUtils.equals("999",webPageActionEntity.getStepCode())){
                        // Codes "999" and "800" both open CommonWebActivity with the action's
                        // depiction and url; they differ only in the last argument, false here and
                        // true for "800".
                        view.startView(CommonWebActivity.createIntent(view.getAppContext(),tag,webPageActionEntity.getDepiction(),
                                webPageActionEntity.getUrl(),false));
                    }else if(TextUtils.equals("800",webPageActionEntity.getStepCode())){
                        view.startView(CommonWebActivity.createIntent(view.getAppContext(),tag,webPageActionEntity.getDepiction(),
                                webPageActionEntity.getUrl(),true));
                    }else if(TextUtils.equals(webPageActionEntity.getStepCode(),"2001")){
                        // Code "2001" opens HomeActivity, posts a refresh event for listening web
                        // pages, then finishes this view.
                        view.startView(new Intent(view.getActivity(), HomeActivity.class));
                        RxBus.get().post(new BusEventRefreshWebEntity());
                        ((T)view).finish();
                    }else if(TextUtils.equals("2002",webPageActionEntity.getStepCode())){
                        // Code "2002" starts BuyPackageActivity from the activity; "2009" starts
                        // the same screen from the application context.
                        view.startView(new Intent(view.getActivity(), BuyPackageActivity.class));
                    }else if(TextUtils.equals("2003",webPageActionEntity.getStepCode())){
                    }else if(TextUtils.equals("2004",webPageActionEntity.getStepCode())){
                        view.startView(new Intent(view.getActivity(), ShareActivity.class));
                    }else if(TextUtils.equals("2005",webPageActionEntity.getStepCode())||
                            TextUtils.equals("2007",webPageActionEntity.getStepCode())){
                    }else if(TextUtils.equals("3001",webPageActionEntity.getStepCode())){
                        // Re-decodes the original Base64 payload (url), not the parsed entity,
                        // because the data part is needed here as a WebLaunchAppEntity.
                        String str = new String(Base64.decode(url,Base64.NO_WRAP), Charset.forName("UTF-8"));
                        Gson gson = new Gson();
                        WebLaunchAppEntity app = gson.<WebPageActionEntity<WebLaunchAppEntity>>fromJson(str,new TypeToken<WebPageActionEntity<WebLaunchAppEntity>>(){}.getType()).getData();
                        // Only two scheme prefixes are handled; a schema matching neither does
                        // nothing. For each prefix, the schema URI is opened if the matching
                        // package is installed, otherwise subUrl is opened instead.
                        if(app.getSchema().contains("taobao://")){
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url1;
                            // The static helper is called with the outer presenter because this
                            // code runs inside an anonymous Subscriber.
                            if(isAppInstalled(AbsWebPresenter.this, "com.taobao.taobao")){
                                content_url1 = Uri.parse(app.getSchema());
                            }else{
                                content_url1 = Uri.parse(app.getSubUrl());
                            }
                            intent.setData(content_url1);
                            view.getActivity().startActivity(intent);
                            } else if(app.getSchema().contains("openapp.jdmobile://")){
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url2;
                                if(isAppInstalled(AbsWebPresenter.this, "com.jingdong.app.mall")){
                                    content_url2 = Uri.parse(app.getSchema());
                                }else{
                                    content_url2 = Uri.parse(app.getSubUrl());
                                }
                                intent.setData(content_url2);
                                view.getActivity().startActivity(intent);
                            }

                    }else if(TextUtils.equals("2008",webPageActionEntity.getStepCode())){
                        onCustomAction();
                    }else if(TextUtils.equals("2009",webPageActionEntity.getStepCode())){
                        view.startView(new Intent(view.getAppContext(), BuyPackageActivity.class));
                    }else if(TextUtils.equals("2011",webPageActionEntity.getStepCode())){
                    }else if(TextUtils.equals("2012",webPageActionEntity.getStepCode())){
                        ((IWebView)view).showProgressBar("\u6b63\u5728\u521d\u59cb\u5316\u5ba2\u670dsdk");
                        // Code "2012" shows a progress bar while the model sets up the KS SDK and
                        // binds the user; the bar is hidden on both success and error.
                        subscriptions.add(model.checkPermission().subscribe(new Subscriber<Boolean>() {
                            @Override public void onCompleted() {
                            }

                            @Override public void onError(Throwable e) {
                                ((IWebView)view).hideProgressBar();
                                ((IWebView)view).showToast(R.string.service_init_fail);
                            }

                            @Override public void onNext(Boolean aBoolean) {
                                ((IWebView)view).hideProgressBar();
                                // On success, the intent built by KSIntentBuilder is started.
                                view.startView(new KSIntentBuilder(view.getActivity()).build());
                            }
                        }));
                    }
                    // Runs for every handled action, including the codes whose branches are empty
                    // ("2003", "2005", "2007", "2011").
                    onActionHandled(webPageActionEntity);
                    // The page can ask for the current screen to close after any action by setting
                    // this flag.
                    if(webPageActionEntity.isDestroyed()){
                        ((T)view).finish();
                    }
                }
            }
        }));
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package name, which is turned
     * into false; GET_UNINSTALLED_PACKAGES also lets it match packages that were removed but kept
     * their data.
     */
    private boolean queryAppInstalled(String packagename){
        ApplicationInfo applicationinfo=null;
        try{
            applicationinfo = view.getAppContext().getPackageManager().getApplicationInfo(packagename,PackageManager.GET_UNINSTALLED_PACKAGES);
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return false;
        }
        if(applicationinfo==null){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Parses the payload as a raw WebPageActionEntity. When isLoad is set, posts a page-back event
     * carrying the url, depiction, getUserAgent() and city code and name. The view is finished in
     * either case.
     */
    @Override
    public void handleReload(String url, CallBackFunction callBackFunction) {
        subscriptions.add(model.requestPageAction(url,new TypeToken<WebPageActionEntity>(){}.getType()).subscribe(new Subscriber<WebPageActionEntity>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
            }

            @Override public void onNext(WebPageActionEntity entity) {
                if(entity!=null&&view!=null){
                    if(entity.isLoad()){
                        RxBus.get().post(new BusEventWebPageBackEntity(entity.getUrl(),entity.getDepiction(),getUserAgent(),entity.getCityCode(),entity.getCityName()));
                    }
                    ((T)view).finish();
                }
            }
        }));
    }

    /**
     * Handles the payload with model.requestReload and reloads the view with the returned url and
     * depiction; failures go to the inherited handleError.
     */
    @Override
    public void handleDialog(String url, CallBackFunction callBackFunction) {
        subscriptions.add(model.requestReload(url).subscribe(new Subscriber<WebPageReloadEntity>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                handleError(e);
            }

            @Override public void onNext(WebPageReloadEntity entity) {
                if(entity!=null){
                    ((IWebView)view).pageReload(entity.getUrl(),entity.getDepiction());
                }
            }
        }));
    }

    /**
     * Handles the payload with model.requestDialog. When yes is empty, the dialog gets a null
     * callback and so never answers the page; otherwise the page's callback is passed through.
     */
    @Override
    public void handleResult(String url, CallBackFunction callBackFunction) {
        subscriptions.add(model.requestDialog(url).subscribe(new Subscriber<WebShowDialogEntity>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
            }

            @Override public void onNext(WebShowDialogEntity webShowDialogEntity) {
                if(webShowDialogEntity!=null){
                    if(TextUtils.isEmpty(webShowDialogEntity.getYes())){
                        ((IWebView)view).showDialog(webShowDialogEntity.getCode(),webShowDialogEntity.getContent(),
                                webShowDialogEntity.getBtn(),null);
                    } else {
                        ((IWebView)view).showDialog(webShowDialogEntity.getCode(),webShowDialogEntity.getContent(),
                                webShowDialogEntity.getBtn(),callBackFunction);
                    }
                }
            }
        }));
    }

    /**
     * Uses model.requestResult and hands the resulting string to the page unchanged; a null result
     * is never forwarded.
     */
    @Override
    public void handleTrigger(String url, CallBackFunction callBackFunction) {
        subscriptions.add(model.requestResult(url).subscribe(new Subscriber<String>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                handleError(e);
            }

            @Override public void onNext(String encrypt) {
                if(encrypt !=null){
                    callBackFunction.onResult(encrypt);
                }
            }
        }));
    }

    /**
     * Delegates to the model; with AbsWebRepository this is the header last parsed by
     * requestHeader, and null before any has been parsed.
     */
    @Override
    public HeaderInfo getHeaderInfo() {
        return model.getHeaderInfo();
    }

    /**
     * Sends the page whatever model.getBaseUrl emits; on error the callback is never called.
     */
    @Override
    public void setCallback(CallBackFunction function) {
        subscriptions.add(model.getBaseUrl().subscribe(new Subscriber<String>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
            }

            @Override public void onNext(String s) {
                function.onResult(s);
            }
        }));
    }

    /**
     * The url is ignored; the web view is handed to the view with state 0.
     */
    @Override
    public void bindWebView(String url, BridgeWebView webView) {
        ((T)view).setState(0,webView);
    }

    /**
     * Parses the payload as a PackageEntity and shows the mandatory upgrade dialog with it; errors
     * are dropped silently.
     */
    @Override
    public void loadUrl2(String url) {
        subscriptions.add(model.requestUpgrade(url).subscribe(new Subscriber<PackageEntity>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
            }

            @Override public void onNext(PackageEntity entity) {
                ((T)view).showMandatoryUpgradeDialog(entity);
            }
        }));
    }

    /**
     * Parses the header payload and applies it to the view; a null header is skipped.
     */
    @Override
    public void registerHandler(String url, CallBackFunction callBackFunction) {
        subscriptions.add(model.requestHeader(url).subscribe(new Subscriber<HeaderInfo>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                handleError(e);
            }

            @Override public void onNext(HeaderInfo headerInfo) {
                if(headerInfo!=null){
                    ((T)view).setHeader(headerInfo);
                }
            }
        }));
    }

    /**
     * 根据包名判断app有没有安装
     * @param presenter Presenter
     * @param packagename 包名
     * @return boolean
     */
    public static boolean isAppInstalled(AbsWebPresenter presenter, String packagename){
       // A static entry point so that anonymous inner classes can call the private instance check
       // through an explicit presenter.
       return presenter.queryAppInstalled(packagename);
    }

}
