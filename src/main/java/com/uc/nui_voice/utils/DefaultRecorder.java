/*
 * Captures 16 kHz 16-bit microphone audio with AudioRecord on a worker thread, passes each raw
 * chunk to a RecordCallback and, when file output is enabled, encodes it to MP3 and appends it to
 * a file. startRecording creates the AudioRecord on first use, optionally opens the output file,
 * sets the state to WORKING and starts a thread that runs run(). stopRecording only switches the
 * volatile state to READY. The worker sees this after its current read, stops the AudioRecord,
 * closes the file and reports the path and duration. A start requested while that shutdown is
 * still pending is replayed on the main looper once the worker has finished.
 */
package com.uc.nui_voice.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;
import com.uc.sdk.ulog.ULog;

import app.audio.RecordCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DefaultRecorder implements Runnable {
    private static final int DEFAULT_SAMPLE_RATE = 16000;

    /**
     * The state field moves from STOPPED to OPENED to WORKING on start, from WORKING or OPENED to
     * READY on stop, and back to STOPPED when the worker finishes. ERROR marks a failed
     * initialisation or start.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_STOPPED = 0;
    private static final int STATE_OPENED = 1;
    private static final int STATE_WORKING = 6;
    private static final int STATE_READY = 7;

    private static final int SUCCESS = 0;
    private static final int ERROR = -1;

    private final String directory;
    private String currentFilePath;
    private volatile int state;
    /**
     * Bound to the main looper, so a queued restart always runs startRecording on the main thread,
     * whichever thread called it first.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written by the calling thread and read and cleared by the worker after its cleanup, hence
     * volatile.
     */
    private volatile boolean restartPending;
    private Runnable restartTask = new Runnable() {
        @Override public void run() {
            startRecording();
        }
    };
    private RecordCallback listener;
    private AudioRecord audioRecord;
    private Context context;
    private OutputStream outputStream;
    private Thread thread;
    private String customFilePath;
    private AndroidLame lame;

    /**
     * These settings are read only when a recording starts: fileOutputEnabled and customFilePath
     * in startRecording, recordFileDuration when the worker thread begins. A change made during a
     * recording takes effect on the next one.
     */
    public void setRecordFileDuration(int recordFileDuration) {
        this.recordFileDuration = recordFileDuration;
    }

    public void setFileOutputEnabled(boolean fileOutputEnabled) {
        this.fileOutputEnabled = fileOutputEnabled;
    }

    public void setCustomFilePath(String customFilePath) {
        this.customFilePath = customFilePath;
    }

    private int recordFileDuration;
    private boolean fileOutputEnabled;

    public DefaultRecorder(final RecordCallback listener, Context context, final String directory) {
        this.listener = listener;
        this.context = context;
        this.directory = directory;
    }

    /**
     * A custom path is used unless it is empty or the literal text "null". Otherwise the path is
     * the directory, a separator and the current time in milliseconds plus ".mp3", so each default
     * recording gets its own file.
     */
    private String buildFilePath() {
        if (!TextUtils.isEmpty(customFilePath) && !"null".equals(customFilePath)) {
            return customFilePath;
        } else {
            final String filePath = System.currentTimeMillis() + ".mp3";
            return directory + File.separator + filePath;
        }
    }

    /**
     * A new encoder is built for every output file, because the worker discards the previous one
     * when it closes the file.
     */
    private void initLame() {
        LameBuilder builder = new LameBuilder();
        builder.a = 16000;
        builder.d = 2;
        builder.c = 32;
        builder.b = 16000;
        lame = new AndroidLame(builder);
    }

    private void openOutputFile() {
        try {
            initLame();
            String filePath = buildFilePath();
            ULog.d("defaultrecorder", "filePath:" + filePath);
            currentFilePath = filePath;
            File recordFile = new File(filePath);
            // The stream opens in append mode, so reusing one custom path across recordings adds
            // to the existing file.
            outputStream = new BufferedOutputStream(new FileOutputStream(recordFile, true));
        } catch (IllegalStateException e) {
            ULog.e("AudioRecorder", e.getMessage());
        } catch (FileNotFoundException e) {
            ULog.e("AudioRecorder", e.getMessage());
            if (lame != null) {
                lame.a();
                lame = null;
            }
        }
    }

    //初始化资源，开始录音
    public int startRecording() {
        if (audioRecord == null) {
            ULog.d("defaultrecorder", "init audio recorder");

            // The AudioRecord buffer is twice the platform minimum for 16 kHz mono 16-bit input.
            // The recorder is created once and reused by later starts.
            int bufferSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, DEFAULT_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize  * 2);
            state = STATE_STOPPED;
        }
        // An uninitialised AudioRecord sets ERROR here, which makes this call return ERROR further
        // down.
        if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            state = STATE_ERROR;
            ULog.e("defaultrecorder", "Failed to initialize AudioRecord!");
        }
        // READY means stop was requested but the worker has not finished cleaning up. The call
        // records a pending restart and returns SUCCESS; the worker posts restartTask when it
        // exits.
        if (state == STATE_READY) {
            restartPending = true;
            if (state == STATE_READY) {
                return SUCCESS;
            }
            restartPending = false;
        }
        if (state == STATE_ERROR) {
            ULog.e("defaultrecorder", "Failed to start DefaultRecorder!");
            return ERROR;
        }
        // A second start while recording is a no-op that still reports SUCCESS.
        if (state == STATE_WORKING || state == STATE_OPENED) {
            ULog.i("defaultrecorder", "DefaultRecorder is already working!");
            return SUCCESS;
        }

        try {
            // Clearing the previous stream and path means a recording without file output neither
            // writes to nor reports the last file.
            currentFilePath = null;
            outputStream = null;
            if (fileOutputEnabled) {
                openOutputFile();
            }

            // WORKING must be set before the thread starts, because run() loops only while the
            // state is WORKING and would exit at once otherwise.
            state = STATE_OPENED;
            ULog.d("defaultrecorder", "Starting AudioRecord...");
            audioRecord.startRecording();

            ULog.i("defaultrecorder", "DefaultRecorder working.");
            state = STATE_WORKING;

            thread = new Thread(this);
            thread.start();
            return SUCCESS;
        }
        catch (IllegalStateException e) {
            state = STATE_ERROR;
            ULog.e("defaultrecorder", "Failed to start AudioRecorder!", e);
            return ERROR;
        }
    }

    //当前状态值设为停止，资源未销毁
    public int stopRecording() {
        ULog.d("defaultrecorder", "Stopping DefaultRecorder ...");
        // Only the flag changes here. The blocking read in run() returns first, and the worker
        // then does all release work.
        if (state == STATE_OPENED || state == STATE_WORKING) {
            state = STATE_READY;
        } else {
            ULog.i("defaultrecorder", "DefaultRecorder doesn't need stopping!");
        }
        return SUCCESS;
    }

    //录音线程（主要工作方法）
    @Override public void run() {
        try{
            ULog.d("defaultrecorder", "DefaultRecorder before onPre()");
            ULog.d("defaultrecorder", "DefaultRecorder after onPre()");

            //2、首先初始化需要的的变量，包括存储读取的PCM数组，MP3数组，还有分声道的short数组。
            int nBytesPerSamplePerCh = 2;
            int nChannel = 2;
            int nSamples = 160;
            int nBytesPerSampleAllCannel = nBytesPerSamplePerCh * nChannel;
            byte[] audio_bytes_stereo = new byte[nSamples * nBytesPerSamplePerCh];
            short[] left_data = new short[nSamples];
            short[] right_data = new short[nSamples];
            // The MP3 output buffer size works out to 160 × 1.25 + 7200 = 7400 bytes.
            byte[] buffer = new byte[(int) (nSamples * 1.25 + 7200.0)];//存储MP3数据的缓冲区

            int file_seconds_remained = recordFileDuration;

            byte[] buf = new byte[nSamples * nBytesPerSampleAllCannel];
            long actStartTime = -1;

            //3、循环录音 和 MP3 编码。编码过程中的处理是对数据进行与0xff相与，使数据适配成有符号16bit。
            while (state == STATE_WORKING) {
                // 4.从record中读取字节数组到buf里。
                int bufferReadResult = audioRecord.read(buf, 0, buf.length);

                // The state is checked again after the blocking read, so a chunk read after stop
                // is not forwarded to the listener.
                if (bufferReadResult > 0 && state == STATE_WORKING) {
                    if (actStartTime == -1) {
                        actStartTime = SystemClock.elapsedRealtime();
                    }

                    int stereo_pos = 0;
                    int sampleCount = 0;
                    for (int j = 0; j < bufferReadResult; j += 4) {
                        //每4个字节一组：前2字节为左声道，后2字节为右声道（小端）。
                        byte b_11 = buf[j + 0];
                        byte b_12 = buf[j + 1];
                        byte b_21 = buf[j + 2];
                        byte b_22 = buf[j + 3];

                        audio_bytes_stereo[stereo_pos + 0] = b_11;
                        audio_bytes_stereo[stereo_pos + 1] = b_12;
                        // Each pair of bytes is rebuilt little-endian; for example, bytes 0x34,
                        // 0x12 give the value 0x1234.
                        left_data[sampleCount] = (short)(((b_12 & 0xff)<<8) | (b_11&0xff));
                        right_data[sampleCount] = (short)(((b_22 & 0xff)<<8) | (b_21&0xff));

                        ++sampleCount;
                        stereo_pos += 2;
                    }

                    // The listener receives the full raw buffer and the byte count from the read.
                    // It has no null check here, so a recording needs a non-null listener.
                    listener.onAudioData(buf, bufferReadResult);

                    //计算左声道峰值音量
                    int volumeLength = bufferReadResult / 2;
                    int maxVolume = 0;
                    for (int k = 0; k < volumeLength; k += 2) {
                        int sample = (audio_bytes_stereo[k] & 0xff) + ((audio_bytes_stereo[k + 1] & 0xff) << 8);
                        if (sample >= 32768) {
                            sample = 65535 - sample;
                        }
                        if (sample > maxVolume) {
                            maxVolume = sample;
                        }
                    }
                }
                else if(bufferReadResult < 0)
                {
                    ULog.w("defaultrecorder", "Can't read audio from recorder.");
                }


                // 5.读取未出错且有输出文件时，编码并写入MP3。
                if(bufferReadResult > 0){
                    if(outputStream != null) {//文件存在时
                        try {
                            //对录音数据进行编码，并自动存储文件。
                            long rdStart = System.currentTimeMillis();

                            int encodedSize = 0;
                            if(lame != null) {
                                // The encoder receives the 160 left and right values split above,
                                // and any bytes it returns are written to the open file. Any
                                // exception is logged, and recording continues.
                                encodedSize = lame.b(left_data, right_data, left_data.length, buffer);
                                long rdEnd = System.currentTimeMillis();
                                ULog.d("defaultrecorder"," convert time per frame:"+(rdEnd-rdStart) +" outsize:"+encodedSize + " ,input size:" + bufferReadResult/2);
                                if (encodedSize > 0) {
                                    outputStream.write(buffer, 0, encodedSize);
                                }
                            }
                        } catch (Exception e) {
                            ULog.e("AudioRecorder", e.getMessage());
                        }
                    }
                }
            }

            try {
                long actRecordDuration = actStartTime == -1 ? 0 : SystemClock.elapsedRealtime() - actStartTime;
                ULog.d("defaultrecorder", "act time:" + actRecordDuration + " mRecordFileDuration:" + recordFileDuration);
                // The value recordFileDuration had when the thread started is added to the
                // measured milliseconds. If no data was ever read, actStartTime stays -1 and the
                // measured time is taken as zero.
                int duration = (int) (file_seconds_remained + actRecordDuration);
                ULog.d("defaultrecorder", "Stopping AudioRecord...");
                if(audioRecord != null)
                    audioRecord.stop();

                try {
                    // The file is flushed and closed, and the encoder released, only when a stream
                    // was opened. onRecordFinished is reported only in that case, with the path
                    // captured when the file was opened.
                    if(outputStream != null) {
                        try {
                            outputStream.flush();
                        } catch (IOException e) {
                            ULog.e("AudioRecorder", e.getMessage());
                        }
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            ULog.e("AudioRecorder", e.getMessage());
                        }
                        outputStream = null;
                        if(lame != null) {
                            lame.a();
                            lame = null;
                        }
                        String file = currentFilePath;
                        if(listener != null)
                            listener.onRecordFinished(file, duration);
                    }
                } catch (Exception e) {
                    ULog.e("AudioRecorder", e.getMessage());
                }

                ULog.i("defaultrecorder", "DefaultRecorder stopped.");
                // STOPPED is set only after cleanup, which lets a pending restart pass the READY
                // check and start a fresh recording.
                state = STATE_STOPPED;
            } catch (IllegalStateException e) {
                state = STATE_ERROR;
                ULog.e("defaultrecorder", "Failed to stop AudioRecorder!", e);
            }

            ULog.d("defaultrecorder", "DefaultRecorder before onPost()");
            ULog.d("defaultrecorder", "DefaultRecorder after onPost()");

            // Removing an already queued restartTask before posting ensures at most one queued
            // restart runs.
            if (restartPending) {
                restartPending = false;
                handler.removeCallbacks(restartTask);
                handler.post(restartTask);
            }
        }catch(Exception exception){
            ULog.e("defaultrecorder", "DefaultRecorder worker failed!", exception);
            try {
                if (audioRecord != null)
                    audioRecord.stop();
            } catch (IllegalStateException e) {
                ULog.e("defaultrecorder", "Failed to stop AudioRecorder!", e);
            }
            state = STATE_STOPPED;
        }
    }
}
