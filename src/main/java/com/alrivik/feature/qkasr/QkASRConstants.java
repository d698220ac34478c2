/*
 * Shared enums for the ASR code: connection, socket and recording states, environments, audio send
 * modes, ASR types with their string names, events passed between components, and events reported
 * to callbacks. It also holds process-wide static URL state. QkASRManager.setConfig writes the
 * environment and override URL, and getAsrUrl reads them to choose the WebSocket endpoint.
 */
package com.alrivik.feature.qkasr;

import android.text.TextUtils;

public class QkASRConstants {
    public enum WsRoundState {
        disconnected,
        connecting,
        connected,
        init,
        stop,
        close
    }

    public enum WebSocketState {
        disconnected,
        connecting,
        connected,
        closing
    }

    public enum RecordState {
        idle,
        recording,
        paused,
        stop
    }

    public enum ENVIRONMENT {
        TEST,
        PRE,
        RELEASE
    }

    public enum SendAudioType {
        PART,
        TOTAL
    }

    /**
     * Each type carries a fixed string in its type field.
     */
    public enum ASRType {
        MANUAL("manualStop"),
        MANUAL_STREAM_STOP("manualStreamStop"),
        AUTO("autoVAD");

        public final String type;

        ASRType(String t) {
            this.type = t;
        }
    }


    // components level events
    public enum ComponentEvent {
        EVENT_WEB_INIT_SUCCESS,
        EVENT_WEB_STOP_RECORD,
        EVENT_RECORD_DATA_UPDATE,
        EVENT_RECORD_STOP,
        EVENT_RECORD_COMPLETE,
        EVENT_RECORD_MIC_ERROR,
        EVENT_WEB_ROUTE_STOP,
        EVENT_WEB_ROUTE_ERROR,
        EVENT_WEB_ON_ERROR,
        EVENT_WEB_ON_CLOSE,
    }

    /**
     * Events that QkASRManager sends to every registered QkASRCallback.
     */
    public enum ASREvent {
        EVENT_P2T_START,
        EVENT_P2T_END,
        EVENT_P2T_UPDATE,
        EVENT_VAD_START,
        EVENT_VAD_END,
        EVENT_VAD_UPDATE,
        EVENT_RECORD_END,
        EVENT_MIC_ERROR,
        EVENT_RMS_DB_UPDATE,
        EVENT_CONNECTION_BEFORE,
        EVENT_CONNECTION_OPEN,
        EVENT_CONNECTION_INIT,
        EVENT_CONNECTION_RECONNECT,
        EVENT_CONNECTION_ERROR,
        EVENT_ROUTE_STOP,
        EVENT_CONNECTION_CLOSE
    }

    /**
     * Static, so these settings are shared by the whole process; RELEASE applies until setConfig
     * changes it.
     */
    private static ENVIRONMENT environment = ENVIRONMENT.RELEASE;
    private static String webBaseUrl = "https://m.webhost.example";
    /**
     * An empty or null value means no override, and the environment then picks the URL.
     */
    private static String overrideUrl = "";

    /**
     * Package-private, so only code in this package, such as setConfig, can change the
     * environment.
     */
    static void setEnvironment(ENVIRONMENT aEnvironment) {
        environment = aEnvironment;
    }

    public static void setWebBaseUrl(String aWebBaseUrl) {
        // Null or empty input is ignored and the previous base URL is kept.
        if (TextUtils.isEmpty(aWebBaseUrl)) return;
        webBaseUrl = aWebBaseUrl;
    }

    public static String getWebBaseUrl() {
        return webBaseUrl;
    }

    public static void setOverrideUrl(String url) {
        // Any value is accepted, including null, which getAsrUrl treats the same as empty.
        overrideUrl = url;
    }

    public static String getAsrUrl() {
        // A non-empty override takes precedence over the environment.
        if (!TextUtils.isEmpty(overrideUrl)) {
            return overrideUrl;
        }

        if (environment == ENVIRONMENT.RELEASE) {
            return "wss://exp.webhost.example/ws/v1/channel/live";
        }
        if (environment == ENVIRONMENT.PRE) {
            return "wss://pre-publish-sm-websearch-express.corp.example/ws/v1/channel/live";
        }
        // Any other environment, meaning TEST, falls through to this URL.
        return "wss://test-sm-websearch-express.internal.example/ws/v1/channel/live";
    }
}
