/*
 * Forwards native recording, speech-recognition and upload events to Flutter as JSON strings over
 * an event channel. Each send method builds an object with an "event_type" string and a "data"
 * object, then passes it to sendToFlutter. sendToFlutter posts the object to the main thread and
 * hands it to the sink that onListen stored. Events sent before onListen has run are dropped,
 * because the sink is still null. The upload callback from getUploadListener feeds the same path,
 * and every caller shares one instance through getInstance.
 */
package com.alrivik.feature.asr;

import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.SessionCallback;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.feature.audio.tts.flutter.TTSProtocolHelper;

import asr.importer.AsrUtils;

import io.flutter.plugin.common.EventChannel;

import java.util.Objects;

/**
 * 本地 flutter 和 asr 桥接通道
 */
public class AsrEventBridge implements EventChannel.StreamHandler {

    /**
     * Written by onListen and read only inside the main-thread task in sendToFlutter. onCancel
     * does not clear it.
     */
    private EventChannel.EventSink eventSink;

    /**
     * Handed to the upload service through getUploadListener. Only completion, progress and
     * warning callbacks send anything to Flutter; the other callbacks do nothing.
     */
    private final SessionCallback uploadListener = new SessionCallback() {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onCreated(FileUploadRecord fileUploadRecord) {

        }

        @Override
        public void onStarted(FileUploadRecord fileUploadRecord) {

        }

        @Override
        public void onCompleted(FileUploadRecord fileUploadRecord) {
            JSONObject json = new JSONObject();
            json.put("event_type", "uploadStatusChange-onSuccess");
            JSONObject data = new JSONObject();
            fillUploadInfo(fileUploadRecord, data);
            json.put("data", data);
            sendToFlutter(json);
        }

        @Override
        public void onProgress(FileUploadRecord fileUploadRecord, long uploadedCount, long totalCount) {
            // Sent on every progress callback with no throttling, so Flutter gets one event per
            // callback, carrying uploadedCount and totalCount as currentSize and totalSize.
            JSONObject json = new JSONObject();
            json.put("event_type", "uploadStatusChange-onProgress");
            JSONObject data = new JSONObject();
            data.put("currentSize", uploadedCount);
            data.put("totalSize", totalCount);
            fillUploadInfo(fileUploadRecord, data);
            json.put("data", data);
            sendToFlutter(json);
        }

        @Override
        public void onCancelled(FileUploadRecord fileUploadRecord) {

        }

        @Override
        public void onFailed(FileUploadRecord fileUploadRecord, int i, String s) {
        }

        @Override
        public void onStateChanged(int i) {

        }

        @Override
        public void onWarning(FileUploadRecord fileUploadRecord, int i, String s) {
            // A warning, not onFailed, is what Flutter receives as the failure event. The code and
            // message are added after the upload ids.
            JSONObject json = new JSONObject();
            json.put("event_type", "uploadStatusChange-onFailure");
            JSONObject data = new JSONObject();
            fillUploadInfo(fileUploadRecord, data);
            data.put("errorCode", i);
            data.put("errorMessage", s);
            json.put("data", data);
            // 发送报错事件
            sendToFlutter(json);
        }
    };

    /**
     * 发送结束录制事件
     */
    public void sendFinishRecordEvent() {
        JSONObject json = new JSONObject();
        json.put("event_type", "finishRecord");

        JSONObject data = new JSONObject();
        // The reason is fixed to "app_exit", whatever triggers the call.
        data.put("reason", "app_exit");
        json.put("data", data);
        sendToFlutter(json);
    }

    /**
     * 获取上传回调
     */
    public SessionCallback getUploadListener() {
        return uploadListener;
    }

    /**
     * Copies the ids Flutter uses to match an event to its upload. fid is always written, while
     * recordId and noteId are left out when they are null rather than sent as null.
     */
    private void fillUploadInfo(FileUploadRecord fileUploadRecord, JSONObject data) {
        org.json.JSONObject fileMetaInfo = fileUploadRecord.getMetaInfo();
        String fid = fileMetaInfo.optString("fid");
        String noteId = AsrUtils.getNoteId(fileUploadRecord);
        data.put("fid", fid);
        if (fileUploadRecord.getRecordId() != null) {
            data.put("recordId", fileUploadRecord.getRecordId());
        }
        if (noteId != null) {
            data.put("noteId", noteId);
        }
    }

    /**
     * Posts to the main thread because Flutter channel messages are delivered there. The null
     * check runs inside the posted task, so a sink set before the task runs is still used. Any
     * exception thrown by the sink is reported rather than passed to the caller.
     */
    private void sendToFlutter(JSONObject json) {
        TTSProtocolHelper.runInMainThread(() -> {
            if (eventSink != null) {
                try {
                    eventSink.success(json.toJSONString());
                } catch (Throwable throwable) {
                    ExceptionReporter.report(throwable);
                }
            }
        });
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {

    }

    public static AsrEventBridge getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The instance is created when this holder class is first initialized, which the JVM does once
     * and thread-safely, so getInstance never builds a second bridge.
     */
    static final class InstanceHolder {

        private static final AsrEventBridge INSTANCE = new AsrEventBridge();

        static AsrEventBridge get() {
            return INSTANCE;
        }
    }

    public void sendReceiveAsrState(ASRRecordClient.WebSocketState nativeState, int errCode, String msg, int vendor) {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("error_code", errCode);
        // The state is sent as the enum ordinal, so reordering the WebSocketState constants
        // changes the numbers Flutter sees.
        data.put("state", nativeState.ordinal());
        data.put("msg", msg);
        data.put("vendor", vendor);
        json.put("event_type", "receiveASRState");
        json.put("data", data);
        sendToFlutter(json);
    }

    public void sendMaxRecordingTime(long currentDuration) {
        JSONObject json = new JSONObject();
        json.put("event_type", "MaximumRecordingTimeReached");
        JSONObject data = new JSONObject();
        data.put("duration", currentDuration);
        json.put("data", data);
        sendToFlutter(json);
    }

    public void sendRecordState(ASRRecordClient.RecordState state) {
        Objects.toString(state);
        JSONObject json = new JSONObject();
        json.put("event_type", "updateRecordState");
        JSONObject resultData = new JSONObject();
        // Sent as the RecordState ordinal, the same numbering that getRecordState in
        // MethodChannelRouter replies with.
        resultData.put("state", state.ordinal());
        json.put("data", resultData);
        sendToFlutter(json);
    }

    /**
     * The caller's object becomes "data" unchanged.
     */
    public void sendNoteText(JSONObject resultDataInfo) {
        JSONObject json = new JSONObject();
        json.put("event_type", "receiveASRNoteText");
        json.put("data", resultDataInfo);
        sendToFlutter(json);
    }
}
