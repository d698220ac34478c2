/*
 * Holds the single cloud-drive upload session and relays upload-record events to registered
 * listeners. initSession queues startUploadSession on UploadServiceManager, which starts the
 * service-side session with an UploadTaskListener whose callbacks come back through the Uploader's
 * listener methods. The sessionStarted flag gates network reactions and a second start. Network
 * changes, clearSession and resetSession queue service actions keyed by the account token or
 * stored session key, and the upload methods queue tasks that run once the service binds.
 */
package com.alrivik.feature.clouddrive.upload;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import app.clouddrive.backup.CancelUploadAction;
import app.clouddrive.backup.FileGroupUploadTask;
import app.clouddrive.backup.FileJsonUploadTask;
import app.clouddrive.backup.FilePairUploadTask;
import app.clouddrive.backup.ResumeSessionAction;
import app.clouddrive.backup.RetrySessionAction;
import app.clouddrive.backup.UnregisterSessionAction;
import app.clouddrive.backup.UploadHolderA;
import app.clouddrive.backup.UploadRecordListener;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.notification.UploadTaskRegistry;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class Uploader implements UploadRecordListener {
    /**
     * Session key given to the service at start; clearSession clears it, but resetSession keeps
     * it.
     */
    private String sessionKey;
    /**
     * A copy-on-write list, so dispatch loops iterate a snapshot and listeners may be added or
     * removed from inside a callback.
     */
    private final CopyOnWriteArrayList<UploadRecordListener> listeners;
    private boolean sessionStarted;

    /**
     * Starts the session at most once per sessionStarted cycle. The flag is checked again here
     * because several initSession calls may have queued this before the service connected.
     */
    public static void startUploadSession(Uploader uploader, String str, IFileUploadManager iFileUploadManager) {
        try {
            if (!uploader.sessionStarted) {
                iFileUploadManager.startUpload("CLOUD_DRIVE", str, -1, new UploadTaskListener(str));
                // Seeds the notification registry with the session's records returned by
                // queryRecordsPage before the session is told how to proceed.
                UploadTaskRegistry.addRecords(iFileUploadManager.queryRecordsPage(str, "0", 0, 2000), false);
                int uploadStatus = CloudDriveUploadManager.SingletonHolder.getInstance().getUploadStatus();
                // Statuses 1, 2 and 3 are the ones buildRecordJson reports as network or
                // permission pauses; for those, cancelTask is sent, and otherwise finishUpload.
                if (uploadStatus == 1 || uploadStatus == 2 || uploadStatus == 3) {
                    iFileUploadManager.cancelTask(str);
                } else {
                    iFileUploadManager.finishUpload(str);
                }
                // Set only after every remote call succeeded; a RemoteException leaves the flag
                // false, so a later initSession tries again.
                uploader.sessionStarted = true;
                uploader.sessionKey = str;
            }
        } catch (RemoteException unused) {
        }
    }

    public static Uploader getInstance() {
        return UploaderHolder.getInstance();
    }

    static class UploaderHolder {
        private static final Uploader instance = new Uploader(null);

        static Uploader getInstance() {
            return instance;
        }
    }

    Uploader(UploadHolderA uploadHolderA) {
        this.listeners = new CopyOnWriteArrayList<>();
        this.sessionStarted = false;
    }

    /**
     * Listeners stay registered until removeListener is called; uploadFiles and uploadFilePairs
     * register theirs through here.
     */
    public void addListener(UploadRecordListener uploadRecordListener) {
        if (!this.listeners.contains(uploadRecordListener)) {
            this.listeners.add(uploadRecordListener);
        }
    }

    /**
     * Queues a ResumeSessionAction for the current account; nothing happens when no account token
     * is available.
     */
    private void dispatchClearSession() {
        String accountToken = CloudDriveHelper.getAccountToken();
        if (TextUtils.isEmpty(accountToken)) {
            return;
        }
        UploadServiceManager.getInstance().runWhenConnected(new ResumeSessionAction(accountToken));
    }

    public void removeListener(UploadRecordListener uploadRecordListener) {
        this.listeners.remove(uploadRecordListener);
    }

    @Override // app.clouddrive.backup.UploadRecordListener
    public void onStart(FileUploadRecord fileUploadRecord) {
        // Each dispatch method skips null entries and calls listeners in registration order on the
        // caller's thread, which for UploadTaskListener is the thread delivering the service
        // callback.
        Iterator<UploadRecordListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            UploadRecordListener next = it.next();
            if (next != null) {
                next.onStart(fileUploadRecord);
            }
        }
    }

    @Override // app.clouddrive.backup.UploadRecordListener
    public void onSuccess(FileUploadRecord fileUploadRecord) {
        Iterator<UploadRecordListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            UploadRecordListener next = it.next();
            if (next != null) {
                next.onSuccess(fileUploadRecord);
            }
        }
    }

    @Override // app.clouddrive.backup.UploadRecordListener
    public void onUploadError(FileUploadRecord fileUploadRecord, int errorCode, String message) {
        Iterator<UploadRecordListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            UploadRecordListener next = it.next();
            if (next != null) {
                next.onUploadError(fileUploadRecord, errorCode, message);
            }
        }
    }

    @Override // app.clouddrive.backup.UploadRecordListener
    public void onRetryError(FileUploadRecord fileUploadRecord, int errorCode, String message) {
        Iterator<UploadRecordListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            UploadRecordListener next = it.next();
            if (next != null) {
                next.onRetryError(fileUploadRecord, errorCode, message);
            }
        }
    }

    @Override // app.clouddrive.backup.UploadRecordListener
    public void onProgress(FileUploadRecord fileUploadRecord, long uploadedSize, long totalSize) {
        Iterator<UploadRecordListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            UploadRecordListener next = it.next();
            if (next != null) {
                next.onProgress(fileUploadRecord, uploadedSize, totalSize);
            }
        }
    }

    @Override // app.clouddrive.backup.UploadRecordListener
    public void onCancel(FileUploadRecord fileUploadRecord) {
        Iterator<UploadRecordListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            UploadRecordListener next = it.next();
            if (next != null) {
                next.onCancel(fileUploadRecord);
            }
        }
    }

    @Override // app.clouddrive.backup.UploadRecordListener
    public void onStatusChanged(int i) {
        Iterator<UploadRecordListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            UploadRecordListener next = it.next();
            if (next != null) {
                next.onStatusChanged(i);
            }
        }
    }

    /**
     * Queues unregistration of the stored session key if one is set, then clears the key and the
     * flag immediately, before the queued action has run.
     */
    public void clearSession() {
        String str = this.sessionKey;
        if (!TextUtils.isEmpty(str)) {
            UploadServiceManager.getInstance().runWhenConnected(new UnregisterSessionAction(str));
        }
        this.sessionKey = "";
        this.sessionStarted = false;
    }

    /**
     * Unlike clearSession, this keeps the session key and queues a RetrySessionAction for the
     * account token; only the flag is reset, so initSession can start again.
     */
    public void resetSession() {
        String accountToken = CloudDriveHelper.getAccountToken();
        if (!TextUtils.isEmpty(accountToken)) {
            UploadServiceManager.getInstance().runWhenConnected(new RetrySessionAction(accountToken));
        }
        this.sessionStarted = false;
    }

    public void initSession() {
        String accountToken = CloudDriveHelper.getAccountToken();
        // Skipped when there is no account token or a session is already started; the start itself
        // runs once the service is bound.
        if (!TextUtils.isEmpty(accountToken) && !this.sessionStarted) {
            ULog.i("CLOUD_DRIVE_Uploader", "init uploadSession: " + accountToken);
            UploadServiceManager.getInstance().runWhenConnected(service -> startUploadSession(this, accountToken, service));
        }
    }

    /**
     * Ignored until a session has started. Losing the network or moving to mobile data calls
     * dispatchClearSession, Wi-Fi queues a CancelUploadAction, and any other connected type does
     * nothing.
     */
    public void onNetworkChanged(boolean connected) {
        if (!this.sessionStarted) {
            return;
        }
        if (!connected) {
            ULog.i("CLOUD_DRIVE_Uploader", "onNoNetwork");
            dispatchClearSession();
        } else if (NetworkUtil.isMobileNetwork()) {
            ULog.i("CLOUD_DRIVE_Uploader", "onMobileNetwork");
            dispatchClearSession();
        } else if (NetworkUtil.isWifiNetwork()) {
            ULog.i("CLOUD_DRIVE_Uploader", "onWiFiNetwork");
            String accountToken = CloudDriveHelper.getAccountToken();
            if (!TextUtils.isEmpty(accountToken)) {
                UploadServiceManager.getInstance().runWhenConnected(new CancelUploadAction(accountToken));
            }
        }
    }

    /**
     * Ignored until a session has started; true queues a CancelUploadAction for the account, and
     * false falls back to dispatchClearSession.
     */
    public void onNetworkRestored(boolean b) {
        if (!this.sessionStarted) {
            return;
        }
        if (b) {
            String accountToken = CloudDriveHelper.getAccountToken();
            if (!TextUtils.isEmpty(accountToken)) {
                UploadServiceManager.getInstance().runWhenConnected(new CancelUploadAction(accountToken));
                return;
            }
            return;
        }
        dispatchClearSession();
    }

    public void uploadJsonFiles(List<File> files, List<JSONObject> metaInfos, int uploadMode) {
        UploadServiceManager.getInstance().runWhenConnected(new FileJsonUploadTask(files, metaInfos, uploadMode));
    }

    /**
     * The listener stays registered after the upload ends, until removeListener is called.
     */
    public void uploadFiles(List<File> list, String dirName, UploadRecordListener uploadRecordListener, int uploadMode) {
        addListener(uploadRecordListener);
        UploadServiceManager.getInstance().runWhenConnected(new FileGroupUploadTask(list, dirName, uploadMode, null, null, null));
    }

    public void uploadFilePairs(List<Pair<String, String>> list, String dirName, UploadRecordListener uploadRecordListener, int uploadMode) {
        addListener(uploadRecordListener);
        UploadServiceManager.getInstance().runWhenConnected(new FilePairUploadTask(list, dirName, uploadMode));
    }

}
