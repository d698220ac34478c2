/*
 * Joins the recorder's data listener and state listener into one abstract callback. It redeclares
 * each of their methods abstract, so a concrete subclass must handle every event itself, and each
 * event carries the session id of the recording it belongs to.
 */
package com.alrivik.feature.livechat.recorder;

import androidx.annotation.Keep;

import livechat.recorder.RecordDataListener;
import livechat.recorder.RecordStateListener;

@Keep
public abstract class RecorderCallback implements RecordDataListener, RecordStateListener {

    @Override
    public abstract void notifyMaxRecordTimeReached(String sessionId, long maxTime);

    @Override
    public abstract void onAudioRmsDBChanged(String sessionId, double rmsDb);

    @Override
    public abstract void onDataUpdated(String sessionId, byte[] data);

    @Override
    public abstract void onError(String sessionId, int errorCode, String errorMsg);

    @Override
    public abstract void onPauseRecord(String sessionId);

    @Override
    public abstract void onResumeRecord(String sessionId);

    @Override
    public abstract void onStartRecord(String sessionId);

    @Override
    public abstract void onStopRecord(String sessionId);
}
