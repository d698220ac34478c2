/*
 * Records microphone audio to an .m4a file in a temporary folder and reports the outcome to one
 * RecordListener. The public start, stop and cancel calls hand their work, in order, to a single
 * background executor, where the MediaRecorder is built, stopped or released. Each step then posts
 * a notify method through ThreadManager, which updates the recording flag and calls the listener.
 * The fields recorder, currentOutput and recording are shared by both sides, and failures go
 * through handleError, which resets them and deletes the partial file. destroy releases
 * everything, queues a wipe of the folder if a recording finished, and shuts the executor down, so
 * later start, stop or cancel work is rejected by it.
 */
package com.alrivik.base.weex.audio;

import android.Manifest;
import android.app.Activity;
import android.media.MediaRecorder;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;

import com.alrivik.config.PathConfig;
import com.alrivik.services.permission.PermissionCallback;
import com.alrivik.services.permission.PermissionRequestManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import recorder.RecordFile;
import recorder.RecordListener;

public class AudioRecordService implements MediaRecorder.OnErrorListener {

    public static final int ERROR_MEDIA_RECORDER_ERROR = 0;

    public static final int ERROR_MEDIA_RECORDER_PERMISSION_DENIED = 1;
    public static final int ERROR_MEDIA_RECORDER_NO_FILE = 2;
    public static final int ERROR_MEDIA_RECORDER_EMPTY_FILE = 3;

    private RecordListener listener;

    private MediaRecorder recorder;

    /**
     * Written both by executor tasks and by the posted notify methods, hence volatile. It becomes
     * true only in notifyRecordStart once an output file exists, and stopRecording ignores a stop
     * that arrives before that.
     */
    private volatile boolean recording = false;

    private RecordFile currentOutput;

    /**
     * A single thread, so a stop or cancel submitted after start always runs after preparation has
     * succeeded or failed.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Filled only by stops that reach the recorder; destroy uses its non-emptiness to decide
     * whether to clear the folder.
     */
    private List<RecordFile> finishedRecords = new ArrayList<>();

    private final String recordDir = PathConfig.getRootDirPath() + "/tmprecord/";



