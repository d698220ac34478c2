/*
 * Sending side of a TTS socket: send text or binary frames, then disconnect.
 */
package com.alrivik.feature.audio.engine.xunfei.sdk.online;

public interface TTSWebSocketConnection {
    void disconnect();

    void sendBinary(byte[] datas);

    void sendText(String text);
}
