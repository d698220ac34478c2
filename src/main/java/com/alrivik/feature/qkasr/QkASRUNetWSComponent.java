/*
 * Streams recorded PCM audio to a speech recognition server over a signed UNet WebSocket and turns
 * the server's JSON replies into listener callbacks and component events. openConnection arms a
 * connect timeout and posts startWsConnect to a private handler thread. Once the socket connects,
 * an init packet is sent, and the init reply supplies the sessionId and roundId that every later
 * audio, complete and stop packet carries. Record events from the owning dispatcher drive audio
 * sends and the stop logic, while stop, error and close replies each report onStop through the
 * shared stopReported guard. The socket reference, both state fields, lastActiveTime and the flags
 * are volatile and are touched from network callbacks, the work thread and caller threads; a
 * disconnected state while a socket is still bound means a stop was requested, and later callbacks
 * then close that socket.
 */
package com.alrivik.feature.qkasr;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import bean.BlobData;
import bean.SearchLivePacket;

import com.alibaba.fastjson.JSON;
import com.google.protobuf.ByteString;
import com.uc.base.net.unet.websocket.CloseInfo;
import com.uc.base.net.unet.websocket.Delegate;
import com.uc.base.net.unet.websocket.ErrorInfo;
import com.uc.base.net.unet.websocket.ResponseInfo;
import com.uc.base.net.unet.websocket.UNetWebSocket;
import com.uc.base.net.unet.websocket.UNetWebSocketConnectStat;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.asr.ASRRecordClient;
import com.alrivik.feature.webwindow.nezha.service.security.SignatureConfigManager;
import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureConfig;
import com.ucweb.common.util.network.URLUtil;

import app.asr.AsrCallback;
import app.asr.AsrLog;
import app.asr.AsrStatListener;
import app.asr.AsrStats;
import app.data3.RawDataHolder;
import logging.Logger;
import app.network4.NetStateManager;
import net.rendarix.UrlSignatureHelper;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import urlsign.UrlSigner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * owner, tag, params, asrType and notifyEvent are inherited from QkASRComponent; this class adds
 * the WebSocket transport and reacts to record events through handleEvent.
 */
public class QkASRUNetWSComponent extends QkASRComponent {

    /**
     * A single listener receives every connection, result, stop and round callback; while it is
     * null those callbacks are skipped, but the socket still runs.
     */
    private AsrStatListener asrResultListener;// 状态回调
    /**
     * Bound only in onConnected and cleared in onError and onClosed; every send path checks it for
     * null first and logs "not open" when nothing is bound.
     */
    private volatile UNetWebSocket webSocket;
    /**
     * Recorded just before connect() so that connectTimeoutTask can close an attempt that never
     * reached onConnected and so never got bound to webSocket.
     */
    private volatile UNetWebSocket pendingSocket;
    /**
     * Moves from disconnected to connecting in openConnection, to connected in onConnected, and
     * back to disconnected on error, close, timeout or stopSession; setting it to disconnected
     * while a socket is bound is what makes onConnected, onData, sendInit and sendAudio close that
     * socket with "Man closure".
     */
    private volatile QkASRConstants.WebSocketState webSocketState = QkASRConstants.WebSocketState.disconnected;// 连接状态
    /**
     * Refreshed on connect and on every init, send, stop and error reply, so in AUTO mode
     * sendAudio measures silence from the latest server activity.
     */
    private volatile long lastActiveTime; // 最近一次活跃时间，VAD模式判断是否超过最大静默
    /**
     * Filled from init and send replies, cleared to "" on stop, error and close and to null by the
     * timeout; sendAudio drops every chunk while it is empty.
     */
    private String sessionId;
    /**
     * Set in onConnected; onClosed subtracts it from the close time.
     */
    private long connectedTime;// 连接建立时间
    /**
     * Follows the server protocol phase (connecting, connected, init, stop, close);
     * EVENT_RECORD_STOP checks for init to decide whether to arm the delayed close.
     */
    private volatile QkASRConstants.WsRoundState roundState = QkASRConstants.WsRoundState.disconnected;
    private String roundId;
    /**
     * Started lazily by getWorkThread and quit in onClosed through releaseWorkThread; the next
     * getWorkHandler call then starts a fresh thread.
     */
    private volatile HandlerThread workThread;
    private volatile Handler workHandler;
    /**
     * Cleared by openConnection and again right after connect() in startWsConnect; every onStop
     * call site tests it and sets it before calling, so onStop fires at most once between resets.
     */
    private volatile boolean stopReported = false;//防止重复回调停止
    /**
     * Passed into the close statistics, and in AUTO mode it stops EVENT_RECORD_STOP from closing
     * the connection.
     */
    private volatile boolean finalReceived = false; // VAD模式 收到final结果

    public QkASRUNetWSComponent(QkASRComponentOwner owner) {
        super(owner);
    }

    /**
     * Armed by EVENT_RECORD_STOP in the manual modes while the round is still in init, and removed
     * by any audio send reply, sendStop, stopSession, onError and onClosed, so it only fires when
     * the server gave no send reply within the delay.
     */
    private final Runnable maxSilentTask = new Runnable() {
        @Override
        public void run() {
            // Closes only a live, connected socket; the rest of the teardown and the stop
            // reporting then happen in onClosed.
            if (webSocket != null && webSocketState == QkASRConstants.WebSocketState.connected) {
                webSocket.close(1000, "Max silent");
            }
        }
    };

