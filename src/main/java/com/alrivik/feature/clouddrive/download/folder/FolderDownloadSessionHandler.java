package com.alrivik.feature.clouddrive.download.folder;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.model.FileScanState;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;

import java.util.List;

/**
 * Wraps one folder download session on the download service. Each operation first registers the
 * session listener once, so callbacks for sessionId reach Flutter.
 */
public class FolderDownloadSessionHandler {
    private final String sessionId;
    private final String userId;
    private final FolderDownloadTaskCallback taskCallback;
    private FolderDownloadSessionListener sessionListener;

    /**
     * If the session is already downloading it is resumed; either way its scan state is set back
     * to SCANNING.
     */
    public static void clearTask(FolderDownloadSessionHandler fsh, FileDownloadManager2 fileDownloadManager2) {
        String str = fsh.sessionId;

        try {
            if (fileDownloadManager2.isDownloading(str)) {
                fileDownloadManager2.resumeTask(str);
            }
            fileDownloadManager2.updateState(fsh.userId, str, FileScanState.SCANNING.getState());
        } catch (RemoteException remoteException) {
            ULog.e("CDFolderDownloadSessionHandler", "[clearTask] error: " + remoteException.getMessage());
        }
    }

    /**
     * These notify helpers need registration to have already happened; sessionListener is null
     * until then.
     */
    public static void notifyScanEnd(FolderDownloadSessionHandler handler, boolean z) {
        try {
            handler.sessionListener.setWifiOnly(z);
        } catch (RemoteException remoteException) {
            // ignore
        }
    }

    public static void notifyFileScanUpdate(FolderDownloadSessionHandler handler, List list, int i, int i2) {
        try {
            handler.sessionListener.listRecords(list, i, i2);
        } catch (RemoteException remoteException) {
            // ignore
        }
    }

    public static void notifyFileScanStart(FolderDownloadSessionHandler handler) {
        try {
            // resumeRecord is the listener's scan-start hook and does not read the record, so null
            // is accepted.
            handler.sessionListener.resumeRecord(null);
        } catch (RemoteException remoteException) {
            // ignore
        }
    }

    public static void resetSession(FolderDownloadSessionHandler fsh, boolean z, FileDownloadManager2 fileDownloadManager2) {
        String str = fsh.sessionId;

        try {
            ULog.i("CDFolderDownloadSessionHandler", "[resetSession] sessionId: " + str);
            fileDownloadManager2.removeGroup(str);
            // With z true the group is removed but the stored record is kept.
            if (!z) {
                fileDownloadManager2.resetRecord(fsh.userId, str);
            }
        } catch (RemoteException remoteException) {
            ULog.e("CDFolderDownloadSessionHandler", "[resetSession] error: " + remoteException.getMessage());
        }
    }

    public static void markScanning(FolderDownloadSessionHandler handler, FileDownloadManager2 fileDownloadManager2) {
        try {
            fileDownloadManager2.updateState(handler.userId, handler.sessionId, FileScanState.SCANNING.getState());
        } catch (RemoteException remoteException) {
            ULog.e("CDFolderDownloadSessionHandler", "[clearTask] error: " + remoteException.getMessage());
        }
    }

    public static void markScanFinished(FolderDownloadSessionHandler handler, boolean z, FileDownloadManager2 fileDownloadManager2) {
        try {
            FileScanState scanState = z ? FileScanState.SCAN_SUCCESS : FileScanState.SCAN_FAIL;
            fileDownloadManager2.updateState(handler.userId, handler.sessionId, scanState.getState());
        } catch (RemoteException remoteException) {
            ULog.e("CDFolderDownloadSessionHandler", "[onFileScanFinish] error: " + remoteException.getMessage());
        }
    }

    public FolderDownloadSessionHandler(String str, String str2, FolderDownloadTaskCallback folderDownloadTaskCallback) {
        taskCallback = folderDownloadTaskCallback;
        sessionId = str;
        userId = str2;
    }

