/*
 * Hands an AiVideoRecordCleanupCallback for the session to the upload service manager's
 * runWhenConnected; that callback deletes the ai_video records not yet uploaded and replies to
 * Flutter.
 */
package app.clouddrive.bridge;

import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import io.flutter.plugin.common.MethodChannel;

public final class UploadSessionRunnable implements Runnable {
    public final String sessionId;
    public final MethodChannel.Result result;

    public UploadSessionRunnable(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        UploadServiceManager.getInstance().runWhenConnected(new AiVideoRecordCleanupCallback(sessionId, result));
    }
}
