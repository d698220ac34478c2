/*
 * When the upload service is ready, unpauses uploads under the current account's ASR session key,
 * recomputed at call time rather than taken from the stored session; any exception is swallowed.
 */
package asr.importer;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class SessionStopCallback implements UploadServiceManager.ServiceReadyCallback {
    public final AsrUploadSession session;

    public SessionStopCallback(AsrUploadSession session) {
        this.session = session;
    }

    @Override
    public final void onServiceReady(IFileUploadManager uploader) {
        // 恢复当前账号会话的上传
        try {
            uploader.setPaused(AsrUtils.getAsrSessionKey(), false);
        } catch (Exception ignored) {}
    }
}
