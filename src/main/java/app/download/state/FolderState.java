/*
 * Holds the per-status task counts, byte sizes, speed, error and scan state of one folder
 * download, and turns them into a single folder state. Counts and sizes come in together through
 * setCounts, or are seeded from a record by bindRecord. resolveState then picks a state by a fixed
 * priority, while applySessionState and applySessionScanState set state from a session control
 * code instead. flushToRecord copies the result back to the bound record. getState, setState,
 * setScanState and setCounts take a private lock; the other accessors and resolveState do not.
 */
package app.download.state;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.model.FileScanState;
import com.uc.framework.fileupdown.download.session.FileDownloadSession;

/**
 * 目录下载的聚合状态：汇总目录下各任务的计数和大小，推导出用于UI显示的目录状态，
 * 并可写回到目录对应的{@link FileDownloadRecord}。
 */
public class FolderState {

    /**
     * -1 marks an unknown total. isCompleted needs it to be at least 0 when scanning is off, and
     * above 0 when scanning is on.
     */
    long totalCount = -1;
    long finishCount = 0;

    long failCount = 0;

    FileDownloadRecord record;

    long pauseCount = 0;

    long queueCount = 0;

    long downloadingCount = 0;

    long suspendCount = 0;

    long transformingCount = 0;

    long convertingCount = 0;

    /**
     * Speed and accRange are cleared by resolveState once the folder counts as completed; accRange
     * is also written to the record by flushToRecord.
     */
    long speed = 0;
    String accRange = "";

    /**
     * resolveState and applySessionState start from this value and keep it when no rule matches.
     */
    FileDownloadRecord.State state = FileDownloadRecord.State.Queueing;
    /**
     * Set only by markInitialized and read only by isInitialized and toString.
     */
    private boolean initialized = false;

    /**
     * Stays -1 until setCounts or bindRecord supplies a size.
     */
    long totalSize = -1;

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    long downloadedSize = 0;
    int errorCode;
    String errorMsg;

    FileScanState scanState = FileScanState.UNDEFINED;
    /**
     * Guards state, scanState and the block of writes in setCounts.
     */
    private final Object lock = new Object();

    public FileDownloadRecord getRecord() {
        return record;
    }

