/*
 * Records audio for a note and streams it to a realtime speech-recognition service over a
 * WebSocket, through one shared client instance. startRecord resets the session fields, starts the
 * recorder, an optional foreground keep-alive service, the socket connection and the phone and
 * network listeners; stopRecord stops them and asks the server to finish with an up_end command.
 * The socket lifecycle is tracked in webSocketState. A request that arrives while the socket is
 * connecting or closing is parked in pendingAction and replayed by checkPendingAction once the
 * socket reaches connected (down_start) or disconnected (onClose or onError). Connect work and
 * outgoing commands run on one background HandlerThread, and the inner socket client turns server
 * commands into transcript and state events.
 */
package com.alrivik.feature.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import app.context2.AppContextHolder;
import app.network4.NetStateManager;
import org.java_websocket.handshake.ServerHandshake;

import asr.importer.AsrUtils;
import asr.importer.FileUploadListener;

import cms.PelreTo;

import message.EventDispatcher;
import message.MessageIds;

import urlsign.UrlSigner;

import org.java_websocket.drafts.Draft_6455;

import java.io.File;
import java.net.URI;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import org.java_websocket.client.WebSocketClient;

public class ASRRecordClient {

    private static final String ASR_TAG = "ASR.Client";

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that happen once.
     */
    static class SingletonHolder {
        static ASRRecordClient INSTANCE = new ASRRecordClient();
    }

    /**
     * getRecordState derives only idle, paused or recording from the recorder; it never returns
     * stop.
     */
    @Keep
    public static enum RecordState {
        idle,
        recording,
        paused,
        stop
    }

    /**
     * Socket lifecycle as this client tracks it: connecting is set before the connect task is
     * posted, connected only when the server sends down_start (not on onOpen), closing when up_end
     * is queued, and disconnected on close, error or a failed connect.
     */
    @Keep
    public static enum WebSocketState {
        disconnected,
        connecting,
        connected,
        closing
    }


    public static ASRRecordClient getInstance() {
        return ASRRecordClient.SingletonHolder.INSTANCE;
    }


    /**
     * Sent as the language query parameter on each connect; an empty value is sent as
     * multilingual.
     */
    private String lang = "multilingual";

    private volatile HandlerThread handlerThread;

    private ASRAudioRecorder audioRecorder;

    private String noteId;
    private String reqId;

    /**
     * Snapshot of getRecordState, taken when a call rings or on a pause for any reason other than
     * phone; when the call ends, recording resumes only if this snapshot was recording.
     */
    private RecordState recordState;

    private WebSocketState webSocketState = WebSocketState.disconnected;
    private int vendor;
    private long maxRecordDuration;
    /**
     * Set in onOpen; onClose subtracts it from the current time to report how long the connection
     * lasted.
     */
    private long connectTime;

    //1：下一步应该重连ws。2：下一步应该关闭ws
    private int pendingAction = 0;

    /**
     * Used as a concurrent set: the value put is always true and only the keys matter, so adding
     * the same listener twice keeps one entry.
     */
    private final Map<FileUploadListener, Boolean> listeners = new ConcurrentHashMap<>();

    private ASRWebSocketClient webSocketClient;

    /**
     * Recorder duration captured at each down_start and attached as bt_offset_ms to every
     * transcript received on that connection.
     */
    private long audioOffset;
    /**
     * errorCode and errorMessage are filled by down_fail and read by onClose to pick what is
     * reported; onClose clears them afterwards.
     */
    private int errorCode;
    private String errorMessage;
    private int callState;

    /**
     * Set from the server's can_reconnect flag in down_fail (fastjson's getBooleanValue gives
     * false when the key is absent); while false, connectWebSocket refuses to connect until
     * startRecord sets it back to true.
     */
    private boolean canReconnect = true;

    /**
     * 网络监听
     */
    private final NetStateManager.NetStateListener netStateListener = new NetStateManager.NetStateListener() {
        @Override
        public void onNetStateChanged(boolean isConnected, boolean isMetered) {
            ULog.d(ASR_TAG, "onNetStateChanged: isConnected=" + isConnected);
            // Only a return of connectivity is handled: it reconnects when the socket is
            // disconnected and the recording is active, not paused.
            if (isConnected) {
                if (ASRRecordClient.this.webSocketState == WebSocketState.disconnected && getRecordState() == RecordState.recording) {
                    ASRRecordClient.this.reconnectWebSocket();
                }
            }
        }
    };

