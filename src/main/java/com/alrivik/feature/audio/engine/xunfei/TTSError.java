package com.alrivik.feature.audio.engine.xunfei;

/**
 * A synthesis error of the TTS engine: the engine's error code and message, as reported with the
 * tts end stat (errorcode / desc).
 */
public class TTSError {
    private final int code;
    private final String msg;

    public TTSError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
