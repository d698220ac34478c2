/*
 * Builds the message object sent with TTS window events; create fills a new instance whose
 * getWindowId returns the window id passed in.
 */
package com.alrivik.feature.livechat.tts;

public class TTSMessage {

    public enum EVENT {
        destroy,
        reload
    }

    public enum SCENE {
        aiSearchWindow,
        webWindow,
        compassWindow,
        airShipWidow,
        bussinessWindow
    }

    private int windowId;

    public static TTSMessage create(SCENE scene, int windowId, EVENT event) {
        TTSMessage message = new TTSMessage();
        message.windowId = windowId;
        return message;
    }

    public int getWindowId() {
        return windowId;
    }
}
