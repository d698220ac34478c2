/*
 * Holds the process-wide server environment and maps it to the WebSocket host, business id and
 * signing key that the online client uses. setEnv changes what every getter returns for all
 * callers.
 */
package com.alrivik.feature.audio.engine.xunfei.sdk.online;

import com.uc.encrypt.EncryptModel;

public final class TTSClientConfig {

    public enum Env {
        daily, pre, release
    }

    /**
     * Static and shared; each OnlineSynthesizerClient constructor overwrites it from settings.
     */
    private static Env sEnv = Env.release;

    private static String HOST_DAILY = "ws://tts-daily.example/";
    private static String HOST_PRE = "wss://tts-pre.example/";
    private static String HOST_RELEASE = "wss://tts.example/";

    private static String BIZ_ID_DAILY = "quark_novel";
    private static String BIZ_ID_PRE = "quark_novel";
    private static String BIZ_ID_RELEASE = "quark_novel";

    private TTSClientConfig() {
    }

    /**
     * Any environment other than daily or pre uses the release host; daily uses plain ws while the
     * others use wss.
     */
    public static String getWebSocketHost() {
        switch (sEnv) {
            case daily:
                return HOST_DAILY;
            case pre:
                return HOST_PRE;
            default:
                return HOST_RELEASE;
        }
    }

    public static String getWebSocketBizId() {
        switch (sEnv) {
            case daily:
                return BIZ_ID_DAILY;
            case pre:
                return BIZ_ID_PRE;
            default:
                return BIZ_ID_RELEASE;
        }
    }

    /**
     * Only daily selects a different key, so pre and release pass the same argument.
     */
    public static String getWebSocketSignKey() {
        return EncryptModel.getSignKey(sEnv == Env.daily);
    }

    public static void setEnv(Env env) {
        TTSClientConfig.sEnv = env;
    }
}
