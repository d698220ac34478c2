/*
 * Service that handles the recording notification's pause and resume action and cleans up the
 * foreground notification on destroy. Each onStartCommand creates a new NoOpRecordListener, stores
 * it as state and adds it to ASRRecordClient's listeners; the record_state action switches between
 * pause and resume and reports the click. onDestroy uses the destroyed flag so that stopForeground
 * and the cancel of notification 63100 run once per state, then drops state. The service does not
 * bind and returns START_NOT_STICKY.
 */
package com.alrivik.feature.asr;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.uc.util.base.assistant.ExceptionHandler;

import asr.importer.FileUploadListener;

import java.io.File;

import appenv.AppEnvironment;

public class ASRNoteForegroundService extends Service {


    /**
     * Replaced on every onStartCommand and set to null in onDestroy; only NoOpRecordListener
     * instances are stored, which the cast in onDestroy relies on.
     */
    private ForegroundState state;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (state != null) {
            // UI_MODE_NIGHT_MASK isolates the night bits of uiMode, so this is true only for
            // UI_MODE_NIGHT_YES.
            boolean currentNightMode = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
            if (currentNightMode) {
                // 夜间模式的ui没做处理
                if (ASRRecordClient.getInstance().isRecording()) {
                    ASRRecordClient.RecordState recordState = ASRRecordClient.getInstance().getRecordState();
                    boolean paused = recordState == ASRRecordClient.RecordState.idle;
                }
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (state != null) {
            NoOpRecordListener listener = (NoOpRecordListener) state;
            // The flag keeps stopForeground and the cancel from running twice for the same state
            // object.
            if (!listener.destroyed) {
                listener.destroyed = true;
                try {
                    // If stopForeground throws, the cancel of notification 63100 is skipped; a
                    // failing cancel is handled separately by the inner catch. "notification" is
                    // the value of Context.NOTIFICATION_SERVICE.
                    stopForeground(true);
                    try {
                        ((NotificationManager) AppEnvironment.getContext().getSystemService("notification")).cancel(63100);
                    } catch (Exception e) {
                        ExceptionHandler.handle(e);
                    }
                } catch (Exception e) {
                    ExceptionHandler.handle(e);
                }
            }
            state = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is used without a null check; with START_NOT_STICKY the system does not
        // restart the service with a null intent.
        boolean useNativeAudioPlayer = intent.getBooleanExtra("use_native_audio_player", true);
        String action = intent.getAction();

        Bundle extras = intent.getExtras();
        String extraStr = null;
        if (extras != null) {
            extraStr = extras.toString();
        }


        // Each start command creates a new listener, resets its destroyed flag and makes it the
        // current state.
        NoOpRecordListener foregroundState = new NoOpRecordListener();

        state = foregroundState;
        foregroundState.destroyed = false;
        String title = "";
        boolean playing = false;

        if (TextUtils.equals(intent.getAction(), "ACTION_CHECK_ALIVE")) {
            Bundle appState = new Bundle(extras);
            title = intent.getStringExtra("title");
            playing = intent.getBooleanExtra("isPlaying", false);
        }

        String stringAction = intent.getAction();
        if (!TextUtils.isEmpty(stringAction)) {
            switch (stringAction) {
                case "com.alrivik.asr.notify.record_state":
                    ASRRecordClient.RecordState recordState = ASRRecordClient.getInstance().getRecordState();
                    // Only the recording state leads to a pause; idle, paused and any other state
                    // go to resumeRecord, so the same notification button toggles between the two.
                    if (recordState == ASRRecordClient.RecordState.recording) {
                        ASRRecordClient.getInstance().pauseRecord("notify");
                        AsrStat.reportNoteEvent("notification", "pause_click", "notification_pause_click");
                        //暂停
                    } else {
                        //继续
                        ASRRecordClient.getInstance().resumeRecord("notify");
                        AsrStat.reportNoteEvent("notification", "resume_click", "notification_resume_click");
                    }
                    break;
            }
        }

        ASRRecordClient.getInstance().addListener(foregroundState);
        // START_NOT_STICKY: after the process is killed, the service is not recreated until
        // something starts it again.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * All four FileUploadListener callbacks are empty; the class is registered with
     * ASRRecordClient and carries the destroyed flag from ForegroundState.
     */
    private class NoOpRecordListener extends ForegroundState implements FileUploadListener {

        @Override
        public void onCancel() {}

        @Override
        public void onFinish() {}

        @Override
        public void onFileError(File file) {}

        @Override
        public void onFileStart(File file) {}
    }

    /**
     * Holds the flag that onDestroy checks and sets; onStartCommand sets it to false on each new
     * state.
     */
    private class ForegroundState {

        protected boolean destroyed = false;
    }
}
