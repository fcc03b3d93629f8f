package com.solronix.open.sales.widget.web;

/**
 * Sends a handler's reply back to the page.
 */
public interface CallBackFunction {
    void onResult(String data);
}