    /**
     * Posted with a 10 s delay by openConnection and removed in onConnected, so it only acts when
     * the connection took longer than that.
     */
    private final Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // The ids are cleared whatever the state, so no later packet can reuse the ids of the
            // round that timed out.
            sessionId = null;
            roundId = null;
            // Only an attempt still connecting is turned into disconnected; if its onConnected
            // arrives later anyway, that state makes it close the socket at once.
            if (webSocketState == QkASRConstants.WebSocketState.connecting) {
                webSocketState = QkASRConstants.WebSocketState.disconnected;
                roundState = QkASRConstants.WsRoundState.close;
                if (pendingSocket != null) {
                    pendingSocket.close(1000, "Max silent");
                }
            }
            // Also closes whatever socket is currently bound, whether it belongs to this attempt
            // or an earlier one.
            if (webSocket != null) {
                webSocket.close(1000, "Max silent");
            }
        }
    };

    /**
     * Runs on the work thread. It builds the query, signs the URL, creates the socket with a
     * delegate that holds all the protocol handling, collects the signature headers and then
     * connects; startRequestTime comes from openConnection and feeds the prepare cost.
     */
    private void startWsConnect(long startRequestTime) {
        // A fresh UUID per attempt; the same parameter name "chid" is later given to
        // SignatureConfig.
        String chid = UUID.randomUUID().toString();
        HashMap<String, String> extraParam = new HashMap<>();
        extraParam.put("chid", chid);
        extraParam.put("from", tag);
        extraParam.put("uc_param_str", "dnntnwvepffrbijbprsvchgputdemennosstodcaaapcgidsdieinipixsnxkp");
        // biz_id is appended only when the inherited params map holds a non-empty value.
        if (!TextUtils.isEmpty(params.get("biz_id"))) {
            extraParam.put("biz_id", params.get("biz_id"));
        }
        String url = QkASRConstants.getAsrUrl();
        // The extras are appended one at a time from a HashMap, so their order in the URL is
        // unspecified.
        for (Map.Entry<String, String> entry : extraParam.entrySet()) {
            url = URLUtil.appendParam(url, entry.getKey(), entry.getValue(), true);
        }
        String signedUrl = UrlSigner.sign(url, false, false);
        // This local map holds the query of the signed URL and hides the inherited params field
        // for the rest of this method; it is passed as the last argument to signWebSocket.
        Map<String, String> params = URLUtil.parseQuery(signedUrl);
        AsrLog.logInfo("QkASRWebsocket", "startWSConnect:" + signedUrl + " chId:" + chid);
        final HashMap<String, String> headers = new HashMap<>();

        // A one-element array lets the anonymous Delegate reach the socket that is still being
        // constructed, because a captured local must be effectively final and cannot be assigned
        // after the delegate exists.
        final UNetWebSocket[] socketHolder = new UNetWebSocket[]{null};
        socketHolder[0] = new UNetWebSocket(signedUrl, QkASRConstants.getWebBaseUrl(),
                new Delegate() {

                    // Runs when the connection comes up. It binds the socket, bails out if a stop
                    // arrived meanwhile, cancels the timeout, records timings and connect
                    // statistics, and then posts sendInit.
                    @Override
                    public void onConnected(ResponseInfo info) {
                        // 将webSocket成员变量绑定为当前对象
                        webSocket = socketHolder[0];
                        // 检查是否用户已发起停止请求，若是则立即关闭连接
                        if (webSocket != null && webSocketState == QkASRConstants.WebSocketState.disconnected) {
                            webSocket.close(1000, "Man closure");
                            return;
                        }
                        AsrStats.reportStep("ws_open");
                        getWorkHandler().removeCallbacks(connectTimeoutTask);// 成功连接时先移除连接超时任务
                        // lastActiveTime starts at connect time, so the AUTO start-silence window
                        // in sendAudio counts from here until the first server reply.
                        lastActiveTime = System.currentTimeMillis();
                        // stopReported keeps the value set since openConnection, so the guarded
                        // onStop fires once per attempt, and the final flag starts out unset.
                        finalReceived = false; // 重置识别结果状态
                        AsrLog.logInfo("QkASRWebsocket", "连接建立成功！");
                        connectedTime = System.currentTimeMillis();// 记录连接创建时间
                        webSocketState = QkASRConstants.WebSocketState.connected;// 标记WebSocket已连接
                        // The round is connected but not yet initialised; sendAudio keeps dropping
                        // chunks until the init reply supplies both ids.
                        roundState = QkASRConstants.WsRoundState.connected;
                        // 上报连接耗时明细：DNS、建连、协议升级
                        if (webSocket != null && webSocket.getConnectStat() != null) {
                            UNetWebSocketConnectStat connectStat = webSocket.getConnectStat();
                            long dnsTime = connectStat.getDnsMilliseconds();
                            long tasTime = connectStat.getConnectMilliseconds();
                            long upgradeTime = connectStat.getUpgradeMilliseconds();
                            HashMap<String, String> eventSpmMap = new HashMap<>();
                            eventSpmMap.put("step", "ws_connect_detail");
                            eventSpmMap.put("dns", String.valueOf(dnsTime));
                            eventSpmMap.put("tas", String.valueOf(tasTime));
                            eventSpmMap.put("upgrade", String.valueOf(upgradeTime));
                            StatAgent.onEvent(19999, StatEvent.create(
                                    "", "qk_asr_cost_stat",
                                    SpmUtils.withPrefixAndTwoParts("0", "0", "0"), "qk_asr_model"
                            ), eventSpmMap);
                        }
                        // Measured from AsrStats.setStartTime, which startWsConnect calls just
                        // before connect(), so this cost covers only the network handshake.
                        AsrStats.reportCost("ws_connect", System.currentTimeMillis() - AsrStats.getStartTime());
                        AsrStats.setFirstResultTime();
                        // sendInit goes through the work handler, so the init packet is sent on
                        // the same thread as audio, complete and stop packets, after the state has
                        // been set to connected (sendInit checks it).
                        getWorkHandler().post(() -> {
                            sendInit();
                        });
                        if (asrResultListener != null) {
                            asrResultListener.onConnected();
                        }
                    }

                    // Parses each message as UTF-8 JSON into QkASRWebResponseData and dispatches
                    // on its route; null data, parse failures and unknown routes are dropped
                    // without a callback.
                    @Override
                    public void onData(UNetWebSocket.MessageType type, final ByteBuffer data) {
                        if (data == null) {
                            return;
                        }
                        // A disconnected state with a socket still bound means a stop was
                        // requested, so the payload is thrown away and the socket closed.
                        if (webSocket != null && webSocketState == QkASRConstants.WebSocketState.disconnected) {
                            AsrLog.logInfo("QkASRWebsocket", "onData man");
                            webSocket.close(1000, "Man closure");
                            return;
                        }
                        QkASRWebResponseData response;
                        try {
                            // Copies the remaining bytes out of the buffer, which moves its
                            // position to the limit.
                            byte[] bytes = new byte[data.remaining()];
                            data.get(bytes);
                            response = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), QkASRWebResponseData.class);
                        } catch (Exception e) {
                            // Any parse exception is logged and leaves response null, which the
                            // next check turns into an early return.
                            Logger.error(e.getMessage());
                            response = null;
                        }
                        if (response == null) {
                            return;// 解析失败直接返回
                        }
                        QkASRWebResponseData.WebData webData = response.webData;// 业务数据
                        String webCode = response.code;// 错误码
                        String route = response.route;// 服务端回包类型
                        switch (route) {
                            case "/app/live/init":
                                roundState = QkASRConstants.WsRoundState.init;
                                AsrStats.reportStep("ws_init_re");
                                lastActiveTime = System.currentTimeMillis();// 超时退出机制依赖
                                AsrStats.reportCost("ws_init", lastActiveTime - AsrStats.getInitStartTime());// 获取init耗时
                                AsrStats.reportPrepareCost();
                                AsrLog.logInfo("QkASRWebsocket", "ROUTE_INIT");
                                // The ids are taken only when webData is present and the code is
                                // "00000"; a failed init still leaves roundState at init with the
                                // ids unset, so audio chunks keep being dropped.
                                if (webData != null && TextUtils.equals(webCode, "00000")) {
                                    AsrStats.reportStep("ws_init_success");
                                    sessionId = webData.sessionId;
                                    roundId = webData.roundId;
                                    AsrLog.logInfo("QkASRWebsocket", "ROUTE_INIT:" + (sessionId == null ? "" : sessionId) +
                                            "|round:" + (roundId == null ? "" : roundId));
                                    // Tells the sibling components through the owner that the
                                    // server accepted the init.
                                    notifyEvent(QkASRConstants.ComponentEvent.EVENT_WEB_INIT_SUCCESS, null);
                                    if (asrResultListener != null) {
                                        asrResultListener.onInit(roundId, lastActiveTime);
                                    }
                                }
                                break;
                            // Reply to an audio packet; webData.type separates interim from final
                            // text.
                            case "/app/live/audio/send":
                                // Any send reply cancels the pending delayed close, so a server
                                // that answers within p2t_max_response (default 4000 ms) keeps the
                                // connection open.
                                getWorkHandler().removeCallbacks(maxSilentTask);// 防止网络超时提示
                                lastActiveTime = System.currentTimeMillis();// 超时退出机制依赖
                                AsrLog.logInfo("QkASRWebsocket", "ROUTE_SEND");
                                if (webData != null && TextUtils.equals(webCode, "00000")) {
                                    if (TextUtils.equals(webData.type, "interim")) { // 临时结果
                                        // Updated on every interim result; for example, with the
                                        // last interim at t=1000 ms and the final at t=1350 ms,
                                        // AUTO mode reports a vad_cost of 350.
                                        AsrStats.setFinishTime();
                                        // The ids are refreshed from each interim reply, so the
                                        // next audio packet carries whatever the server last
                                        // returned.
                                        sessionId = webData.sessionId;
                                        roundId = webData.roundId;
                                        if (asrResultListener != null && webData.content != null && !TextUtils.isEmpty(webData.content.text)) {
                                            asrResultListener.onResult(webData.content.text, roundId, lastActiveTime);
                                        }
                                        AsrLog.logInfo("QkASRWebsocket", "ROUTE_SEND interim:" + (webData.content != null ?
                                                webData.content.text == null ? "" : webData.content.text : ""));
                                    } else if (TextUtils.equals(webData.type, "final")) { // 最终结果
                                        // final结果也需上报VAD_COST指标
                                        // VAD模式
                                        finalReceived = true;
                                        // The reported cost depends on the mode: AUTO measures
                                        // from the last interim, and both manual modes measure
                                        // p2t_cost from the close time, which sendAudio sets on
                                        // each manual chunk and EVENT_RECORD_COMPLETE sets in
                                        // MANUAL_STREAM_STOP. Each branch needs the start time to
                                        // be positive.
                                        if (asrType == QkASRConstants.ASRType.AUTO && AsrStats.getFinishTime() > 0) {
                                            AsrStats.reportCost("vad_cost", System.currentTimeMillis() - AsrStats.getFinishTime());
                                        }
                                        // 按住说话
                                        else if (asrType == QkASRConstants.ASRType.MANUAL && AsrStats.getCloseTime() > 0) {
                                            AsrStats.reportCost("p2t_cost", System.currentTimeMillis() - AsrStats.getCloseTime());
                                        }
                                        // 按住说话（流式停止）
                                        else if (asrType == QkASRConstants.ASRType.MANUAL_STREAM_STOP && AsrStats.getCloseTime() > 0) {
                                            AsrStats.reportCost("p2t_cost", System.currentTimeMillis() - AsrStats.getCloseTime());
                                        }
                                        sessionId = webData.sessionId;
                                        // After a final, roundId takes newRoundId rather than
                                        // roundId, so the stop packet sent just below carries the
                                        // new round id.
                                        roundId = webData.newRoundId;
                                        if (asrResultListener != null && webData.content != null && !TextUtils.isEmpty(webData.content.text)) {
                                            AsrStats.reportStep("ws_text_final");
                                            asrResultListener.onResult(webData.content.text, roundId, lastActiveTime);
                                        }
                                        // The first final result of an attempt reports onStop;
                                        // later finals and the stop, error and close paths skip
                                        // it.
                                        if (asrResultListener != null && !stopReported) {
                                            stopReported = true;
                                            asrResultListener.onStop(roundId, System.currentTimeMillis());
                                        }
                                        AsrLog.logInfo("QkASRWebsocket", "ROUTE_SEND final:" +
                                                (webData.content != null ?
                                                        webData.content.text == null ? "" : webData.content.text : ""));
                                        // The stop event goes to the other components first;
                                        // sendStop then queues a stop packet, and the server's
                                        // stop reply closes the socket.
                                        notifyEvent(QkASRConstants.ComponentEvent.EVENT_WEB_STOP_RECORD, null);
                                        sendStop();
                                    }
                                }
                                break;
                            // The server ended the round: the socket is closed normally and the
                            // round is reported as ended.
                            case "/app/live/stop":
                                roundState = QkASRConstants.WsRoundState.stop;
                                lastActiveTime = System.currentTimeMillis();// 超时退出机制依赖
                                AsrLog.logInfo("QkASRWebsocket", "ROUTE_STOP: ");
                                if (asrResultListener != null && !stopReported) {
                                    stopReported = true;
                                    // onStop and onRoundEnd both get roundId before it is cleared
                                    // a few lines down.
                                    asrResultListener.onStop(roundId, System.currentTimeMillis());
                                }
                                notifyEvent(QkASRConstants.ComponentEvent.EVENT_WEB_ROUTE_STOP, null);
                                if (webSocket != null) {
                                    // close() leads to onClosed, which finishes the teardown;
                                    // because stopReported is already set there, onStop is not
                                    // repeated.
                                    webSocket.close(1000, "Normal closure");
                                }
                                if (asrResultListener != null) {
                                    asrResultListener.onRoundEnd(roundId, System.currentTimeMillis());
                                }
                                // Cleared to "" rather than null; sendAudio treats both the same
                                // through TextUtils.isEmpty.
                                sessionId = "";
                                roundId = "";
                                break;
                            // Handled like the stop route, except that roundState becomes close,
                            // the close reason is "Web error" and a different event is sent.
                            case "/app/live/error":
                                roundState = QkASRConstants.WsRoundState.close;
                                lastActiveTime = System.currentTimeMillis();// 超时退出机制依赖
                                AsrLog.logInfo("QkASRWebsocket", "ROUTE_ERROR: ");
                                if (asrResultListener != null && !stopReported) {
                                    stopReported = true;
                                    asrResultListener.onStop(roundId, System.currentTimeMillis());
                                }
                                notifyEvent(QkASRConstants.ComponentEvent.EVENT_WEB_ROUTE_ERROR, null);
                                if (webSocket != null) {
                                    webSocket.close(1000, "Web error");
                                }
                                if (asrResultListener != null) {
                                    asrResultListener.onRoundEnd(roundId, System.currentTimeMillis());
                                }
                                sessionId = "";
                                roundId = "";
                                break;
                            default:
                                break;
                        }
                    }

                    // Handles a transport failure: cancels the delayed close, marks everything
                    // closed, reports onStop once, then destroys and unbinds the socket. Unlike
                    // onClosed it leaves the work thread running.
                    @Override
                    public void onError(ErrorInfo info) {
                        getWorkHandler().removeCallbacks(maxSilentTask);// 防止网络超时提示
                        AsrLog.logInfo("QkASRWebsocket", "连接发生错误：" + (info != null ? info.getMsg() : ""));
                        webSocketState = QkASRConstants.WebSocketState.disconnected;
                        roundState = QkASRConstants.WsRoundState.close;
                        if (asrResultListener != null && !stopReported) {
                            stopReported = true;
                            asrResultListener.onStop(roundId, System.currentTimeMillis());
                        }

                        notifyEvent(QkASRConstants.ComponentEvent.EVENT_WEB_ON_ERROR, null);
                        if (webSocket != null) {
                            // Destroyed and set to null, so later send attempts log "not open"
                            // instead of writing to a failed socket.
                            webSocket.destroy();
                            webSocket = null;// 回收WebSocket
                        }
                        if (asrResultListener != null) {
                            asrResultListener.onError(info != null ? info.toString() : "");
                        }
                        // "-1" is reported as the close code because an error carries none.
                        AsrStats.reportWsClose("-1", info != null ? info.toString() : "", finalReceived);
                    }

                    // Handles a closed socket: tears down the work thread and the socket, reports
                    // onStop unless an earlier path already did, then sends onClosed and the close
                    // statistics.
                    @Override
                    public void onClosed(CloseInfo info) {
                        getWorkHandler().removeCallbacks(maxSilentTask);// 防止连接关闭后超时退出
                        if (info != null) {
                            AsrLog.logInfo("QkASRWebsocket", "链接关闭" + info.getCode() + "reason:" + (info.getReason() == null ? "" : info.getReason()));
                        }
                        long endTime = System.currentTimeMillis();
                        long duration = endTime - connectedTime;
                        webSocketState = QkASRConstants.WebSocketState.disconnected;
                        roundState = QkASRConstants.WsRoundState.close;
                        // Quitting the looper discards any tasks still queued on it (timeout,
                        // delayed close, pending sends); the next getWorkHandler call builds a new
                        // thread.
                        releaseWorkThread();
                        if (webSocket != null) {
                            webSocket.destroy();
                            webSocket = null;// 回收WebSocket
                        }

                        if (asrResultListener != null && !stopReported) {
                            stopReported = true;
                            asrResultListener.onStop(roundId, System.currentTimeMillis());
                        }

                        notifyEvent(QkASRConstants.ComponentEvent.EVENT_WEB_ON_CLOSE, null);
                        if (asrResultListener != null) {
                            asrResultListener.onClosed();
                        }
                        sessionId = "";
                        roundId = "";
                        // Close statistics are reported only when the library supplies close info.
                        if (info != null) {
                            AsrStats.reportWsClose(String.valueOf(info.getCode()), info.getReason(), finalReceived);
                        }
                    }

                    @Override
                    public void onRTT(int rttMs) {
                    }
                }
        );

        // signature params
        SignatureConfig signatureConfig = new SignatureConfig(URLUtil.getHost(signedUrl), 0,
                URLUtil.getPath(signedUrl), 0, "chid",
                SignatureConfigManager.SIGNATURE_LEVEL.HMACSHA1_SIGNATURE.getCode());
        // The helper hands each signature header to setHeader, which collects them into the
        // headers map; that map is attached to the socket before connect().
        UrlSignatureHelper.signWebSocket(signedUrl, signatureConfig, new UrlSignatureHelper.SignatureRequest() {
            @Override
            public boolean hasSignHeader() {
                return false;
            }

            @Override
            public void setHeader(String s, String v) {
                // Header pairs with a null name or value are skipped.
                if (s != null && v != null) {
                    headers.put(s, v);
                    AsrLog.logInfo("QkASRWebsocket", "QkASRWebSocketClient setHeader: " + s + ":" + v);
                }
            }
        }, params);

        // A fixed extra header is added after the signature headers, so it overrides any signature
        // header of the same name.
        headers.put("clt-acs-caer", "tlbe");
        socketHolder[0].setHeaders(headers);
        // 获取WS提前创建链接资源耗时
        AsrStats.reportCost("ws_connect_prepare", System.currentTimeMillis() - startRequestTime);
        AsrStats.setStartTime();// 获取链接成功耗时
        // Set before connect() so that connectTimeoutTask can close this attempt even if
        // onConnected never binds it.
        pendingSocket = socketHolder[0];
        socketHolder[0].connect();
        // 重置停止标志位
        stopReported = false;
    }

    /**
     * Sends the init packet that opens a recognition round; it runs on the work thread and sends
     * only when a socket is bound and the state is connected.
     */
    private void sendInit() {
        AsrLog.logInfo("QkASRWebsocket", "sendInit");
        if (webSocket == null) {
            AsrLog.logInfo("QkASRWebsocket", "sendInit not open");
        } else if (webSocketState == QkASRConstants.WebSocketState.disconnected) {
            AsrLog.logInfo("QkASRWebsocket", "sendInit man");
            webSocket.close(1000, "Man closure");
        } else if (webSocketState != QkASRConstants.WebSocketState.connected) {
            AsrLog.logInfo("QkASRWebsocket", "sendInit disconnect");
        } else {
            String channel = "mono";
            // recorder_channels equal to "1" is sent as stereo, and any other value, including
            // none, as mono.
            if (TextUtils.equals(params.get("recorder_channels"), "1")) {
                channel = "stereo";
            }
            String format = "pcm";
            if (!TextUtils.isEmpty(params.get("recorder_format"))) {
                format = params.get("recorder_format");
            }
            // Defaults to 6000 ms of allowed start silence and 800 ms of end silence when the
            // params are unset; sendAudio uses the same 6000 default for its local silence check.
            String maxStartSilence = "6000";
            if (!TextUtils.isEmpty(params.get("max_start_silence"))) {
                maxStartSilence = params.get("max_start_silence");
            }
            String maxEndSilence = "800";
            if (!TextUtils.isEmpty(params.get("max_end_silence"))) {
                maxEndSilence = params.get("max_end_silence");
            }
            // Each packet gets its own random chid, separate from the chid in the connection URL.
            String chid = UUID.randomUUID().toString();
            BlobData blobData = BlobData.newBuilder()
                    .setFormat(format)
                    .build();
            // The init packet carries no audio and no session context; the server's init reply
            // supplies the ids.
            SearchLivePacket searchLivePacket = SearchLivePacket.newBuilder()
                    .setBlobData(blobData)
                    .setRoute("/app/live/init")
                    .setChid(chid)
                    .putHeaders("clt-acs-reqt", String.valueOf(System.currentTimeMillis()))
                    .putParams("format", format)
                    .putParams("sampleRate", String.valueOf(16000))
                    .putParams("type", asrType.type)
                    .putParams("channel", channel)
                    .putParams("maxStartSilence", maxStartSilence)
                    .putParams("maxEndSilence", maxEndSilence)
                    .build();
            AsrLog.logInfo("QkASRWebsocket", "sendInit: " + chid + "|type:" + asrType.type);
            try {
                byte[] data = searchLivePacket.toByteArray();
                // put leaves the position at the end, and flip sets limit to the packet length and
                // position to 0, so send reads the whole packet; a 120-byte packet goes out with
                // position 0 and limit 120.
                ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
                buffer.put(data);
                buffer.flip();
                webSocket.send(UNetWebSocket.MessageType.BINARY, buffer);
            } catch (Exception e) {
                AsrLog.logError("QkASRWebsocket", "sendInit: " + e);
            }
        }
    }

    /**
     * Cancels the delayed close at once and queues a stop packet on the work thread; it is called
     * after a final result and can be called from outside.
     */
    public void sendStop() {
        getWorkHandler().removeCallbacks(maxSilentTask);
        getWorkHandler().post(() -> {
                    if (webSocket != null) {
                        // When a stop was already requested, the socket is closed instead of
                        // sending a stop packet.
                        if (webSocketState == QkASRConstants.WebSocketState.disconnected) {
                            AsrLog.logInfo("QkASRWebsocket", "sendStop man");
                            try {
                                // The field is checked again because onError can clear it from
                                // another thread between the outer check and this call.
                                if (webSocket != null) {
                                    webSocket.close(1000, "Man closure");
                                }
                            } catch (Exception e) {
                                AsrLog.logInfo("QkASRWebsocket", "sendStop error" + e);
                            }
                        } else if (webSocketState == QkASRConstants.WebSocketState.connected) {
                            // The stop packet carries the sessionId and roundId that are current
                            // when the task runs, not when it was queued.
                            String chid = UUID.randomUUID().toString();
                            AsrLog.logInfo("QkASRWebsocket", "sendStop:" + chid);
                            BlobData blobData = BlobData.newBuilder()
                                    .setFormat("pcm")
                                    .setType("audio")
                                    .build();
                            SearchLivePacket searchLivePacket = SearchLivePacket.newBuilder()
                                    .setBlobData(blobData)
                                    .setRoute("/app/live/stop")
                                    .setChid(chid)
                                    .putContext("sessionId", sessionId)
                                    .putContext("roundId", roundId)
                                    .putHeaders("clt-acs-reqt", String.valueOf(System.currentTimeMillis()))
                                    .putParams("format", "pcm")
                                    .putParams("sampleRate", String.valueOf(16000))
                                    .build();
                            try {
                                byte[] data = searchLivePacket.toByteArray();
                                ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
                                buffer.put(data);
                                buffer.flip();
                                webSocket.send(UNetWebSocket.MessageType.BINARY, buffer);
                            } catch (Exception e) {
                                AsrLog.logError("QkASRWebsocket", "sendStop: " + e);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Wraps one PCM chunk in an audio packet and sends it; it runs on the work thread through
     * EVENT_RECORD_DATA_UPDATE. It checks the mode, the silence window, the socket, the state and
     * the ids in that order, and any check that fails drops the chunk.
     */
    public static void sendAudio(QkASRUNetWSComponent asrCore, byte[] mPcmByte) {
        // In both manual modes every chunk moves the close time forward, so p2t_cost measures from
        // the last chunk processed.
        if (asrCore.asrType == QkASRConstants.ASRType.MANUAL_STREAM_STOP || asrCore.asrType == QkASRConstants.ASRType.MANUAL) {
            AsrStats.setCloseTime();
        }
        // VAD模式下超过最大起始静默时长则关闭连接
        if (asrCore.asrType == QkASRConstants.ASRType.AUTO) {
            // max_start_silence has to be an integer string, because Integer.parseInt throws on
            // anything else.
            String maxStartSilence = !TextUtils.isEmpty(asrCore.params.get("max_start_silence")) ?
                    asrCore.params.get("max_start_silence") : "6000";
            // Example: with lastActiveTime at 10000 ms, the time now at 16500 ms and the default
            // of 6000, the gap of 6500 exceeds the limit, so the socket is closed and the chunk
            // dropped.
            if (System.currentTimeMillis() - asrCore.lastActiveTime > Integer.parseInt(maxStartSilence)) {
                AsrLog.logInfo("QkASRWebsocket", "max silent");
                if (asrCore.webSocket != null && asrCore.webSocketState == QkASRConstants.WebSocketState.connected) {
                    asrCore.webSocket.close(1000, "Max silent");
                }
                // Returns even when no connected socket exists, so once the window has passed
                // every AUTO chunk is dropped until a server reply refreshes lastActiveTime.
                return;
            }
        }
        if (asrCore.webSocket == null) {
            AsrLog.logInfo("QkASRWebsocket", "sendAudio offsetInBytes: not open");
        } else if (asrCore.webSocketState == QkASRConstants.WebSocketState.disconnected) {
            AsrLog.logInfo("QkASRWebsocket", "sendAudio man");
            asrCore.webSocket.close(1000, "Man closure");
        } else if (asrCore.webSocketState != QkASRConstants.WebSocketState.connected) {
            AsrLog.logInfo("QkASRWebsocket", "sendAudio offsetInBytes: disconnect");
        } else if (TextUtils.isEmpty(asrCore.sessionId) || TextUtils.isEmpty(asrCore.roundId) || mPcmByte == null || mPcmByte.length == 0) {
            AsrLog.logInfo("QkASRWebsocket", "sendAudio offsetInBytes: session empty");
        } else {
            String format = "pcm";
            if (!TextUtils.isEmpty(asrCore.params.get("recorder_format"))) {
                format = asrCore.params.get("recorder_format");
            }
            String chid = UUID.randomUUID().toString();
            AsrLog.logInfo("QkASRWebsocket", "sendAudio offsetInBytes: 0" + "sizeInBytes:" + mPcmByte.length + " chid:" + chid);
            // ByteString.copyFrom copies the chunk, so the packet does not keep the caller's
            // array.
            BlobData blobData = BlobData.newBuilder()
                    .setFormat(format)
                    .setType("audio")
                    .setBinary(ByteString.copyFrom(mPcmByte))
                    .build();
            SearchLivePacket searchLivePacket = SearchLivePacket.newBuilder()
                    .setBlobData(blobData)
                    .setRoute("/app/live/audio/send")
                    .setChid(chid)
                    .putContext("sessionId", asrCore.sessionId)
                    .putContext("roundId", asrCore.roundId)
                    .putHeaders("clt-acs-reqt", String.valueOf(System.currentTimeMillis()))
                    .putParams("format", format)
                    .putParams("sampleRate", String.valueOf(16000))
                    .build();
            try {
                byte[] data = searchLivePacket.toByteArray();
                ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
                buffer.put(data);
                buffer.flip();
                asrCore.webSocket.send(UNetWebSocket.MessageType.BINARY, buffer);
            } catch (Exception e) {
                AsrLog.logError("QkASRWebsocket", "sendAudio: " + e);
            }
        }
    }

    // 监听网络变化并尝试重连
    private final NetStateManager.NetStateListener netStateListener = (isConnected, fromMainThread) -> {
        onNetStateChanged(isConnected, fromMainThread);
    };


    /**
     * Reconnects only when the network is back, the socket is disconnected and the sibling record
     * component is recording and not paused; any other combination returns without doing anything.
     */
    private void onNetStateChanged(boolean isConnected, boolean fromMainThread) {
        AsrLog.logInfo("QkASRWebsocket", "onNetStateChanged: isConnected=" + isConnected);
        if (isConnected && webSocketState == QkASRConstants.WebSocketState.disconnected) {
            QkASRConstants.RecordState mState = QkASRConstants.RecordState.idle;
            // Treats owner as a QkASRDispatcher, and the other component is checked as a
            // QkAsrRecordComponent before its recording and paused flags are read.
            if (owner != null && ((QkASRDispatcher) owner).getOtherComponent(this) instanceof QkAsrRecordComponent &&
                    ((QkAsrRecordComponent) ((QkASRDispatcher) owner).getOtherComponent(this)).isRecording()) {
                mState = QkASRConstants.RecordState.recording;
                if (owner != null && ((QkASRDispatcher) owner).getOtherComponent(this) instanceof QkAsrRecordComponent &&
                        ((QkAsrRecordComponent) ((QkASRDispatcher) owner).getOtherComponent(this)).isPaused()) {
                    mState = QkASRConstants.RecordState.paused;
                }
            }
            // A paused or idle recorder does not trigger a reconnect.
            if (mState != QkASRConstants.RecordState.recording) {
                return;
            }
            // onReconnect is sent before openConnection, which then also reports onConnecting from
            // the work thread.
            if (asrResultListener != null) {
                asrResultListener.onReconnect();
            }
            // 重新创建连接
            openConnection();
        }
    }

    /**
     * openConnection adds the listener on every call, and this method is the one place here that
     * removes it.
     */
    public void unregisterNetListener() {
        NetStateManager.getInstance().removeListener(netStateListener);
    }

    /**
     * Double-checked creation on the volatile field; the lock is the ASRRecordClient class object,
     * so any other code that synchronises on that class contends for the same lock.
     */
    public HandlerThread getWorkThread() {
        if (null == workThread) {
            synchronized (ASRRecordClient.class) {
                if (null == workThread) {
                    workThread = new HandlerThread("QK-ARS-WS");
                    workThread.start();
                }
            }
        }
        return workThread;
    }

    /**
     * Quits the looper and clears both fields under the shared lock; when no thread exists yet,
     * getWorkThread starts one here just for it to be quit.
     */
    private void releaseWorkThread() {
        synchronized (ASRRecordClient.class) {
            getWorkThread().getLooper().quit();
            workThread = null;
            workHandler = null;
        }
    }

    /**
     * Like getWorkThread, the handler is created under the same lock, so concurrent callers share
     * one Handler on the looper.
     */
    public Handler getWorkHandler() {
        // The fast path reads the volatile field once into a local, so a concurrent release
        // between the check and the return cannot hand back null.
        Handler handler = workHandler;
        if (null != handler) {
            return handler;
        }
        synchronized (ASRRecordClient.class) {
            if (null == workHandler) {
                workHandler = new Handler(getWorkThread().getLooper());
            }
            return workHandler;
        }
    }

    public void setAsrResultListener(AsrStatListener asrResultListener) {
        this.asrResultListener = asrResultListener;
    }

    /**
     * Arms the 10 s timeout, destroys any old socket, sets both states to connecting, clears the
     * flags, then queues onConnecting and startWsConnect on the work thread and registers the
     * network listener.
     */
    public void openConnection() {
        AsrStats.reportStep("ws_connect");
        long startRequestTime = System.currentTimeMillis();
        // The 10-second timeout is posted first. If it fires, it clears the ids, marks a pending
        // attempt disconnected and closes both the pending socket and the bound socket.
        getWorkHandler().postDelayed(connectTimeoutTask, 10 * 1000);
        // The old socket is destroyed but the field keeps pointing at it until the next
        // onConnected, onError or onClosed replaces or clears it.
        if (webSocket != null) {
            webSocket.destroy();
        }
        // The states are set before the connect task is queued, so an EVENT_RECORD_STOP that
        // arrives meanwhile takes the connecting branch.
        webSocketState = QkASRConstants.WebSocketState.connecting;
        roundState = QkASRConstants.WsRoundState.connecting;
        finalReceived = false;
        stopReported = false;
        getWorkHandler().post(() -> {
            try {
                if (asrResultListener != null) {
                    asrResultListener.onConnecting();
                }
                startWsConnect(startRequestTime);
            } catch (Exception e) {
                AsrLog.logError("QkASRWebsocket", "run: startWSConnect" + e);
            }
        });

        try {
            // Registration failures are logged and do not stop the connection attempt.
            NetStateManager.getInstance().addListener(netStateListener, false);
        } catch (Throwable throwable) {
            Log.e("QkASRWebsocket", "startWSConnect: ", throwable);
        }

    }

    /**
     * When connected, this reports onStop once and closes normally, and onClosed finishes the
     * teardown; otherwise it only marks the state disconnected, so a later onConnected closes the
     * new socket.
     */
    public void stopSession() {
        boolean checkConnectionStatus = webSocket != null && webSocketState == QkASRConstants.WebSocketState.connected;
        if (checkConnectionStatus) {
            if (webSocket != null) {
                getWorkHandler().removeCallbacks(maxSilentTask);
                if (asrResultListener != null && !stopReported) {
                    stopReported = true;
                    asrResultListener.onStop(roundId, System.currentTimeMillis());
                }
                webSocket.close(1000, "Normal closure");
            }
        } else {
            webSocketState = QkASRConstants.WebSocketState.disconnected;
        }
    }

    /**
     * True only while a socket is bound and the state is connected.
     */
    public boolean isConnected() {
        return webSocket != null && webSocketState == QkASRConstants.WebSocketState.connected;
    }

    /**
     * Reacts to four record events from the owner: complete, data update, stop and mic error; any
     * other event is ignored.
     */
    @Override
    public void handleEvent(QkASRConstants.ComponentEvent event, AsrCallback object) {
        // Sends a complete packet on the work thread to tell the server the audio has ended; when
        // a stop was already requested it closes the socket instead.
        if (event == QkASRConstants.ComponentEvent.EVENT_RECORD_COMPLETE) {
            getWorkHandler().post(() -> {
                if (webSocket != null) {
                    // In MANUAL_STREAM_STOP the close time is reset here, so p2t_cost for the
                    // final is measured from the complete packet.
                    if (asrType == QkASRConstants.ASRType.MANUAL_STREAM_STOP) {
                        AsrStats.setCloseTime();
                    }
                    if (webSocketState == QkASRConstants.WebSocketState.disconnected) {
                        AsrLog.logInfo("QkASRWebsocket", "sendStop man");
                        webSocket.close(1000, "Man closure");
                    } else if (webSocketState == QkASRConstants.WebSocketState.connected) {
                        try {
                            String chid = UUID.randomUUID().toString();
                            AsrLog.logInfo("QkASRWebsocket", "sendComplete:" + chid);
                            BlobData blobData = BlobData.newBuilder()
                                    .setFormat("pcm")
                                    .setType("audio")
                                    .build();
                            SearchLivePacket searchLivePacket = SearchLivePacket.newBuilder()
                                    .setBlobData(blobData)
                                    .setRoute("/app/live/audio/complete")
                                    .setChid(chid)
                                    .putContext("sessionId", sessionId)
                                    .putContext("roundId", roundId)
                                    .putHeaders("clt-acs-reqt", String.valueOf(System.currentTimeMillis()))
                                    .putParams("format", "pcm")
                                    .putParams("sampleRate", String.valueOf(16000))
                                    .build();
                            byte[] data = searchLivePacket.toByteArray();
                            ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
                            buffer.put(data);
                            buffer.flip();
                            webSocket.send(UNetWebSocket.MessageType.BINARY, buffer);
                        } catch (Exception e) {
                            AsrLog.logError("QkASRWebsocket", "sendStop: " + e);
                        }
                    }
                }
            });
        } else if (event == QkASRConstants.ComponentEvent.EVENT_RECORD_DATA_UPDATE) {
            // The chunk is taken out of the RawDataHolder on the caller's thread, and sending goes
            // through the single work looper, so chunks go out in the order they arrived.
            byte[] data = ((RawDataHolder) object).data;
            getWorkHandler().post(() -> sendAudio(this, data));
        } else if (event == QkASRConstants.ComponentEvent.EVENT_RECORD_STOP) {
            // Nothing is done after a stop has already been handled.
            if (webSocketState == QkASRConstants.WebSocketState.disconnected) {
                return;
            }
            // In MANUAL mode with the round still in init, the close is delayed by
            // p2t_max_response (default 4000 ms); for example, if no send reply arrives within
            // 4000 ms, maxSilentTask closes the socket with "Max silent".
            if (asrType == QkASRConstants.ASRType.MANUAL && roundState == QkASRConstants.WsRoundState.init) {
                String maxRecordTime = !TextUtils.isEmpty(params.get("p2t_max_response")) ?
                        params.get("p2t_max_response") : "4000";
                getWorkHandler().postDelayed(maxSilentTask, Long.parseLong(maxRecordTime));
            } else if (asrType == QkASRConstants.ASRType.MANUAL_STREAM_STOP && roundState == QkASRConstants.WsRoundState.init) {
                // MANUAL_STREAM_STOP uses a fixed 2000 ms delay instead; an AUTO round that
                // already received its final stays open, because the next branch is empty.
                getWorkHandler().postDelayed(maxSilentTask, Long.parseLong("2000"));
            } else if (asrType == QkASRConstants.ASRType.AUTO && finalReceived) {
                // VAD模式收到final结果后不断开连接
            } else if (webSocket != null && webSocketState == QkASRConstants.WebSocketState.connected) {
                // Reached, for example, when a manual round is connected but its init has not been
                // answered yet; the connected socket is closed at once.
                webSocket.close(1000, "Man closure");
            } else if (webSocketState == QkASRConstants.WebSocketState.connecting) {
                // A stop during connecting marks the state disconnected, which makes a late
                // onConnected close its socket, reports onStop now, and closes any bound socket
                // after 1000 ms.
                webSocketState = QkASRConstants.WebSocketState.disconnected;
                // 发送停止回调
                if (asrResultListener != null && !stopReported) {
                    stopReported = true;
                    asrResultListener.onStop(roundId, System.currentTimeMillis());
                }
                getWorkHandler().postDelayed(() -> {
                    if (webSocket != null) {
                        webSocket.close(1000, "Man closure");
                    }
                }, 1000);
            } else {
                // 发送停止回调
                if (asrResultListener != null && !stopReported) {
                    stopReported = true;
                    asrResultListener.onStop(roundId, System.currentTimeMillis());
                }
            }
        } else if (event == QkASRConstants.ComponentEvent.EVENT_RECORD_MIC_ERROR) {
            // 发送停止回调
            if (asrResultListener != null && !stopReported) {
                stopReported = true;
                // Mic errors report onStop with an empty round id rather than the current roundId.
                asrResultListener.onStop("", System.currentTimeMillis());
            }
            if (webSocket != null && webSocketState == QkASRConstants.WebSocketState.connected) {
                webSocket.close(1000, "Mic error");
            } else if (webSocketState == QkASRConstants.WebSocketState.connecting) {
                // While connecting, the state is not changed here, unlike EVENT_RECORD_STOP; a
                // socket bound within 1000 ms is closed by this delayed task.
                getWorkHandler().postDelayed(() -> {
                    if (webSocket != null) {
                        webSocket.close(1000, "Mic error");
                    }
                }, 1000);
            }
        }
    }

}
