/*
 * Tracks whether the USB upload session is registered with the upload service and reacts to
 * network changes while it is open. openSession increments a generation counter and registers
 * asynchronously once the service connects. closeSession increments the counter again, so a
 * registration still waiting is dropped; it also pauses the session and removes the network
 * listener. While registered, regaining the network clears the paused flag and losing it marks
 * pending records as failed.
 */
package app.files.query;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.framework.fileupdown.upload.SessionCallback;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import app.network4.NetStateManager;

public class UsbUploadSession {
    private boolean registered;
    private String sessionId;
    /**
     * Incremented by every open and close. A queued registration runs only if no other open or
     * close happened in between.
     */
    private int openGeneration;
    private final NetStateManager.NetStateListener stateListener;

    public UsbUploadSession() {
        this.registered = false;
        this.stateListener = (connected, ignored) -> {
            if (connected) {
                if (this.registered) {
                    UploadServiceManager.getInstance().runWhenConnected(new SessionResetTask(this));
                }
            } else if (this.registered) {
                UploadServiceManager.getInstance().runWhenConnected(new FailPendingRecordsTask(this));
            }
        };
    }

    /**
     * Rechecks the registered flag when the deferred callback runs. The id and flag are set only
     * after startUpload returns without a RemoteException, so a failed call leaves the session
     * unregistered.
     */
    public static void registerSession(UsbUploadSession usbUploadSession, SessionCallback sessionCallback, IFileUploadManager iFileUploadManager) {
        try {
            if (!TextUtils.isEmpty(UsbSessionUtil.getSessionId()) && !usbUploadSession.registered) {
                String sessionId = UsbSessionUtil.getSessionId();
                iFileUploadManager.startUpload("CLOUD_DRIVE", sessionId, -1, sessionCallback);
                usbUploadSession.sessionId = sessionId;
                usbUploadSession.registered = true;
            }
        } catch (RemoteException unused) {
        }
    }

    public void closeSession() {
        ULog.i("Usb.CloudUpload", "unregisterSession curSessionId=" + this.sessionId);
        String currentSessionId = this.sessionId;
        // Only an id stored by a successful registration is paused; the listener is removed either
        // way.
        if (!TextUtils.isEmpty(currentSessionId)) {
            UploadServiceManager.getInstance().runWhenConnected(new SessionReleaseTask(currentSessionId));
        }
        this.openGeneration++;
        this.registered = false;
        this.sessionId = "";
        NetStateManager.getInstance().removeListener(this.stateListener);
    }

    public void openSession(SessionCallback sessionCallback) {
        if (!TextUtils.isEmpty(UsbSessionUtil.getSessionId()) && !this.registered) {
            ULog.i("Usb.CloudUpload", "init session");
            final int generation = ++this.openGeneration;
            UploadServiceManager.getInstance().runWhenConnected(uploadManager -> {
                if (generation == this.openGeneration) {
                    registerSession(this, sessionCallback, uploadManager);
                }
            });
            NetStateManager.getInstance().addListener(this.stateListener, false);
        }
    }
}
