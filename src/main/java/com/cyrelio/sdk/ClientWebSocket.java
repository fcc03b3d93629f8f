/*
 * Bridges a WebSocket client to an Android Handler. Each connection callback becomes a Message
 * tagged with one of the four public codes, so the handler's thread, not the socket's thread,
 * reacts to open, close, error and text frames. setTrustManagers installs a TLS socket factory
 * built from trust managers supplied by the caller. If building that factory fails, the trace is
 * printed and the existing factory stays in place.
 */
package com.cyrelio.sdk;

import android.os.Handler;

import java.net.URI;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org_kaer.java_websocket.client.DefaultSSLWebSocketClientFactory;
import org_kaer.java_websocket.client.WebSocketClient;
import org_kaer.java_websocket.handshake.ServerHandshake;

public class ClientWebSocket extends WebSocketClient {
    /**
     * WebSocketHandler switches on these values to tell the four socket events apart.
     */
    public static final int ONOPEN = 32;
    public static final int ONCLOSE = 33;
    public static final int ONERROR = 34;
    public static final int ONMESSAGE = 35;
    public Handler handler;

    public ClientWebSocket(URI serverUri, Handler handler) {
        super(serverUri);
        this.handler = handler;
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        handler.obtainMessage(ONCLOSE).sendToTarget();
    }

    @Override
    public void onError(Exception ex) {
        // The exception travels as msg.obj so the receiving handler can inspect it.
        handler.obtainMessage(ONERROR, ex).sendToTarget();
    }

    @Override
    public void onMessage(String message) {
        // The received text is carried as msg.obj, and WebSocketHandler reads it with toString.
        handler.obtainMessage(ONMESSAGE, message).sendToTarget();
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        handler.obtainMessage(ONOPEN).sendToTarget();
    }

    public void setTrustManagers(TrustManager[] trustManagers) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");

            // The given trust managers decide which server certificates this context accepts.
            sslContext.init(null, trustManagers, new SecureRandom());
            DefaultSSLWebSocketClientFactory factory = new DefaultSSLWebSocketClientFactory(sslContext);
            this.setWebSocketFactory(factory);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