    public FileScanState getScanState() {
        return scanState;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public FileDownloadRecord.State getState() {
        synchronized (lock) {
            return state;
        }
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Replaces every count and both sizes in one locked block, so a reader holding the lock never
     * sees half an update. finishSize goes into downloadedSize and transCount into
     * transformingCount. State is not changed here, so resolveState must be called afterwards to
     * recompute it.
     */
    public void setCounts(long total,
                          long finishCount,
                          long failCount,
                          long pauseCount,
                          long queueCount,
                          long downloadingCount,
                          long suspendCount,
                          long transCount,
                          long convertingCount,
                          long finishSize,
                          long totalSize) {
        synchronized (lock) {
            this.totalCount = total;
            this.finishCount = finishCount;
            this.failCount = failCount;
            this.pauseCount = pauseCount;
            this.queueCount = queueCount;
            this.suspendCount = suspendCount;
            this.downloadingCount = downloadingCount;
            this.transformingCount = transCount;
            this.convertingCount = convertingCount;

            this.downloadedSize = finishSize;
            this.totalSize = totalSize;
        }
    }

    public void setState(FileDownloadRecord.State state) {
        synchronized (lock) {
            this.state = state;
        }
    }

    /**
     * The code is written to the record by flushToRecord only when state is Fail.
     */
    public void setError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public void setScanState(FileScanState scanState) {
        synchronized (lock) {
            this.scanState = scanState;
        }
    }

    public void setSpeedAndAccRange(long speed, String accRange) {
        this.speed = speed;
        this.accRange = accRange;
    }

    @Override
    public String toString() {
        return "FolderState{" +
                "totalCount=" + totalCount +
                ", finishCount=" + finishCount +
                ", failCount=" + failCount +
                ", speed=" + speed +
                ", accRange='" + accRange + '\'' +
                ", state=" + state +
                ", init=" + initialized +
                ", totalSize=" + totalSize +
                ", finishSize=" + downloadedSize +
                ", failItem=" + null +
                ", errorCode=" + errorCode +
                ", scanState=" + scanState +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

    /**
     * With scanning on, the scan must be finished and at least one task counted. For example,
     * total 5 with 3 finished and 2 failed counts as completed, but not while the scan is still
     * running. With scanning off, a total of 0 with no finished or failed tasks also counts as
     * completed.
     */
    public boolean isCompleted() {
        boolean finished = record != null && record.isFileScanEnable()
                ? (record.isScanFinish() && totalCount > 0 && (finishCount + failCount == totalCount))
                : totalCount >= 0 && (finishCount + failCount == totalCount);

        return finished;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * True when there is no record, scanning is off, or the scan has finished.
     */
    public boolean isScanDone() {
        return record == null || !record.isFileScanEnable() || record.isScanFinish();
    }

    /**
     * Total 5 with 5 finished gives true, which resolveState maps to Downloaded. Total 5 with 4
     * finished and 1 failed gives false, which maps to Fail.
     */
    public boolean isSucceeded() {
        return isCompleted() && failCount == 0;
    }


    /**
     * Checks run in priority order: completion, downloading, queued, transforming, suspended,
     * paused, converting, then a paused scan. shouldIncludeTrans counts queued tasks as
     * Downloading and lets Transforming rank above Suspend; without it, Transforming is never
     * picked. Example: 0 downloading, 2 queued and 1 suspended gives Downloading with the flag and
     * Queueing without it.
     */
    public FileDownloadRecord.State resolveState(boolean shouldIncludeTrans) {
        FileDownloadRecord.State newState = this.state;
        if (isCompleted()) {
            newState = isSucceeded() ? FileDownloadRecord.State.Downloaded : FileDownloadRecord.State.Fail;
            speed = 0;
            accRange = "";
        } else if (downloadingCount > 0 || (shouldIncludeTrans && queueCount > 0)) {
            newState = FileDownloadRecord.State.Downloading;
        } else if (queueCount > 0) {
            newState = FileDownloadRecord.State.Queueing;
        } else if (shouldIncludeTrans && transformingCount > 0) {
            newState = FileDownloadRecord.State.Transforming;
        } else if (suspendCount > 0) {
            newState = FileDownloadRecord.State.Suspend;
        } else if (pauseCount > 0) {
            newState = FileDownloadRecord.State.Pause;
        } else if (convertingCount > 0) {
            newState = FileDownloadRecord.State.Converting;
        } else if (record != null && record.isFileScanEnable()
                && !record.isScanFinish()) {
            // Reached only when no task count decided the state and the scan is still running. A
            // paused or suspended scan maps to Pause; any other scan state keeps the previous
            // state.
            if (record.getScanState() == FileScanState.SCAN_PAUSE || record.getScanState() == FileScanState.SCAN_SUSPEND) {
                // 扫描暂停
                newState = FileDownloadRecord.State.Pause;
            }
        }

        // The result also becomes the stored state that getState and flushToRecord read.
        if (newState != state) {
            state = newState;
        }
        return newState;
    }

    /**
     * Uses only the session code and ignores the counts. Pause-all maps to Pause, suspend maps to
     * Suspend, and resume-all or keep-on map to Queueing; any other code leaves state as it was.
     */
    public FileDownloadRecord.State applySessionState(int controllerState) {
        FileDownloadRecord.State newState = this.state;
        if (controllerState == FileDownloadSession.SessionState.PauseAll.code()) {
            newState = FileDownloadRecord.State.Pause;
        } else if (controllerState == FileDownloadSession.SessionState.Suspend.code()) {
            newState = FileDownloadRecord.State.Suspend;
        } else if (controllerState == FileDownloadSession.SessionState.ResumeAll.code() || controllerState == FileDownloadSession.SessionState.KeepOn.code()) {
            newState = FileDownloadRecord.State.Queueing;
        }
        if (newState != state) {
            state = newState;
        }
        return newState;
    }

    /**
     * The early return checks the folderState argument, but the scan state is set on this
     * instance. Codes other than the three handled leave scanState unchanged.
     */
    public void applySessionScanState(int controllerState, FolderState folderState) {
        if (folderState.isScanDone()) {
            return;
        }

        if (controllerState == FileDownloadSession.SessionState.PauseAll.code()) {
            setScanState(FileScanState.SCAN_PAUSE);
        } else if (controllerState == FileDownloadSession.SessionState.Suspend.code()) {
            setScanState(FileScanState.SCAN_SUSPEND);
        } else if (controllerState == FileDownloadSession.SessionState.ResumeAll.code() || controllerState == FileDownloadSession.SessionState.KeepOn.code()) {
            setScanState(FileScanState.SCAN_QUEUEING);
        }
    }

    /**
     * 把目录的聚合状态、计数和大小写回绑定的记录
     */
    public FileDownloadRecord flushToRecord() {
        // With no bound record nothing is written and null is returned.
        if (record != null) {
            record.setState(state);
            record.setTotalCount(totalCount);
            record.setFinishCount(finishCount);
            record.setFailedCount(failCount);
            record.setTotalSize(totalSize);
            record.setDownloadedSize(downloadedSize);
            record.setAccRange(accRange);
            record.setScanState(scanState);
            // The fail code is copied only for the Fail state, so a stale code is not written
            // alongside other states.
            if (state == FileDownloadRecord.State.Fail) {
                record.setFailCode(errorCode);
            }
        }

        return record;
    }

    /**
     * The record must not be null, since its getters are called right away. Sizes, total and
     * finished counts, error code and scan state are seeded from it; failCount and the other
     * status counts keep their values. totalSize ends up as record.getFileSize(), because that
     * assignment comes last.
     */
    public void bindRecord(FileDownloadRecord record) {
        this.record = record;
        totalSize = record.getTotalSize();
        downloadedSize = record.getDlFileSize();
        totalCount = record.getTotalCount();
        finishCount = record.getFinishCount();
        totalSize = record.getFileSize();
        errorCode = record.getFailCode();
        scanState = record.getScanState();
    }

    public void markInitialized() {
        initialized = true;
    }
}
