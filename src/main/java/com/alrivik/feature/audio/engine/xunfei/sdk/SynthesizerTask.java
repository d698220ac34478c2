package com.alrivik.feature.audio.engine.xunfei.sdk;

import android.os.SystemClock;

import com.uc.sdk.ulog.ULog;

import app.context2.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Holds one piece of text to synthesize, together with the audio bytes received so far and its
 * metadata: voice, speed, duration, sid and creation time. Audio chunks are appended to a
 * ByteArrayOutputStream under the instance lock, and getAudioBytes returns a copied snapshot, so
 * callers never see the live buffer. reset lets the same object be reused for a new request, with
 * a fresh taskId and start time. XunfeiTTSTrace reads these fields when it records spans.
 */
public class SynthesizerTask {

    /**
     * Grows as chunks are appended; reset and cleanAudioBuffer empty it.
     */
    private final ByteArrayOutputStream audioByteQueue = new ByteArrayOutputStream();

    /**
     * A random UUID that reset replaces; traces report it as reqId.
     */
    public String taskId = UUID.randomUUID().toString();

    String content;

    boolean isComplete;

    String voiceName;

    int speed;

    /**
     * Base for getTaskRunningTime; reset restarts it.
     */
    private long createTime;

    boolean isSpeaking;

    // 合成后的数据总时长
    private int audioDuration;

    private boolean hasApplyAudioData;

    private String sid;

    public SynthesizerTask(String content) {
        this.content = content;
        this.isComplete = false;
        this.createTime = SystemClock.elapsedRealtime();
        hasApplyAudioData = false;
        sid = "";
    }

    public synchronized void appendAudioByte(byte[] audioByte) {
        try {
            // OutputStream.write declares IOException, so the failure is logged rather than
            // thrown.
            audioByteQueue.write(audioByte);
        } catch (IOException e) {
            ULog.e("SynthesizerTask", "appendAudioByte", e);
            Logger2.logException("appendAudioByte", e);
        }
    }

    public synchronized void cleanAudioBuffer() {
        audioByteQueue.reset();
    }

    public synchronized byte[] getAudioBytes() {
        return audioByteQueue.toByteArray();
    }

    public synchronized int getAudioDuration() {
        return audioDuration;
    }

    public synchronized long getBufferSize() {
        return audioByteQueue.size();
    }

    public String getSid() {
        return sid;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getTaskRunningTime() {
        // Milliseconds since creation or the last reset; for example, created at 10000 and read at
        // 12500 gives 2500.
        return SystemClock.elapsedRealtime() - createTime;
    }

    public synchronized boolean isHasApplyAudioData() {
        return hasApplyAudioData;
    }

    /**
     * Restores every field to its starting value (empty voice and sid, speed 50, duration 0) and
     * gives the task a new id and a new start time.
     */
    public synchronized void reset() {
        this.taskId = UUID.randomUUID().toString();
        createTime = SystemClock.elapsedRealtime();
        audioByteQueue.reset();
        isSpeaking = false;
        isComplete = false;
        voiceName = "";
        speed = 50;
        audioDuration = 0;
        hasApplyAudioData = false;
        sid = "";
    }

    public synchronized void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public synchronized void setHasApplyAudioData(boolean hasApplyAudioData) {
        this.hasApplyAudioData = hasApplyAudioData;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
