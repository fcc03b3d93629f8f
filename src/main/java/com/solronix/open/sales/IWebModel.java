/*
 * Declares the data side of a web page screen. It takes the launching Intent, exposes header info,
 * a base URL and a user token, and turns request strings from the page into typed results. Every
 * request method returns an RxJava 1 Observable. requestPay and requestPageAction also take a
 * java.lang.reflect.Type alongside the string, and checkPermission takes no input at all.
 */
package com.solronix.open.sales;

import android.content.Intent;

import com.solronix.open.sales.entity.http.PackageEntity;
import com.solronix.open.sales.entity.web.HeaderInfo;
import com.solronix.open.sales.entity.web.WebPageActionEntity;
import com.solronix.open.sales.entity.web.WebPageReloadEntity;
import com.solronix.open.sales.entity.web.WebPayEntity;
import com.solronix.open.sales.entity.web.WebShowDialogEntity;

import java.lang.reflect.Type;

import rx.Observable;

public interface IWebModel extends IModel {

    void handleIntent(Intent intent);

    HeaderInfo getHeaderInfo();

    Observable<Boolean> checkPermission();

    Observable<String> requestData(String action);

    Observable<HeaderInfo> requestHeader(String headerStr);

    Observable<PackageEntity> requestUpgrade(String data);

    Observable<WebPayEntity> requestPay(String payStr, Type type);

    Observable<WebShowDialogEntity> requestDialog(String action);

    Observable<WebPageReloadEntity> requestReload(String action);

    Observable<WebPageActionEntity> requestPageAction(String action, Type type);

    Observable<String> requestResult(String action);

    Observable<String> getBaseUrl();

    String getUserToken();
}
