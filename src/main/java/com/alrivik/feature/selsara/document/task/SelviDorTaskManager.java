/*
 * Runs a batch of DocUploadTasks on a fixed thread pool and merges their per-file results into one
 * ImportCallback. importFiles handles local paths and reports byte-weighted progress;
 * importUploadedPairs handles pairs and reports the completed count as progress. Counters, failed
 * names, total bytes and the per-file progress map are instance state shared by every task of the
 * batch. The executor is shut down when the last task reports or cancelAll runs, after which it
 * rejects new tasks, so an instance cannot start another batch after that. One ImportTracer
 * receives the start, per-task and finish events.
 */
package com.alrivik.feature.selsara.document.task;

import android.util.Pair;

import app.selvidor.ImportTracer;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SelviDorTaskManager {

    private final ExecutorService executor;
    private final List<Future<Boolean>> futures;
    /**
     * completedCount, successCount and failedPaths change in each task's onFinish block;
     * totalCount is the batch size set when an import starts.
     */
    private int completedCount = 0;
    private int successCount = 0;
    private List<String> failedPaths = new ArrayList<>();
    private int totalCount = 0;
    private ImportTracer statsReporter;


    /**
     * Keyed by file index; each entry holds the latest "uploaded" reported for that file, and the
     * values are summed against totalBytes.
     */
    private ConcurrentHashMap<Integer, Long> fileProgressMap = new ConcurrentHashMap<>();
    /**
     * Sum of the sizes of local files that existed when importFiles queued them; missing files add
     * nothing.
     */
    private long totalBytes = 0;
    /**
     * Time of the last progress emission, used to limit notifyProgress to one emission per 200 ms.
     */
    private long lastProgressTime = 0;

    public SelviDorTaskManager(int threadCount) {
        executor = Executors.newFixedThreadPool(threadCount);
        futures = new ArrayList<>();
        statsReporter = new ImportTracer();
    }

    /**
     * Interrupts unfinished tasks, whose latch wait then throws so they report failure, drops the
     * futures and stops the pool from taking new work.
     */
    public void cancelAll() {
        for (Future<Boolean> future : futures) {
            if (!future.isDone()) {
                future.cancel(true);
            }
        }
        futures.clear();
        executor.shutdown();
    }

    public void importFiles(List<String> paths, ImportCallback callback) {
        // A null or empty list returns before any callback fires, so onAllFinished is never called
        // for it.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        totalCount = paths.size();
        statsReporter.startImport(paths.size(), false);

        SettingFlags.o("key_use_import_function", true);

        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            File file = new File(path);
            if (file.exists()) {
                totalBytes += file.length();
            }
            // Copy of i for capture by the anonymous callback; it keys fileProgressMap and the
            // tracer.
            int index = i; // 捕获索引
            DocUploadTask task = new DocUploadTask(path, new UploadCallback() {
                @Override
                public void onFinish(boolean success, String path) {
                    ThreadManager.r(
                            2,
                            () -> {
                                completedCount++;
                                if (success) {
                                    successCount++;
                                } else {
                                    failedPaths.add(path);
                                }
                                callback.onCompletedCountChanged(completedCount);
                                // The success check comes first: with 3 files all succeeding,
                                // successCount reaches 3 and onAllFinished(true, null) fires; with
                                // one failure, completedCount reaches 3 while successCount is 2,
                                // so onAllFinished(false, failedPaths) fires instead.
                                if (totalCount == successCount) {
                                    callback.onAllFinished(true, null);
                                    statsReporter.finishStartImport(true);
                                } else if (totalCount == completedCount) {
                                    callback.onAllFinished(false, failedPaths);
                                    statsReporter.finishStartImport(false);
                                }
                                // Once every task has reported, the pool is shut down; work
                                // already running is not interrupted by this.
                                if (totalCount == completedCount) {
                                    executor.shutdown();
                                }
                                notifyProgress(callback);
                            }
                    );
                }

                @Override
                public void onProgress(long uploaded, long total) {
                    try {
                        // Stores the latest byte count for this file, replacing rather than
                        // adding, so repeated reports for one file are not counted twice.
                        fileProgressMap.put(index, uploaded);
                    } catch (Throwable ignored) {
                    }
                    notifyProgress(callback);
                }
            });
            task.bindReporter(statsReporter, index);
            Future<Boolean> future = executor.submit(task);
            futures.add(future);
        }
        // Fires only after all tasks are queued, and only when the files total more than 20 MiB
        // (20,971,520 bytes).
        if (totalBytes > 20 * 1024 * 1024) {
            if (callback != null) {
                callback.onLargeImportDetected();
            }
        }
    }

    public void importUploadedPairs(List<Pair<String, String>> uploadedPairs, ImportCallback callback) {
        if (uploadedPairs == null || uploadedPairs.isEmpty()) {
            return;
        }
        SettingFlags.o("key_use_import_function", true);
        // Uses the same counters as importFiles; no byte total is collected for pairs.
        totalCount = uploadedPairs.size();
        statsReporter.startImport(uploadedPairs.size(), true);
        for (int i = 0; i < uploadedPairs.size(); i++) {
            Pair<String, String> pair = uploadedPairs.get(i);
            DocUploadTask task = new DocUploadTask(pair, new UploadCallback() {
                @Override
                public void onFinish(boolean success, String path) {
                    ThreadManager.r(
                            2,
                            () -> {
                                completedCount++;
                                if (success) {
                                    successCount++;
                                } else {
                                    failedPaths.add(path);
                                }
                                callback.onCompletedCountChanged(completedCount);
                                if (totalCount == successCount) {
                                    callback.onAllFinished(true, null);
                                    statsReporter.finishStartImport(true);
                                } else if (totalCount == completedCount) {
                                    callback.onAllFinished(false, failedPaths);
                                    statsReporter.finishStartImport(false);
                                }
                                if (totalCount == completedCount) {
                                    executor.shutdown();
                                }
                                // Progress here is the plain completed count, not a 0 to 1000
                                // value, matching the ImportCallback contract for pair imports.
                                callback.onProgress(completedCount);
                            }
                    );
                }

                // Pair uploads report no byte progress, so this stays empty.
                @Override
                public void onProgress(long uploaded, long total) {
                }
            });
            task.bindReporter(statsReporter, i);
            Future<Boolean> future = executor.submit(task);
            futures.add(future);
        }
    }

    /**
     * Calls that arrive within 200 ms of the last emission are dropped; otherwise the timestamp is
     * updated and the computation is handed to ThreadManager.r.
     */
    private void notifyProgress(ImportCallback callback) {
        long now = System.currentTimeMillis();
        if (now - lastProgressTime < 200) {
            return;
        }
        lastProgressTime = now;

        ThreadManager.r(2, () -> {
            long totalUp = 0;
            for (long up : fileProgressMap.values()) {
                totalUp += up;
            }

            // Uploaded bytes weigh 90% and finished tasks 10%. E.g. 10 MB of 20 MB uploaded with 1
            // of 4 tasks done gives 0.5*0.9 + 0.25*0.1 = 0.475, sent as 475; with totalBytes 0 the
            // byte share counts as complete.
            float uploadProgress = totalBytes != 0 ? (float) totalUp / totalBytes : 1.0f;
            float progress = uploadProgress * 0.9f + (float) completedCount / totalCount * 0.1f;
            if (callback != null) {
                callback.onProgress((int) (progress * 1000));
            }
        });
    }
}
