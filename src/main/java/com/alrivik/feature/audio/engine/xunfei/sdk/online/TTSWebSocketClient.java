/*
 * Wraps a WebSocket client for online speech synthesis. connect(listener) starts an asynchronous
 * connection, and the library's callbacks (onOpen, onError, onClose, onMessage) update a shared
 * status field and forward each event to the one ConnectionListener stored by connect. sendText
 * and sendBinary first wait on a per-connect latch, which onOpen or onError releases, for at most
 * the connect timeout. They send only when the status is CONNECTED and report any other state to
 * the listener as a ConnectException. With keep-alive enabled, a Timer pings every 10 seconds
 * after the connection opens. connect must run before any send or callback, since the latch and
 * listener are set there.
 */
package com.alrivik.feature.audio.engine.xunfei.sdk.online;

import android.os.Build;
import android.os.SystemClock;

import com.uc.sdk.ulog.ULog;

import java.net.ConnectException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

import org.java_websocket.drafts.Draft_6455;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.InvalidDataException;

import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshake;

public class TTSWebSocketClient extends WebSocketClient implements TTSWebSocketConnection {
    /**
     * Connect timeout in milliseconds used by the single-argument constructor; it also bounds how
     * long a send waits for the connection.
     */
    private static final int CONNECTION_TIMEOUT = 3000;
    private static final String TAG = "TTSWebSocket";
    /**
     * One attempt moves IDLE to CONNECTING in connect(), then to CONNECTED at handshake or onOpen,
     * FAILED after onError or a thrown connect, and CLOSED after onClose.
     */
    public enum WebSocketStatus {
        STATUS_IDLE,
        STATUS_CONNECTING,
        STATUS_CONNECTED,
        STATUS_FAILED,
        STATUS_CLOSED
    }
    /**
     * Given to the library as its connect timeout and reused as the longest wait in
     * waitConnectComplete, in milliseconds.
     */
    private final int mConnectTimeout;
    /**
     * Written by connect() on the caller's thread and by the library callbacks; read by senders,
     * needConnect and the ping task.
     */
    private WebSocketStatus status = WebSocketStatus.STATUS_IDLE;
    /**
     * Set by shutdown and never reset; each ping tick checks it and then does nothing.
     */
    private volatile boolean hasDestroy = false;
    private Timer pingTimer;
    private boolean mEnableKeepAlivePing = false;
    /**
     * Set from elapsedRealtime in onOpen so onClose can log how long the connection lived; it
     * stays 0 if the socket never opened, so the logged duration is then time since boot.
     */
    private long mConnectTimestamp;

    /**
     * Each instance has its own latch. Each connect() replaces it with a new latch of
     * count one.
     */
    private CountDownLatch connectLatch;

    /**
     * Replaced on every connect(); each callback forwards to it without a null check, so it must
     * be set before the library calls back.
     */
    private ConnectionListener connectionListener;

    public TTSWebSocketClient(URI uri) {
        // No extra headers, a 3000 ms timeout and no keep-alive pings.
        this(uri, null, CONNECTION_TIMEOUT, false);
    }

    public TTSWebSocketClient(URI uri, Map<String, String> headers, int connectTimeout, boolean enableKeepAlivePing) {
        super(uri, new Draft_6455(), headers, connectTimeout);
        // Any URI whose text contains "wss" gets the TLS socket factory from trustAllHosts before
        // the first connect.
        if (uri.toString().contains("wss")) {
            trustAllHosts(this);
        }
        mConnectTimeout = connectTimeout;
        mEnableKeepAlivePing = enableKeepAlivePing;
    }

    /**
     * Dropping the reference makes startPingTimer build a fresh Timer, since a cancelled Timer
     * cannot take new tasks.
     */
    private void cancelPingTimer() {
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
    }

    /**
     * Close failures are logged, not thrown, and the ping timer is stopped afterwards in every
     * case, so disconnect and shutdown still clear the timer when close fails.
     */
    private void safeClose() {
        try {
            ULog.i(TAG, "safeClose");
            close();
        } catch (Exception e) {
            ULog.e(TAG, "close fail:", e);
        }
        cancelPingTimer();
    }