    /**
     * Both the listener registration and the delete go through connect, so both run once the
     * service is bound, not at once.
     */
    void removeTask() {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        registerSessionIfNeed();
        DownloadServiceConnector.getInstance().connect(fileDownloadManager2 -> {
            final String str = sessionId;

            try {
                fileDownloadManager2.deleteTask(str);
            } catch (RemoteException remoteException) {
                ULog.e("CDFolderDownloadSessionHandler", "[clearTask] error: " + remoteException.getMessage());
            }
        });
    }

    public void deleteTasks(List<String> list, boolean z, boolean z2) {
        String str = sessionId;
        if (TextUtils.isEmpty(str)) {
            return;
        }

        // Blocking binder fetch: call this off the main thread. registerSession is synchronous,
        // unlike registerSessionIfNeed.
        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            fileDownloadManager2.deleteTasks(str, list, z, z2);
        } catch (RemoteException remoteException) {
            ULog.e("CDFolderDownloadSessionHandler", "[" + str + "][deleteUploadTask] error: " + remoteException.getMessage());
        }
    }

    public FileDownloadRecord getRecord(String str) {
        String str2 = sessionId;
        if (TextUtils.isEmpty(str2)) {
            return null;
        }

        registerSessionIfNeed();
        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        try {
            return fileDownloadManager2.queryRecord(str2, str);
        } catch (Exception e) {
            return null;
        }
    }

    boolean deleteRecord(String str) {
        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            return fileDownloadManager2.contains(sessionId, str);
        } catch (Exception e) {
            return false;
        }
    }

    boolean hasSession() {
        String str = sessionId;

        try {
            if (!TextUtils.isEmpty(str)) {
                FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
                registerSession(fileDownloadManager2);
                // The null check comes after registerSession, which calls the binder, so a null
                // binder ends in the catch and returns false.
                return fileDownloadManager2 != null && fileDownloadManager2.isDownloading(str);
            }
        } catch (Exception e) {
            // ignore
        }

        return false;
    }

    void clearSession(boolean z) {
        final String str = userId;
        final String str2 = sessionId;

        if (TextUtils.isEmpty(str2)) {
            return;
        }

        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            fileDownloadManager2.retryTask(str2);
            // With z true only the retry is issued; otherwise the user and session ids are also
            // passed to renameFile and resetRecord.
            if (!z) {
                fileDownloadManager2.renameFile(str, str2);
                fileDownloadManager2.resetRecord(str, str2);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /** The session-side calls in the instance form the folder downloader uses. */
    void clearTask(FileDownloadManager2 fileDownloadManager2) {
        clearTask(this, fileDownloadManager2);
    }

    void notifyScanEnd(boolean z) {
        notifyScanEnd(this, z);
    }

    void notifyFileScanUpdate(List list, int i, int i2) {
        notifyFileScanUpdate(this, list, i, i2);
    }

    void notifyFileScanStart() {
        notifyFileScanStart(this);
    }

    void resetSession(boolean z, FileDownloadManager2 fileDownloadManager2) {
        resetSession(this, z, fileDownloadManager2);
    }

    void markScanning(FileDownloadManager2 fileDownloadManager2) {
        markScanning(this, fileDownloadManager2);
    }

    void markScanFinished(boolean z, FileDownloadManager2 fileDownloadManager2) {
        markScanFinished(this, z, fileDownloadManager2);
    }

    void stopSession() {
        pauseSession();
    }

    void pauseSession() {
        String str = userId;
        String str2 = sessionId;
        if (TextUtils.isEmpty(str2)) {
            return;
        }

        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            // Only a session that is downloading is paused and reset; otherwise nothing changes.
            if (fileDownloadManager2.isDownloading(str2)) {
                ULog.i("CDFolderDownloadSessionHandler", "[" + str2 + "] pauseSession");
                fileDownloadManager2.stopTask(str2);
                fileDownloadManager2.resetRecord(str, str2);
            }
        } catch (RemoteException remoteException) {
            ULog.e("CDFolderDownloadSessionHandler", "[pauseSession] error: " + remoteException.getMessage());
        }
    }

    void cancelRecord(String str) {
        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            fileDownloadManager2.renameFile(sessionId, str);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Asynchronous registration. Between the call and the connect callback sessionListener stays
     * null, so a second call may queue another callback; the inner null check keeps that from
     * registering twice.
     */
    void registerSessionIfNeed() {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        if (sessionListener != null) {
            return;
        }
        DownloadServiceConnector.getInstance().connect(fileDownloadManager2 -> {
            final String str = userId;
            final String str2 = sessionId;

            try {
                if (sessionListener == null) {
                    FolderDownloadSessionListener listener = new FolderDownloadSessionListener(str2, str, taskCallback);
                    // The listener is assigned after startTask, so if startTask throws, later
                    // calls try again.
                    fileDownloadManager2.startTask("CLOUD_DRIVE", str2, str, listener);
                    sessionListener = listener;
                }
            } catch (RemoteException remoteException) {
                ULog.e("CDFolderDownloadSessionHandler", "[registerSessionIfNeed] error: " + remoteException.getMessage());
            }
        });
    }

    /**
     * Synchronous twin of registerSessionIfNeed for callers that already hold the binder. It does
     * nothing when sessionId is empty or the listener exists.
     */
    void registerSession(FileDownloadManager2 fileDownloadManager2) {
        String str = sessionId;
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (sessionListener != null) {
            return;
        }
        String str2 = userId;
        try {
            FolderDownloadSessionListener listener = new FolderDownloadSessionListener(str, str2, taskCallback);
            fileDownloadManager2.startTask("CLOUD_DRIVE", str, str2, listener);
            sessionListener = listener;
        } catch (RemoteException e) {
            ULog.e("CDFolderDownloadSessionHandler", "[registerSession] error: " + e.getMessage());
        }
    }

    void cleanupSession() {
        String str = sessionId;
        if (TextUtils.isEmpty(str)) {
            return;
        }

        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            fileDownloadManager2.setRetainOnFailure(str, false);
        } catch (Exception e) {
            // ignore
        }
    }

    void releaseSession(boolean z) {
        String str = sessionId;
        if (TextUtils.isEmpty(str)) {
            return;
        }

        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            // With z true retain-on-failure is turned off first, then the session is unpaused and
            // hidden for the user.
            if (z) {
                fileDownloadManager2.setRetainOnFailure(str, false);
            }
            fileDownloadManager2.setPaused(str, false);
            fileDownloadManager2.setHidden(userId, str, true);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Here sessionId is the first argument of the first setHidden call, while the second call uses
     * the userId, sessionId order as in releaseSession.
     */
    void transferRecord(String str) {
        String str2 = sessionId;

        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            fileDownloadManager2.setHidden(str2, str, false);
            fileDownloadManager2.setHidden(userId, str2, true);
        } catch (Exception e) {
            // ignore
        }
    }

    void startSession() {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        registerSessionIfNeed();
        DownloadServiceConnector.getInstance().connect(fileDownloadManager2 -> {
            final String str = sessionId;

            try {
                ULog.i("CDFolderDownloadSessionHandler", "[startSession] sessionId: " + str);
                fileDownloadManager2.resumeTask(str);
            } catch (RemoteException remoteException) {
                ULog.e("CDFolderDownloadSessionHandler", "[startSession] error: " + remoteException.getMessage());
            }
        });
    }

    void deleteSession() {
        final String str = sessionId;
        if (TextUtils.isEmpty(str)) {
            return;
        }

        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            fileDownloadManager2.cancelTask(str);
        } catch (Exception e) {
            // ignore
        }
    }

    interface FolderDownloadTaskCallback {
    }
}
