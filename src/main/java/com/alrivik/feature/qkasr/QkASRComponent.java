/*
 * Base class for the two ASR components, the recorder and the WebSocket side, which talk to each
 * other only through their owner. configure stores the per-session ASR type, tag and parameters in
 * the protected fields that subclasses read. notifyEvent hands an event to the owner, which passes
 * it to the other component's handleEvent.
 */
package com.alrivik.feature.qkasr;

import app.asr.AsrCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class QkASRComponent {
    public QkASRComponent(QkASRComponentOwner aOwner) {
        QkASRConstants.SendAudioType sendAudioType = QkASRConstants.SendAudioType.PART;
        owner = aOwner;
    }

    public abstract void handleEvent(
            QkASRConstants.ComponentEvent aEvent,
            AsrCallback callback);

    /**
     * Null or empty params keep the previous map, so values from an earlier session stay in place.
     * sessionId is stored as tag.
     */
    public void configure(QkASRConstants.ASRType type, QkASRConstants.SendAudioType sendAudioType,
                          String sessionId, Map<String, String> params) {
        asrType = type;
        this.tag = sessionId;
        if (params != null && !params.isEmpty()) {
            this.params.clear();
            this.params.putAll(params);
        }
    }

    /**
     * The owner must be a QkASRDispatcher or the cast throws ClassCastException.
     */
    public void notifyEvent(
            QkASRConstants.ComponentEvent aEvent,
            AsrCallback callback) {
        ((QkASRDispatcher) owner).dispatchEvent(this, aEvent, callback);
    }

    protected QkASRComponentOwner owner;
    protected QkASRConstants.ASRType asrType = QkASRConstants.ASRType.AUTO;
    protected String tag = "";
    protected Map<String, String> params = new HashMap<>();
}
