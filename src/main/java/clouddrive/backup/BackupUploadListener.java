/*
 * Receives upload session callbacks for one backup id and type, keeps per-record speed tracking up
 * to date, and forwards warnings, completions and progress to an UploadTaskHost together with a
 * combined speed. The speed is UploadSpeedTracker's live total for the session key plus a
 * temporary share from completed records that the tracker had not been following. Each such record
 * adds its average rate for a period as long as its own upload took, counted from completion.
 * Calls into the host are made under one lock, so they do not overlap.
 */
package clouddrive.backup;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.SessionCallback;
import com.uc.framework.fileupdown.upload.session.FileUploadSession;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.UploadSpeedTracker;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class BackupUploadListener extends SessionCallback.Stub {
    private final String backupId;
    private final String backupType;
    private final BackupSessionManager.UploadTaskHost listener;
    private final String sessionKey;
    /**
     * A CMS switch that defaults to "1". Any other value stops completed records from adding to
     * the speed.
     */
    private final boolean speedEnabled;
    private final Object lock = new Object();
    // records that finished recently, mapped to the time until which their speed still counts
    private final ConcurrentHashMap<FileUploadRecord, Long> uploadDeadlines = new ConcurrentHashMap<>();

    BackupUploadListener(String backupId, String backupType, BackupSessionManager.UploadTaskHost host) {
        this.backupId = backupId;
        this.backupType = backupType;
        this.listener = host;
        // The key this listener uses for every UploadSpeedTracker call. For example, backupId b1
        // with type IMAGE gives b1IMAGE.
        this.sessionKey = backupId + backupType;
        this.speedEnabled = "1".equals(CMSService.getInstance().getParamConfig("cloud_drive_upload_se_speed_enable", "1"));
    }

    /**
     * Removes expired entries while it iterates, which ConcurrentHashMap's iterator allows even
     * while callbacks on other threads add entries.
     */
    private long computeTotalSpeed() {
        UploadSpeedTracker tracker = UploadSpeedTracker.INSTANCE;
        long totalSpeed = tracker.getTotalSpeed(this.sessionKey);
        Iterator<Map.Entry<FileUploadRecord, Long>> iterator = this.uploadDeadlines.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<FileUploadRecord, Long> next = iterator.next();
            FileUploadRecord record = next.getKey();
            Long deadline = next.getValue();
            long timeCost = record.getUploadTimeCost();
            // An entry is dropped once its deadline has passed, or when its time cost is not
            // positive, since that value would be a divisor below.
            if (deadline == null || deadline < System.currentTimeMillis() || timeCost <= 0) {
                iterator.remove();
            } else {
                // Bytes are scaled by 1000 before dividing by the time cost, so 5000 bytes over
                // 2000 ms gives 2500.
                totalSpeed = (long) (totalSpeed + record.getTotalSize() * 1000.0 / timeCost);
            }
        }
        return totalSpeed;
    }

    /**
     * Returns the tracker's total byte count for this session, not a rate.
     */
    public long getBackupSpeed() {
        return UploadSpeedTracker.INSTANCE.getTotalBytes(this.sessionKey);
    }

    @Override
    public void onStateChanged(int sessionState) throws RemoteException {
        ULog.i("CLOUD_DRIVE_BACKUP", "onSessionStateChanged: [backupId=" + this.backupId + ", backupType=" + this.backupType + ", sessionState=" + sessionState + "]");
        if (sessionState == FileUploadSession.SessionState.ClearAll.code() || sessionState == FileUploadSession.SessionState.PauseAll.code() || sessionState == FileUploadSession.SessionState.Suspend.code()) {
            this.listener.getClass();
        } else {
            this.listener.getClass();
        }
    }

    @Override
    public void onCreated(FileUploadRecord record) throws RemoteException {
    }

    @Override
    public void onWarning(FileUploadRecord record, int errorCode, String message) throws RemoteException {
        // The record stops being tracked for speed, and the warning reaches the host as a task
        // failure.
        UploadSpeedTracker.INSTANCE.removeRecord(this.sessionKey, record.getRecordId());
        synchronized (this.lock) {
            this.listener.onTaskFail(this.backupId, this.backupType, record, errorCode, message);
        }
    }

    @Override
    public void onStarted(FileUploadRecord record) throws RemoteException {
        UploadSpeedTracker.INSTANCE.removeRecord(this.sessionKey, record.getRecordId());
    }

    @Override
    public void onCompleted(FileUploadRecord record) throws RemoteException {
        // Only a record the tracker was not following gets a deadline. For example, 8000 bytes
        // uploaded in 4000 ms and completed at time T add 2000 to the speed until T+4000.
        if (this.speedEnabled && !UploadSpeedTracker.INSTANCE.containsRecord(this.sessionKey, record.getRecordId())) {
            record.getTotalSize();
            record.getUploadTimeCost();
            long timeCost = record.getUploadTimeCost();
            if (timeCost > 0 && record.getTotalSize() > 0) {
                this.uploadDeadlines.put(record, System.currentTimeMillis() + timeCost);
            }
        }
        // Removed only after the containsRecord check above, so that check still sees the
        // tracker's state from before completion.
        UploadSpeedTracker.INSTANCE.removeRecord(this.sessionKey, record.getRecordId());
        synchronized (this.lock) {
            long totalSpeed = computeTotalSpeed();
            this.listener.onTaskSuccess(this.backupId, this.backupType, record, totalSpeed);
        }
    }

    @Override
    public void onProgress(FileUploadRecord record, long currentSize, long totalSize) throws RemoteException {
        // The host is called when updateSpeed returns a value, or when the upload has reached its
        // total size. For example, 100 of 100 bytes is reported even when updateSpeed returns
        // null.
        if (!(UploadSpeedTracker.INSTANCE.updateSpeed(this.sessionKey, record.getRecordId(), currentSize) == null && currentSize < totalSize)) {
            synchronized (this.lock) {
                long totalSpeed = computeTotalSpeed();
                ULog.d("onProgress", "record=" + record.getRecordId() + ", currentSize=" + currentSize + ", totalSize=" + totalSize + ", totalSpeed=" + totalSpeed);
                this.listener.onTaskProgress(this.backupId, this.backupType, record, totalSpeed);
            }
        }
    }

    @Override
    public void onCancelled(FileUploadRecord record) throws RemoteException {
        // Only pause and suspend cancellations remove the record from the tracker. Other
        // cancellations leave its entry in place.
        if (record.getState() == FileUploadRecord.State.Pause || record.getState() == FileUploadRecord.State.Suspend) {
            UploadSpeedTracker.INSTANCE.removeRecord(this.sessionKey, record.getRecordId());
        }
    }

    @Override
    public void onFailed(FileUploadRecord record, int errorCode, String message) throws RemoteException {
        // Failures only stop the record's speed tracking. The host is told about warnings, not
        // about this callback.
        UploadSpeedTracker.INSTANCE.removeRecord(this.sessionKey, record.getRecordId());
    }
}
