/*
 * Drives one cloud-drive folder download session, keyed by a session id and a user id, through the
 * FileDownloadManager2 service obtained from DownloadServiceConnector. Before acting, most methods
 * register a FolderDownloadSessionListener with startTask under the "CLOUD_DRIVE" type, and the
 * service then reports that session's events to the listener. Some methods reach the service
 * inside the callback given to connect; others block on getBinderBlocking. The static helpers take
 * the handler and a manager explicitly, and the instance methods near the end delegate to them. An
 * empty session id turns most methods into no-ops, and service errors are logged or dropped rather
 * than thrown.
 */
package com.alrivik.feature.clouddrive.download.folder;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.model.FileScanState;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;

import java.util.List;

public class FolderDownloadSessionHandler {
    /**
     * Key for every service call; when it is empty, most methods return before touching the
     * service.
     */
    private final String sessionId;
    private final String userId;
    /**
     * Handed to each listener this handler creates; the listener casts it to FolderDownloader, so
     * it must be one.
     */
    private final FolderDownloadTaskCallback taskCallback;
    /**
     * Null until startTask succeeds in registerSession or registerSessionIfNeed. It is never set
     * back to null in this class, and it is the only check that stops a second registration.
     */
    private FolderDownloadSessionListener sessionListener;

    /**
     * Puts the session back into the scanning state. A session the service reports as downloading
     * is resumed first. The stored state is then set to SCANNING for this user, even when the
     * session was not downloading.
     */
    public static void clearTask(FolderDownloadSessionHandler fsh, FileDownloadManager2 fileDownloadManager2) {
        String currentSessionId = fsh.sessionId;

        try {
            if (fileDownloadManager2.isDownloading(currentSessionId)) {
                fileDownloadManager2.resumeTask(currentSessionId);
            }
            fileDownloadManager2.updateState(fsh.userId, currentSessionId, FileScanState.SCANNING.getState());
        } catch (RemoteException remoteException) {
            ULog.e("CDFolderDownloadSessionHandler", "[clearTask] error: " + remoteException.getMessage());
        }
    }

    /**
     * Reports the end of a scan through the listener's setWifiOnly, which dispatches SCAN_SUCCESS
     * or SCAN_FAIL to Flutter. Expects the listener to be registered already; only RemoteException
     * is caught.
     */
    public static void notifyScanEnd(FolderDownloadSessionHandler handler, boolean scanSucceeded) {
        try {
            handler.sessionListener.setWifiOnly(scanSucceeded);
        } catch (RemoteException remoteException) {
            // ignore
        }
    }

    /**
     * Forwards scan progress to the listener's listRecords. There only the last argument is read,
     * becoming file_scan_total in the Flutter event.
     */
    public static void notifyFileScanUpdate(FolderDownloadSessionHandler handler, List list, int i, int i2) {
        try {
            handler.sessionListener.listRecords(list, i, i2);
        } catch (RemoteException remoteException) {
            // ignore
        }
    }

    /**
     * Signals scan start through the listener's resumeRecord with a null record, which that method
     * never reads.
     */
    public static void notifyFileScanStart(FolderDownloadSessionHandler handler) {
        try {
            handler.sessionListener.resumeRecord(null);
        } catch (RemoteException remoteException) {
            // ignore
        }
    }

    /**
     * A RemoteException from removeGroup also skips resetRecord, because both calls share one try
     * block.
     */
    public static void resetSession(FolderDownloadSessionHandler fsh, boolean keepRecord, FileDownloadManager2 fileDownloadManager2) {
        String currentSessionId = fsh.sessionId;

        try {
            ULog.i("CDFolderDownloadSessionHandler", "[resetSession] sessionId: " + currentSessionId);
            fileDownloadManager2.removeGroup(currentSessionId);
            // With keepRecord true the group is removed but the stored record is kept.
            if (!keepRecord) {
                fileDownloadManager2.resetRecord(fsh.userId, currentSessionId);
            }
        } catch (RemoteException remoteException) {
            ULog.e("CDFolderDownloadSessionHandler", "[resetSession] error: " + remoteException.getMessage());
        }
    }

    /**
     * Stores only the SCANNING state, without the resume step that clearTask adds.
     */
    public static void markScanning(FolderDownloadSessionHandler handler, FileDownloadManager2 fileDownloadManager2) {
        try {
            fileDownloadManager2.updateState(handler.userId, handler.sessionId, FileScanState.SCANNING.getState());
        } catch (RemoteException remoteException) {
            ULog.e("CDFolderDownloadSessionHandler", "[clearTask] error: " + remoteException.getMessage());
        }
    }

    /**
     * Maps the outcome to a stored state for this user and session, e.g. false stores SCAN_FAIL.
     */
    public static void markScanFinished(FolderDownloadSessionHandler handler, boolean scanSucceeded, FileDownloadManager2 fileDownloadManager2) {
        try {
            FileScanState scanState = scanSucceeded ? FileScanState.SCAN_SUCCESS : FileScanState.SCAN_FAIL;
            fileDownloadManager2.updateState(handler.userId, handler.sessionId, scanState.getState());
        } catch (RemoteException remoteException) {
            ULog.e("CDFolderDownloadSessionHandler", "[onFileScanFinish] error: " + remoteException.getMessage());
        }
    }

