/*
 * When started, immediately reports a failed UploadResult for its task to the given callback, with
 * code -333, message "dispose" and UPLOAD_ERROR.
 */
package com.alrivik.feature.aichat;

import com.alrivik.chat.upload.serivce.UploadCallback;
import com.alrivik.chat.upload.serivce.UploadData;
import com.alrivik.chat.upload.serivce.UploadErrorCode;
import com.alrivik.chat.upload.serivce.UploadResult;
import com.alrivik.chat.upload.serivce.UploadStartListener;

public final class UploadDisposeAction implements UploadStartListener {
    public final UploadData task;
    public final UploadCallback listener;

    public UploadDisposeAction(UploadData task, UploadCallback listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        // The null arguments leave the remaining result fields empty, and the task is attached so
        // the receiver can tell which upload ended.
        listener.onResult(
                new UploadResult(
                        false,
                        -333,
                        "dispose",
                        UploadErrorCode.UPLOAD_ERROR,
                        null,
                        null,
                        task,
                        null
                )
        );
    }
}
