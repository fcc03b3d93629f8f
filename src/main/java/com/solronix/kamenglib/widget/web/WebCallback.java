/*
 * Callback with separate String handlers, one for responses and one for messages.
 */
package com.solronix.kamenglib.widget.web;

public interface WebCallback {
    void onResponse(String data);

    void onMessage(String data);
}
