/*
 * Keeps a single ASR upload session open with the upload service for the signed-in account,
 * guarded by an active flag and a generation counter. startSession asks the service to run
 * openSession once connected. That callback is applied only if no later start or end has bumped
 * the generation. While the session is active, a network-restored event unpauses its uploads;
 * endSession pauses them through the service, resets the state and removes the network listener.
 */
package asr.importer;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.framework.fileupdown.upload.SessionCallback;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import app.network4.NetStateManager;

public class AsrUploadSession {
    private String sessionId;
    private boolean active = false;
    private int openGeneration;

    public void startSession(SessionCallback callback) {
        if (TextUtils.isEmpty(CloudDriveHelper.getAccountToken())
                || active) return;
        initSession(callback);
    }

    public void endSession() {
        unregisterSession();
        NetStateManager.getInstance().removeListener(listener);
    }

    private void initSession(SessionCallback callback) {
        ULog.i("ASR.CloudUpload", "init session");
        // The captured generation lets a late service-connected callback see that endSession or a
        // newer start ran in the meantime, and skip opening.
        final int generation = ++this.openGeneration;
        UploadServiceManager.getInstance().runWhenConnected(uploader -> {
            if (generation == this.openGeneration) {
                AsrUploadSession.openSession(this, callback, uploader);
            }
        });
        // 监听网络状态，网络恢复时继续上传
        NetStateManager.getInstance().addListener(listener, false);
    }

    /**
     * Registered on every initSession and removed only in endSession; it acts only while a session
     * is active.
     */
    private final NetStateManager.NetStateListener listener = (hasConnection, exception) -> {
        if (hasConnection) {
            if (active) {
                UploadServiceManager.getInstance()
                        .runWhenConnected(new SessionStopCallback(this));
            }
        }
    };

    public static void openSession(AsrUploadSession session, SessionCallback callback, IFileUploadManager uploader) {
        try {
            if (TextUtils.isEmpty(CloudDriveHelper.getAccountToken())
                    || session.active) {
                return;
            }
            // The key is the account token plus _asr, the same key the other callbacks recompute
            // from the current token.
            String sid = AsrUtils.getAsrSessionKey();
            uploader.startUpload("CLOUD_DRIVE", sid, -1,
                    callback);
            // When the upload status is 1 the just-started task is cancelled, otherwise
            // finishUpload is called; either way the session is then recorded and marked active.
            if (CloudDriveUploadManager.getInstance()
                    .getUploadStatus() == 1) {
                uploader.cancelTask(sid);
            } else {
                uploader.finishUpload(sid);
            }

            session.sessionId = sid;
            session.active = true;
        } catch (RemoteException e) {
            // On a remote failure active stays false, so a later startSession can open the session
            // again.
            ULog.i("ASR.CloudUpload", "openSession failed: " + e);
        }
    }

    private void unregisterSession() {
        ULog.i("ASR.CloudUpload", "unregisterSession curSessionId=" + this.sessionId);
        String sessionId = this.sessionId;
        // A pause is requested only when a session id was recorded; the reset below runs either
        // way.
        if (!TextUtils.isEmpty(sessionId)) {
            UploadServiceManager.getInstance()
                    .runWhenConnected(new SessionUnregisterCallback(sessionId));
        }
        // Bumping the generation invalidates any openSession callback still pending from
        // initSession.
        this.openGeneration++;
        this.active = false;
        this.sessionId = "";
    }
}
