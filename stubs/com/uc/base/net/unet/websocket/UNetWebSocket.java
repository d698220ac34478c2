// Stand-in for the maker's network library WebSocket (not served by any registry): a client WebSocket run by the
// Java-WebSocket library (org.java-websocket, served); events go to the Delegate.
package com.uc.base.net.unet.websocket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UNetWebSocket {
    public enum MessageType {
        TEXT, BINARY
    }

    private final String mUrl;
    private final String mOrigin;
    private final Delegate mDelegate;
    private final Map<String, String> mHeaders = new HashMap<>();
    private volatile WebSocketClient mClient;
    private volatile UNetWebSocketConnectStat mStat;

    public UNetWebSocket(String url, String origin, Delegate delegate) {
        mUrl = url;
        mOrigin = origin;
        mDelegate = delegate;
    }

    public void setHeaders(Map<String, String> headers) {
        if (headers != null) {
            mHeaders.putAll(headers);
        }
    }

    public UNetWebSocketConnectStat getConnectStat() {
        return mStat;
    }

    /** Opens the connection in the background; the delegate hears onConnected or onError. */
    public void connect() {
        final URI uri;
        try {
            uri = URI.create(mUrl);
        } catch (IllegalArgumentException e) {
            mDelegate.onError(new ErrorInfo(-1, "bad url: " + e.getMessage()));
            return;
        }
        Map<String, String> headers = new HashMap<>(mHeaders);
        if (mOrigin != null && !headers.containsKey("Origin")) {
            headers.put("Origin", mOrigin);
        }
        final long start = System.currentTimeMillis();
        mClient = new WebSocketClient(uri, headers) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                long total = System.currentTimeMillis() - start;
                mStat = new UNetWebSocketConnectStat(0, total, total);
                mDelegate.onConnected(new ResponseInfo(handshake.getHttpStatus(), handshake.getHttpStatusMessage()));
            }

            @Override
            public void onMessage(String message) {
                mDelegate.onData(MessageType.TEXT, ByteBuffer.wrap(message.getBytes(StandardCharsets.UTF_8)));
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                mDelegate.onData(MessageType.BINARY, bytes);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                mDelegate.onClosed(new CloseInfo(code, reason));
            }

            @Override
            public void onError(Exception ex) {
                mDelegate.onError(new ErrorInfo(-1, String.valueOf(ex)));
            }
        };
        mClient.connect();
    }

    /** Sends the buffer's remaining bytes; false when the socket is not open. */
    public boolean send(MessageType type, ByteBuffer data) {
        WebSocketClient c = mClient;
        if (c == null || !c.isOpen() || data == null) {
            return false;
        }
        if (type == MessageType.TEXT) {
            byte[] b = new byte[data.remaining()];
            data.get(b);
            c.send(new String(b, StandardCharsets.UTF_8));
        } else {
            c.send(data);
        }
        return true;
    }

    public void close(int code, String reason) {
        WebSocketClient c = mClient;
        if (c != null) {
            c.close(code, reason);
        }
    }

    /** Drops the connection at once. */
    public void destroy() {
        WebSocketClient c = mClient;
        mClient = null;
        if (c != null) {
            c.closeConnection(1000, "destroy");
        }
    }
}
