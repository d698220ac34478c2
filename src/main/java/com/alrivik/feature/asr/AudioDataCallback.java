/*
 * Receives recorded audio and queues it on the client's handler. Buffers shorter than 1280 bytes
 * go to AudioChunkTask, which trims the data to length; all others go to AudioFullChunkTask, which
 * sends the whole array. After queueing, recording stops once the recorder's duration reaches a
 * positive maximum, and Flutter is told.
 */
package com.alrivik.feature.asr;

import asr.importer.AsrMarker;

class AudioDataCallback implements AsrMarker {
    final ASRRecordClient client;

    AudioDataCallback(ASRRecordClient client) {
        this.client = client;
    }

    public void onAudioData(byte[] data, int offset, int length) {
        ASRRecordClient recordClient = this.client;
        if (length < 1280) {
            recordClient.getHandler().post(new AudioChunkTask(this, data, length));
        } else {
            recordClient.getHandler().post(new AudioFullChunkTask(this, data));
        }
        // A maximum of 0 or less turns the duration check off.
        if (ASRRecordClient.getMaxRecordDuration(recordClient) > 0) {
            long currentDuration = ASRRecordClient.getAudioRecorder(recordClient).getDuration();
            if (currentDuration >= ASRRecordClient.getMaxRecordDuration(recordClient)) {
                recordClient.stopRecord();
                AsrEventBridge.InstanceHolder.get().sendMaxRecordingTime(currentDuration);
            }
        }
    }
}
