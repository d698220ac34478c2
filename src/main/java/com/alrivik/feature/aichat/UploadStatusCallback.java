/*
 * Bridges OSS upload progress events to the upload service callback for one fixed upload task,
 * which is attached to each forwarded call. It can only be constructed within this package.
 */
package com.alrivik.feature.aichat;

import com.alrivik.chat.upload.serivce.UploadCallback;
import com.alrivik.chat.upload.serivce.UploadData;
import com.alrivik.ai.oss.UploadProgressCallback;

import java.util.Map;

public final class UploadStatusCallback implements UploadProgressCallback {
    final UploadCallback uploadService;
    final UploadData uploadTask;

    UploadStatusCallback(UploadCallback uploadService, UploadData uploadTask) {
        this.uploadService = uploadService;
        this.uploadTask = uploadTask;
    }

    @Override
    public void onStateChanged(int state, Object data) {
        // Every state change goes to onError with its raw state and data, whatever the state value
        // is.
        uploadService.onError(uploadTask, state, data);
    }

    @Override
    public void onProgress(float progress, int type, Map<String, Object> extras) {
        // Only the fraction is forwarded, and the type and extras are dropped.
        uploadService.onProgress(uploadTask, progress);
    }
}