    private void startPingTimer() {
        ULog.i(TAG, "createPingTimer");
        // Cancelling first keeps a reconnect from leaving two timers pinging; pingTimer is null
        // afterwards, so the check below always creates a new one.
        cancelPingTimer();
        if (pingTimer == null) {
            pingTimer = new Timer();
        }

        // The first ping goes out 100 ms after onOpen and the next ones every 10000 ms, on the
        // Timer's own thread.
        pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Read on every tick so a client that was shut down sends no ping, even from a run
                // that had already begun.
                if (hasDestroy) {
                    return;
                }

                // The timer keeps ticking after onClose or onError, but each tick is skipped until
                // the status is CONNECTED again.
                if (status != WebSocketStatus.STATUS_CONNECTED) {
                    return;
                }

                // Every Throwable is caught because an uncaught one would end the Timer thread and
                // stop all later pings.
                try {
                    if (isOpen()) {
                        ULog.d(TAG, "sendPing");
                        sendPing();
                    }
                } catch (Throwable e) {
                    ULog.e(TAG, "sendPing", e);
                }
            }
        }, 100, 10000);
    }

    /**
     * Returns true when the attempt already failed, so the caller moves on to its status check and
     * reports the failure. Otherwise it blocks up to mConnectTimeout ms for onOpen or an
     * error. It returns false only on timeout; an interrupt keeps the result true. connect() must
     * have run first, since connectLatch is read here without a null check.
     */
    private boolean waitConnectComplete() {
        if (status == WebSocketStatus.STATUS_FAILED) {
            return true;
        }
        boolean connectResult = true;
        // The count is already 0 when onOpen or onError ran before this call, so no wait happens
        // and the result stays true.
        if (connectLatch.getCount() > 0) {
            try {
                connectResult = connectLatch.await(mConnectTimeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                ULog.e(TAG, "tryWaitConnect", e);
            }
        }
        return connectResult;
    }

    public void connect(ConnectionListener listener) {
        ULog.i(TAG, "Connecting to server");
        try {
            // A second call during a pending attempt is ignored and its listener is not stored;
            // any other status, CONNECTED included, starts a new attempt.
            if (status == WebSocketStatus.STATUS_CONNECTING) {
                ULog.i(TAG, "already starting connect.");
                return;
            }
            // The latch must exist before super.connect(), so that onError or onOpen can release
            // it.
            connectLatch = new CountDownLatch(1);
            status = WebSocketStatus.STATUS_CONNECTING;
            connectionListener = listener;
            // Starts the library's connection thread and returns at once; the outcome arrives
            // later through onOpen or onError.
            super.connect();
            ULog.i(TAG, "Connect server done");
        } catch (Exception e) {
            ULog.e(TAG, "connect fail:", e);
            status = WebSocketStatus.STATUS_FAILED;
            safeClose();
            listener.onError(e);
        }
    }

    @Override
    public void disconnect() {
        safeClose();
    }

    public WebSocketStatus getStatus() {
        return status;
    }

    /**
     * For example, a FAILED or CLOSED client whose socket is not open reports true, while one
     * still CONNECTING reports false.
     */
    public boolean needConnect() {
        return !isOpen() && status != WebSocketStatus.STATUS_CONNECTING;
    }


    @Override
    public void onClose(int code, String reason, boolean remote) {
        // The listener hears only the first move into CLOSED, so a repeated onClose does not
        // notify twice.
        boolean statusChanged = status != WebSocketStatus.STATUS_CLOSED;
        status = WebSocketStatus.STATUS_CLOSED;
        ULog.i(TAG, "Websocket close with " + code + " reason: " + reason + ", duration=" + (SystemClock.elapsedRealtime() - mConnectTimestamp));
        if (statusChanged) {
            connectionListener.onClose(code, reason);
        }
    }

    @Override
    public void onError(Exception ex) {
        ULog.e(TAG, "onError", ex);
        // FAILED is set before countDown, so a sender woken by the latch sees it and reports its
        // own ConnectException after this one.
        connectionListener.onError(ex);
        status = WebSocketStatus.STATUS_FAILED;
        // The null check covers an error raised before any connect() created a latch.
        if (connectLatch != null) {
            connectLatch.countDown();
        }
    }

    @Override
    public void onMessage(String message) {
        connectionListener.onMessage(message);
    }

    @Override
    public void onMessage(ByteBuffer message) {
        connectionListener.onMessage(message);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        ULog.i(TAG, "connect success");
        // Timestamp and status are set before countDown so a sender woken by the latch already
        // sees CONNECTED.
        mConnectTimestamp = SystemClock.elapsedRealtime();
        status = WebSocketStatus.STATUS_CONNECTED;
        if (connectLatch != null) {
            connectLatch.countDown();
        }
        connectionListener.onOpen(this);

        // Pings start only after a successful open, and only when keep-alive was requested in the
        // constructor.
        if (mEnableKeepAlivePing) {
            startPingTimer();
        }
    }

    @Override
    protected void onSetSSLParameters(SSLParameters sslParameters) {
        // Applied only on Android N (API 24) and above; an error is logged and the parameters stay
        // as they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // enable hostname verification
                sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
            } catch (Throwable e) {
                ULog.e(TAG, "onSetSSLParameters", e);
            }
        }
    }

    @Override
    public void onWebsocketHandshakeReceivedAsClient(WebSocket conn, ClientHandshake request, ServerHandshake response) throws InvalidDataException {
        // Marks the connection usable at handshake time, before onOpen runs. Senders blocked on
        // the latch are woken in onOpen.
        status = WebSocketStatus.STATUS_CONNECTED;
    }

    @Override
    public void sendBinary(byte[] data) {
        // False here means the timeout passed with neither onOpen nor onError, and the status in
        // the message shows where the attempt stood, e.g. CONNECTING.
        if (!waitConnectComplete()) {
            ULog.e(TAG, "sendBinary fail, connect not complete");
            ConnectException e = new ConnectException("Network status error, current status is " + status);
            connectionListener.onError(e);
            return;
        }

        // This catches states the wait lets through, such as a connection that had already failed
        // or closed before this send.
        if (status != WebSocketStatus.STATUS_CONNECTED) {
            ConnectException e = new ConnectException("Network status error, current status is " + status);
            ULog.e(TAG, "sendBinary", e);
            connectionListener.onError(e);
            return;
        }
        // Errors from the library send go to the listener instead of the caller.
        try {
            super.send(data);
        } catch (Exception e) {
            connectionListener.onError(e);
            ULog.e(TAG, "could not send binary frame", e);
        }
    }

    @Override
    public void sendText(String text) {
        // Same wait, status check and error reporting as sendBinary, for a text frame.
        if (!waitConnectComplete()) {
            ULog.e(TAG, "sendText fail, connect not complete");
            ConnectException e = new ConnectException("Network status error, current status is " + status);
            connectionListener.onError(e);
            return;
        }

        if (status != WebSocketStatus.STATUS_CONNECTED) {
            ConnectException e = new ConnectException("Network status error, current status is " + status);
            ULog.e(TAG, "sendText", e);
            connectionListener.onError(e);
            return;
        }
        try {
            super.send(text);
        } catch (Exception e) {
            connectionListener.onError(e);
            ULog.e(TAG, "could not send text frame", e);
        }
    }

    /**
     * Unlike disconnect, this also sets hasDestroy so any later ping tick does nothing.
     */
    public void shutdown() {
        ULog.i(TAG, "shutdown");
        hasDestroy = true;
        safeClose();
    }

    /**
     * Builds a TLS context with the default key and trust managers and installs its socket factory
     * on the given client; a failure here is ignored and the client keeps its previous socket
     * factory.
     */
    public void trustAllHosts(WebSocketClient client) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // default trust managers: server certificates are checked against the system trust store
            sslContext.init(null, null, new SecureRandom());
            client.setSocketFactory(sslContext.getSocketFactory());

        } catch (Exception e) {
        }
    }

}
