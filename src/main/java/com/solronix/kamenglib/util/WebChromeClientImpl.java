package com.solronix.kamenglib.util;

import android.webkit.WebChromeClient;

/**
 * The web screen's chrome client: the platform's default behaviour.
 */
public class WebChromeClientImpl extends WebChromeClient {
}
