/*
 * Drives one upload session. The constructor builds a bounded queue shared by a
 * `FileUploadProducer` and an `UploadConsumerPool`, a single-thread `FileUploadPreHeater`, and an
 * OSS client whose requests are signed through `CredentialSigner`, then starts all three workers.
 * The public methods change record states through the `RecordManager`, pause or resume the workers
 * together via `stopWorkers` and `startWorkers`, and then report the outcome, first to the
 * optional listener from `UploadServiceHolder` and then to the callback proxy. `suspend`,
 * `clearAll` and `pauseAll` keep a fixed order: registry first, store second, workers stopped, and
 * only then are listeners told a `SessionState` code and a record count.
 */
package com.uc.framework.fileupdown.upload.session;

import android.content.Context;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.SessionCallback;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.network.NetworkUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import oy.RecordManager;

import app.upload.FileUploadServiceProxy;
import app.upload.LogAbortCallback;
import app.upload.SessionRegistry;
import app.upload.TaskAbortCallback;
import app.upload.UploadConsumerPool;
import app.upload.UploadServiceHolder;

public class FileUploadSession {

    private final Context context;
    private final String sessionKey;
    private final RecordManager recordStore;
    private app.oss.OssUrlBuilder ossClient;
    private UploadServiceHolder configStore;
    private FileUploadProducer producer;
    private FileUploadPreHeater preHeater;
    private UploadConsumerPool consumer;
    private final FileUploadServiceProxy eventReporter;
    /**
     * Queue size used when the constructor receives a capacity of zero or less; the value is also
     * passed to the producer and the consumer pool.
     */
    private int queueCapacity = 3;
    /**
     * Shared with the consumer pool. The methods here handle a record through the store themselves
     * when `cancelTask` or `pauseTask` returns false for it.
     */
    private final SessionRegistry deletedTracker = new SessionRegistry();
    /**
     * Set by `startWorkers`, cleared by `stopWorkers` and `stopAll`, and reported by `isRunning`.
     */
    private volatile boolean running = false;

    /**
     * Each constant's code is the number passed to `notifyState` and `notifyRemoved`; for example,
     * `Suspend` sends 3.
     */
    public enum SessionState {
        PauseAll(0),
        ResumeAll(1),
        ClearAll(2),
        Suspend(3),
        KeepOn(4);
        
        private final int code;

        SessionState(int c) {
            this.code = c;
        }

        static int codeOf(SessionState state) {
            return state.code;
        }

        public int code() {
            return code;
        }
    }

    public FileUploadSession(Context ctx, String appId, String session, int capacity, RecordManager store, SessionCallback callback) {
        this.context = ctx;
        this.sessionKey = session;
        this.recordStore = store;
        // Example: a capacity of 0 or -2 keeps the queue at 3 slots, while a capacity of 8 makes
        // it 8.
        if (capacity > 0) {
            queueCapacity = capacity;
        }
        // The producer and consumer pool pass work through this one bounded queue, which holds at
        // most `queueCapacity` entries at a time.
        LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>(queueCapacity);
        this.eventReporter = new FileUploadServiceProxy(callback);
        // If the lookup yields null, `CredentialSigner` returns null instead of a signature.
        uploadapi.UploadAuthProvider provider = (uploadapi.UploadAuthProvider) uploadservice.ServiceRegistry.lookup(appId, "credential");
        ossClient = new app.oss.OssClient(ctx, new CredentialSigner(this, provider), null);
        this.configStore = new UploadServiceHolder(appId);
        this.producer = new FileUploadProducer(session, queue, store, queueCapacity);
        // One digest thread for this session.
        this.preHeater = new FileUploadPreHeater(session, store, 1);
        this.consumer = new UploadConsumerPool(appId, session, deletedTracker, queue, store, queueCapacity, ossClient, configStore, eventReporter);
        // All workers start here, but the pre-heater thread still waits until `startWorkers`
        // activates it and `setHeaterReady(true)` is called.
        this.producer.start();
        this.preHeater.start();
        this.consumer.startAll();
        ULog.i("FileUploadSession", "[init]" + session + "," + hashCode());
    }

