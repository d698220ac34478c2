/*
 * Relays recording-file events to Flutter and to registered listeners. Each callback first sends a
 * record state to Flutter, then forwards the same call to every listener stored as a key in the
 * client's listener map. File start and cancel both send recording, finish sends paused, and a
 * file error sends stop.
 */
package com.alrivik.feature.asr;

import asr.importer.FileUploadListener;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class RecordStateDispatcher implements FileUploadListener {
    final ASRRecordClient client;

    RecordStateDispatcher(ASRRecordClient client) {
        this.client = client;
    }

    @Override
    public void onFileStart(File file) {
        AsrEventBridge.InstanceHolder.get().sendRecordState(ASRRecordClient.RecordState.recording);
        // The listeners are the keys of a ConcurrentHashMap. Its iterator is weakly consistent, so
        // listeners added or removed during the loop do not throw ConcurrentModificationException.
        for (Map.Entry entry : (Set<Map.Entry>) ((ConcurrentHashMap) ASRRecordClient.getListeners(this.client)).entrySet()) {
            if (entry != null) {
                ((FileUploadListener) entry.getKey()).onFileStart(file);
            }
        }
    }

    @Override
    public void onCancel() {
        AsrEventBridge.InstanceHolder.get().sendRecordState(ASRRecordClient.RecordState.recording);
        for (Map.Entry entry : (Set<Map.Entry>) ((ConcurrentHashMap) ASRRecordClient.getListeners(this.client)).entrySet()) {
            if (entry != null) {
                ((FileUploadListener) entry.getKey()).onCancel();
            }
        }
    }

    @Override
    public void onFinish() {
        AsrEventBridge.InstanceHolder.get().sendRecordState(ASRRecordClient.RecordState.paused);
        for (Map.Entry entry : (Set<Map.Entry>) ((ConcurrentHashMap) ASRRecordClient.getListeners(this.client)).entrySet()) {
            if (entry != null) {
                ((FileUploadListener) entry.getKey()).onFinish();
            }
        }
    }

    @Override
    public void onFileError(File file) {
        AsrEventBridge.InstanceHolder.get().sendRecordState(ASRRecordClient.RecordState.stop);
        for (Map.Entry entry : (Set<Map.Entry>) ((ConcurrentHashMap) ASRRecordClient.getListeners(this.client)).entrySet()) {
            if (entry != null) {
                ((FileUploadListener) entry.getKey()).onFileError(file);
            }
        }
    }
}
