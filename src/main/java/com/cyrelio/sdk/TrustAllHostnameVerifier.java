/*
 * Checks a TLS hostname by logging it and delegating to the default HttpsURLConnection verifier,
 * which is captured once when the class loads, so the answer is whatever that verifier decides.
 */
package com.cyrelio.sdk;

import com.cyrelio.sdk.utils.LogUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class TrustAllHostnameVerifier implements HostnameVerifier {
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        LogUtils.i("verify hostname " + hostname);
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
