/*
 * Handles one bridge call's data string, replying through the given callback.
 */
package com.solronix.kamenglib.widget.web;

public interface BridgeHandler2 {
    void handle(String data, CallBackFunction2 function);
}
