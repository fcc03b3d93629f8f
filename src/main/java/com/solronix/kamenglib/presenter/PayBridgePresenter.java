/*
 * Connects a web page's JavaScript bridge calls to native Android actions for the screen it
 * presents. Each bridge method asks the model, a JsBridge made by createModel, to parse or build a
 * value as an Rx stream, then acts on the view (starts screens, calls JavaScript, shows toasts) or
 * returns a string through a CallBackFunction2. Every subscription goes into the inherited
 * disposables. attachView registers this presenter with the device manager and onDestroy
 * unregisters it, so between them onStatusChanged can push device state changes to the page.
 * handleNavigation dispatches on a step code, and its HOME case sets the enabled flag on whichever
 * presenter is at the bottom of ActivityStack.
 */
package com.solronix.kamenglib.presenter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.yanzhenjie.kalle.download.Download;
import com.solronix.kamenglib.R;
import com.solronix.kamenglib.bridge.JsBridge;
import com.solronix.kamenglib.contract.IndexContract;
import com.solronix.kamenglib.contract.PasswordContract;
import com.solronix.kamenglib.contract.ScanContract;
import com.solronix.kamenglib.contract.SelectTypeContract;
import com.solronix.kamenglib.contract.TypeContract;
import com.solronix.kamenglib.contract.TypeContract2;
import com.solronix.kamenglib.contract.WebContract;
import com.solronix.kamenglib.contract.WebContract.WebModel;
import com.solronix.kamenglib.contract.WebContract.WebPresenter;
import com.solronix.kamenglib.contract.WebContract.WebView2;
import com.solronix.kamenglib.device.DeviceDelegate;
import com.solronix.kamenglib.device.DeviceManagerImpl;
import com.solronix.kamenglib.entity.Device;
import com.solronix.kamenglib.entity.payload2.ApiPayload;
import com.solronix.kamenglib.entity.payload2.IndexPayload;
import com.solronix.kamenglib.entity.payload2.LoadUrlInfo;
import com.solronix.kamenglib.entity.payload2.PackageInfo;
import com.solronix.kamenglib.entity.payload2.SignOutStatus;
import com.solronix.kamenglib.entity.payload2.SignPayload;
import com.solronix.kamenglib.entity.payload2.StepInfo;
import com.solronix.kamenglib.entity.payload2.TitleBarPayload;
import com.solronix.kamenglib.entity.payload2.TypeModelPayload;
import com.solronix.kamenglib.entity.payload2.UrlInfo;
import com.solronix.kamenglib.nav.ActivityRouter;
import com.solronix.kamenglib.nav.ActivityStack;
import com.solronix.kamenglib.util.LocationHelper2;
import com.solronix.kamenglib.widget.web.CallBackFunction2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Is both the web screen's presenter and a device status listener. The generics fix the view as
 * WebView2 and the model as WebModel, and createModel supplies the model.
 */
