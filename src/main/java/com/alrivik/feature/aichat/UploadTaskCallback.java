/*
 * Forwards OSS upload events for one fixed task to the upload service callback, and can only be
 * constructed within this package.
 */
package com.alrivik.feature.aichat;

import com.alrivik.chat.upload.serivce.UploadCallback;
import com.alrivik.chat.upload.serivce.UploadData;

import java.util.Map;

public final class UploadTaskCallback implements com.alrivik.ai.oss.UploadProgressCallback {
    final UploadCallback uploadService;
    final UploadData uploadTask;

    UploadTaskCallback(UploadCallback uploadService, UploadData uploadTask) {
        this.uploadService = uploadService;
        this.uploadTask = uploadTask;
    }

    @Override
    public void onStateChanged(int state, Object data) {
        // Routes every state change, with its state and data unchanged, to onError.
        uploadService.onError(uploadTask, state, data);
    }

    @Override
    public void onProgress(float progress, int type, Map<String, Object> extras) {
        // Passes on the progress fraction alone, so type and extras never reach the service.
        uploadService.onProgress(uploadTask, progress);
    }
}
