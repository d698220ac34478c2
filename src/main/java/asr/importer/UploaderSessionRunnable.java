/*
 * Sets the upload task name for the current account's ASR session key to the session id it was
 * built with. It does nothing when no token is present, and discards any exception from the
 * service.
 */
package asr.importer;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.IFileUploadManager;

public final class UploaderSessionRunnable implements Runnable {
    public final IFileUploadManager uploader;
    public final String sessionId;

    public UploaderSessionRunnable(IFileUploadManager uploader, String sessionId) {
        this.uploader = uploader;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        IFileUploadManager uploader = this.uploader;
        String sessionId = this.sessionId;
        String sid = AsrUtils.getAsrSessionKey();
        if (TextUtils.isEmpty(sid)) return;
        try {
            uploader.setTaskName(sid, sessionId);
        } catch (Exception ignored) {}
    }
}
