/*
 * Runs a background thread that computes file digests for one session's queued records that still
 * lack a hash, and writes each hash and type back through the `RecordManager`. The loop works only
 * while the heater is active (`resumeHeater`) and ready (`setReady(true)`). `pause` and
 * `terminate` clear the active flag, which also makes in-flight digests cancel, and interrupt the
 * thread to break its waits. Each batch is hashed on a fresh fixed pool of `threadCount` threads,
 * and the loop blocks on a latch until every task has finished before fetching the next batch.
 */
package com.uc.framework.fileupdown.upload.session;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ey.CancelCheck;
import ey.FileDigestUtil;
import oy.RecordManager;

public class FileUploadPreHeater extends Thread {

    private final String sessionKey;
    private final RecordManager recordStore;
    private final int threadCount;
    /**
     * Cleared by `pause` and `terminate`, and read both by the run loop and by every running
     * digest's cancel check, hence volatile.
     */
    private volatile boolean active = false;
    /**
     * Set only by `terminate`; once true, the run loop exits at its next check and no later call
     * restarts it.
     */
    private volatile boolean stopped = false;
    /**
     * Monitor for the ready wait, separate from the thread object's own monitor, which the
     * inactive and idle waits use.
     */
    private final Object lock = new Object();
    /** Records whose digest failed for a reason other than a cancel; later batches skip them. */
    private final Set<String> failedRecordIds = ConcurrentHashMap.newKeySet();
    /**
     * Written by `setReady` from another thread and read by the run loop before each batch.
     */
    private boolean ready = false;

    public FileUploadPreHeater(String sessionKey, RecordManager recordStore, int threads) {
        this.sessionKey = sessionKey;
        this.recordStore = recordStore;
        this.threadCount = threads;
    }

    /**
     * The interrupt wakes the thread from any of its waits or from `latch.await`. The cleared flag
     * makes the `CancelCheck` throw "cancel" whenever digest code calls it.
     */
    public void pause() {
        active = false;
        interrupt();
    }

    public void resumeHeater() {
        active = true;
        // `notifyAll` must be called while holding the thread object's monitor; it wakes both the
        // inactive wait and the idle wait in `run`.
        synchronized (this) {
            notifyAll();
        }
    }

    public void setReady(boolean readyFlag) {
        ready = readyFlag;
        // Only a true value wakes the loop; setting false just makes the next pass block on
        // `lock`.
        if (ready) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    public void terminate() {
        active = false;
        stopped = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!stopped) {
            if (!active) {
                synchronized (this) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // An interrupt, as from `pause` or `terminate`, restarts the pass so that
                        // `stopped` and `active` are checked again.
                        continue;
                    }
                }
            }

            if (!ready) {
                synchronized (lock) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        continue;
                    }
                }
            }

            ArrayList<UploadCandidate> candidates = new ArrayList();
            String session = sessionKey;
            // Each pass asks the store for this session's queued records without a hash, passing
            // 100 as the count argument. A record cancelled mid-digest is not added to
            // `failedRecordIds`, so a later pass can pick it up again.
            List<FileUploadRecord> records = recordStore.getQueuedRecordsWithoutHash(session, 100);
            if (records != null) {
                for (FileUploadRecord record : records) {
                    // Skipped here: records whose meta info has `ext_device_import` true, records
                    // with no file path, and records whose digest already failed for a reason
                    // other than a cancel.
                    if (!record.getMetaInfo().optBoolean("ext_device_import") && !TextUtils.isEmpty(record.getFilePath())
                            && !failedRecordIds.contains(record.getRecordId())) {
                        candidates.add(new UploadCandidate(record.getRecordId(), record.getFilePath()));
                    }
                }
            }

            if (candidates.size() > 0) {
                // Compute the file digests in parallel and wait until all are done
                ExecutorService executor = Executors.newFixedThreadPool(threadCount);
                // One count per candidate; each task must count down whatever its outcome, or
                // `await` would block forever.
                final CountDownLatch latch = new CountDownLatch(candidates.size());

                for (final UploadCandidate candidate : candidates) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            UploadCandidate current = candidate;
                            try {
                                File file = new File(current.filePath);
                                CancelCheck check = new CancelCheck() {
                                    @Override
                                    public void check() throws Exception {
                                        // Because `active` is false at this point, the catch below
                                        // does not mark a cancelled record as failed.
                                        if (!active) {
                                            throw new Exception("cancel");
                                        }
                                    }
                                };

                                FileDigestUtil.Digest digest = FileDigestUtil.digest(new FileInputStream(file), check, false);
                                String hash = "";
                                String type = "";
                                if (digest != null) {
                                    hash = digest.hash;
                                    type = digest.type;
                                } else if (active) {
                                    // A read error would fail again in every batch as well.
                                    failedRecordIds.add(current.recordId);
                                }

                                // A null digest leaves hash and type empty, and updateMetaInfo
                                // writes nothing for empty values.
                                recordStore.updateMetaInfo(current.recordId, hash, type);
                            } catch (Exception e) {
                                // A failure other than a cancel, e.g. a missing or unreadable
                                // file, would fail again in every batch, so the record is left
                                // out of later ones.
                                if (active) {
                                    failedRecordIds.add(current.recordId);
                                }
                            }
                            // Reached after success, cancel or failure alike, since the try
                            // catches every `Exception`.
                            latch.countDown();
                        }
                    });
                }

                try {
                    // Blocks the heater thread until the whole batch is done. An interrupt from
                    // `pause` or `terminate` ends the wait early, while tasks may still be
                    // running.
                    latch.await();
                } catch (InterruptedException ignored) {
                } finally {
                    // `shutdown` lets queued and running tasks finish but accepts no new ones;
                    // each batch gets its own pool.
                    executor.shutdown();
                }
            } else {
                // With nothing to hash, the thread sleeps until `resumeHeater` notifies it or an
                // interrupt arrives, instead of re-querying the store in a tight loop.
                synchronized (this) {
                    try {
                        wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Holds the record id and file path a digest task needs, captured when the batch is built.
     */
    private static class UploadCandidate {
        String recordId;
        String filePath;

        UploadCandidate(String recordId, String filePath) {
            this.recordId = recordId;
            this.filePath = filePath;
        }
    }
}