    /**
     * The listener may be absent, so every caller checks for null before using it.
     */
    private app.upload.support.UploadListener getConfig() {
        return this.configStore.getProcessService();
    }

    public void ping(long interval) {
        this.producer.getClass();
    }

    public void setCallback(SessionCallback callback) {
        this.eventReporter.setService(callback);
    }

    /**
     * After the workers are shut down, records still active in the store are marked as paused.
     */
    public void destroy() {
        stopAll();
        this.recordStore.pauseActiveRecords(this.sessionKey);
    }

    /**
     * Unlike `stopWorkers`, this is final: `terminate` ends the pre-heater's run loop so a later
     * `startWorkers` does not revive it, and the callback proxy is disabled.
     */
    public void stopAll() {
        this.producer.shutdown();
        this.preHeater.terminate();
        this.consumer.shutdown();
        this.running = false;
        this.eventReporter.setEnabled(false);
        this.deletedTracker.stopAllAndList();
    }

    public void suspend() {
        this.deletedTracker.pauseAll();
        String session = this.sessionKey;
        // The number of records the store suspended is the count the listener receives.
        int affected = this.recordStore.suspendActiveRecords(session);
        stopWorkers();
        if (getConfig() != null) {
            getConfig().notifyState(session, SessionState.Suspend.code(), affected);
        }
        // The callback proxy receives only the state code, not the count.
        this.eventReporter.notifyRemoved(SessionState.Suspend.code());
    }

    public void saveRecord(FileUploadRecord record) {
        this.recordStore.updateRecord(record);
    }

    public void clearAll() {
        this.deletedTracker.cancelAll();
        String session = this.sessionKey;
        // Counted before the workers stop and reported with `ClearAll` (code 2).
        int count = this.recordStore.countBySession(session);
        stopWorkers();
        if (getConfig() != null) {
            getConfig().notifyState(session, SessionState.ClearAll.code(), count);
        }
        this.eventReporter.notifyRemoved(SessionState.ClearAll.code());
    }

    public void addRecords(List<FileUploadRecord> records) {
        // When `NetworkUtil.l()` returns false, the records are stored with `isOffline` true and
        // the workers are left as they are.
        boolean isOffline = !NetworkUtil.l();
        this.recordStore.addRecords(this.sessionKey, records, isOffline);
        if (!isOffline) {
            startWorkers();
        }
    }

    public void removeRecords(List<String> ids, boolean force) {
        // A null list is treated as empty. Together with `force`, this selects the clear-all
        // branch below when every returned record could be cancelled.
        List<String> idList = ids != null ? ids : new ArrayList<>();
        String session = this.sessionKey;
        List<FileUploadRecord> recordsToDelete = this.recordStore.getRecordsInList(session, idList, force);
        ArrayList<FileUploadRecord> abortedRecords = new ArrayList<>();

        for (FileUploadRecord record : recordsToDelete) {
            String id = record.getRecordId();
            // Records the registry could not cancel are deleted in the store and reported as
            // `Deleted` below; cancelled ones get no report from this method.
            if (!this.deletedTracker.cancelTask(id)) {
                abortedRecords.add(record);
            }
        }

        // Example: ids null, force true, the store returns two records, and `cancelTask` is true
        // for both, so `clearAll` runs and `deleteRecordsByIds` is not called. If one `cancelTask`
        // were false, the else branch would delete by the empty list and report that one record.
        if (idList.isEmpty() && force && abortedRecords.isEmpty()) {
            clearAll();
        } else {
            this.recordStore.deleteRecordsByIds(idList, force);
            if (!abortedRecords.isEmpty()) {
                for (FileUploadRecord record : abortedRecords) {
                    record.setState(FileUploadRecord.State.Deleted);
                    this.eventReporter.notifyFailed(record, 0, "");
                }
                if (getConfig() != null) {
                    getConfig().notifyRecordsDeleted(abortedRecords, new LogAbortCallback());
                }
            }
        }
    }

