/*
 * Receives one string result sent back from a bridge handler.
 */
package com.solronix.kamenglib.widget.web;

public interface CallBackFunction2 {
    void onResult(String data);
}
