/*
 * Captures 16 kHz, 16-bit PCM from the microphone on a background thread and passes it to the
 * owning ASR component through notifyEvent. startCapture first tears down any earlier capture,
 * then builds an AudioRecord, starts it and launches recordAudio. stopCapture clears the recording
 * flag and releases the recorder, which ends the loop. Reading starts only after an
 * EVENT_WEB_INIT_SUCCESS event sets the initialized flag, and startCapture clears that flag each
 * time. AUTO and MANUAL_STREAM_STOP send each buffer as it is read, other types collect the bytes,
 * and the session listener gets volume levels in every case.
 */
package com.alrivik.feature.qkasr;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import app.asr.AsrCallback;
import app.asr.AsrLog;
import app.asr.AsrSessionListener;
import app.asr.AsrStats;
import app.asr.AudioLevelMeter;
import app.data3.RawDataHolder;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class QkAsrRecordComponent extends QkASRComponent {

    /**
     * Volatile because it is written on the calling thread and read by the capture thread, and
     * stopCapture can set it to null while the loop runs.
     */
    private volatile AudioRecord audioRecord;
    /**
     * The loop keeps running only while it is the thread stored here, so a capture started later
     * makes an older loop exit even though recording is true again.
     */
    private volatile Thread captureThread;
    private final AtomicBoolean recording = new AtomicBoolean();
    private final AtomicBoolean paused = new AtomicBoolean();
    /**
     * The buffer and its size are set in startCapture before the thread starts, and the capture
     * thread reuses the buffer for every read.
     */
    private byte[] buffer;
    private int bufferSize;
    private AsrSessionListener listener;
    /**
     * Until EVENT_WEB_INIT_SUCCESS sets this flag, the loop keeps cycling without reading any
     * audio.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();
    private final AudioLevelMeter encoder = new AudioLevelMeter();
    public int channelConfig = AudioFormat.CHANNEL_IN_MONO;

    public QkAsrRecordComponent(QkASRComponentOwner owner) {
        super(owner);
    }

    @Override
    public void handleEvent(QkASRConstants.ComponentEvent event, AsrCallback callback) {
        // The init success event enables reading, and any of the stop, route stop, route error,
        // close or error events ends the capture.
        if (event == QkASRConstants.ComponentEvent.EVENT_WEB_INIT_SUCCESS) {
            initialized.set(true);
        } else if (event == QkASRConstants.ComponentEvent.EVENT_WEB_STOP_RECORD
                || event == QkASRConstants.ComponentEvent.EVENT_WEB_ROUTE_STOP
                || event == QkASRConstants.ComponentEvent.EVENT_WEB_ROUTE_ERROR
                || event == QkASRConstants.ComponentEvent.EVENT_WEB_ON_CLOSE
                || event == QkASRConstants.ComponentEvent.EVENT_WEB_ON_ERROR) {
            stopCapture();
        }
    }

    @Override
    public void configure(QkASRConstants.ASRType asrType, QkASRConstants.SendAudioType sendAudioType, String languages, Map<String, String> params) {
        super.configure(asrType, sendAudioType, languages, params);
        // Reset to mono on every configure so an earlier stereo setting does not carry over; the
        // stereo branch is taken only when the "recorder_channels" parameter is exactly "1".
        channelConfig = AudioFormat.CHANNEL_IN_MONO;
        if (TextUtils.equals(this.params.get("recorder_channels"), "1")) {
            channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }
    }

    public boolean isRecording() {
        return recording.get();
    }

    public boolean isPaused() {
        return paused.get();
    }

    public void setListener(AsrSessionListener listener) {
        this.listener = listener;
    }

    public boolean startCapture() {
        AsrStats.reportStep("record_start");
        long start = System.currentTimeMillis();
        // Stopping first releases any running recorder and clears the old loop's flag, and
        // clearing initialized makes the new loop wait for a fresh init success.
        stopCapture();
        initialized.set(false);

        // The floor is 3840 bytes. Mono 16-bit audio at 16000 Hz is 32000 bytes per second, so
        // 3840 bytes is 120 ms of audio.
        bufferSize = Math.max(AudioRecord.getMinBufferSize(16000, channelConfig, AudioFormat.ENCODING_PCM_16BIT), 3840);
        buffer = new byte[bufferSize];

        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                16000,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize
        );

        // A recorder that could not be set up reports a state other than STATE_INITIALIZED instead
        // of throwing, so the state decides which branch runs.
        AsrLog.logInfo("QkASRRecordComponent", "start:" + (audioRecord.getState() == AudioRecord.STATE_INITIALIZED));
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {

            AsrStats.reportStep("record_start_success");

            audioRecord.startRecording();

            // Set before the thread starts so that the loop condition holds on its first check.
            recording.set(true);
            // The loop runs on its own thread; it reads the shared fields through the component,
            // and clearing recording in stopCapture, or a newer capture thread replacing it, is
            // what ends it.
            Thread thread = new Thread(() -> recordAudio(this));
            // Stored before start so that the new thread's identity check already passes on its
            // first pass through the loop.
            captureThread = thread;
            thread.start();

            long end = System.currentTimeMillis();
            AsrStats.reportCost("record_start", end - start);

            if (listener != null) {
                listener.onStart();
            }
            return true;

        } else {

            AsrStats.reportStep("record_start_fail");
            // The failed recorder is released and cleared so that stopCapture and any loop skip
            // it.
            audioRecord.release();
            audioRecord = null;

            if (listener != null) {
                listener.onError();
            }
            notifyEvent(QkASRConstants.ComponentEvent.EVENT_RECORD_MIC_ERROR, null);

            return false;
        }
    }

    /**
     * Runs on the capture thread and reads all of its state through the component, so it sees
     * changes made by startCapture and stopCapture.
     */
    public static void recordAudio(QkAsrRecordComponent component) {
        try {
            int size;
            byte[] middleBytesHolder = null;

            while (component.recording.get() && component.captureThread == Thread.currentThread()) {
                // While paused, the loop cycles without reading, and the recorder keeps running.
                if (component.paused.get()) {
                    continue;
                }
                // A local copy, because stopCapture can set the field to null between the check
                // and the read.
                AudioRecord record = component.audioRecord;
                // read returns the number of bytes read, or a negative error code, so zero and
                // error results are skipped.
                if (component.initialized.get() && record != null && (size = record.read(component.buffer, 0, component.bufferSize)) > 0) {
                    if (component.asrType != QkASRConstants.ASRType.AUTO && component.asrType != QkASRConstants.ASRType.MANUAL_STREAM_STOP) {
                        // The holder grows with each read: after two reads of 3840 bytes it holds
                        // 7680 bytes.
                        if (middleBytesHolder == null || middleBytesHolder.length == 0) {
                            middleBytesHolder = Arrays.copyOfRange(component.buffer, 0, size);
                        } else {
                            byte[] tmp = new byte[middleBytesHolder.length + size];
                            System.arraycopy(middleBytesHolder, 0, tmp, 0, middleBytesHolder.length);
                            System.arraycopy(component.buffer, 0, tmp, middleBytesHolder.length, size);
                            middleBytesHolder = tmp;
                        }

                        if (component.listener != null) {
                            double decibel = component.encoder.measureLevelDb(component.buffer, size); // 电平音量计算
                            component.listener.onVolumeChanged(decibel);
                        }

                    } else {
                        // Copied because the shared buffer is overwritten by the next read.
                        byte[] data = Arrays.copyOfRange(component.buffer, 0, size);
                        RawDataHolder holder = new RawDataHolder();
                        holder.data = data;
                        component.notifyEvent(QkASRConstants.ComponentEvent.EVENT_RECORD_DATA_UPDATE, holder);
                        if (component.listener != null) {
                            double decibel = component.encoder.measureLevelDb(data, size); // 电平音量计算
                            component.listener.onVolumeChanged(decibel);
                        }
                    }
                }
            }

            // These run only after the loop ends. MANUAL_STREAM_STOP gets a completion event, and
            // only MANUAL receives the collected bytes, as one block.
            if (component.asrType == QkASRConstants.ASRType.MANUAL_STREAM_STOP) {
                component.notifyEvent(QkASRConstants.ComponentEvent.EVENT_RECORD_COMPLETE, null);
            }

            if (component.asrType == QkASRConstants.ASRType.MANUAL && middleBytesHolder != null && middleBytesHolder.length > 0) {
                RawDataHolder holder = new RawDataHolder();
                holder.data = middleBytesHolder;
                component.notifyEvent(QkASRConstants.ComponentEvent.EVENT_RECORD_DATA_UPDATE, holder);
            }
            AsrLog.logInfo("QkASRRecordComponent", "recordAudio stop");

            // The listener and the stop event are notified after any final data has been sent.
            if (component.listener != null) {
                component.listener.onStop();
            }
            component.notifyEvent(QkASRConstants.ComponentEvent.EVENT_RECORD_STOP, null);
        } catch (Exception e) {
            Log.e("QkASRRecordComponent", "recordAudio : ", e);
        }
    }

    /**
     * Can be called when nothing is recording, because a null recorder is skipped. Exceptions from
     * stop or release are swallowed, and in that case recording has already been cleared.
     */
    public void stopCapture() {
        try {
            recording.set(false);
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
            if (encoder != null) {
                encoder.reset();
            }
            AsrLog.logInfo("QkASRRecordComponent", "stop");
        } catch (Exception ignored) {
        }
    }
}
