/*
 * Adapts upload state changes to one ValueCallback: when the upload task reaches FINISH, its
 * result is handed to the callback, and every other state is ignored.
 */
package com.alrivik.feature.study.chat;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.chat.upload.UploadFileData;
import com.alrivik.chat.upload.serivce.TaskState;
import com.alrivik.chat.upload.serivce.UploadStateListener;
import com.alrivik.chat.upload.serivce.UploadTask;

class UploadFinishListener implements UploadStateListener {
    /**
     * Receives task.getResult() once for each FINISH state change reported to this listener.
     */
    final ValueCallback callback;
    UploadFinishListener(ScanChatUploadWrapper exporter, ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStateChanged(@NonNull UploadTask task, @NonNull UploadFileData fileData, @NonNull TaskState state) {
        if (state == TaskState.FINISH) {
            callback.onReceiveValue(task.getResult());
        }
    }
}