    public void abortRecord(String recordId) {
        // A successful cancel by the registry ends the work here; otherwise the record is looked
        // up and removed directly.
        if (!this.deletedTracker.cancelTask(recordId)) {
            FileUploadRecord record = this.recordStore.getRecord(recordId);
            if (record == null) return;

            String endpoint = record.getEndpoint();
            String uploadId = record.getUploadId();
            String bucket = record.getBucketName();
            String objectKey = record.getObjectKey();
            FileUploadRecord.State state = record.getState();
            FileUploadRecord.State uploaded = FileUploadRecord.State.Uploaded;
            FileUploadServiceProxy reporter = this.eventReporter;

            // Only a record not yet `Uploaded`, with endpoint, upload id, bucket and object key
            // all set, takes the server-side abort path. Any other record is deleted locally and
            // reported with a null message.
            if (state != uploaded && !TextUtils.isEmpty(endpoint) && !TextUtils.isEmpty(uploadId) && !TextUtils.isEmpty(bucket) && !TextUtils.isEmpty(objectKey)) {
                // Records uploaded by form skip the multipart abort call, but the delete and the
                // reports still run.
                if (!record.isUploadByForm()) {
                    // The abort goes through the `OssClient` that the constructor assigned to
                    // `ossClient`, so the cast below holds.
                    e7.AbortRequest abortReq = new e7.AbortRequest(bucket, objectKey, uploadId);
                    try {
                        // A malformed endpoint leaves the request without one rather than stopping
                        // the abort.
                        abortReq.setEndpoint(new URI(endpoint));
                    } catch (URISyntaxException ignored) {
                    }
                    ((app.oss.OssClient) this.ossClient).abortMultipartUpload(abortReq, null);
                }
                this.recordStore.deleteRecord(record.getRecordId(), true);
                record.setState(FileUploadRecord.State.Deleted);
                reporter.notifyFailed(record, 0, "");

                if (getConfig() != null) {
                    ArrayList<FileUploadRecord> failedList = new ArrayList<>();
                    failedList.add(record);
                    getConfig().notifyRecordsDeleted(failedList, new TaskAbortCallback(recordId));
                }
            } else {
                this.recordStore.deleteRecord(recordId, true);
                record.setState(FileUploadRecord.State.Deleted);
                reporter.notifyFailed(record, 0, null);
            }
        }
    }

    public List<FileUploadRecord> queryRecords(String key) {
        return this.recordStore.getUploadedRecords(this.sessionKey, key);
    }

    public List<FileUploadRecord> listRecords(int limit) {
        return this.recordStore.getActiveRecords(this.sessionKey, limit);
    }

    public FileUploadRecord getRecord(String id) {
        return this.recordStore.getRecord(id);
    }

    public long countByState(FileUploadRecord.State state) {
        return this.recordStore.countByState(this.sessionKey, state);
    }

    public List<FileUploadRecord> queryByState(FileUploadRecord.State state, int page, int pageSize) {
        return this.recordStore.getRecordPage(this.sessionKey, state, page, pageSize);
    }

    public List<FileUploadRecord> queryFiltered(FileUploadRecord.State state, String sortKey, int page, boolean flag1, boolean flag2) {
        return this.recordStore.getRecordsAfterAnchor(this.sessionKey, state, sortKey, page, flag1, flag2);
    }

    /**
     * Unlike the queries above, this method and `searchRecords` use the key argument, not this
     * session's key.
     */
    public long countFiltered(String key, FileUploadRecord.State[] states, long start, long end, boolean flag) {
        return this.recordStore.countRecordsByStates(key, states, start, end, flag);
    }

    public List<FileUploadRecord> searchRecords(String key, FileUploadRecord.State[] states, long start, long end, boolean flag1, String keyword, int limit, boolean flag2) {
        return this.recordStore.queryRecordsByStates(key, states, start, end, flag1, keyword, limit, flag2);
    }

    public long countAll() {
        return this.recordStore.countUnfinished(this.sessionKey);
    }

    public List<FileUploadRecord> listRecordsPage(int page) {
        return this.recordStore.getUnfinishedRecords(this.sessionKey, page);
    }