public final class PayBridgePresenter extends RxPresenter<WebView2, WebModel> implements WebContract.WebPresenter,
        DeviceDelegate.StatusListener {
    /**
     * Written by setEnabled and read by isEnabled. The HOME step in handleNavigation sets it to
     * true on the bottom presenter of ActivityStack, which may be a different instance. Being
     * public, it can also be written directly.
     */
    public boolean enabled = false;

    /**
     * Creates the pay stream from AlipayPaySource for the signed string, runs it on the io
     * scheduler and delivers on the main thread. PayResultSubscriber receives results and
     * PayRetrySubscriber receives errors. This is the same chain as runInBackgroundFor.
     */
    private void runInBackground(String signResult) {
        disposables.add(Observable.create(new AlipayPaySource(this, signResult))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayResultSubscriber(this),
                        new PayRetrySubscriber(this)));
    }

    /**
     * Has the model build status output for the given status string and hands each emission to
     * StatusTextSubscriber. The subscription joins disposables, so it is disposed along with the
     * presenter's others.
     */
    private void fetchData(String status) {
        disposables.add(model.buildStatus(status)
                .subscribe(new StatusTextSubscriber(this)));
    }

    /**
     * The lint suppression covers the flag constant passed to getPackageInfo.
     */
    @SuppressLint("WrongConstant")
    public final boolean isPackageInstalled(String packagename) {
        // Returns true only when getPackageInfo returns non-null for the name. A null package
        // manager, or a NameNotFoundException for a package that is not installed, falls through
        // to false. GET_SIGNATURES only widens what is fetched, and the result is checked just for
        // null.
        PackageManager packageManager = view.getContext2().getPackageManager();
        if (packageManager != null) {
            try {
                if (packageManager.getPackageInfo(packagename, PackageManager.GET_SIGNATURES) != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        return false;
    }

    @Override
    public final void attachView(@NonNull WebView2 view, Bundle savedInstanceState) {
        // super runs first so the view is attached before getContext2 is called on it.
        super.attachView(view, savedInstanceState);
        // The device manager is a per-context singleton. This listener stays registered until
        // onDestroy removes it, so every attach must be paired with that removal.
        DeviceManagerImpl.getInstance(view.getContext2()).addStatusListener(this);
    }

    @Override
    public final WebModel createModel() {
        // Returns a new JsBridge on each call. createModel2 builds the same type statically.
        return new JsBridge();
    }

    @Override
    public final TitleBarPayload getTitleBar() {
        // Reads the title bar straight from the model. setHeader is the bridge path that asks the
        // view to reapply the bar after model.parseTitleBar emits.
        return model.getTitleBar();
    }

    @Override
    public final void reloadPage(String payload) {
        // Parses the payload into a UrlInfo and asks the view to load its url with the delayed
        // flag false. A parse error reaches the empty error consumer, so nothing is loaded and
        // nothing is reported.
        disposables.add(model.parseUrlInfo(payload)
                .subscribe(new Consumer<UrlInfo>() {
                    @Override
                    public void accept(UrlInfo intentInfo) {
                        view.loadUrlDelayed(intentInfo.url, false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    @Override
    public final void scanQrCode(String payload) {
        // Only the type field of the parsed payload is used. For example, type "2" opens the
        // SelectType screen with 2 under request code 272, and any value other than "1" or "2"
        // does nothing.
        disposables.add(model.parseScanConfig(payload).subscribe(new Consumer<ApiPayload>() {
            @Override
            public void accept(ApiPayload backInfo) {
                switch (backInfo.type) {
                    case "1":
                        view.startActivityForResult2(SelectTypeContract.createIntent(view.getContext2(), 1), 272);
                        break;
                    case "2":
                        view.startActivityForResult2(SelectTypeContract.createIntent(view.getContext2(), 2), 272);
                        break;
                    default:
                        break;
                }
            }
        }));
    }

    @Override
    public final void faceVerify(String payload, final CallBackFunction2 function) {
        // The toast is shown before parsing starts. FaceVerifyStarter gets the parsed id card info
        // and the JavaScript callback, so the reply to the page comes from there.
        view.showErrorToast(R.string.sdk_start_aliveness_sdk);
        disposables.add(model.parseIdCardInfo(payload).subscribe(new FaceVerifyStarter(this, function)));
    }

    @Override
    public final void handlePageBack(String userId) {
        // Decides how to leave this page from the parsed LoadUrlInfo. If isLoad is false, the
        // screen simply finishes. If isLoad is true, the url goes to the page that will be shown
        // next, either as a result extra or by loading it directly into the presenter now on top.
        disposables.add(model.parseWebPage(userId)
                .subscribe(new Consumer<LoadUrlInfo>() {
                    @Override
                    public void accept(LoadUrlInfo loadUrlInfo) {
                        if (loadUrlInfo.isLoad) {
                            // When the view can return a result, the caller receives the url in
                            // extra_key_url with extra_key_delayed true and is left to load it.
                            if (view.canReturnResult()) {
                                Intent intent = new Intent();
                                intent.putExtra("extra_key_url", loadUrlInfo.url);
                                intent.putExtra("extra_key_delayed", true);
                                view.finishWithResult(intent);
                            } else {
                                // The presenter is removed from ActivityStack before getTop is
                                // read, so getTop returns the presenter beneath this one. Without
                                // the removal this page would load the url into itself as it
                                // closes.
                                view.finishView();
                                ActivityStack.remove(PayBridgePresenter.this);
                                Presenter presenter = ActivityStack.getTop();
                                // Only a WebPresenter whose view is still non-null gets the url,
                                // loaded with the delayed flag true. Any other top presenter
                                // leaves the url unused.
                                if (presenter instanceof WebPresenter) {
                                    WebView2 webView = ((WebPresenter) presenter).getView();
                                    if (webView != null) {
                                        webView.loadUrlDelayed(loadUrlInfo.url, true);
                                    }
                                }
                            }
                        } else {
                            view.finishView();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    @Override
    public final void readCardImsi(final CallBackFunction2 function) {
        // The SIM string goes straight back to the page. Errors go to ForwardingConsumer together
        // with the same callback.
        disposables.add(model.getSimInfo()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        function.onResult(s);
                    }
                }, new ForwardingConsumer(this, function)));
    }

    @Override
    public final boolean submitAction(final String method, String payload,
            final boolean dirty) {
        return super.submitAction(method, payload, dirty);
    }

    @Override
    public final void refreshDeviceStatus(boolean clear, final String payload) {
        // Builds a pay result string from the clear flag and payload, then calls the JavaScript
        // function whose name model.getCodeScannedApi returns, with that string as its argument.
        disposables.add(model.buildPayResult(clear, payload)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) {
                        view.callJavascript(model.getCodeScannedApi(), result);
                    }
                }));
    }

    @Override
    public final void readCardIccid(final CallBackFunction2 function) {
        // Success returns the ICCID string to the page. Errors go to ResultConsumer with the same
        // callback.
        disposables.add(model.getIccid()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        function.onResult(s);
                    }
                }, new ResultConsumer(this, function)));
    }

    @Override
    public final void getUserInfo(final CallBackFunction2 function) {
        // Returns the model's device info string to the page. The subscribe call passes only a
        // success consumer.
        disposables.add(model.getDeviceInfo()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        function.onResult(s);
                    }
                }));
    }

    @Override
    public final void checkDeviceStatus(final CallBackFunction2 function) {
        // Returns the model's connection status string to the page. An error reaches an empty
        // consumer, so the callback gets no reply in that case.
        disposables.add(model.getConnectionStatus()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        function.onResult(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    @Override
    public final void getAuth(String method, final CallBackFunction2 function) {
        // Both outcomes reply through the callback: the built auth string on success, or an empty
        // string on error.
        disposables.add(model.buildBoryaAuth(method)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) {
                        function.onResult(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        function.onResult("");
                    }
                }));
    }

    @Override
    public final void readIdCardInfo(String method, final CallBackFunction2 function) {
        // Returns the id card read result to the page. Errors go to LoginStatusSubscriber with the
        // callback.
        disposables.add(model.readIdCard(method)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) {
                        function.onResult(result);
                    }
                }, new LoginStatusSubscriber(this, function)));
    }

    @Override
    public final void handleNavigation(String method) {
        // Dispatches on stepInfo.stepCode using TextUtils.equals, which tolerates a null code. A
        // code matching none of the branches does nothing, and a parse error reaches the empty
        // error consumer.
        disposables.add(model.parseStep(method)
                .subscribe(new Consumer<StepInfo>() {
                    @Override
                    public void accept(StepInfo stepInfo) {
                        // ALI_PAY starts payment only when the payload is a SignPayload with a
                        // non-empty sign. A missing or empty sign builds status "2" text instead.
                        // The static helpers take PayBridgePresenter.this because this code runs
                        // inside an anonymous Consumer.
                        if (TextUtils.equals(stepInfo.stepCode, "ALI_PAY")) {
                            if (stepInfo.payload instanceof SignPayload) {
                                SignPayload signPayload = (SignPayload) stepInfo.payload;
                                if (!TextUtils.isEmpty(signPayload.sign)) {
                                    runInBackgroundFor(PayBridgePresenter.this, signPayload.sign);
                                } else {
                                    fetchDataFor(PayBridgePresenter.this, "2");
                                }
                            } else {
                                fetchDataFor(PayBridgePresenter.this, "2");
                            }
                        } else if (TextUtils.equals(stepInfo.stepCode, "800")) {
                            // 800 opens a web screen for the step's url and title with colors
                            // #333333 and #FFFFFF and flag 2. stepInfo.destroyed is passed as
                            // startActivity2's second argument.
                            view.startActivity2(WebContract.newIntent(view.getContext2(),
                                    stepInfo.url, stepInfo.depiction, "#333333", "#FFFFFF",
                                    2), stepInfo.destroyed);
                        } else if (TextUtils.equals(stepInfo.stepCode, "999")) {
                            // 999 has two forms. With destroyed true, the web screen intent is
                            // built by hand with flag 0 and extra_key_can_result false, then
                            // started with true. Otherwise the equivalent WebContract intent is
                            // started for a result under request code 257.
                            if (stepInfo.destroyed) {
                                Context context = view.getContext2();
                                Intent intent = ActivityRouter.intentFor(context, WebView2.class);
                                intent.putExtra("extra_key_title", stepInfo.depiction);
                                intent.putExtra("extra_key_url", stepInfo.url);
                                intent.putExtra("extra_key_front_color", "#333333");
                                intent.putExtra("extra_key_back_color", "#FFFFFF");
                                intent.putExtra("extra_key_flag", 0);
                                // The cast selects the putExtra(String, String) overload; a bare
                                // null would be ambiguous between putExtra overloads and not
                                // compile.
                                intent.putExtra("extra_key_desc", (String) null);
                                intent.putExtra("extra_key_can_result", false);
                                view.startActivity2(intent, true);
                            } else {
                                view.startActivityForResult2(WebContract.newIntent(view.getContext2(),
                                        stepInfo.url, stepInfo.depiction, "#333333", "#FFFFFF", 0),
                                        257);
                            }
                        } else if (TextUtils.equals(stepInfo.stepCode, "DESTROY")) {
                            // DESTROY finishes every activity that ActivityStack tracks.
                            ActivityStack.finishAll();
                        } else if (TextUtils.equals(stepInfo.stepCode, "805")) {
                            // Any payload other than PackageInfo is ignored.
                            if (stepInfo.payload instanceof PackageInfo) {
                                // 805 opens another app or its web address. If the package is not
                                // installed, subUrl is opened. If it is installed, schema is tried
                                // first, then subUrl, and the toast appears only when neither
                                // finds a handler.
                                PackageInfo packageInfo = (PackageInfo) stepInfo.payload;
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                if (!isPackageInstalled(packageInfo.packageName)) {
                                    it.setData(Uri.parse(packageInfo.subUrl));
                                    try {
                                        view.startActivity2(it, false);
                                    } catch (ActivityNotFoundException e) {
                                        view.showToast(R.string.sdk_no_browser_installed);
                                    }
                                } else {
                                    // The same intent is reused, and each setData call replaces
                                    // the previous uri before the retry.
                                    it.setData(Uri.parse(packageInfo.schema));
                                    try {
                                        view.startActivity2(it, false);
                                    } catch (ActivityNotFoundException e) {
                                        it.setData(Uri.parse(packageInfo.subUrl));
                                        try {
                                            view.startActivity2(it, false);
                                        } catch (ActivityNotFoundException ignore) {
                                            view.showToast(R.string.sdk_no_browser_installed);
                                        }
                                    }
                                }
                            }
                        } else if (TextUtils.equals(stepInfo.stepCode, "HOME")) {
                            // The bottom presenter is enabled before finishAllExceptRoot runs, so
                            // the root screen that remains already carries the flag.
                            Presenter presenter = ActivityStack.getBottom();
                            if (presenter instanceof WebPresenter) {
                                ((WebPresenter) presenter).setEnabled(true);
                            }
                            ActivityStack.finishAllExceptRoot();
                        } else if (TextUtils.equals(stepInfo.stepCode, "DEVICE_MANAGE")) {
                            // DEVICE_MANAGE opens the scan screen under request code 265.
                            Intent intent = ActivityRouter.intentFor(view.getContext2(), ScanContract.ScanView.class);
                            view.startActivityForResult2(intent, 265);
                        } else if (TextUtils.equals(stepInfo.stepCode, "OPEN_GPS_POWER")) {
                            LocationHelper2.getInstance();
                            // Without location permission the app details settings open. With it
                            // the location source settings open. Both fall back to the general
                            // settings screen.
                            if (!LocationHelper2.hasLocationPermission(view.getContext2())) {
                                // Uri.fromParts("package", name, null) produces a package uri,
                                // which the app details settings screen needs in order to show
                                // this app's own page.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", view.getContext2().getPackageName(), null));

                                Intent fallbackIntent = new Intent(Settings.ACTION_SETTINGS);
                                fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // startActivityWithFallback receives both intents and false. The
                                // fallback opens the general settings screen with
                                // FLAG_ACTIVITY_NEW_TASK.
                                view.startActivityWithFallback(intent, fallbackIntent, false);
                            } else {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                Intent fallbackIntent = new Intent(Settings.ACTION_SETTINGS);
                                fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                view.startActivityWithFallback(intent, fallbackIntent, false);
                            }
                        } else if (TextUtils.equals(stepInfo.stepCode, "MESSAGE_MANAGE")) {
                            // An IndexPayload supplies the index for the message screen. Any other
                            // payload opens it at index 0. Both pass stepInfo.destroyed.
                            if (stepInfo.payload instanceof IndexPayload) {
                                IndexPayload indexPayload = (IndexPayload) stepInfo.payload;
                                view.startActivity2(IndexContract.createIntent(view.getContext2(),
                                        indexPayload.index), stepInfo.destroyed);
                            } else {
                                view.startActivity2(IndexContract.createIntent(view.getContext2(),
                                        0), stepInfo.destroyed);
                            }
                        } else if (TextUtils.equals(stepInfo.stepCode, "LOGIN")) {
                            // LOGIN acts only on a SignOutStatus payload. A showing dialog is
                            // closed first. isSignOut true calls onLoadState with an empty token
                            // and the destroyed flag, and false opens the password screen with an
                            // empty string.
                            if (stepInfo.payload instanceof SignOutStatus) {
                                if (view.isDialogShowing()) {
                                    view.finishActivity();
                                }
                                SignOutStatus signOutStatus = (SignOutStatus) stepInfo.payload;
                                if (signOutStatus.isSignOut) {
                                    PayBridgePresenter.this.onLoadState("", stepInfo.destroyed);
                                } else {
                                    view.startActivity2(PasswordContract.createIntent(view.getContext2(),
                                            ""), stepInfo.destroyed);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    @Override
    public final void openCamera(String method) {
        // Chooses a screen from model and type. A cached card opens TypeContract2 with 1, 2 or 3
        // under request 262, 263 or 264 in either mode. Otherwise TAKE opens TypeContract under
        // 258 to 260, and any other model opens the gallery picker under 274 to 276. For example,
        // model "PICK" and type "BACK" with no cached back card starts ACTION_PICK with request
        // 275.
        disposables.add(model.parseApiConfig(method)
                .subscribe(new Consumer<TypeModelPayload>() {
                    @Override
                    public void accept(TypeModelPayload payload) {
                        // "TAKE" opens the camera screen, anything else picks from the gallery
                        if (TextUtils.equals(payload.model, "TAKE")) {
                            // TAKE mode. NONE skips the cache check and opens TypeContract with 0
                            // under request 273, and an unknown type does nothing.
                            switch (payload.type) {
                                case "FRONT":
                                    if (model.isFrontCardCached()) {
                                        view.startActivityForResult2(TypeContract2.newIntent(view.getContext2(),
                                                1), 262);
                                    } else {
                                        view.startActivityForResult2(TypeContract.createIntent(view.getContext2(),
                                                1), 258);
                                    }
                                    break;
                                case "BACK":
                                    if (model.isBackCardCached()) {
                                        view.startActivityForResult2(TypeContract2.newIntent(view.getContext2(),
                                                2), 263);
                                    } else {
                                        view.startActivityForResult2(TypeContract.createIntent(view.getContext2(),
                                                2), 259);
                                    }
                                    break;
                                case "HAND":
                                    if (model.isHandCardCached()) {
                                        view.startActivityForResult2(TypeContract2.newIntent(view.getContext2(),
                                                3), 264);
                                    } else {
                                        view.startActivityForResult2(TypeContract.createIntent(view.getContext2(),
                                                3), 260);
                                    }
                                    break;
                                case "NONE":
                                    view.startActivityForResult2(TypeContract.createIntent(view.getContext2(), 0),
                                            273);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Gallery mode. NONE opens the picker under 277 without checking any
                            // cache, and an unknown type does nothing.
                            switch (payload.type) {
                                case "FRONT":
                                    if (model.isFrontCardCached()) {
                                        view.startActivityForResult2(TypeContract2.newIntent(view.getContext2(),
                                                1), 262);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_PICK);
                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                        view.startActivityForResult2(intent, 274);
                                    }
                                    break;
                                case "BACK":
                                    if (model.isBackCardCached()) {
                                        view.startActivityForResult2(TypeContract2.newIntent(view.getContext2(),
                                                2), 263);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_PICK);
                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                        view.startActivityForResult2(intent, 275);
                                    }
                                    break;
                                case "HAND":
                                    if (model.isHandCardCached()) {
                                        view.startActivityForResult2(TypeContract2.newIntent(view.getContext2(),
                                                3), 264);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_PICK);
                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                        view.startActivityForResult2(intent, 276);
                                    }
                                    break;
                                case "NONE":
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_PICK);
                                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    view.startActivityForResult2(intent, 277);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    @Override
    public final void onLoadState(String token, boolean dirty) {
        // Overridden only to make the method final; the superclass's handling is unchanged.
        // handleNavigation's LOGIN step calls it with an empty token.
        super.onLoadState(token, dirty);
    }

    @Override
    public final void onSyncFinished(boolean clear) {
        // Overridden only to make the method final, passing clear through to the superclass.
        super.onSyncFinished(clear);
    }

    @Override
    public final void getUnreadMessage(final CallBackFunction2 function) {
        // Returns the model's signal string to the page. An error also replies, with an empty
        // string.
        disposables.add(model.buildSignal()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) {
                        function.onResult(url);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        function.onResult("");
                    }
                }));
    }

    @Override
    public final void freeCache(String method) {
        // Asks the model to clear cached card data for the given method. The result is not
        // consumed.
        disposables.add(model.clearCardCache(method)
                .subscribe());
    }

    @Override
    public final void setHeader(String method) {
        // The emitted value itself is unused. Any emission just asks the view to reapply the title
        // bar, which getTitleBar reads from the model.
        disposables.add(model.parseTitleBar(method)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) {
                        view.applyTitleBar();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    @Override
    public final void onStart() {
        // Overridden only to make the method final.
        super.onStart();
    }

    @Override
    public final void onDestroy() {
        // Unregistering pairs with attachView. It runs before super.onDestroy, while this method
        // still uses view to get the context.
        DeviceManagerImpl.getInstance(view.getContext2()).removeStatusListener(this);
        super.onDestroy();
    }

    @Override
    public final void onStatusChanged(int status, Device device) {
        // Only statuses 2, 513 and 515 are forwarded, and only while the inherited dirty flag is
        // false. For example, 513 with dirty false reaches onDeviceStatusChanged and then the
        // page's deviceStatusChange function, while 1, or 2 with dirty true, is ignored.
        if (status == 2 || status == 513 || status == 515) {
            if (!dirty) {
                onDeviceStatusChanged();
            }
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // Stores the flag that isEnabled reports. handleNavigation's HOME step calls this on the
        // bottom presenter.
        this.enabled = enabled;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void onDeviceStatusChanged() {
        // Reads the current connection state string and passes it to the page's JavaScript
        // function named deviceStatusChange.
        disposables.add(model.getConnectionState()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) {
                        view.callJavascript("deviceStatusChange", result);
                    }
                }));
    }

    @Override
    public final void showCachedMessage() {
        // Calls the page function named by model.getPageJumpApi with an empty argument.
        // TextUtils.isEmpty treats null like an empty name, and neither triggers a call.
        String pendingMethod = model.getPageJumpApi();
        if (!TextUtils.isEmpty(pendingMethod)) {
            view.callJavascript(pendingMethod, "");
        }
    }

    @Override
    public final boolean isReady() {
        // Overridden only to make the method final.
        return super.isReady();
    }

    @Override
    public final void uploadImage(final int type) {
        // Shows the uploading toast, then uploads the cached card image for type.
        // ImageUploadSubscriber receives success with the same type. On error, loading is hidden
        // before the inherited handleError deals with the throwable.
        view.showErrorToast(R.string.sdk_being_upload_image);
        disposables.add(model.uploadCardImage(type)
                .subscribe(new ImageUploadSubscriber(this, type), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.hideLoading();
                        handleError(throwable);
                    }
                }));
    }

    @Override
    public final void saveImage(final int type, Uri uri) {
        // Saving and uploading are chained: a true result calls uploadImage with the same type. A
        // false result or an error both show the save-failed toast, and no upload starts.
        disposables.add(model.saveCardImage(type, uri)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        if (result) {
                            uploadImage(type);
                        } else {
                            view.showToast(R.string.sdk_save_image_fail);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showToast(R.string.sdk_save_image_fail);
                    }
                }));
    }

    @Override
    public final void writeCard(String method, final CallBackFunction2 function) {
        // Returns the SIM check result for the method to the page. Errors go to NoticeSubscriber
        // with the callback.
        disposables.add(model.checkSim(method)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String backInfo) {
                        function.onResult(backInfo);
                    }
                }, new NoticeSubscriber(this, function)));
    }

    @Override
    public final void downloadFile(String payload, final CallBackFunction2 function) {
        // The downloading message starts at 0 and each progress callback reshows it with the new
        // percent, for example 40 when the ProgressBar reports 40. On success, loading is hidden
        // before the result string goes to the page. Errors go to ErrorSubscriber with the
        // callback.
        view.showMessage(R.string.sdk_downloading, 0);
        disposables.add(model.downloadFile(payload, new Download.ProgressBar() {
            @Override
            public void onProgress(int percent, long byteCount, long speed) {
                view.showMessage(R.string.sdk_downloading, percent);
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                view.hideLoading();
                function.onResult(s);
            }
        }, new ErrorSubscriber(this, function)));
    }

    /**
     * Static form of runInBackground that works on a given presenter's disposables.
     * handleNavigation uses it from inside its anonymous Consumer.
     */
    public static void runInBackgroundFor(PayBridgePresenter presenter, String signResult) {
        presenter.disposables.add(Observable.create(new AlipayPaySource(presenter, signResult))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayResultSubscriber(presenter),
                        new PayRetrySubscriber(presenter)));
    }

    /**
     * Static form of fetchData for the given presenter. Its emissions go to StatusTextSubscriber.
     */
    public static void fetchDataFor(PayBridgePresenter presenter, String status) {
        presenter.disposables.add(presenter.model.buildStatus(status)
                .subscribe(new StatusTextSubscriber(presenter)));
    }

    /**
     * Static form of isPackageInstalled that delegates to the given presenter's instance method.
     */
    public static boolean isPackageInstalledFor(PayBridgePresenter presenter, String packagename) {
        return presenter.isPackageInstalled(packagename);
    }

    /**
     * Static counterpart of createModel that returns a new JsBridge without needing an instance.
     */
    public static WebModel createModel2() {
        return new JsBridge();
    }

}
