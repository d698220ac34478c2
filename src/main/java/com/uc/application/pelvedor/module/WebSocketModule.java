/*
 * Lets page scripts drive WebSocket connections by string id. obtainWebSocket registers a ws or
 * wss URL and returns its id. setOnOpen, setOnMessage, setOnClose and setOnError store JS
 * callbacks in that id's SlotHolder. connect builds a client for the URL, bound to the holder, and
 * opens it; send and isOpen act on that client; close shuts it and drops the id from all three
 * maps. The three maps share the same id key, so obtainWebSocket must come before connect on an
 * id.
 */
package com.uc.application.pelvedor.module;

import android.text.TextUtils;

import app.http.resource.ResourceNamed;

import app.jsbridge4.JsBridge;

import com.alibaba.fastjson.JSONObject;
import com.uc.application.pelvedor.JSIInterface;
import com.uc.application.pelvedor.bridge.BridgeModule;

import java.net.URI;
import java.util.HashMap;

import model.slots.SlotHolder;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketModule extends BridgeModule {

    /**
     * Entries are added by obtainWebSocket and removed by close; connect only builds a client for
     * an id present here.
     */
    private HashMap<String, String> urlMap = new HashMap<>(); // socket id -> url
    private HashMap<String, WebSocketClient> clients = new HashMap<>(); // socket id -> client
    private HashMap<String, SlotHolder> callbacks = new HashMap<>(); // socket id -> callbacks

    /**
     * Returns the single SlotHolder for an id, creating and storing it on first use, so setOn*
     * calls made before or after connect share one holder; returns null for an empty id.
     */
    private SlotHolder obtainCallbacks(String socketKey) {
        if(!TextUtils.isEmpty(socketKey)) {
            SlotHolder callback = callbacks.get(socketKey);
            if(callback == null) {
                callback = new SlotHolder(socketKey);
                callbacks.put(socketKey, callback);
            }
            return callback;
        }
        return null;
    }

    /**
     * The callback and URL entries are dropped first, so a later connect on this id does nothing
     * until obtainWebSocket is called again. A custom close frame is sent only when code and
     * reason are both non-empty. The code text goes through Integer.parseInt: for example, "1000"
     * with "bye" calls close(1000, "bye"), while non-numeric code text throws
     * NumberFormatException.
     */
    @JSIInterface
    public void close(String socketId, JSONObject params) {
        if(callbacks.get(socketId) != null) {
            callbacks.remove(socketId);
        }
        if(urlMap.get(socketId) != null) {
            urlMap.remove(socketId);
        }
        WebSocketClient wsc = clients.get(socketId);
        if(wsc != null) {
            final String codeS = params.getString("code");
            final String reason = params.getString("reason");
            if (!TextUtils.isEmpty(reason) && !TextUtils.isEmpty(codeS)) {
                wsc.close(Integer.parseInt(codeS), reason);
            } else {
                wsc.close();
            }
            clients.remove(socketId);
        }
    }

    /**
     * Creates the client lazily for an id whose URL was registered and captures the id's holder.
     * Each socket event reads the holder's callback when it arrives, so callbacks set after
     * connect still fire.
     */
    @JSIInterface
    public void connect(String socketId) {
        WebSocketClient wsc = clients.get(socketId);
        String url = urlMap.get(socketId);
        if(wsc == null && !TextUtils.isEmpty(url)) {
            URI uri = URI.create(url);
            wsc = clients.get(socketId);
            SlotHolder holder = obtainCallbacks(socketId);
            if(wsc == null) {
                wsc  = new WebSocketClient(uri) {
                    @Override
                    public void onOpen(ServerHandshake handshakedata) {
                        if(holder != null && holder.getOpenCallback() != null) {
                            holder.getOpenCallback().invoke(handshakedata.getHttpStatusMessage());
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        if(holder != null && holder.getMessageCallback() != null) {
                            holder.getMessageCallback().invoke(message);
                        }
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        // Close details reach JS as one object with code, reason, and remote,
                        // which is true when the server started the close.
                        if(holder != null && holder.getCloseCallback() != null) {
                            final JsBridge callback = holder.getCloseCallback();
                            final JSONObject obj = new JSONObject();
                            obj.put("code", code);
                            obj.put("reason", reason);
                            obj.put("remote", remote);
                            callback.invoke(obj);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if(e != null && holder != null && holder.getErrorCallback() != null) {
                            holder.getErrorCallback().invoke(e.getMessage());
                        }
                    }
                };
                clients.put(socketId, wsc);
            }
        }
        // A client that is closing or closed must be restarted with reconnect(), since the
        // library's connect() only starts a fresh client; an open client is left alone.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(socketId)) {
            try {
                if (!wsc.isOpen()) {
                    if (wsc.isClosing() || wsc.isClosed()) {
                        wsc.reconnect();
                    } else {
                        wsc.connect();
                    }
                }
            } catch (Exception e) {
                // Failures while starting go to onError, so they reach the JS error callback as
                // the exception message instead of escaping to the caller.
                wsc.onError(e);
            }
        }
    }

    @JSIInterface
    public boolean isOpen(String socketId) {
        WebSocketClient wsc = clients.get(socketId);
        return wsc != null ? wsc.isOpen() : false;
    }

    @JSIInterface
    public String obtainWebSocket(String url) {
        if(TextUtils.isEmpty(url)) {
            return "-1";
        }
        if(!url.startsWith("ws://") && !url.startsWith("wss://")) {
            return "-1";
        }
        // Masking clears the sign bit, so an id is never negative and cannot equal the "-1"
        // failure value; for example, a hash of -5 becomes 2147483643. The same URL always yields
        // the same id, so repeated calls reuse one entry.
        int hash = url.hashCode() & 0x7FFFFFFF;
        String id = String.valueOf(hash);
        urlMap.put(id, url);
        return id;
    }

    @JSIInterface
    public void send(String socketId, String data) {
        WebSocketClient wsc = clients.get(socketId);
        // Data is sent only while the socket is open; otherwise it is silently dropped.
        if(wsc != null && wsc.isOpen()) {
            wsc.send(data);
        }
    }

    @JSIInterface
    public void setOnClose(String socketId, JsBridge callback) {
        SlotHolder holder = this.obtainCallbacks(socketId);
        holder.setCloseCallback(callback);
    }

    @JSIInterface
    public void setOnError(String socketId, JsBridge callback) {
        SlotHolder holder = this.obtainCallbacks(socketId);
        holder.setErrorCallback(callback);
    }

    @JSIInterface
    public void setOnMessage(String socketId, JsBridge callback) {
        SlotHolder holder = this.obtainCallbacks(socketId);
        holder.setMessageCallback(callback);
    }

    @JSIInterface
    public void setOnOpen(String socketId, JsBridge callback) {
        SlotHolder holder = this.obtainCallbacks(socketId);
        holder.setOpenCallback(callback);
    }
}