    /**
     * The listener is stored before any check so that even the immediate permission error reaches
     * it. If the app context is not an Activity, no permission request is made and the call fails
     * at once with ERROR_MEDIA_RECORDER_PERMISSION_DENIED.
     */
    @UiThread
    public void start(RecordListener listener) {
        this.listener = listener;
        if (!(AppContextHolder.getContext() instanceof Activity)) {
            handleError(ERROR_MEDIA_RECORDER_PERMISSION_DENIED);
            return;
        }
        // The callback decides the path: onResult reports ERROR_MEDIA_RECORDER_PERMISSION_DENIED,
        // and only onCancel queues startRecording on the executor.
        PermissionRequestManager.getInstance().requestPermissions(AppContextHolder.getContext(), new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
            @Override
            public void onResult(String[] permission) {
                handleError(ERROR_MEDIA_RECORDER_PERMISSION_DENIED);
            }

            @Override
            public void onCancel() {
                executor.submit(() -> startRecording(AudioRecordService.this));
            }

        }, "Weex_StartRecord");
    }

    /**
     * Returns to the idle state in a fixed order: the flag is cleared, the recorder released, the
     * current file deleted and forgotten, and only then is the listener told.
     */
    @UiThread
    private void handleError(int errorCode) {
        recording = false;
        releaseRecorder();
        deleteRecordFile(currentOutput);
        currentOutput = null;
        if (listener != null) {
            listener.onRecordError(errorCode);
        }
    }

    @UiThread
    public void cancel() {
        executor.submit(() -> cancelRecording(AudioRecordService.this));
    }

    @UiThread
    public void stop() {
        executor.submit(() -> stopRecording(AudioRecordService.this));
    }

    public boolean isRecording() {
        return recording;
    }

    public void destroy() {
        recording = false;
        currentOutput = null;
        releaseRecorder();
        // The folder is wiped only if at least one stop succeeded. The delete task is queued before
        // shutdown, and shutdown still runs tasks already queued.
        if (!finishedRecords.isEmpty()) {
            finishedRecords.clear();
            final File[] files = new File(recordDir).listFiles();
            if (files != null && files.length != 0) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        for (final File file : files) {
                            file.getAbsolutePath();
                            FileUtils3.deleteRecursively(file);
                        }
                    }
                });
            }
        }
        executor.shutdown();
    }


    /**
     * Any earlier recorder is released first, so a repeated start does not leave the previous one
     * open. A failure while preparing deletes the file and nulls currentOutput. notifyRecordStart
     * is posted in every case and uses that null to tell success from failure.
     */
    public static void startRecording(final AudioRecordService audioRecordService) {
        audioRecordService.releaseRecorder();
        try {
            audioRecordService.prepareAndStart();
        } catch (Throwable e) {
            e.getLocalizedMessage();
            audioRecordService.deleteRecordFile(audioRecordService.currentOutput);
            audioRecordService.currentOutput = null;
        }
        ThreadManager.post(2, () -> notifyRecordStart(audioRecordService));
    }

    public static void notifyRecordStart(AudioRecordService recordService) {
        if (recordService.currentOutput != null) {
            recordService.recording = true;
            if (recordService.listener != null) {
                recordService.listener.onRecordStart();
            }
        } else {
            recordService.handleError(ERROR_MEDIA_RECORDER_ERROR);
        }
    }

    /**
     * Builds a fresh recorder and an output file named after the current time in milliseconds. It
     * records mono AAC in an MPEG-4 container at 16000 Hz and 64000 bit/s, about 8000 bytes of
     * audio per second or roughly 480 KB per minute. Source comes before format, format before
     * encoder and output file, and all before prepare and start. currentOutput is set before any
     * call that can throw, so the caller can delete the file.
     */
    @WorkerThread
    private void prepareAndStart() throws Exception {
        recorder = new MediaRecorder();
        currentOutput = new RecordFile();
        File file = new File(recordDir + System.currentTimeMillis() + ".m4a");
        // Creates the tmprecord folder on first use; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        currentOutput.setFile(file);
        recorder.setOnErrorListener(this);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioSamplingRate(16000);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioEncodingBitRate(64000);
        recorder.setAudioChannels(1);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        long recordStartTime = System.currentTimeMillis();
    }

    /**
     * Does nothing when there is no record or no file attached to it.
     */
    private void deleteRecordFile(RecordFile recordFile) {
        if (recordFile != null && recordFile.getFile() != null) {
            recordFile.getFile().getAbsolutePath();
            FileUtils3.deleteRecursively(recordFile.getFile());
        }
    }

    /**
     * Called by MediaRecorder on a recording error. Every what/extra pair maps to
     * ERROR_MEDIA_RECORDER_ERROR and tears the recording down through handleError.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        recording = false;
        handleError(ERROR_MEDIA_RECORDER_ERROR);

    }

    /**
     * Nulling the field after release matters because stopRecording and cancelRecording both test
     * it for null before touching the recorder.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Runs on the executor. A stop failure is swallowed, so the file still counts as finished and
     * notifyRecordEnd judges the result from the file itself. When recording is false nothing
     * happens, and the listener gets no event.
     */
    public static void stopRecording(final AudioRecordService recordService) {
        if (recordService.recording) {
            if (recordService.recorder != null) {
                try {
                    recordService.recorder.stop();
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                }
                long recordEndTime = System.currentTimeMillis();
                if (recordService.currentOutput != null) {
                    recordService.finishedRecords.add(recordService.currentOutput);
                }
                recordService.releaseRecorder();
            }
            ThreadManager.post(2, () -> notifyRecordEnd(recordService));
        }
    }

    /**
     * There are three outcomes. A file with data goes to onRecordEnd and stays on disk for the
     * listener. A zero-length file gives ERROR_MEDIA_RECORDER_EMPTY_FILE and a missing one gives
     * ERROR_MEDIA_RECORDER_NO_FILE, and in both cases handleError deletes the file.
     */
    public static void notifyRecordEnd(final AudioRecordService recordService) {
        recordService.recording = false;
        if (recordService.currentOutput != null
                && recordService.currentOutput.getFile() != null
                && recordService.currentOutput.getFile().exists()) {
            if (recordService.currentOutput.getFile().length() <= 0) {
                recordService.handleError(ERROR_MEDIA_RECORDER_EMPTY_FILE);
            } else {
                if (recordService.listener != null) {
                    recordService.listener.onRecordEnd(recordService.currentOutput);
                }
            }
        } else {
            recordService.handleError(ERROR_MEDIA_RECORDER_NO_FILE);
        }
    }

    /**
     * The cancel event is posted even when no recorder exists, so a cancel before start or after
     * stop still reaches the listener.
     */
    public static void cancelRecording(final AudioRecordService recordService) {
        if (recordService.recorder != null) {
            // MediaRecorder.stop throws if no valid data was captured. That is swallowed here, so
            // the recorder is still released, the file deleted and the cancel event posted.
            try {
                recordService.recorder.stop();
            } catch (Throwable e) {
                e.getLocalizedMessage();
            }
            recordService.releaseRecorder();
            recordService.deleteRecordFile(recordService.currentOutput);
            recordService.currentOutput = null;
        }
        ThreadManager.post(2, () -> notifyRecordCancel(recordService));
    }

    public static void notifyRecordCancel(AudioRecordService service) {
        service.recording = false;
        if (service.listener != null) {
            service.listener.onRecordCancel();
        }
    }

}
