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

public final class UploadCancelAction implements UploadStartListener {
    public final UploadData task;
    public final UploadCallback listener;

    public UploadCancelAction(UploadData task, UploadCallback listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        // The same values are sent by UploadDisposeAction, so a receiver cannot tell the two
        // actions apart from the result alone.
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
