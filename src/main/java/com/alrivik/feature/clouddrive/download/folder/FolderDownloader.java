/*
 * Downloads one cloud-drive folder by combining three parts: a scan manager that pages through the
 * folder's files, a session handler that runs the per-file downloads, and a FolderState that holds
 * per-state counts and sizes read from the child-record store and writes them into the folder's
 * own record. Lifecycle calls (startSession, pause, queue, suspend, deleteFolder) change the scan
 * state and the session. The static update methods run under one shared lock: they reload counts,
 * resolve the folder state, save the record, and then post either a state change or a progress
 * update to the session callback on thread 2. setDependencies must run before any of these,
 * because saving, restoring and notifying all use what it sets. When the folder succeeds or is
 * deleted, this instance is removed from FolderDownloaderManager.
 */
package com.alrivik.feature.clouddrive.download.folder;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.clouddrive.FolderPreInitTask;
import app.clouddrive.scan.CloudDriveFileScanManager;
import app.clouddrive.scan.FolderScanStat;
import app.folderscan.model.FolderScanError;
import app.download.state.FolderState;
import app.fileio2.FileUtils2;
import clouddrive.scan.ScanCallback;
import com.uc.framework.fileupdown.download.FileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.SessionCallback;
import com.uc.framework.fileupdown.download.model.FileScanState;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;
import download.records.DownloadRecordDao;
import download.naming.RecordUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FolderDownloader implements FolderDownloadSessionHandler.FolderDownloadTaskCallback, ScanCallback {
    private final CloudDriveFileScanManager scanSession;
    private SessionCallback sessionCallback;
    private final String folderId;
    private final String recordKey;
    private final String userId;
    /**
     * Holds the folder's own record (save, restore by recordKey, removal of session records). It
     * is null until setDependencies runs.
     */
    private DownloadRecordDao recordStore;
    /**
     * Holds the folder's child file records: state statistics, the downloaded-size sum and scan
     * inserts all go through it.
     */
    private final DownloadRecordDao dbStore;
    private final FolderPreInitTask scanHelper;
    private final FolderDownloadSessionHandler taskController;
    /**
     * Taken by the static updaters, so that reloading counts, resolving the state and saving
     * happen as one step; startSession, removeFiles, runStartScan and doFinishScan do not take it.
     */
    private final Object lock = new Object();
    /**
     * Volatile because setRecord may bind a new state from one thread while worker and scan
     * threads read it.
     */
    private volatile FolderState currentState;

    /**
     * recordKey is the folder id, so restoreRecord looks up the folder record by that id.
     */
    public FolderDownloader(String folderId, String userId) {
        this.folderId = folderId;
        this.recordKey = folderId;
        this.userId = userId;
        this.taskController = new FolderDownloadSessionHandler(folderId, userId, this);
        this.dbStore = FileDownloadManager.getInstance().getFolderRecordStore();
        this.currentState = new FolderState();
        this.scanHelper = new FolderPreInitTask(dbStore, folderId);
        this.scanSession = new CloudDriveFileScanManager(userId);
    }

    /**
     * Binds the given record to the state the delegated constructor has just created.
     */
    public FolderDownloader(String folderId, String userId, FileDownloadRecord record) {
        this(folderId, userId);
        if (this.currentState == null) {
            this.currentState = new FolderState();
        }
        this.currentState.bindRecord(record);
    }

    /**
     * Must be called before any scan or download callback arrives: saveRecord, restoreRecord and
     * the posted notifications dereference both values.
     */
    public void setDependencies(SessionCallback sessionCallback, DownloadRecordDao recordDao) {
        this.sessionCallback = sessionCallback;
        this.recordStore = recordDao;
    }

    /**
     * Static accessor that the posted lambdas use to reach the session callback.
     */
    static SessionCallback getFileDownloader(FolderDownloader folderDownloader) {
        return folderDownloader.sessionCallback;
    }

    /**
     * Releases the scan, marks it paused unless it is already done, and clears the session with
     * false; pauseAndStop is the same but passes true.
     */
    @WorkerThread
    public void pause() {
        scanSession.release();
        updateScanState(FileScanState.SCAN_PAUSE);
        taskController.clearSession(false);
    }

    @WorkerThread
    public void pauseAndStop() {
        scanSession.release();
        updateScanState(FileScanState.SCAN_PAUSE);
        taskController.clearSession(true);
    }

    /**
     * Marks the scan as queueing, then hands off through cleanupSession; queueWithFlag passes its
     * flag to releaseSession instead.
     */
    @WorkerThread
    public void queue() {
        updateScanState(FileScanState.SCAN_QUEUEING);
        taskController.cleanupSession();
    }

    @WorkerThread
    public void queueWithFlag(boolean flag) {
        updateScanState(FileScanState.SCAN_QUEUEING);
        taskController.releaseSession(flag);
    }

    /**
     * Sets Downloading on the calling thread at once; the rest runs on a worker. Any exception
     * there is only logged, so the in-memory state can stay Downloading even though no session was
     * started.
     */
    public void startSession() {
        currentState.setState(FileDownloadRecord.State.Downloading);
        final FolderState state = currentState;
        final FolderDownloader downloader = this;
        ThreadManager.g(() -> {
            final String fId = folderId;
            try {
                downloader.initSession();
                FileDownloadRecord record = state.getRecord();
                ULog.i("CDDownload_Folder", "[" + fId + "] startSession, get scan state: " + record.getScanState());
                // Scanning restarts only when it is enabled and not already succeeded or paused,
                // resuming from the stored scan page index; a suspended scan restarts too.
                if (record.isFileScanEnable()
                        && record.getScanState() != FileScanState.SCAN_SUCCESS
                        && record.getScanState() != FileScanState.SCAN_PAUSE) {
                    // Resumes from the page last saved by doScanUpdate, so pages already processed
                    // are not scanned again.
                    int scanIndex = record.getScanIndex();
                    downloader.scanSession.scanImmediately(record, downloader, scanIndex);
                    // The state is checked after scanImmediately has been called, and a failed
                    // record is reset to SCANNING and saved before counts are loaded.
                    if (record.getScanState() == FileScanState.SCAN_FAIL) {
                        //如果扫描失败，则要重新开始
                        record.setScanState(FileScanState.SCANNING);
                        downloader.recordStore.updateRecord(record);
                    }
                }
                downloader.scanHelper.preInitFolder();
                // Counts are reloaded from child rows inserted by earlier scans before the task
                // session starts.
                downloader.loadCounts(state);
                taskController.startSession();
                CloudDriveStats.PerformanceStats.reportFolderBegin(state.getRecord());
            } catch (Exception e) {
                ULog.i("CDDownload_Folder", "[" + fId + "] startSession error:" + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Like pause, but marks the scan suspended and deletes the session instead of clearing it.
     */
    @WorkerThread
    public void suspend() {
        scanSession.release();
        updateScanState(FileScanState.SCAN_SUSPEND);
        taskController.deleteSession();
    }

    public void initSession() {
        taskController.registerSessionIfNeed();
    }

    /**
     * Once the download service is connected, resets the session with true; removeAll calls this
     * for each of a user's downloaders.
     */
    public void notifyResumed() {
        DownloadServiceConnector.getInstance().connect(mgr -> taskController.resetSession(true, mgr));
    }

    /**
     * Rebinds the state to a new record; FolderDownloaderManager calls this on every
     * getOrCreateWithRecord.
     */
    public void setRecord(FileDownloadRecord record) {
        if (currentState == null) {
            currentState = new FolderState();
        }
        currentState.bindRecord(record);
    }

    /**
     * Reloads counts, resolves the state according to whether a session exists, and saves. When
     * flushToRecord returns null, nothing is saved or notified. A changed state goes to
     * dispatchStateChange; otherwise only progress is sent.
     */
    public static void syncState(FolderDownloader folderDownloader) {
        synchronized (folderDownloader.lock) {
            FolderState st = folderDownloader.currentState;
            folderDownloader.loadCounts(st);
            FileDownloadRecord.State oldState = st.getState();
            FileDownloadRecord.State newState = st.resolveState(folderDownloader.taskController.hasSession());
            FileDownloadRecord rec = st.flushToRecord();
            if (rec != null) {
                folderDownloader.saveRecord(rec);
                if (newState != oldState) {
                    folderDownloader.dispatchStateChange(st);
                } else {
                    folderDownloader.notifyProgress(st);
                }
            }
        }
    }

    /**
     * oldState is read after applySessionScanState has run. The first branch applies while the
     * scan is enabled and unfinished and either no files are counted yet or the record is Pause or
     * Suspend. Example: a running scan with a total of 0 takes applySessionState(progress); once
     * total > 0 and the state is Downloading, resolveState is used instead.
     */
    public static void updateProgress(FolderDownloader folderDownloader, int progress) {
        synchronized (folderDownloader.lock) {
            FolderState st = folderDownloader.currentState;
            folderDownloader.loadCounts(st);
            st.applySessionScanState(progress, st);
            final FileDownloadRecord.State oldState = st.getState();
            FileDownloadRecord current = st.flushToRecord();
            FileDownloadRecord rec;
            FileDownloadRecord.State newState;
            if (current != null
                    && current.isFileScanEnable()
                    && !current.isScanFinish()
                    && (st.getTotalCount() <= 0
                    || current.getState() == FileDownloadRecord.State.Pause
                    || current.getState() == FileDownloadRecord.State.Suspend)) {
                newState = st.applySessionState(progress);
                rec = st.flushToRecord();
            } else {
                newState = st.resolveState(folderDownloader.taskController.hasSession());
                rec = st.flushToRecord();
            }
            if (rec != null) {
                folderDownloader.saveRecord(rec);
                if (newState != oldState) {
                    folderDownloader.dispatchStateChange(st);
                } else {
                    folderDownloader.notifyProgress(st);
                }
            }
        }
    }
    
    /**
     * Does not reload counts; only the downloaded-size sum is refreshed from the child store. A
     * Queueing or Transforming folder moves to Downloading as bytes arrive, but this path always
     * sends progress and never a state change.
     */
    public static void onDownloadRangeUpdate(FolderDownloader folderDownloader, long newRange, FileDownloadRecord rec) {
        synchronized (folderDownloader.lock) {
            FolderState st = folderDownloader.currentState;
            st.setSpeedAndAccRange(newRange, rec.getAccRange());
            if (st.getState() == FileDownloadRecord.State.Queueing
                    || st.getState() == FileDownloadRecord.State.Transforming) {
                st.setState(FileDownloadRecord.State.Downloading);
            }
            st.setDownloadedSize(folderDownloader.dbStore.sumDownloadedSize(folderDownloader.folderId));
            FileDownloadRecord targetRec = st.flushToRecord();
            if (targetRec != null) {
                folderDownloader.saveRecord(targetRec);
                folderDownloader.notifyProgress(st);
            }
        }
    }

    /**
     * Adds the finished file's total time to the folder record's total before saving, then
     * dispatches the same way as syncState.
     */
    public static void onFileDownloadEnd(FolderDownloader folderDownloader, long newRange, FileDownloadRecord rec) {
        synchronized (folderDownloader.lock) {
            FolderState st = folderDownloader.currentState;
            st.setSpeedAndAccRange(newRange, rec.getAccRange());
            folderDownloader.loadCounts(st);
            FileDownloadRecord.State oldState = st.getState();
            FileDownloadRecord.State newState = st.resolveState(folderDownloader.taskController.hasSession());
            FileDownloadRecord targetRec = st.flushToRecord();
            if (targetRec != null) {
                targetRec.appendTotalTime(rec.getTotalTime());
                folderDownloader.saveRecord(targetRec);
                if (newState != oldState) {
                    folderDownloader.dispatchStateChange(st);
                } else {
                    folderDownloader.notifyProgress(st);
                }
            }
        }
    }

    /**
     * Runs under the lock, on the thread used by the scan callbacks; the records are inserted
     * before counts are reloaded so the new files are part of the totals written back.
     */
    public static void doScanUpdate(FolderDownloader folderDownloader, List scannedFiles, String sessionId, int scanPage) {
        synchronized (folderDownloader.lock) {
            long startTime = System.currentTimeMillis();
            FolderState state = folderDownloader.currentState;
            folderDownloader.restoreRecord(state);
            state.setScanState(FileScanState.SCANNING);
            FileDownloadRecord record = state.flushToRecord();
            // When the folder's current name differs from its origin name, the scanned records'
            // paths are remapped between the two folder paths before they are inserted.
            if (!TextUtils.equals(record.getFileName(), record.getOriginFileName())) {
                RecordUtils.renameRecords(scannedFiles, record.getFilePath()+ File.separator +record.getFileName(),
                        record.getFilePath()+ File.separator +record.getOriginFileName());
            }
            // Children are inserted with the folder's current state, so new files join the folder
            // in, for example, Pause or Downloading.
            folderDownloader.dbStore.insertRecordsWithState(sessionId, scannedFiles, record.getState());
            long endTime = System.currentTimeMillis();
            ULog.i("CDDownload_Folder", "[" + sessionId + "] scanUpdate createRecord success, index: " + scanPage
                    + ", state = " + record.getState() + ", size = " + scannedFiles.size()
                    + ", already scan files count = " + record.getScanFilesCount() + ", cost = " + (endTime - startTime));
            // Counts are reloaded only after the insert, so the totals include this page.
            DownloadServiceConnector.getInstance().connect(mgr -> folderDownloader.taskController.clearTask(mgr));
            folderDownloader.loadCounts(state);
            record = state.flushToRecord();
            // Stores the page just processed so that startSession resumes after it; scanFilesCount
            // accumulates, e.g. pages of 100 and 40 give 140.
            record.setScanIndex(scanPage);
            record.setTotalCount(state.getTotalCount());
            record.appendScanFilesCount(scannedFiles.size());
            folderDownloader.saveRecord(record);
            int currentCount = record.getScanFilesCount();
            // currentCount is captured before posting, so the listener receives the count as of
            // this page.
            ThreadManager.r(2, () -> folderDownloader.taskController.notifyFileScanUpdate(scannedFiles, scanPage, currentCount));
            folderDownloader.notifyProgress(state);
        }
    }

    /**
     * Stores the error first, so a failure dispatched from this call reports this code and
     * message.
     */
    public static void onErrorUpdate(FolderDownloader folderDownloader, int errCode, String errMsg) {
        synchronized (folderDownloader.lock) {
            FolderState st = folderDownloader.currentState;
            st.setError(errCode, errMsg);
            folderDownloader.loadCounts(st);
            final FileDownloadRecord.State oldSt = st.getState();
            FileDownloadRecord.State newSt = st.resolveState(folderDownloader.taskController.hasSession());
            FileDownloadRecord rec = st.flushToRecord();
            if (rec != null) {
                folderDownloader.saveRecord(rec);
                if (newSt != oldSt) {
                    folderDownloader.dispatchStateChange(st);
                } else {
                    folderDownloader.notifyProgress(st);
                }
            }
        }
    }

    /**
     * Same steps as syncState: reload, resolve, save, then a state change or progress.
     */
    public static void refreshAndNotify(FolderDownloader folderDownloader) {
        synchronized (folderDownloader.lock) {
            FolderState st = folderDownloader.currentState;
            folderDownloader.loadCounts(st);
            final FileDownloadRecord.State oldState = st.getState();
            FileDownloadRecord.State newState = st.resolveState(folderDownloader.taskController.hasSession());
            FileDownloadRecord rec = st.flushToRecord();
            if (rec != null) {
                folderDownloader.saveRecord(rec);
                if (newState != oldState) {
                    folderDownloader.dispatchStateChange(st);
                } else {
                    folderDownloader.notifyProgress(st);
                }
            }
        }
    }

    /**
     * Has three outcomes. Completed and succeeded: post prepareRecord, report stats, reset the
     * session and unregister from the manager. Completed but not succeeded: stop the session, post
     * reportError and report stats; the instance stays registered. Otherwise: stop the session if
     * Pause or Suspend, then post refreshRecord. Exceptions inside the posted callbacks are
     * swallowed.
     */
    private void dispatchStateChange(final FolderState folderState) {
        final boolean allDone = folderState.isCompleted();
        boolean notHandled = true;
        if (allDone) {
            if (folderState.isSucceeded()) {
                notHandled = false;
                ThreadManager.r(2, () -> {
                    try {
                        ULog.i("CDDownload_Folder", "[" + folderId + "] onSuccess: " + folderState);
                        getFileDownloader(FolderDownloader.this).prepareRecord(folderState.getRecord());
                    } catch (Exception ignored) {
                    }
                });
                reportStat(true, folderState);
                DownloadServiceConnector.getInstance().connect(mgr -> taskController.resetSession(false, mgr));
                FolderDownloaderManager.getInstance().removeDownloader(folderId, userId);
            } else {
                taskController.stopSession();
                ThreadManager.r(2, () -> {
                    try {
                        int code = folderState.getErrorCode();
                        String msg = folderState.getErrorMsg();
                        ULog.i("CDDownload_Folder", "[" + folderId + "] onFailure: " + code + "," + msg);
                        sessionCallback.reportError(folderState.getRecord(), code, msg);
                    } catch (Exception ignored) {
                    }
                });
                notHandled = false;
                reportStat(false, folderState);
            }
        }
        if (notHandled) {
            if (folderState.getState() == FileDownloadRecord.State.Pause
                    || folderState.getState() == FileDownloadRecord.State.Suspend) {
                taskController.stopSession();
            }
            ThreadManager.r(2, () -> {
                try {
                    ULog.i("CDDownload_Folder", "[" + folderId + "] onFolderStateChanged: " + folderState);
                    getFileDownloader(FolderDownloader.this).refreshRecord(folderState.getRecord());
                } catch (Exception ignored) {
                }
            });
        }
    }

    /**
     * The posted lambda reads sizes from the shared FolderState when it runs, so it may report
     * values written by a later update.
     */
    private void notifyProgress(final FolderState folderState) {
        ThreadManager.r(2, () -> {
            try {
                ULog.i("CDDownload_Folder", "[" + folderId + "] onFolderProgress: " + folderState);
                getFileDownloader(FolderDownloader.this).updateProgress(folderState.getRecord(), folderState.getDownloadedSize(), folderState.getTotalSize());
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Each statistics row is one record state with its count and byte sums; every column must hold
     * a Long. All rows add to the total count and bytes, including codes that match no bucket.
     * Example: Downloaded (count 3, size 300, dl 300) and Fail (count 1, size 50, dl 10) give
     * target 4, completed 3, failed 1, progress 310 and total 350.
     */
    private void loadCounts(final FolderState state) {
        long targetCount = 0L;
        long completed = 0L;
        long failed = 0L;
        long paused = 0L;
        long queued = 0L;
        long active = 0L;
        long halted = 0L;
        long encoding = 0L;
        long ready = 0L;
        long progressBytes = 0L;
        long totalBytes = 0L;
        final List<Map<String, Object>> distribution = dbStore.getStateStatistics(folderId);
        for (final Map<String, Object> row : distribution) {
            long sc = (long) row.get("record_state");
            long sCount = (long) row.get("count");
            long sDownloadSize = (long) row.get("dl_size");
            long sFileSize = (long) row.get("size");
            if (FileDownloadRecord.State.Downloaded.code() == sc) {
                completed += sCount;
            } else if (FileDownloadRecord.State.Fail.code() == sc) {
                failed += sCount;
            } else if (FileDownloadRecord.State.Pause.code() == sc) {
                paused += sCount;
            } else if (FileDownloadRecord.State.Queueing.code() == sc) {
                queued += sCount;
            } else if (FileDownloadRecord.State.Downloading.code() == sc) {
                active += sCount;
            } else if (FileDownloadRecord.State.Suspend.code() == sc) {
                halted += sCount;
            } else if (FileDownloadRecord.State.Transforming.code() == sc) {
                encoding += sCount;
            } else if (FileDownloadRecord.State.Converting.code() == sc) {
                ready += sCount;
            }
            targetCount += sCount;
            totalBytes += sFileSize;
            progressBytes += sDownloadSize;
        }
        state.setCounts(targetCount, completed, failed, paused, queued, active, halted, encoding, ready, progressBytes, totalBytes);
    }

    
    /**
     * Skipped when the record has no download version; a success reports error code 0 while still
     * passing the stored message.
     */
    private void reportStat(boolean isSuccess, FolderState folderState) {
        FileDownloadRecord dRecord = folderState.getRecord();
        if (!TextUtils.isEmpty(dRecord.getDownloadVersion())) {
            int errorCode = folderState.getErrorCode();
            String errorMsg = folderState.getErrorMsg();
            CloudDriveStats.PerformanceStats.reportFolderEnd(dRecord, isSuccess ?
                    CloudDriveStats.PerformanceStats.ResultCode.SUCC :
                    CloudDriveStats.PerformanceStats.ResultCode.FAIL, isSuccess ? 0 : errorCode, errorMsg);
            ULog.i("CDDownload_Folder",
                    "statFolderEnd isSuccess is " + isSuccess + ",filename is " + dRecord.getFileName() + ", errorCode = " + errorCode + ", errorMsg = " + errorMsg);
        }
    }

    private void saveRecord(FileDownloadRecord record) {
        recordStore.updateRecord(record);
    }
    
    /**
     * Loads from the store only when no record is bound yet; if the store has none, the state
     * stays without a record.
     */
    private void restoreRecord(FolderState state) {
        if (state.getRecord() == null) {
            FileDownloadRecord updateRecord = recordStore.getRecord(recordKey);
            if (updateRecord != null) {
                state.bindRecord(updateRecord);
            }
        }
    }

    public void updateFolderName(String name) {
        taskController.cancelRecord(name);
    }

    public void skipFile(String recordKey) {
        taskController.transferRecord(recordKey);
    }

    /**
     * A null or empty list returns with no change. After the tasks are deleted, the state is
     * re-derived like syncState, but outside the lock.
     */
    public void removeFiles(List<String> recordKeys, boolean preferNet, boolean removeCache) {
        if (recordKeys == null || recordKeys.isEmpty()) return;
        taskController.deleteTasks(recordKeys, preferNet, removeCache);
        
        FolderState state = currentState;
        restoreRecord(state);
        loadCounts(state);
        FileDownloadRecord.State oldState = state.getState();
        FileDownloadRecord.State newState = state.resolveState(taskController.hasSession());
        FileDownloadRecord record = state.flushToRecord();
        if (record == null) return;
        saveRecord(record);
        
        if (newState != oldState) {
            dispatchStateChange(state);
        } else {
            notifyProgress(state);
        }
    }

    public void updateScanState(FileScanState state) {
        // Once the scan is done (or off) the scan state stays, so pause, queue and suspend do not overwrite it.
        if (state != currentState.getScanState()) {
            if (!currentState.isScanDone()) {
                currentState.setScanState(state);
            }
        }
    }

    /**
     * All three scan callbacks move to thread 0, where the static handlers do the work.
     */
    @Override
    public void onStartScan(@NonNull String sessionID) {
        ULog.i("CDDownload_Folder", "on startScan sessionId: " + sessionID);
        ThreadManager.r(0, () -> FolderDownloader.runStartScan(this));
    }

    @Override
    public void onFinishScan(@NonNull String sessionID, boolean success, FolderScanError errorInfo) {
        ThreadManager.r(0, () -> FolderDownloader.doFinishScan(this, success, sessionID, errorInfo));
    }

    @Override
    public void onScanUpdate(@NonNull String sessionID, @NonNull List<? extends FileDownloadRecord> scannedFiles, int scanPage) {
        ThreadManager.r(0, () -> FolderDownloader.doScanUpdate(this, scannedFiles, sessionID, scanPage));
    }

    /**
     * Marks the scan SCANNING and saves, tells listeners and the service that scanning started,
     * then resumes the record through the callback; any exception is swallowed.
     */
    public static void runStartScan(FolderDownloader folderDownloader) {
        try {
            FolderState state = folderDownloader.currentState;
            folderDownloader.restoreRecord(state);
            state.setScanState(FileScanState.SCANNING);
            FileDownloadRecord record = state.flushToRecord();
            folderDownloader.saveRecord(record);
            ThreadManager.r(2, () -> folderDownloader.taskController.notifyFileScanStart());
            DownloadServiceConnector.getInstance().connect(mgr -> {
                folderDownloader.taskController.markScanning(mgr);
            });
            folderDownloader.sessionCallback.resumeRecord(record);
        } catch (Exception ignored) {
        }
    }

    /**
     * The scan state is set before restoreRecord, so it is in place even if the record is only
     * loaded now. The total count written comes from the last loaded counts and is not reloaded
     * here. The scan session is released before its statistics are reported.
     */
    public static void doFinishScan(FolderDownloader folderDownloader, boolean success, String sessionID, FolderScanError errorInfo) {
        FolderState state = folderDownloader.currentState;
        FileScanState scanState = success ? FileScanState.SCAN_SUCCESS : FileScanState.SCAN_FAIL;
        state.setScanState(scanState);
        folderDownloader.restoreRecord(state);
        FileDownloadRecord record = state.getRecord();
        if (record == null) {
            ULog.e("CDDownload_Folder", "finishScan fail sessionId: " + sessionID);
            return;
        }
        record.setScanState(scanState);
        record.setTotalCount(state.getTotalCount());
        folderDownloader.saveRecord(record);
        folderDownloader.currentState.getTotalCount();
        ThreadManager.r(2, () -> folderDownloader.taskController.notifyScanEnd(success));
        DownloadServiceConnector.getInstance().connect(mgr -> folderDownloader.taskController.markScanFinished(success, mgr));
        ThreadManager.r(2, new CDFolderDownloadTask$1(folderDownloader, record));
        folderDownloader.scanSession.release();
        FolderScanStat.INSTANCE.statScanEnd(record, folderDownloader.scanSession.getScanStat(), errorInfo);
        ULog.i("CDDownload_Folder", "finishScan sessionId: " + sessionID + "，folder state: " + record.getState() + ", result = " + success);
    }

    @WorkerThread
    public boolean hasRecord(String recordKey) {
        return taskController.deleteRecord(recordKey);
    }

    @WorkerThread
    public FileDownloadRecord getRecord(String recordKey) {
        return taskController.getRecord(recordKey);
    }

    /**
     * Removes the child records under the folder record's id and, if asked, deletes the folder on
     * disk; a failed delete is ignored. Removing the task, resetting the session and unregistering
     * happen even when no record was found.
     */
    @WorkerThread
    public void deleteFolder(boolean removeOrigin, boolean removeCache) {
        System.currentTimeMillis();
        final FolderState state = currentState;
        restoreRecord(state);
        final FileDownloadRecord record = state.getRecord();
        if (record != null) {
            recordStore.removeSessionRecords(record.getRecordId());
            if (removeOrigin) {
                String filePath = record.getFilePath();
                String fileName = record.getFileName();
                try {
                    FileUtils2.delete(new File(filePath, fileName));
                } catch (Exception ignored) {
                }
            }
            ThreadManager.r(2, () -> {
                try {
                    ULog.i("CDDownload_Folder", "[" + folderId + "] onFolderDelete: " + state);
                    if (state != null && state.getRecord() != null) {
                        getFileDownloader(FolderDownloader.this).setTaskEnabled(state.getRecord().getRecordId(), removeCache);
                    }
                } catch (Exception ignored) {
                }
            });
        }
        taskController.removeTask();
        DownloadServiceConnector.getInstance().connect(mgr -> taskController.resetSession(false, mgr));
        FolderDownloaderManager.getInstance().removeDownloader(folderId, userId);
    }

}
