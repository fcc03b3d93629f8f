/*
 * Sends a status text to the page. It calls the JavaScript function named by the model's
 * getPayCompleteApi, with the text as its argument.
 */
package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.contract.WebContract.WebModel;
import com.solronix.kamenglib.contract.WebContract.WebView2;

import io.reactivex.functions.Consumer;

public final class StatusTextSubscriber implements Consumer<String> {
    public final PayBridgePresenter presenter;

    public StatusTextSubscriber(PayBridgePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(String response) {
        showSecondaryText(response);
    }

    private void showSecondaryText(String response) {
        ((WebView2) presenter.view).callJavascript(((WebModel) presenter.model).getPayCompleteApi(), response);
    }
}