    /**
     * 电话监听，用于检测通话状态
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Repeated notifications of the same call state are ignored.
            if (callState == state) {
                return;
            }
            callState = state;
            switch (state) {
                // The state is saved before pausing, so the snapshot reads recording only if the
                // user was actively recording; the pause passes "phone" so pauseRecord does not
                // overwrite this snapshot with paused.
                case TelephonyManager.CALL_STATE_RINGING:
                    // 来电时，如果是录音中的话，则暂停录音，并缓存录音状态
                    recordState = getRecordState();//存储当前录音状态
                    if (recordState == RecordState.recording) {//录音中
                        pauseRecord("phone");
                    }
                    break;
                // Only a recording the call paused is resumed; one the user had paused before the
                // call stays paused.
                case TelephonyManager.CALL_STATE_IDLE:
                    if (recordState == RecordState.recording) {
                        resumeRecord("phone");
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //没有特殊操作
                    break;
            }
        }
    };


    /**
     * Returns false when a recording was already running (it is then stopped, not restarted) or
     * when the recorder fails to start, otherwise true. The session fields and ASR_RECORD_STARTED
     * are handled before either check, so the event also fires on both false returns.
     */
    public boolean startRecord(String noteId, String lang, String recordFilePath, long maxRecordDurationMs) {
        ULog.i(ASR_TAG, "startRecordTask noteId = [" + noteId + "], lang = [" + lang + "], recordFilePath = [" + recordFilePath + "], maxRecordDurationMS = [" + maxRecordDurationMs + "]");
        this.noteId = noteId;
        if (!TextUtils.isEmpty(lang)) {
            this.lang = lang;
        } else {
            // Without a lang argument, every session starts as "multilingual" until setLang is
            // called.
            this.lang = "multilingual";
        }
        this.maxRecordDuration = maxRecordDurationMs;
        this.pendingAction = 0;
        this.audioOffset = 0;
        this.canReconnect = true;
        this.errorCode = 0;
        this.errorMessage = "";

        EventDispatcher.getInstance().dispatch(MessageIds.ASR_RECORD_STARTED);
        File file = new File(recordFilePath);
        // A second call while recording acts as a toggle: it stops the current session and reports
        // false.
        if (isRecording()) {
            stopRecord();
            return false;
        }
        ULog.i(ASR_TAG, "startRecord: real start recordFile=" + file.getAbsolutePath());
        audioRecorder = new ASRAudioRecorder(this.noteId);
        audioRecorder.setListener(new AudioDataCallback(this));
        audioRecorder.setCallback(new RecordStateDispatcher(this));
        boolean ret = audioRecorder.start(file.getAbsolutePath());
        // The foreground keep-alive service is started only after the recorder has started.
        if (!ret) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPlaying", true);
        // Keep-alive runs unless the config flag turns it off (default true); a failure to start
        // the service is swallowed and recording continues without it.
        if (PelreTo.getBoolean("cms_asr_note_enable_keep_alive", true)) {
            try {
                Context context = AppContextHolder.getContext();
                Intent serviceIntent = new Intent(context, ASRNoteForegroundService.class);
                serviceIntent.setAction("ACTION_CHECK_ALIVE");
                serviceIntent.putExtras(bundle);
                ContextCompat.startForegroundService(AppContextHolder.getContext(), serviceIntent);
            } catch (Throwable t) {
            }
        }
        // The socket is opened only once the recorder runs; listener registration comes last, and
        // a failure there is only logged, leaving the recording active.
        connectWebSocket();
        try {
            TelephonyManager tm = (TelephonyManager) AppContextHolder.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            NetStateManager.getInstance().addListener(netStateListener, false);
        } catch (Throwable t) {
            Log.e(ASR_TAG, "startRecordTask: ", t);
        }

        return true;
    }

