package com.solronix.open.sales.widget.web;

/**
 * A native handler the page calls by name; function is null when the page wants no reply.
 */
public interface BridgeHandler {
    void handle(String data, CallBackFunction function);
}