    /**
     * Does not contact the service; registration waits for the first method that needs it.
     */
    public FolderDownloadSessionHandler(String newSessionId, String newUserId, FolderDownloadTaskCallback folderDownloadTaskCallback) {
        taskCallback = folderDownloadTaskCallback;
        sessionId = newSessionId;
        userId = newUserId;
    }

    /**
     * Registration is requested first, then the task is deleted inside a connect callback that
     * reads the session id when it runs.
     */
    void removeTask() {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        registerSessionIfNeed();
        DownloadServiceConnector.getInstance().connect(fileDownloadManager2 -> {
            final String currentSessionId = sessionId;

            try {
                fileDownloadManager2.deleteTask(currentSessionId);
            } catch (RemoteException remoteException) {
                ULog.e("CDFolderDownloadSessionHandler", "[clearTask] error: " + remoteException.getMessage());
            }
        });
    }

    /**
     * Blocks for the binder and registers a listener if none exists. It then passes the list and
     * both flags unchanged to deleteTasks for this session.
     */
    public void deleteTasks(List<String> list, boolean z, boolean z2) {
        String currentSessionId = sessionId;
        if (TextUtils.isEmpty(currentSessionId)) {
            return;
        }

        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            fileDownloadManager2.deleteTasks(currentSessionId, list, z, z2);
        } catch (RemoteException remoteException) {
            ULog.e("CDFolderDownloadSessionHandler", "[" + currentSessionId + "][deleteUploadTask] error: " + remoteException.getMessage());
        }
    }

    /**
     * An empty session id or any exception yields null, so a caller cannot tell a missing record
     * from a failed call. Registration goes through connect, while the query uses the blocking
     * binder.
     */
    public FileDownloadRecord getRecord(String recordKey) {
        String currentSessionId = sessionId;
        if (TextUtils.isEmpty(currentSessionId)) {
            return null;
        }

        registerSessionIfNeed();
        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        try {
            return fileDownloadManager2.queryRecord(currentSessionId, recordKey);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the manager's contains answer for the key in this session, or false on any
     * exception.
     */
    boolean deleteRecord(String recordKey) {
        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            return fileDownloadManager2.contains(sessionId, recordKey);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when the id is non-empty, the binder is non-null and the service reports the
     * session as downloading; any exception gives false.
     */
    boolean hasSession() {
        String currentSessionId = sessionId;

        try {
            if (!TextUtils.isEmpty(currentSessionId)) {
                FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
                registerSession(fileDownloadManager2);
                return fileDownloadManager2 != null && fileDownloadManager2.isDownloading(currentSessionId);
            }
        } catch (Exception e) {
            // ignore
        }

        return false;
    }

    /**
     * If retryTask throws, the rename and reset are skipped as well, since all three share one try
     * block and the exception is dropped.
     */
    void clearSession(boolean retryOnly) {
        final String currentUserId = userId;
        final String currentSessionId = sessionId;

        if (TextUtils.isEmpty(currentSessionId)) {
            return;
        }

        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            fileDownloadManager2.retryTask(currentSessionId);
            // With retryOnly true only the retry is issued; otherwise the user and session ids are also
            // passed to renameFile and resetRecord.
            if (!retryOnly) {
                fileDownloadManager2.renameFile(currentUserId, currentSessionId);
                fileDownloadManager2.resetRecord(currentUserId, currentSessionId);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /** The session-side calls in the instance form the folder downloader uses. */
    void clearTask(FileDownloadManager2 fileDownloadManager2) {
        clearTask(this, fileDownloadManager2);
    }

    void notifyScanEnd(boolean scanSucceeded) {
        notifyScanEnd(this, scanSucceeded);
    }

    void notifyFileScanUpdate(List list, int i, int i2) {
        notifyFileScanUpdate(this, list, i, i2);
    }

    void notifyFileScanStart() {
        notifyFileScanStart(this);
    }

    void resetSession(boolean keepRecord, FileDownloadManager2 fileDownloadManager2) {
        resetSession(this, keepRecord, fileDownloadManager2);
    }

    void markScanning(FileDownloadManager2 fileDownloadManager2) {
        markScanning(this, fileDownloadManager2);
    }

    void markScanFinished(boolean scanSucceeded, FileDownloadManager2 fileDownloadManager2) {
        markScanFinished(this, scanSucceeded, fileDownloadManager2);
    }

    /**
     * Same effect as pauseSession.
     */
    void stopSession() {
        pauseSession();
    }

    /**
     * Only a session the service reports as downloading is touched: its task is stopped and then
     * its record is reset. An idle session is left as it is.
     */
    void pauseSession() {
        String currentUserId = userId;
        String currentSessionId = sessionId;
        if (TextUtils.isEmpty(currentSessionId)) {
            return;
        }

        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            if (fileDownloadManager2.isDownloading(currentSessionId)) {
                ULog.i("CDFolderDownloadSessionHandler", "[" + currentSessionId + "] pauseSession");
                fileDownloadManager2.stopTask(currentSessionId);
                fileDownloadManager2.resetRecord(currentUserId, currentSessionId);
            }
        } catch (RemoteException remoteException) {
            ULog.e("CDFolderDownloadSessionHandler", "[pauseSession] error: " + remoteException.getMessage());
        }
    }

    /**
     * Passes the session id and the given name to renameFile in that argument order and drops any
     * exception.
     */
    void cancelRecord(String folderName) {
        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            fileDownloadManager2.renameFile(sessionId, folderName);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Counterpart of registerSession that goes through connect rather than a blocking binder. It
     * returns at once when the id is empty or a listener already exists.
     */
    void registerSessionIfNeed() {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        if (sessionListener != null) {
            return;
        }
        DownloadServiceConnector.getInstance().connect(fileDownloadManager2 -> {
            final String currentUserId = userId;
            final String currentSessionId = sessionId;

            try {
                // Checked again inside the callback, since a listener may have been stored between
                // scheduling the callback and running it.
                if (sessionListener == null) {
                    FolderDownloadSessionListener listener = new FolderDownloadSessionListener(currentSessionId, currentUserId, taskCallback);
                    // The listener is assigned after startTask, so if startTask throws, later
                    // calls try again.
                    fileDownloadManager2.startTask("CLOUD_DRIVE", currentSessionId, currentUserId, listener);
                    sessionListener = listener;
                }
            } catch (RemoteException remoteException) {
                ULog.e("CDFolderDownloadSessionHandler", "[registerSessionIfNeed] error: " + remoteException.getMessage());
            }
        });
    }

    /**
     * Registers on the given binder in the calling thread. A RemoteException leaves the listener
     * null, so the next call tries again.
     */
    void registerSession(FileDownloadManager2 fileDownloadManager2) {
        String currentSessionId = sessionId;
        if (TextUtils.isEmpty(currentSessionId)) {
            return;
        }
        if (sessionListener != null) {
            return;
        }
        String currentUserId = userId;
        try {
            FolderDownloadSessionListener listener = new FolderDownloadSessionListener(currentSessionId, currentUserId, taskCallback);
            fileDownloadManager2.startTask("CLOUD_DRIVE", currentSessionId, currentUserId, listener);
            sessionListener = listener;
        } catch (RemoteException e) {
            ULog.e("CDFolderDownloadSessionHandler", "[registerSession] error: " + e.getMessage());
        }
    }

    /**
     * Turns off retain-on-failure for the session and changes nothing else.
     */
    void cleanupSession() {
        String currentSessionId = sessionId;
        if (TextUtils.isEmpty(currentSessionId)) {
            return;
        }

        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            fileDownloadManager2.setRetainOnFailure(currentSessionId, false);
        } catch (Exception e) {
            // ignore
        }
    }

    void releaseSession(boolean stopRetaining) {
        String currentSessionId = sessionId;
        if (TextUtils.isEmpty(currentSessionId)) {
            return;
        }

        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        // Any exception drops the remaining steps, so a failure in setRetainOnFailure or setPaused
        // leaves the session visible.
        registerSession(fileDownloadManager2);

        try {
            // With stopRetaining true retain-on-failure is turned off first, then the session is unpaused and
            // hidden for the user.
            if (stopRetaining) {
                fileDownloadManager2.setRetainOnFailure(currentSessionId, false);
            }
            fileDownloadManager2.setPaused(currentSessionId, false);
            fileDownloadManager2.setHidden(userId, currentSessionId, true);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Calls setHidden twice. The first call gets the session id, the record key and false. The
     * second gets the user and session ids and true, the same call that releaseSession ends with.
     */
    void transferRecord(String recordKey) {
        String currentSessionId = sessionId;

        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            fileDownloadManager2.setHidden(currentSessionId, recordKey, false);
            fileDownloadManager2.setHidden(userId, currentSessionId, true);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Registration is requested first, then the session's task is resumed inside a connect
     * callback.
     */
    void startSession() {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        registerSessionIfNeed();
        DownloadServiceConnector.getInstance().connect(fileDownloadManager2 -> {
            final String currentSessionId = sessionId;

            try {
                ULog.i("CDFolderDownloadSessionHandler", "[startSession] sessionId: " + currentSessionId);
                fileDownloadManager2.resumeTask(currentSessionId);
            } catch (RemoteException remoteException) {
                ULog.e("CDFolderDownloadSessionHandler", "[startSession] error: " + remoteException.getMessage());
            }
        });
    }

    /**
     * Blocks for the binder and cancels the session's task; any error is dropped.
     */
    void deleteSession() {
        final String currentSessionId = sessionId;
        if (TextUtils.isEmpty(currentSessionId)) {
            return;
        }

        FileDownloadManager2 fileDownloadManager2 = DownloadServiceConnector.getInstance().getBinderBlocking();
        registerSession(fileDownloadManager2);

        try {
            fileDownloadManager2.cancelTask(currentSessionId);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Declares no methods; the listener reaches the downloader by casting this callback to
     * FolderDownloader.
     */
    interface FolderDownloadTaskCallback {
    }
}
