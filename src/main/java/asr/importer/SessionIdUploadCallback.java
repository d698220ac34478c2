/*
 * Once the upload service is ready, runs UploaderSessionRunnable through ThreadManager.execute, so
 * the task under the current ASR session key is named with the stored session id.
 */
package asr.importer;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class SessionIdUploadCallback implements UploadServiceManager.ServiceReadyCallback {
    public final String sessionId;

    public SessionIdUploadCallback(String sid) {
        this.sessionId = sid;
    }

    @Override
    public final void onServiceReady(final IFileUploadManager uploader) {
        ThreadManager.execute(new UploaderSessionRunnable(uploader, this.sessionId));
    }
}
