/*
 * Singleton that runs one speech recognition session at a time. It lazily builds a QkASRDispatcher
 * wired to a recorder and a WebSocket component, attaches listeners that turn their callbacks into
 * ASREvent notifications for every registered QkASRCallback, and starts capture. A start request
 * that arrives while the recorder is capturing or the socket is connected is kept as a single
 * pending AsrRequest, and the busy parts are stopped. That request is replayed from
 * dispatchPending once the socket closes or the recorder reports onStart. Manual and auto modes
 * differ only in their ASR type and in reporting P2T rather than VAD events.
 */
package com.alrivik.feature.qkasr;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.asr.AsrLog;
import app.asr.AsrSessionListener;
import app.asr.AsrStatListener;
import app.asr2.AsrRequest;

public class QkASRManager {
    /**
     * Stores the last config passed to setConfig; it is read only there, to push the environment
     * and URL override into QkASRConstants.
     */
    private QkASRConfig config;

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and JVM
     * class initialization ensures that happens once.
     */
    private static class SingletonHolder {
        static QkASRManager instance = new QkASRManager();
    }

    // Replays the request queued while a previous session was still stopping.
    static void dispatchPending(QkASRManager manager, int sampleRateSupported) {
        // Only key 0 is ever used, so at most one request waits here. The second argument is
        // matched against the request's sample-rate field, which the start methods set to 0 when
        // the socket was connected at queue time and to 1 otherwise. onClosed passes 0 and the
        // recorder's onStart passes 1, so each queued request waits for the event of the side that
        // was busy.
        final SparseArray<AsrRequest> requests = manager.pendingRequests;
        if (requests.size() > 0) {
            AsrRequest req = requests.get(0);
            if (req != null && req.getSampleRate() == sampleRateSupported) {
                // AUTO replays through startAutoRecognition. Both manual types go to
                // startManualRecognition, which works out the ASR type again from the send type.
                if (req.getAsrType() == QkASRConstants.ASRType.AUTO) {
                    manager.startAutoRecognition(
                            req.getSessionId(),
                            req.getLanguage(),
                            req.getAudioSendType(),
                            req.getParams());
                } else {
                    manager.startManualRecognition(
                            req.getSessionId(),
                            req.getLanguage(),
                            req.getAudioSendType(),
                            req.getParams());
                }
                // This runs after the replay call returns. If that call found a component still
                // busy, it queued nothing because the slot was full, so the request is dropped
                // here.
                requests.clear();
            }
        }
    }

    static void notifyCallbacks( QkASRManager manager,
            String sessionId,
            QkASRConstants.ASREvent event,
            JSONObject data,
            HashMap<String, Object> ext) {
        ArrayList<QkASRCallback> callbacks = manager.callbacks;
        // With no registered callbacks, nothing is called and nothing is logged.
        if (callbacks.size() > 0) {
            for (QkASRCallback callback : callbacks) {
                // Callbacks run in registration order and share the same data and ext objects, so
                // a change one callback makes to ext is seen by the callbacks after it.
                callback.onEvent(sessionId, event, data, ext);
            }
            AsrLog.logInfo("QkASRManager",
                    "notifyASRCallback" + event
                            + " tag:" + (sessionId == null ? "" : sessionId)
                            + " param:" + (ext == null ? "" : ext));
        }
    }

    QkASRManager() {
    }

    /**
     * Builds a new mutable map for each event, with "from" set to the language and "tag" to the
     * session id. Both come from the static lastFrom and lastTag, which change only when a session
     * actually starts, not when a request is queued.
     */
    static HashMap createParams(QkASRManager manager) {
        HashMap params = new HashMap();
        params.put("from", lastFrom);
        params.put("tag", lastTag);
        return params;
    }

    public static QkASRManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A null config is stored but leaves QkASRConstants unchanged. Otherwise the environment and
     * WebSocket override are copied into the static state that getAsrUrl reads. A null or empty
     * override lets the environment choose the URL.
     */
    public void setConfig(QkASRConfig config) {
        this.config = config;
        if (this.config != null) {
            QkASRConstants.setEnvironment(this.config.getEnvironment());
            QkASRConstants.setOverrideUrl(this.config.getWsUrl());
            QkASRConstants.setWebBaseUrl("");
        }
    }

