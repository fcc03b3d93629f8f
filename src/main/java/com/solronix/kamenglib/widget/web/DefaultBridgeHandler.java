/*
 * Answers every call with a fixed string, ignoring the data, and skips a null callback.
 */
package com.solronix.kamenglib.widget.web;

public final class DefaultBridgeHandler implements BridgeHandler2 {
    @Override
    public final void handle(String data, CallBackFunction2 function) {
        if(function != null) {
            function.onResult("DefaultHandler response data");
        }
    }
}
