/*
 * Callbacks for a TTS WebSocket connection: text or binary messages, errors, opening and closing.
 */
package com.alrivik.feature.audio.engine.xunfei.sdk.online;

import java.nio.ByteBuffer;

public interface ConnectionListener {
    void onMessage(String text);

    void onMessage(ByteBuffer bytes);

    void onError(Exception e);

    void onOpen(TTSWebSocketConnection conn);

    void onClose(int code, String reason);
}