    /**
     * A callback already in the list (by equals) is ignored, so each callback is notified at most
     * once per event.
     */
    public void addCallback(QkASRCallback callback) {
        ArrayList<QkASRCallback> callbacks = this.callbacks;
        if (callbacks.size() > 0) {
            // check redundant then
            if (callbacks.contains(callback))
                return;
        }
        callbacks.add(callback);
    }

    /**
     * Starts a push-to-talk session, or queues the request if a session is still active. Of
     * several requests made while busy, only the first is kept. The busy parts are stopped, and
     * the kept request is replayed later through dispatchPending.
     */
    public void startManualRecognition(String sessionId,
                                       String language,
                                       QkASRConstants.SendAudioType audioSendType,
                                       Map<String, String> params) {
        final QkAsrRecordComponent recorder = recordComponent;
        final SparseArray<AsrRequest> requests = pendingRequests;
        // The recorder is still capturing, so the request is queued, capture is stopped, and the
        // socket is stopped as well if it is connected.
        if (recorder != null && recorder.isRecording()) {
            // record the request for later use before we stop
            if (requests.size() == 0) {
                AsrRequest request = new AsrRequest();
                request.setSessionId(sessionId);
                request.setLanguage(language);
                // This marker is read by dispatchPending: 0 replays on socket close and 1 on the
                // recorder's onStart. For example, a capturing recorder with a disconnected socket
                // gives 1, so the replay waits for the recorder.
                request.setSampleRate(wsComponent != null && wsComponent.isConnected() ? 0 : 1);
                request.setAudioSendType(audioSendType);
                request.setParams(params);
                // PART maps to MANUAL_STREAM_STOP and TOTAL to MANUAL. On replay, this field only
                // decides whether the request goes to the auto method or the manual one.
                request.setAsrType(audioSendType == QkASRConstants.SendAudioType.PART ?
                        QkASRConstants.ASRType.MANUAL_STREAM_STOP : QkASRConstants.ASRType.MANUAL);
                requests.put(0, request);
            }
            recorder.stopCapture();
            if (wsComponent != null && wsComponent.isConnected()) {
                wsComponent.stopSession();
                wsComponent.unregisterNetListener();
            }
            return;
        }

        // The recorder is idle but the socket is still connected, so the request is queued with
        // marker 0 and the replay waits for onClosed.
        if (wsComponent != null && wsComponent.isConnected()) {
            // record the request for later use before we stop
            if (requests.size() == 0) {
                AsrRequest request = new AsrRequest();
                request.setSessionId(sessionId);
                request.setLanguage(language);
                request.setSampleRate(0);
                request.setAudioSendType(audioSendType);
                request.setParams(params);
                request.setAsrType(audioSendType == QkASRConstants.SendAudioType.PART ?
                        QkASRConstants.ASRType.MANUAL_STREAM_STOP : QkASRConstants.ASRType.MANUAL);
                requests.put(0, request);
            }
            wsComponent.stopSession();
            wsComponent.unregisterNetListener();
            return;
        }

        // start with a fresh new env
        requests.clear();

        // These are static, so the "tag" and "from" entries of every event reflect the most
        // recently started session.
        lastTag = sessionId;
        lastFrom = language;

        // Components are built once and reused by later sessions. A new dispatcher always comes
        // with a new recorder and a new socket component, each of which holds that dispatcher as
        // its owner.
        if (recordComponent == null || wsComponent == null || dispatcher == null) {
            final QkASRDispatcher newDispatcher = new QkASRDispatcher();
            dispatcher = newDispatcher;

            recordComponent = new QkAsrRecordComponent(newDispatcher);

            if (params != null && TextUtils.equals(params.get("do_not_use_unet_ws"), "1")) {
                wsComponent = new QkASRUNetWSComponent(newDispatcher);
            } else {
                wsComponent = new QkASRUNetWSComponent(newDispatcher);
            }
        }

        // A new listener is attached on every start and captures this call's sessionId as the id
        // it reports for each socket event.
        dispatcher.attachWsComponent(wsComponent, new AsrStatListener() {
            @Override
            public void onConnected() {
                final QkASRManager thisRef = QkASRManager.this;
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_CONNECTION_OPEN,
                        new JSONObject(),
                        createParams(thisRef));
            }

            @Override
            public void onConnecting() {
                final QkASRManager thisRef = QkASRManager.this;
                // One map is shared by both notifications, so a callback that changes it during
                // P2T_START also changes what CONNECTION_BEFORE carries.
                HashMap params = createParams(thisRef);
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_P2T_START,
                        new JSONObject(),
                        params);
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_CONNECTION_BEFORE,
                        new JSONObject(),
                        params);
            }