    /**
     * The state becomes closing at once, then up_end is sent from the handler thread; sendText
     * still allows text while closing, and the socket itself closes when the server answers
     * down_end.
     */
    private void disconnect() {
        ULog.d(ASR_TAG, "disconnect");
        this.webSocketState = WebSocketState.closing;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                sendText(webSocketClient, "{\"cmd\":\"up_end\"}");
            }
        });
    }

    /**
     * Does nothing without a recorder, so repeated calls are harmless. pendingAction is cleared
     * before disconnect so a queued reconnect is not replayed on close, and once audioRecorder is
     * null getRecordState reports idle, so onClose stops before its reconnect logic.
     */
    public void stopRecord() {
        ULog.i(ASR_TAG, "stopRecordTask");
        if (audioRecorder != null) {
            audioRecorder.stop();
            this.pendingAction = 0;
            this.recordState = RecordState.idle;
            this.disconnect();
            // 关闭前台保活
            if (PelreTo.getBoolean("cms_asr_note_enable_keep_alive", true)) {
                try {
                    Context context = AppContextHolder.getContext();
                    Intent serviceIntent = new Intent(context, ASRNoteForegroundService.class);
                    context.stopService(serviceIntent);
                } catch (Throwable t) {
                }
            }

            try {
                TelephonyManager tm = (TelephonyManager) AppContextHolder.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }

            } catch (Exception ignore) {
            }

            NetStateManager.getInstance().removeListener(netStateListener);
            audioRecorder = null;
            // With noteId null, any later connectWebSocket call returns without connecting.
            noteId = null;
        }
    }

    public void addListener(FileUploadListener listener) {
        listeners.put(listener, true);
    }

    public void removeListener(FileUploadListener listener) {
        listeners.remove(listener);
    }

    /** The recording cap in ms given to startRecord (0 or less: none); AudioDataCallback stops at it. */
    static long getMaxRecordDuration(ASRRecordClient client) {
        return client.maxRecordDuration;
    }

    /** The recorder of the current recording (null when none). */
    static ASRAudioRecorder getAudioRecorder(ASRRecordClient client) {
        return client.audioRecorder;
    }

    /** The current ASR socket (the audio chunk tasks send through it). */
    static ASRWebSocketClient getWebSocketClient(ASRRecordClient client) {
        return client.webSocketClient;
    }

    /** The registered upload listeners (RecordStateDispatcher tells each of them the recorder's events). */
    static Map<FileUploadListener, Boolean> getListeners(ASRRecordClient client) {
        return client.listeners;
    }

    /**
     * 用于检测录音状态是否正常
     */
    public boolean isRecording() {
        return audioRecorder != null && audioRecorder.isRecording();
    }


    /**
     * 恢复录音
     */
    public void resumeRecord(String reason) {
        ULog.i(ASR_TAG, "resumeRecordTask");
        if (audioRecorder != null && audioRecorder.isRecording()) {
            if (audioRecorder != null) {
                audioRecorder.resume(reason);
            }
            if (webSocketState == WebSocketState.disconnected) {
                connectWebSocket();
            } else if (webSocketState == WebSocketState.closing || webSocketState == WebSocketState.connecting) {
                pendingAction = 1;
            }
        }
    }

    /**
     * 暂停录音
     */
    public void pauseRecord(String reason) {
        ULog.i(ASR_TAG, "pauseRecordTask");
        if (audioRecorder != null && audioRecorder.isRecording()) {
            if (audioRecorder != null) {
                audioRecorder.pause(reason);
                if (!TextUtils.equals("phone", reason)) {
                    recordState = getRecordState();//存储当前录音状态
                }
            }
            if (webSocketState == WebSocketState.connected) {
                disconnect();
            } else if (webSocketState == WebSocketState.closing || webSocketState == WebSocketState.connecting) {
                pendingAction = 2;
            }
        }
    }


    /**
     * Audio is dropped, not buffered, unless the server has acknowledged with down_start and the
     * socket is open; send failures are only logged.
     */
    public void sendBytes(WebSocketClient cc, byte[] bytes) {
        if (webSocketState != WebSocketState.connected) {
            return;
        }
        if (cc != null && cc.isOpen()) {
            try {
                cc.send(bytes);
            } catch (Exception e) {
                ULog.e(ASR_TAG, "send: ", e);
            }
        }
    }

    /**
     * Unlike sendBytes this also allows the closing state, which is what lets the up_end from
     * disconnect go out after the state has switched to closing.
     */
    public void sendText(WebSocketClient cc, String text) {
        if (webSocketState != WebSocketState.connected
                && webSocketState != WebSocketState.closing) {
            return;
        }
        if (cc != null && cc.isOpen()) {
            try {
                cc.send(text);
            } catch (Exception e) {
                ULog.e(ASR_TAG, "send: ", e);
            }
        }
    }

    /**
     * While actively recording, a new language needs a new connection because it is part of the
     * connect URL. Trace for a connected socket: pendingAction becomes 1 and up_end is sent;
     * down_end closes the socket; onClose finds no error and a queued reconnect, so no network
     * error is shown and checkPendingAction connects with the new language. While paused or idle
     * only the field changes and the next connect picks it up.
     */
    public void setLang(String lang) {
        ULog.i(ASR_TAG, "setLang: " + lang);
        this.lang = lang;
        if (getRecordState() == RecordState.recording) {
            ULog.i(ASR_TAG, "reconnect: " + lang);
            if (webSocketState == WebSocketState.connected) {
                pendingAction = 1;
                disconnect();
            } else if (webSocketState == WebSocketState.closing || webSocketState == WebSocketState.connecting) {
                pendingAction = 1;
            } else {
                connectWebSocket();
            }
        }
    }


    public String getNoteId() {
        return noteId;
    }


    /**
     * Creates the shared HandlerThread lazily with double-checked locking on the volatile field.
     * Each call returns a new Handler, but all of them post to the same looper queue, so connect
     * and up_end tasks run one at a time in posting order.
     */
    public Handler getHandler() {
        if (handlerThread == null) {
            synchronized (ASRRecordClient.class) {
                if (handlerThread == null) {
                    handlerThread = new HandlerThread("ARS-WS");
                    handlerThread.start();
                }
            }
        }
        return new Handler(handlerThread.getLooper());
    }

    /**
     * 录音状态
     */
    public RecordState getRecordState() {
        // No recorder, or one not recording, counts as idle; a recorder that reports both
        // recording and paused counts as paused.
        if (!isRecording()) {
            return RecordState.idle;
        } else if (audioRecorder != null && audioRecorder.isPaused()) {
            return RecordState.paused;
        } else {
            return RecordState.recording;
        }
    }

    /**
     * Skipped without a note id or after the server forbade reconnecting. The state becomes
     * connecting at once on the caller's thread, so later callers that check it queue through
     * pendingAction; the URL is built and the socket opened later on the handler thread.
     */
    private void connectWebSocket() {
        ULog.i(ASR_TAG, "startWSConnect() nodeId =" + noteId+", lang="+lang);
        if (TextUtils.isEmpty(noteId)) {
            return;
        }
       if(!canReconnect){
           ULog.i(ASR_TAG, "startWSConnect() can not Reconnect");
           return;
       }
        webSocketState = WebSocketState.connecting;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each attempt gets a fresh request id, used in the stats event, the query
                    // string and later error reports of this connection.
                    reqId = UUID.randomUUID().toString();
                    HashMap<String, String> statParams = new HashMap<>();
                    statParams.put("note_id", noteId);
                    statParams.put("lang", lang);
                    statParams.put("req_id", reqId);
                    StatAgent.onEvent(19999, AsrStat.wsStartConnectEvent, statParams);
                    Map<String, String> params = new HashMap<>();
                    params.put("note_id", noteId);
                    params.put("language", TextUtils.isEmpty(lang) ? "multilingual" : lang);
                    params.put("audio_encode", "pcm_s16le");
                    params.put("audio_sample_rate", "16000");
                    params.put("auto_select_vendor", "true");
                    params.put("req_id", reqId);
                    String url = AsrUtils.getRealtimeUrl();
                    // Every parameter is appended to the realtime base URL first; signing is
                    // applied to the complete URL, and the auth parameters are appended after
                    // signing.
                    Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        url = URLUtil.appendParam(url, entry.getKey(), entry.getValue(), true);
                    }
                    url = AsrUtils.appendAuthParams(UrlSigner.sign(url, false, false));
                    Map<String, String> httpHeaders = new HashMap<>();
                    URI uri = new URI(url);
                    // 10000 is the connect timeout handed to the socket client; connect() returns
                    // without waiting and the outcome arrives through onOpen or onError.
                    webSocketClient = new ASRWebSocketClient(uri, httpHeaders, 10000);
                    webSocketClient.connect();
                } catch (Exception e) {
                    ULog.e(ASR_TAG, "run: startWSConnect", e);
                    webSocketState = WebSocketState.disconnected;
                    AsrStat.reportWsError(noteId, lang, String.valueOf(-101), "connect error", reqId);
                }
            }
        });
    }

    private void reconnectWebSocket() {
        connectWebSocket();
    }


    /**
     * Replays and clears a queued action only if the socket is in the state that action needs: a
     * reconnect (1) runs only from disconnected and a close (2) only from connected; otherwise the
     * action is dropped.
     */
    private void checkPendingAction() {
        ULog.d(ASR_TAG, "checkPendingAction: pendingAction=" + pendingAction);
        if (pendingAction == 1) {
            pendingAction = 0;
            if (webSocketState == WebSocketState.disconnected) {
                reconnectWebSocket();
            }
        } else if (pendingAction == 2) {
            pendingAction = 0;
            if (webSocketState == WebSocketState.connected) {
                disconnect();
            }
        }
    }

    private void logInfo(String content) {
        ULog.i(ASR_TAG, content);
    }

    /**
     * An inner, non-static class, so its callbacks read and write the outer client's state
     * directly.
     */
    public class ASRWebSocketClient extends WebSocketClient {

        public ASRWebSocketClient(URI serverUri, Map<String, String> httpHeaders, int connectTimeout) {
            super(serverUri, new Draft_6455(), httpHeaders, connectTimeout);
            // For wss URLs a default TLS context is installed; if that setup throws, the socket
            // factory is left unset.
            if (serverUri.toString().contains("wss")) {
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, null, new SecureRandom());
                    setSocketFactory(sslContext.getSocketFactory());
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onOpen(ServerHandshake handshakeData) {
            logInfo("连接建立成功！");
            connectTime = System.currentTimeMillis();
        }

        @Override
        public void onMessage(String message) {
            // Each text frame is a JSON object whose cmd field selects the branch; other commands
            // are ignored.
            JSONObject jObj = JSON.parseObject(message);
            String signal = jObj.getString("cmd");
            switch (signal) {
                // Each transcript is forwarded together with the offset captured at this
                // connection's down_start.
                case "down_transfer"://转写结果
                    try {
                        JSONObject data = jObj.getJSONObject("data");
                        if (data != null) {
                            JSON.toJSONString(data);
                        }
                        if (data != null) {
                            JSONObject jo = new JSONObject();
                            jo.put("rt_asr_result", data);
                            jo.put("bt_offset_ms", audioOffset);
                            AsrEventBridge.InstanceHolder.get().sendNoteText(jo);
                        }
                    } catch (Exception e) {
                        ULog.e(ASR_TAG, "down_transfer: ", e);
                    }

                    break;
                // down_start is the server's ready signal: the offset is taken from the recorder,
                // the state becomes connected, and only then is a queued action replayed, so a
                // close queued while connecting runs now.
                case "down_start":
                    logInfo("down_start");
                    try {
                        if (audioRecorder != null) {
                            audioOffset = audioRecorder.getDuration();
                        }
                        JSONObject data = jObj.getJSONObject("data");
                        if (data != null) {
                            vendor = data.getIntValue("vendor");
                        }
                        webSocketState = WebSocketState.connected;
                        checkPendingAction();
                        AsrEventBridge.InstanceHolder.get().sendReceiveAsrState(WebSocketState.connected, 0, "", vendor);
                        HashMap<String, String> statParams = new HashMap<>();
                        statParams.put("note_id", noteId);
                        statParams.put("lang", lang);
                        statParams.put("req_id", reqId);
                        StatAgent.onEvent(19999, AsrStat.wsConnectEvent, statParams);
                    } catch (Exception e) {
                        ULog.e(ASR_TAG, "down_start: ", e);
                    }
                    break;
                case "down_end":
                    try {
                        logInfo("down_end: " + message);
                        // Closing here leads to onClose, which decides whether to reconnect.
                        webSocketClient.close();
                    } catch (Exception e) {
                        ULog.e(ASR_TAG, "down_fail: ", e);
                    }
                    break;
                // down_fail only stores the error; what to do about it is decided in onClose when
                // the connection ends.
                case "down_fail":
                    logInfo("down_fail: " + message);
                    try {
                        JSONObject data = jObj.getJSONObject("data");
                        if (data != null) {
                            errorMessage = data.getString("toast");
                            errorCode = data.getIntValue("code");
                            canReconnect = data.getBooleanValue("can_reconnect");
                        }
                    } catch (Exception e) {
                        ULog.e(ASR_TAG, "down_fail: ", e);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            logInfo("链接关闭");
            long duration = System.currentTimeMillis() - connectTime;
            webSocketState = WebSocketState.disconnected;
            // Past the state change nothing is done unless the recording is active. Cases: code
            // 1001 reconnects; a server error with can_reconnect false is reported and the socket
            // stays down; any other server error is reported and reconnects; with no error, a
            // queued reconnect goes ahead silently, while any other close is shown as network
            // error -102 and is not reconnected here.
            if (getRecordState() != RecordState.recording) {
                return;
            }
            // 1001: going away
            if (code == 1001) {
                pendingAction = 1;
                checkPendingAction();
                logInfo("onClose: CloseFrame.GOING_AWAY, will reconnect");
                AsrStat.reportWsDisconnect(noteId, lang, duration, String.valueOf(code), "server restart", reqId);
            } else if (errorCode != 0 && canReconnect == false) {
                AsrEventBridge.InstanceHolder.get().sendReceiveAsrState(WebSocketState.disconnected, errorCode, errorMessage, vendor);
                logInfo("onClose: errorCode=" + errorCode + ", canReconnect=" + canReconnect);
                AsrStat.reportWsDisconnect(noteId, lang, duration, String.valueOf(errorCode), errorMessage, reqId);
            } else if (errorCode != 0) {
                pendingAction = 1;
                checkPendingAction();
                AsrEventBridge.InstanceHolder.get().sendReceiveAsrState(WebSocketState.disconnected, errorCode, errorMessage, vendor);
                logInfo("onClose: errorCode=" + errorCode + ", canReconnect=" + canReconnect);
                AsrStat.reportWsDisconnect(noteId, lang, duration, String.valueOf(errorCode), errorMessage, reqId);
            } else {
                if (pendingAction != 1) {
                    AsrEventBridge.InstanceHolder.get().sendReceiveAsrState(WebSocketState.disconnected, -102, ResourceUtil.getString(R.string.asr_note_ws_network_error), vendor);
                    AsrStat.reportWsDisconnect(noteId, lang, duration, String.valueOf(-102), "network error", reqId);
                } else {
                    AsrStat.reportWsDisconnect(noteId, lang, duration, String.valueOf(errorCode), errorMessage, reqId);
                }
                checkPendingAction();
            }
            // The error fields are cleared so they apply only to the connection that just closed.
            errorCode = 0;
            errorMessage = null;
        }

        @Override
        public void onError(Exception ex) {
            logInfo("连接发生错误：" + ex.getMessage());
            // The state is set to disconnected first so that checkPendingAction can run a queued
            // reconnect.
            webSocketState = WebSocketState.disconnected;
            // The check runs before checkPendingAction resets a pending 1 to 0, so the error is
            // not reported during a queued reconnect.
            if (pendingAction != 1) {
                AsrEventBridge.InstanceHolder.get().sendReceiveAsrState(WebSocketState.disconnected, -102, ResourceUtil.getString(R.string.asr_note_ws_network_error), vendor);
            }
            checkPendingAction();
            AsrStat.reportWsError(noteId, lang, String.valueOf(-102), ex.getMessage(), reqId);
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            try {
                String string = new String(bytes.array(), "UTF-8");
            } catch (Exception ignore) {
            }
        }
    }
}
