/*
 * Pairs a primary recorder component with a secondary WebSocket component and forwards each event
 * one of them raises to the other. QkASRManager attaches both with their listeners, configures
 * them through startRecognition and then calls stop, which opens the connection and starts
 * capture. cancelIfActive later stops whichever side is running.
 */
package com.alrivik.feature.qkasr;

import androidx.annotation.NonNull;

import java.util.Map;

import app.asr.AsrCallback;
import app.asr.AsrSessionListener;
import app.asr.AsrStatListener;
import app.asr.AsrStats;

public class QkASRDispatcher implements QkASRComponentOwner {
    public QkASRComponent getOtherComponent(QkASRComponent component) {
        // Primary gets back secondary, which may be null. Any other component, including one that
        // is not attached, gets back primary.
        return (component == primary) ? secondary : primary;
    }

    public void dispatchEvent(@NonNull QkASRComponent component,
                              QkASRConstants.ComponentEvent event,
                              AsrCallback callback) {
        // An event from an unattached component, or one bound for a side not yet attached, is
        // dropped silently.
        if (component == primary && secondary != null) {
            secondary.handleEvent(event, callback);
        } else if (component == secondary && primary != null) {
            primary.handleEvent(event, callback);
        }
    }

    public void startRecognition(QkASRConstants.ASRType asrType,
                                 QkASRConstants.SendAudioType sendAudioType,
                                 String sessionId,
                                 Map<String, String> params) {
        // Both sides get the same values, so their type, tag and params stay in step.
        final QkASRComponent p = primary;
        if (p != null) {
            p.configure(asrType, sendAudioType, sessionId, params);
        }
        final QkASRComponent s = secondary;
        if (s != null) {
            s.configure(asrType, sendAudioType, sessionId, params);
        }
    }

    public void attachRecorder(QkASRComponent component, AsrSessionListener listener) {
        // This replaces any earlier primary. The listener is set only when the component is a
        // QkAsrRecordComponent; the socket side is handled the same way in attachWsComponent.
        primary = component;
        if (component instanceof QkAsrRecordComponent) {
            QkAsrRecordComponent manager = (QkAsrRecordComponent) component;
            manager.setListener(listener);
        }
    }

    public void attachWsComponent(QkASRComponent component, AsrStatListener listener) {
        secondary = component;
        if (component instanceof QkASRUNetWSComponent) {
            QkASRUNetWSComponent ws = (QkASRUNetWSComponent) component;
            ws.setAsrResultListener(listener);
        }
    }

    public void stop() {
        // This method starts a session rather than ending it. After the prepare time is marked,
        // the connection opens before capture starts. Nothing happens without a primary, and
        // primary must be a QkAsrRecordComponent or the cast throws.
        AsrStats.setPrepareStartTime();
        if (primary != null) {
            if (secondary instanceof QkASRUNetWSComponent) {
                QkASRUNetWSComponent ws
                        = (QkASRUNetWSComponent) secondary;
                ws.openConnection();
            }
            QkAsrRecordComponent manager = (QkAsrRecordComponent) primary;
            manager.startCapture();
        }
    }

    public boolean cancelIfActive() {
        // While capturing, only capture is stopped and true is returned. The socket session is
        // stopped only on the path where nothing is capturing. Both casts need the attached
        // components to have these types.
        if (primary != null && ((QkAsrRecordComponent) primary).isRecording()) {
            ((QkAsrRecordComponent) primary).stopCapture();
            return true;
        }
        if (secondary != null) {
            ((QkASRUNetWSComponent) secondary).stopSession();
        }
        return false;
    }

    private QkASRComponent primary;
    private QkASRComponent secondary;
}