            @Override
            public void onReconnect() {
                final QkASRManager thisRef = QkASRManager.this;
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_CONNECTION_RECONNECT,
                        new JSONObject(),
                        createParams(thisRef));
            }

            @Override
            public void onStop(String roundId, long time) {
                final QkASRManager thisRef = QkASRManager.this;
                // The round id and timestamp from the socket component are added to the base
                // "from" and "tag" entries.
                HashMap params = createParams(thisRef);
                params.put("roundId", roundId);
                params.put("currentTimeMillis", time);
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_P2T_END,
                        new JSONObject(),
                        params);
            }

            @Override
            public void onInit(String roundId, long time) {
                final QkASRManager thisRef = QkASRManager.this;
                HashMap params = createParams(thisRef);
                params.put("roundId", roundId);
                params.put("currentTimeMillis", time);
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_CONNECTION_INIT,
                        new JSONObject(),
                        params);
            }

            @Override
            public void onResult(String text, String roundId, long time) {
                final QkASRManager thisRef = QkASRManager.this;
                // The recognized text goes into ext under "totalText"; the JSON data object stays
                // empty.
                HashMap params = createParams(thisRef);
                params.put("totalText", text);
                params.put("roundId", roundId);
                params.put("currentTimeMillis", time);
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_P2T_UPDATE,
                        new JSONObject(),
                        params);
            }

            @Override
            public void onRoundEnd(String roundId, long time) {
                final QkASRManager thisRef = QkASRManager.this;
                HashMap params = createParams(thisRef);
                params.put("roundId", roundId);
                params.put("currentTimeMillis", time);
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_ROUTE_STOP,
                        new JSONObject(),
                        params);
            }

            @Override
            public void onClosed() {
                final QkASRManager thisRef = QkASRManager.this;
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_CONNECTION_CLOSE,
                        new JSONObject(),
                        createParams(thisRef));
                // The close is reported first. Then a request queued while the socket was
                // connected (marker 0) is replayed, whether manual or auto queued it.
                dispatchPending(thisRef, 0);
            }

            @Override
            public void onError(String message) {
                // The error message is not passed on; callbacks receive only the base parameters.
                final QkASRManager thisRef = QkASRManager.this;
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_CONNECTION_ERROR,
                        new JSONObject(),
                        createParams(thisRef));
            }
        });

        dispatcher.attachRecorder(recordComponent, new AsrSessionListener() {
            @Override
            public void onStart() {
                final QkASRManager thisRef = QkASRManager.this;
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_RECORD_END,
                        new JSONObject(),
                        createParams(thisRef));
                // After RECORD_END is reported, a request with marker 1 is replayed, that is, one
                // queued while the recorder was capturing and the socket was disconnected.
                dispatchPending(thisRef, 1);
            }

            @Override
            public void onVolumeChanged(double db) {
                final QkASRManager thisRef = QkASRManager.this;
                // Rounds to two decimals. For example, 42.3456 gives Math.round(4234.56) = 4235,
                // and 4235 / 100.0f = 42.35f.
                float rmsDbCeil = Math.round(db * 100.0) / 100.0f;
                HashMap params = createParams(thisRef);
                params.put("rmsDb", rmsDbCeil);
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_RMS_DB_UPDATE,
                        new JSONObject(),
                        params);
            }

            @Override
            public void onStop() {
                final QkASRManager thisRef = QkASRManager.this;
                // The recorder's onStop reaches callbacks as a microphone error event.
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_MIC_ERROR,
                        new JSONObject(),
                        createParams(thisRef));
            }

            @Override
            public void onError() {
            }
        });

        // The ASR type follows the send type in the same way as for a queued request: PART gives
        // MANUAL_STREAM_STOP and TOTAL gives MANUAL.
        dispatcher.startRecognition(
                audioSendType == QkASRConstants.SendAudioType.PART
                        ? QkASRConstants.ASRType.MANUAL_STREAM_STOP : QkASRConstants.ASRType.MANUAL,
                audioSendType,
                language,
                params);
        // This call opens the socket and then starts capture. It runs after startRecognition, so
        // both components already have their type, tag and params when capture begins.
        dispatcher.stop();
    }

    /**
     * Uses the same queue, reuse and start steps as startManualRecognition, but always with ASR
     * type AUTO. It reports VAD start, update and end events where the manual path reports P2T
     * ones.
     */
    public void startAutoRecognition(String sessionId,
                                     String language,
                                     QkASRConstants.SendAudioType audioSendType,
                                     Map<String, String> params) {
        final QkAsrRecordComponent recorder = recordComponent;
        final SparseArray<AsrRequest> requests = pendingRequests;
        if (recorder != null && recorder.isRecording()) {
            // record the request for later use before we stop
            if (requests.size() == 0) {
                AsrRequest request = new AsrRequest();
                request.setSessionId(sessionId);
                request.setLanguage(language);
                request.setSampleRate(wsComponent != null && wsComponent.isConnected() ? 0 : 1);
                request.setAudioSendType(audioSendType);
                request.setParams(params);
                // With AUTO set, dispatchPending replays this request through this method.
                request.setAsrType(QkASRConstants.ASRType.AUTO);
                requests.put(0, request);
            }
            recorder.stopCapture();
            if (wsComponent != null && wsComponent.isConnected()) {
                wsComponent.stopSession();
                wsComponent.unregisterNetListener();
            }
            return;
        }

        if (wsComponent != null && wsComponent.isConnected()) {
            // record the request for later use before we stop
            if (requests.size() == 0) {
                AsrRequest request = new AsrRequest();
                request.setSessionId(sessionId);
                request.setLanguage(language);
                request.setSampleRate(0);
                request.setAudioSendType(audioSendType);
                request.setParams(params);
                request.setAsrType(QkASRConstants.ASRType.AUTO);
                requests.put(0, request);
            }
            wsComponent.stopSession();
            wsComponent.unregisterNetListener();
            return;
        }

        // start with a fresh new env
        requests.clear();

        lastTag = sessionId;
        lastFrom = language;

        if (recordComponent == null || wsComponent == null || dispatcher == null) {
            final QkASRDispatcher newDispatcher = new QkASRDispatcher();
            dispatcher = newDispatcher;

            recordComponent = new QkAsrRecordComponent(newDispatcher);

            if (params != null && TextUtils.equals(params.get("do_not_use_unet_ws"), "1")) {
                wsComponent = new QkASRUNetWSComponent(newDispatcher);
            } else {
                wsComponent = new QkASRUNetWSComponent(newDispatcher);
            }
        }

        dispatcher.attachWsComponent(wsComponent, new AsrStatListener() {
            @Override
            public void onConnected() {
                final QkASRManager thisRef = QkASRManager.this;
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_CONNECTION_OPEN,
                        new JSONObject(),
                        createParams(thisRef));
            }

            @Override
            public void onConnecting() {
                final QkASRManager thisRef = QkASRManager.this;
                // VAD_START and CONNECTION_BEFORE share one map, as in the manual listener.
                HashMap params = createParams(thisRef);
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_VAD_START,
                        new JSONObject(),
                        params);
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_CONNECTION_BEFORE,
                        new JSONObject(),
                        params);
            }

            @Override
            public void onReconnect() {
                final QkASRManager thisRef = QkASRManager.this;
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_CONNECTION_RECONNECT,
                        new JSONObject(),
                        createParams(thisRef));
            }

            @Override
            public void onStop(String roundId, long time) {
                final QkASRManager thisRef = QkASRManager.this;
                HashMap params = createParams(thisRef);
                params.put("roundId", roundId);
                params.put("currentTimeMillis", time);
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_VAD_END,
                        new JSONObject(),
                        params);
            }

            @Override
            public void onInit(String roundId, long time) {
                final QkASRManager thisRef = QkASRManager.this;
                HashMap params = createParams(thisRef);
                params.put("roundId", roundId);
                params.put("currentTimeMillis", time);
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_CONNECTION_INIT,
                        new JSONObject(),
                        params);
            }

            @Override
            public void onResult(String text, String roundId, long time) {
                final QkASRManager thisRef = QkASRManager.this;
                HashMap params = createParams(thisRef);
                params.put("totalText", text);
                params.put("roundId", roundId);
                params.put("currentTimeMillis", time);
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_VAD_UPDATE,
                        new JSONObject(),
                        params);
            }

            @Override
            public void onRoundEnd(String roundId, long time) {
                final QkASRManager thisRef = QkASRManager.this;
                HashMap params = createParams(thisRef);
                params.put("roundId", roundId);
                params.put("currentTimeMillis", time);
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_ROUTE_STOP,
                        new JSONObject(),
                        params);
            }

            @Override
            public void onClosed() {
                final QkASRManager thisRef = QkASRManager.this;
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_CONNECTION_CLOSE,
                        new JSONObject(),
                        createParams(thisRef));
                // Replays a request queued while the socket was connected, so a pending manual
                // request can start from an auto session's close.
                dispatchPending(thisRef, 0);
            }

            @Override
            public void onError(String message) {
                final QkASRManager thisRef = QkASRManager.this;
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_CONNECTION_ERROR,
                        new JSONObject(),
                        createParams(thisRef));
            }
        });

        dispatcher.attachRecorder(recordComponent, new AsrSessionListener() {
            @Override
            public void onStart() {
                final QkASRManager thisRef = QkASRManager.this;
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_RECORD_END,
                        new JSONObject(),
                        createParams(thisRef));
                // Replays a request with marker 1 whichever mode queued it, as in the manual
                // recorder listener.
                dispatchPending(thisRef, 1);
            }

            @Override
            public void onVolumeChanged(double db) {
                final QkASRManager thisRef = QkASRManager.this;
                float rmsDbCeil = Math.round(db * 100.0) / 100.0f;
                HashMap params = createParams(thisRef);
                params.put("rmsDb", rmsDbCeil);
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_RMS_DB_UPDATE,
                        new JSONObject(),
                        params);
            }

            @Override
            public void onStop() {
                final QkASRManager thisRef = QkASRManager.this;
                notifyCallbacks(
                        thisRef,
                        sessionId,
                        QkASRConstants.ASREvent.EVENT_MIC_ERROR,
                        new JSONObject(),
                        createParams(thisRef));
            }

            @Override
            public void onError() {
            }
        });
        // Unlike the manual path, the type here is AUTO whatever the send type is.
        dispatcher.startRecognition(
                QkASRConstants.ASRType.AUTO,
                audioSendType,
                language,
                params);
        dispatcher.stop();
    }

    /**
     * This is not a pure query. If the recorder is capturing, capture is stopped and true is
     * returned. Otherwise the socket session is stopped, if a socket component exists, and false
     * is returned. Before any session has started there is no dispatcher, and the method returns
     * false with no side effects.
     */
    public boolean isActive() {
        final QkASRDispatcher _dispatcher = dispatcher;
        if (_dispatcher != null)
            return _dispatcher.cancelIfActive();
        return false;
    }

    /**
     * Removes the first equal entry; a callback that is not registered is ignored.
     */
    public void removeCallback(QkASRCallback callback) {
        ArrayList<QkASRCallback> callbacks = this.callbacks;
        if (callbacks.size() > 0) {
            callbacks.remove(callback);
        }
    }

    /**
     * Null until the first start creates these, then reused by every later session.
     */
    private QkASRUNetWSComponent wsComponent;
    private QkAsrRecordComponent recordComponent;
    private QkASRDispatcher dispatcher;
    /**
     * Keyed only at 0, so it holds at most one queued request.
     */
    private final SparseArray<AsrRequest> pendingRequests = new SparseArray<>();
    private final ArrayList<QkASRCallback> callbacks = new ArrayList<>();
    /**
     * Static, so shared by every QkASRManager instance; createParams reads these for each event.
     */
    private static String lastTag = "";
    private static String lastFrom = "";
}