    /**
     * True while the registry holds at least one entry.
     */
    public boolean hasDeletions() {
        return this.deletedTracker.size() > 0;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Reports the pending count with `KeepOn` (code 4) but leaves the workers and the record
     * states untouched.
     */
    public void keepOn() {
        String session = this.sessionKey;
        int count = this.recordStore.countPendingRecords(session);
        if (getConfig() != null) {
            getConfig().notifyState(session, SessionState.KeepOn.code(), count);
        }
        this.eventReporter.notifyRemoved(SessionState.KeepOn.code());
    }

    /**
     * Pauses the workers but keeps their threads, so `startWorkers` can resume them.
     */
    public void stopWorkers() {
        this.producer.pause();
        this.preHeater.pause();
        this.consumer.stop();
        this.running = false;
    }

    public void startWorkers() {
        this.producer.resumeWork();
        this.preHeater.resumeHeater();
        this.consumer.resume();
        this.running = true;
    }

    /**
     * Same order as `suspend`, but the registry stops and lists its tasks and the store pauses,
     * rather than suspends, the active records; `PauseAll` sends code 0.
     */
    public void pauseAll() {
        this.deletedTracker.stopAllAndList();
        String session = this.sessionKey;
        int affected = this.recordStore.pauseActiveRecords(session);
        stopWorkers();
        if (getConfig() != null) {
            getConfig().notifyState(session, SessionState.codeOf(SessionState.PauseAll), affected);
        }
        this.eventReporter.notifyRemoved(SessionState.PauseAll.code());
    }

    /**
     * When `pauseTask` succeeds, nothing else happens here. Otherwise a record not yet `Uploaded`
     * is passed to `pauseRecord`, and the listener receives its previous state.
     */
    public void retryRecord(String recordId) {
        if (!this.deletedTracker.pauseTask(recordId)) {
            FileUploadRecord record = this.recordStore.getRecord(recordId);
            if (record != null && record.getState() != FileUploadRecord.State.Uploaded) {
                FileUploadRecord.State prevState = record.getState();
                this.recordStore.pauseRecord(record);
                if (getConfig() != null) {
                    getConfig().notifyRecordState(record, prevState);
                }
                this.eventReporter.notifyRetry(record);
            }
        }
    }

    public void onNetworkChanged(boolean forceResume) {
        boolean networkAvailable = NetworkUtil.l();
        // Either a false `l()` result or `forceResume` true leads to pausing. Example: `l()` true
        // with `forceResume` false gives `shouldPause` false, so `resumeFailedRecords` gets false,
        // the workers start and `ResumeAll` (code 1) is sent. With `forceResume` true, the workers
        // stop and `Suspend` (code 3) is sent.
        boolean shouldPause = !networkAvailable || forceResume;

        String session = this.sessionKey;
        int count = this.recordStore.resumeFailedRecords(session, shouldPause);

        if (!shouldPause) {
            startWorkers();
        } else {
            stopWorkers();
        }

        SessionState state = shouldPause ? SessionState.Suspend : SessionState.ResumeAll;
        if (getConfig() != null) {
            getConfig().notifyState(session, SessionState.codeOf(state), count);
        }
        this.eventReporter.notifyRemoved(state.code());
    }

    public void updateRecordPolicy(String recordId, boolean forceResume) {
        // Records the registry is tracking are skipped entirely.
        if (!this.deletedTracker.containsKey(recordId)) {
            FileUploadRecord record = this.recordStore.getRecord(recordId);
            if (record != null && record.getState() != FileUploadRecord.State.Uploaded) {
                FileUploadRecord.State prevState = record.getState();
                boolean networkAvailable = NetworkUtil.l();

                boolean shouldPause = !networkAvailable || forceResume;
                this.recordStore.updateRecordState(record, shouldPause);
                if (getConfig() != null) {
                    getConfig().notifyRecordState(record, prevState);
                }
                this.eventReporter.notifyRetry(record);
                // Workers are only ever started here, never stopped, even when `shouldPause` is
                // true.
                if (!shouldPause) {
                    startWorkers();
                }
            }
        }
    }

    /**
     * The producer limit and the consumer pool size follow the same value, while the queue
     * capacity set at construction stays fixed.
     */
    public void setConcurrency(int concurrency) {
        this.producer.setRecentLimit(concurrency);
        this.consumer.setPoolSize(concurrency);
    }

    /**
     * Only a true value wakes the pre-heater's waiting loop.
     */
    public void setHeaterReady(boolean ready) {
        this.preHeater.setReady(ready);
    }
}
