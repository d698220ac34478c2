/*
 * Drives one user's backup upload session on the IFileUploadManager service. The session id is
 * userId followed by backupType. Most methods first make sure that session has a registered
 * BackupUploadListener, then queue a callback through UploadServiceManager.runWhenConnected so the
 * call runs once the service is available. The query methods instead block on waitForService and
 * return the result directly. The sessions map records which ids already have a listener;
 * resetSessions pauses each of them and empties the map, so the next call registers again. Delete
 * and lookup calls for a type other than backupType start that type's session without a listener
 * before acting on it.
 */
package clouddrive.backup;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BackupSessionManager {
    /**
     * Passed to startUpload, both when this session is registered and when another type's session
     * is started.
     */
    private final int threadCount;
    private final String userId;
    private final String backupType;
    private final UploadTaskHost host;
    /**
     * Keyed by session id (userId + backupType). An entry means registration has been queued, and
     * it is added before the service callback runs, so repeated calls queue only one registration.
     */
    private final HashMap<String, BackupUploadListener> sessions = new HashMap<>();
    /**
     * Shared by every instance and read lazily on the first registration; once it is non-empty it
     * is never read from CMS again.
     */
    private static String preheatSwitch;

    /** Receives the per-record upload results of a backup session (see BackupUploadListener). */
    interface UploadTaskHost {
        void onTaskFail(String backupId, String backupType, FileUploadRecord item, int errorCode, String failMsg);

        void onTaskSuccess(String backupId, String backupType, FileUploadRecord item, long diff);

        void onTaskProgress(String backupId, String backupType, FileUploadRecord item, long diff);
    }

    /**
     * An empty userId or backupType makes every method that builds the session id from those
     * fields return early without contacting the service; the queries then return null.
     */
    BackupSessionManager(String userId, String backupType, UploadTaskHost host, int threadCount) {
        this.host = host;
        this.threadCount = threadCount;
        this.backupType = backupType;
        this.userId = userId;
    }

    /**
     * The service receives the count through setPriority (see UpdateThreadCountTask). The final
     * threadCount field used for startUpload keeps its constructor value.
     */
    void updateThreadCount(final int cnt) throws Exception {
        final String currentUserId = this.userId;
        if (TextUtils.isEmpty(currentUserId)) {
            return;
        }
        final String currentBackupType = this.backupType;
        if (TextUtils.isEmpty(currentBackupType)) {
            return;
        }
        registerSessionIfNeed();
        // Concatenated with no separator, for example "u1" and "PHOTO" give "u1PHOTO".
        final String sessionId = currentUserId + currentBackupType;
        UploadServiceManager.getInstance().runWhenConnected(new UpdateThreadCountTask(sessionId, cnt));
    }

    void updateUploadRecord(final FileUploadRecord record) throws Exception {
        final String currentUserId = this.userId;
        if (TextUtils.isEmpty(currentUserId)) {
            return;
        }
        final String currentBackupType = this.backupType;
        if (TextUtils.isEmpty(currentBackupType)) {
            return;
        }
        registerSessionIfNeed();
        final String sessionId = currentUserId + currentBackupType;
        UploadServiceManager.getInstance().runWhenConnected(new UpdateRecordTask(sessionId, record));
    }

    /**
     * Returns without queuing anything when records is null or empty. The callback holds the
     * caller's list itself, not a copy.
     */
    void createUploadTasks(final List<FileUploadRecord> records) throws Exception {
        final String currentUserId = this.userId;
        if (TextUtils.isEmpty(currentUserId)) {
            return;
        }
        final String currentBackupType = this.backupType;
        if (TextUtils.isEmpty(currentBackupType) || records == null || records.isEmpty()) {
            return;
        }
        registerSessionIfNeed();
        final String sessionId = currentUserId + currentBackupType;
        records.size();
        UploadServiceManager.getInstance().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady(IFileUploadManager manager) {
                try {
                    manager.saveRecords(sessionId, records);
                } catch (RemoteException e) {
                    ULog.e("CLOUD_DRIVE_BACKUP", "[createUploadTask] error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * The session id comes from extractFileKey + operateType, not from this manager's fields. For
     * this manager's own type, the registered session is used. For any other type, the session is
     * first started with no listener and this manager's threadCount, and only then is the record
     * deleted. Empty keys return without queuing.
     */
    public void deleteUploadTask(final String extractFileKey, final String operateType, final String fileKey) throws Exception {
        if (TextUtils.isEmpty(extractFileKey) || TextUtils.isEmpty(operateType)) {
            return;
        }
        final String sessionId = extractFileKey + operateType;
        final String currentBackupType = this.backupType;
        if (TextUtils.equals(operateType, currentBackupType)) {
            registerSessionIfNeed();
            UploadServiceManager.getInstance().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady(IFileUploadManager manager) {
                    try {
                        manager.deleteRecord(sessionId, fileKey);
                        manager.setTaskName(sessionId, fileKey);
                    } catch (RemoteException e) {
                        ULog.e("CLOUD_DRIVE_BACKUP", "[" + currentBackupType + "][deleteUploadTask] error: " + e.getMessage());
                    }
                }
            });
        } else {
            ULog.i("CLOUD_DRIVE_BACKUP", "[" + currentBackupType + "][deleteUploadTask] " + operateType);
            UploadServiceManager.getInstance().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady(IFileUploadManager manager) {
                    try {
                        manager.startUpload("CLOUD_DRIVE", sessionId, threadCount, null);
                        manager.deleteRecord(sessionId, fileKey);
                        manager.setTaskName(sessionId, fileKey);
                    } catch (RemoteException e) {
                        ULog.e("CLOUD_DRIVE_BACKUP", "[" + currentBackupType + "][deleteUploadTask] error: " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Splits the same way as deleteUploadTask but removes a batch. An empty or null collection
     * returns early. The keys are copied into a LinkedList when the service callback runs, not at
     * call time.
     */
    public void removeTasksFor(final String extractFileKey, final String operateType, Collection<String> fileKeys) throws Exception {
        if (TextUtils.isEmpty(extractFileKey) || TextUtils.isEmpty(operateType) || fileKeys == null || fileKeys.isEmpty()) {
            return;
        }
        final String sessionId = extractFileKey + operateType;
        final String currentBackupType = this.backupType;
        if (TextUtils.equals(operateType, currentBackupType)) {
            registerSessionIfNeed();
            UploadServiceManager.getInstance().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady(IFileUploadManager manager) {
                    try {
                        manager.deleteRecords(sessionId, new LinkedList<String>(fileKeys), false);
                    } catch (RemoteException e) {
                        ULog.e("CLOUD_DRIVE_BACKUP", "[" + currentBackupType + "][deleteUploadTask] error: " + e.getMessage());
                    }
                }
            });
        } else {
            ULog.i("CLOUD_DRIVE_BACKUP", "[" + currentBackupType + "][deleteUploadTask] " + operateType);
            UploadServiceManager.getInstance().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady(IFileUploadManager manager) {
                    try {
                        manager.startUpload("CLOUD_DRIVE", sessionId, threadCount, null);
                        manager.deleteRecords(sessionId, new LinkedList<String>(fileKeys), false);
                    } catch (RemoteException e) {
                        ULog.e("CLOUD_DRIVE_BACKUP", "[" + currentBackupType + "][deleteUploadTask] error: " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Always takes the registered-session path, because operateType equals backupType here.
     */
    public void removeTasks(Collection<String> fileKeys) throws Exception {
        removeTasksFor(this.userId, this.backupType, fileKeys);
    }

    /**
     * Waits synchronously in waitForService and returns null if that yields no manager. page and
     * size go straight to queryRecordsPage.
     */
    public List<FileUploadRecord> queryUploadTasks(int page, int size) throws Exception {
        final String currentUserId = this.userId;
        if (TextUtils.isEmpty(currentUserId)) {
            return null;
        }
        final String currentBackupType = this.backupType;
        if (TextUtils.isEmpty(currentBackupType)) {
            return null;
        }
        registerSessionIfNeed();
        final String sessionId = currentUserId + currentBackupType;
        IFileUploadManager manager = UploadServiceManager.getInstance().waitForService();
        if (manager != null) {
            return manager.queryRecordsPage(sessionId, "", page, size);
        }
        return null;
    }

    /**
     * As on the delete path, a type other than backupType is not registered here; its session is
     * started without a listener before the record is read. Returns null for empty keys or when no
     * service is obtained.
     */
    public FileUploadRecord getUploadTask(String extractFileKey, final String operateType, final String fileKey) throws Exception {
        if (TextUtils.isEmpty(extractFileKey) || TextUtils.isEmpty(operateType)) {
            return null;
        }
        final String currentBackupType = this.backupType;
        if (TextUtils.equals(operateType, currentBackupType)) {
            registerSessionIfNeed();
        }
        final String sessionId = extractFileKey + operateType;
        IFileUploadManager manager = UploadServiceManager.getInstance().waitForService();
        if (manager != null) {
            if (!TextUtils.equals(operateType, currentBackupType)) {
                ULog.i("CLOUD_DRIVE_BACKUP", "[" + currentBackupType + "][getUploadTask] " + operateType);
                manager.startUpload("CLOUD_DRIVE", sessionId, threadCount, null);
            }
            return manager.getRecord(sessionId, fileKey);
        }
        return null;
    }

    /**
     * Returns the listener's getBackupSpeed value for this manager's session, or 0 when no
     * listener has been registered yet or resetSessions has cleared the map.
     */
    public long getSessionProgress() {
        BackupUploadListener listener = this.sessions.get(this.userId + this.backupType);
        return listener == null ? 0L : listener.getBackupSpeed();
    }

    /**
     * Queues a ClearTask, which calls resumeUpload on the service for this session.
     */
    void clearTask() throws Exception {
        final String currentUserId = this.userId;
        if (TextUtils.isEmpty(currentUserId)) {
            return;
        }
        final String currentBackupType = this.backupType;
        if (TextUtils.isEmpty(currentBackupType)) {
            return;
        }
        registerSessionIfNeed();
        final String sessionId = currentUserId + currentBackupType;
        UploadServiceManager.getInstance().runWhenConnected(new ClearTask(sessionId));
    }

    /**
     * Queues clearRecords on the service for this session.
     */
    void pauseUploadTask() throws Exception {
        final String currentUserId = this.userId;
        if (TextUtils.isEmpty(currentUserId)) {
            return;
        }
        final String currentBackupType = this.backupType;
        if (TextUtils.isEmpty(currentBackupType)) {
            return;
        }
        registerSessionIfNeed();
        final String sessionId = currentUserId + currentBackupType;
        UploadServiceManager.getInstance().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady(IFileUploadManager manager) {
                try {
                    manager.clearRecords(sessionId);
                } catch (RemoteException e) {
                    ULog.e("CLOUD_DRIVE_BACKUP", "[pauseUploadTask] error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Queues a ResumeTask, which passes wifiOnly to setAutoResume.
     */
    void resumeUploadTask(boolean wifiOnly) throws Exception {
        final String currentUserId = this.userId;
        if (TextUtils.isEmpty(currentUserId)) {
            return;
        }
        final String currentBackupType = this.backupType;
        if (TextUtils.isEmpty(currentBackupType)) {
            return;
        }
        registerSessionIfNeed();
        final String sessionId = currentUserId + currentBackupType;
        UploadServiceManager.getInstance().runWhenConnected(new ResumeTask(sessionId, wifiOnly));
    }

    /**
     * The same wifiOnly value goes to both setPaused and setAutoResume.
     */
    void startSession(final boolean wifiOnly) throws Exception {
        final String currentUserId = this.userId;
        if (TextUtils.isEmpty(currentUserId)) {
            return;
        }
        final String currentBackupType = this.backupType;
        if (TextUtils.isEmpty(currentBackupType)) {
            return;
        }
        registerSessionIfNeed();
        final String sessionId = currentUserId + currentBackupType;
        UploadServiceManager.getInstance().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady(IFileUploadManager manager) {
                try {
                    ULog.i("CLOUD_DRIVE_BACKUP", "[" + currentBackupType + "][startSession] wifiOnly=" + wifiOnly);
                    manager.setPaused(sessionId, wifiOnly);
                    manager.setAutoResume(sessionId, wifiOnly);
                } catch (RemoteException e) {
                    ULog.e("CLOUD_DRIVE_BACKUP", "[" + currentBackupType + "][startSession] error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Keeps at most one listener per session id. The map entry is added at once, while
     * startUpload, the progress reset and the callback registration run later in registerSession.
     */
    void registerSessionIfNeed() throws Exception {
        final String currentUserId = this.userId;
        if (TextUtils.isEmpty(currentUserId)) {
            return;
        }
        final String currentBackupType = this.backupType;
        if (TextUtils.isEmpty(currentBackupType)) {
            return;
        }
        final String sessionId = currentUserId + currentBackupType;
        if (this.sessions.get(sessionId) == null) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[registerSessionIfNeed][" + currentBackupType + "] sessionId:" + sessionId);
            final BackupUploadListener listener = new BackupUploadListener(currentUserId, currentBackupType, this.host);
            this.sessions.put(sessionId, listener);
            UploadServiceManager.getInstance().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady(IFileUploadManager manager) {
                    registerSession(BackupSessionManager.this, sessionId, listener, manager);
                }
            });
        }
    }

    /**
     * Pauses every session this manager registered, then forgets them all so that later calls
     * register fresh listeners. A RemoteException on one session is logged and the loop moves on
     * to the next.
     */
    public static void resetSessions(BackupSessionManager session, IFileUploadManager uploadManager) {
        HashMap<String, BackupUploadListener> map = session.sessions;
        for (String sessionKey : map.keySet()) {
            try {
                ULog.i("CLOUD_DRIVE_BACKUP", "[" + session.backupType + "][resetSession] sessionId: " + sessionKey);
                uploadManager.pauseUpload(sessionKey);
            } catch (RemoteException e) {
                ULog.e("CLOUD_DRIVE_BACKUP", "[resetSession] error: " + e.getMessage());
            }
        }
        map.clear();
    }

    /**
     * Starts the session with the listener and threadCount, resets its progress to 0 with the
     * preheat flag, then registers the listener for callbacks. A RemoteException skips the
     * remaining steps and is only logged.
     */
    public static void registerSession(BackupSessionManager session, String sessionId, BackupUploadListener listener, IFileUploadManager uploadManager) {
        try {
            uploadManager.startUpload("CLOUD_DRIVE", sessionId, session.threadCount, listener);
            // Preheat is on only when backup_preheat_enable is "1" and
            // clouddrive_upload_parallel_switch is not "1"; if both return their "1" defaults, the
            // result is "0". If the first read comes back empty, it is read again on the next
            // registration.
            if (TextUtils.isEmpty(preheatSwitch)) {
                preheatSwitch = CMSService.getInstance().getParamConfig("backup_preheat_enable", "1");
                if ("1".equals(CMSService.getInstance().getParamConfig("clouddrive_upload_parallel_switch", "1"))) {
                    preheatSwitch = "0";
                }
            }
            uploadManager.updateProgress(sessionId, 0L, "1".equals(preheatSwitch));
            uploadManager.registerCallback(sessionId, listener);
        } catch (RemoteException e) {
            ULog.e("CLOUD_DRIVE_BACKUP", "[registerSessionIfNeed] error: " + e.getMessage());
        }
    }
}
