/*
 * Records 16 kHz mono 16-bit PCM from the microphone, encodes it to an MP3 file and passes each
 * raw chunk to a listener. start builds an AudioRecord and launches a worker thread running
 * runRecordingLoop, which reads into buffer, adds to duration, converts bytes to shorts and writes
 * the encoder output to path. pause and resume flip the paused flag and stop or restart the
 * recorder. stop clears recording, waits on stopLatch for the loop to flush and close the file,
 * then releases the recorder. The recording and paused flags, the encoder and the latch are shared
 * between the caller's thread and the worker.
 */
package com.alrivik.feature.asr;

import android.annotation.SuppressLint;
import android.media.AudioRecord;
import android.util.Log;

import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;

import asr.importer.AsrMarker;
import asr.importer.FileUploadListener;

import cms.PelreTo;

import file.detect.FileUtil2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ASRAudioRecorder {
    private String TAG = "ASR.Recorder";

    private AudioRecord audioRecord;
    /**
     * Bytes requested per read, never below 1280.
     */
    private final int bufferSize;
    private final byte[] buffer;
    /**
     * Sized at bufferSize / 2, so it holds one short for every two bytes of PCM input.
     */
    private final short[] shortBuffer;

    /**
     * recording keeps the worker loop alive; paused makes the loop skip reads without leaving it.
     */
    private final AtomicBoolean recording = new AtomicBoolean();
    private final AtomicBoolean paused = new AtomicBoolean();

    private AsrMarker listener;
    private FileUploadListener callback;

    /**
     * Created on the worker thread when the loop starts and counted down when it ends; stop waits
     * on it.
     */
    private CountDownLatch stopLatch;
    /**
     * 录音输出配置
     */
    private AndroidLame encoder;
    private final LameBuilder lameBuilder;
    private final byte[] mp3Buffer;
    /***********
     * 录音统计
     *************/
    private long duration;
    private String path;
    private String noteId;

    public ASRAudioRecorder(String noteId) {
        this.noteId = noteId;
        // 缓存区域
        this.bufferSize = Math.max(AudioRecord.getMinBufferSize(16000, 16, 2), 1280);
        this.buffer = new byte[bufferSize];
        this.shortBuffer = new short[bufferSize / 2];

        // lame编码器
        int bitRate = PelreTo.getInt("cms_asr_note_record_mp3_bit_rate", 48);
        LameBuilder builder = new LameBuilder();
        builder.a = 16000;
        builder.d = 1;
        builder.c = bitRate;
        builder.b = 16000;
        this.encoder = new AndroidLame(builder);
        // Kept so that start can build a fresh encoder after runRecordingLoop has released it and
        // set it to null.
        this.lameBuilder = builder;
        // mp3 输出缓冲区: 1.25 * 采样数 + 7200
        this.mp3Buffer = new byte[(int) (7200 + (bufferSize * 2 * 1.25))];
    }

    public long getDuration() {
        return duration;
    }

    public boolean isRecording() {
        return recording.get();
    }

    public boolean isPaused() {
        return paused.get();
    }

    public void pause(String source) {
        // The stat is reported before the guard, so a repeated pause is still reported even though
        // it changes nothing.
        AsrStat.reportRecordPause(noteId, path, duration, source);
        if (isPaused()) {
            return;
        }
        paused.set(true);
        AudioRecord audioRecord = this.audioRecord;
        // The paused flag is set in every case, which makes the loop stop reading; the recorder is
        // stopped and callback.onFinish called only when the recorder exists and is initialized.
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.stop();
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    public void resume(String source) {
        // Works like pause in reverse: it reports first, acts only while paused, and restarts an
        // initialized recorder before calling callback.onCancel.
        AsrStat.reportRecordResume(noteId, path, duration, source);
        if (!isPaused()) {
            return;
        }
        paused.set(false);
        AudioRecord audioRecord = this.audioRecord;
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.startRecording();
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    public void setListener(AsrMarker listener) {
        this.listener = listener;
    }

    public void setCallback(FileUploadListener callback) {
        this.callback = callback;
    }

    @SuppressLint("MissingPermission")
    public boolean start(String path) {
        this.path = path;
        // 先停止之前的录音
        stop();
        this.duration = 0;
        paused.set(false);
        // The previous loop sets encoder to null after its final flush, so each new start after a
        // finished recording builds a new one from lameBuilder.
        if (this.encoder == null) {
            this.encoder = new AndroidLame(this.lameBuilder);
        }
        // Source 1 is MediaRecorder.AudioSource.MIC; 16 and 2 match the mono 16-bit format used
        // for bufferSize.
        this.audioRecord = new AudioRecord(1, 16000, 16, 2, this.bufferSize);
        if (this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            // The flag is set before the worker starts, so the loop's while check does not exit at
            // once.
            recording.set(true);
            this.audioRecord.startRecording();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runRecordingLoop(ASRAudioRecorder.this);
                }
            });
            thread.start();
            if (this.callback != null) {
                this.callback.onFileStart(new File(path));
            }
            AsrStat.reportRecordResult(noteId, path, true, "0", "");
            return true;
        }
        // When the recorder fails to initialize, no thread is started and the failure is reported
        // with code -1001.
        AsrStat.reportRecordResult(noteId, path, false, "-1001", "un_init");
        return false;
    }

    /**
     * Clearing the flag ends the loop; release happens after the wait, so the loop's last read
     * still sees a live recorder.
     */
    public void stop() {
        recording.set(false);
        // 等待录音完成
        try {
            if (this.stopLatch != null) {
                // Waits at most 3 seconds for the loop to flush and close the file; on timeout
                // stop continues anyway.
                this.stopLatch.await(3L, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            Log.e(TAG, "stopRecording: mStopCountDownLatch", e);
        }
        // audioRecord is set to null here, so a second stop, including the one inside start, skips
        // the release and the stop report.
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
            AsrStat.reportRecordStop(noteId, path, duration);
        }
    }

    /**
     * Runs on the worker thread started by start and works only through the given instance's
     * fields.
     */
    static void runRecordingLoop(ASRAudioRecorder thiz) {
        final byte[] buffer = thiz.buffer;
        FileOutputStream mOutputStream = null;
        File mOutFile = null;
        try {
            mOutFile = new File(thiz.path);
            // An existing file at path is deleted first, and missing parent directories are
            // created.
            if (mOutFile.exists()) {
                mOutFile.delete();
            }
            if (!mOutFile.getParentFile().exists()) {
                mOutFile.getParentFile().mkdirs();
            }
            thiz.stopLatch = new CountDownLatch(1);
            mOutputStream = new FileOutputStream(mOutFile);
            while (thiz.recording.get()) {
                AndroidLame encoder = thiz.encoder;
                byte[] mp3Buffer = thiz.mp3Buffer;
                // While paused the loop keeps cycling without reading until resume clears paused
                // or stop clears recording.
                if (thiz.paused.get()) {
                    continue;
                }
                int read = thiz.audioRecord.read(buffer, 0, thiz.bufferSize);
                // Reads that return zero or a negative error code are skipped.
                if (read <= 0) {
                    continue;
                }
                // 输出数据
                AsrMarker listener = thiz.listener;
                // The listener must also implement AudioDataCallback; otherwise the cast throws
                // and the outer catch ends the recording.
                if (listener != null) {
                    ((AudioDataCallback) listener).onAudioData(buffer, 0, read);
                }
                // 16000Hz 16bit 单声道: 每毫秒 32 字节
                thiz.duration += read / 32;
                // 字节转换为 short
                for (int index = 0, i = 0; i < read; i += 2) {
                    // 安卓使用的是小端字节序
                    thiz.shortBuffer[index++] = (short) ((buffer[i] & 0xff) | (buffer[i + 1] & 0xff) << 8);
                }
                // Example: a 1280-byte read adds 1280 / 32 = 40 ms to duration and fills 640
                // little-endian shorts (bytes 0x34, 0x12 become 0x1234); those 640 samples go to
                // encoder.b, and a positive return is written as that many bytes of mp3Buffer.
                int number = encoder.b(thiz.shortBuffer, thiz.shortBuffer, read / 2, mp3Buffer);
                if (number > 0) {
                    try {
                        // A failed write is logged and reported with code -1002, but the loop
                        // keeps recording.
                        mOutputStream.write(mp3Buffer, 0, number);
                    } catch (IOException e) {
                        Log.e(thiz.TAG, "recordAudio: write", e);
                        AsrStat.reportRecordError(thiz.noteId, thiz.path, thiz.duration, "-1002", "write fail");
                    }
                }
            }
            byte[] mp3Buffer = thiz.mp3Buffer;
            // Once recording ends, encoder.c fills mp3Buffer once more, and any positive count is
            // appended before the stream is closed.
            int left = thiz.encoder.c(mp3Buffer);
            if (left > 0) {
                try {
                    mOutputStream.write(mp3Buffer, 0, left);
                } catch (Exception e) {
                    Log.e(thiz.TAG, "recordAudio write", e);
                }
            }
            FileUtil2.closeQuietly(mOutputStream);
            // The encoder is released and set to null here, which is why start rebuilds it.
            thiz.encoder.a();
            thiz.encoder = null;
            // Also counted down in the finally block, so an exception thrown earlier does not
            // make stop wait the full 3 seconds.
            thiz.stopLatch.countDown();
            // On the normal path callback.onFileError receives the finished output file.
            if (thiz.callback != null) {
                thiz.callback.onFileError(mOutFile);
            }
        } catch (Exception e) {
            // Any exception ends the loop, is logged, and is reported with code -1002 and the
            // exception's message.
            Log.e(thiz.TAG, "recordAudio : ", e);
            AsrStat.reportRecordError(thiz.noteId, thiz.path, thiz.duration, "-1002", e.getMessage());
        } finally {
            // closeQuietly runs again here so the stream is also closed on the exception path.
            FileUtil2.closeQuietly(mOutputStream);
            if (thiz.stopLatch != null) {
                thiz.stopLatch.countDown();
            }
        }
    }
}
