/*
 * Runs a batch of document conversions on a fixed-size thread pool, from either local file paths
 * or (URL, name) pairs, and turns their callbacks into aggregate progress for an ImportCallback.
 * Each submitted DocConversionTask reports back through an anonymous ConversionCallback. Successes
 * are registered with DocConversionManager under this manager's session id, and every outcome is
 * reported through DocConversionStats. Done and success counters, per-file byte progress and the
 * byte total are shared between worker callbacks and the tasks posted through ThreadManager.
 * cancelAll cancels whatever futures are still pending.
 */
package com.alrivik.feature.selsara.docconversion;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.selsara.document.task.ImportCallback;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import fileext.FileExtensionUtil;

public class DocConversionTaskManager {
    /**
     * Files whose conversion callback has fired, success or not; the converted-callbacks only
     * change it inside the runnables they post.
     */
    private int doneCount;
    private final List<String> fileUris;
    private final ExecutorService executor;
    /**
     * One future per submitted task, in submit order, so cancelAll can cancel those not yet done.
     */
    private final List<Future<Boolean>> futures;
    /**
     * For file batches, a success needs a successful result and a local file that still exists;
     * for pair batches, a successful result is enough.
     */
    private int successCount;
    /**
     * Batch size from the latest convertFiles or convertPairs call, and the divisor for file
     * progress.
     */
    private int totalCount;
    /**
     * Latest downloadedBytes per file index, summed in notifyProgress; a concurrent map so several
     * tasks can put values at once.
     */
    private final ConcurrentHashMap<Integer, Long> progressByIndex;
    /**
     * Sum of the lengths of local input files that existed at submit time; convertPairs never adds
     * to it.
     */
    private long totalBytes;
    /**
     * Time of the last progress report, used to hold reports to at most one per 200 ms.
     */
    private long lastProgressTime;
    private final DocConversionTracer tracer;
    /**
     * Random id for this batch, attached to every registered task and stats report; it is separate
     * from the tracer's own id.
     */
    private final String sessionId;

    /**
     * Core and maximum pool size are both threadNum, and the queue is unbounded, so at most
     * threadNum conversions run at once and the rest wait. allowCoreThreadTimeOut lets idle
     * threads exit after 60 seconds.
     */
    public DocConversionTaskManager(int threadNum) {
        doneCount = 0;
        fileUris = new ArrayList<>();
        successCount = 0;
        totalCount = 0;
        progressByIndex = new ConcurrentHashMap<>();
        totalBytes = 0;
        lastProgressTime = 0;
        sessionId = UUID.randomUUID().toString();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threadNum, threadNum, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        futures = new ArrayList<>();
        tracer = new DocConversionTracer();
    }

    /**
     * Cancels every future not yet done, with interruption, and then clears the list, so a second
     * call does nothing. Counters and stored progress are left unchanged.
     */
    public void cancelAll() {
        for (Future<Boolean> future : futures) {
            if (!future.isDone()) {
                future.cancel(true);
            }
        }
        futures.clear();
    }

    // Accessors for ProgressRunnable (the per-file completion step as a standalone task).
    static int getDoneCount(DocConversionTaskManager manager) {
        return manager.doneCount;
    }

    static void setDoneCount(DocConversionTaskManager manager, int count) {
        manager.doneCount = count;
    }

    static int getSuccessCount(DocConversionTaskManager manager) {
        return manager.successCount;
    }

    static void setSuccessCount(DocConversionTaskManager manager, int count) {
        manager.successCount = count;
    }

    static int getTotalCount(DocConversionTaskManager manager) {
        return manager.totalCount;
    }

    static List<String> getFileUris(DocConversionTaskManager manager) {
        return manager.fileUris;
    }

    static DocConversionTracer getTracer(DocConversionTaskManager manager) {
        return manager.tracer;
    }

    static void notifyProgress(DocConversionTaskManager manager, ImportCallback callback) {
        manager.notifyProgress(callback);
    }

    private void notifyProgress(ImportCallback callback) {
        // A call within 200 ms of the previous report is dropped, so a file's latest bytes only
        // show once a later call gets past this check.
        if (System.currentTimeMillis() - lastProgressTime < 200) {
            return;
        }
        lastProgressTime = System.currentTimeMillis();
        ThreadManager.post(2, () -> {
            long progress = 0;
            for (long bytes : progressByIndex.values()) {
                progress += bytes;
            }
            // With no byte total (no local input file existed), the byte part counts as complete.
            float byteProgress = totalBytes != 0 ? progress / (float) totalBytes : 1;
            // totalCount is set from a non-empty list before any task is submitted, so it is
            // non-zero whenever a file-progress callback can fire.
            float fileProgress = doneCount / (float) totalCount;
            // transferred bytes weigh 90%, finished files 10%
            float progressNorm = fileProgress * 0.1f + byteProgress * 0.9f;
            if (callback != null) {
                // Example: 500 of 1000 bytes and 1 of 4 files done gives 0.25*0.1 + 0.5*0.9 =
                // 0.475, reported as 475 on a 0 to 1000 scale.
                callback.onProgress((int) (progressNorm * 1000));
            }
        });
    }

    /**
     * For a local-file import, registers a successful conversion as a DocConversionTaskData and
     * reports the submit outcome. It then counts the file as done on a posted task, whatever
     * happened during reporting.
     */
    private void onFileConverted(ConvertResult result, String fileUri, ImportCallback callback, ConversionParams params, boolean reportStartConvertStat) {
        boolean registered = false;
        try {
            File inFile = new File(fileUri);
            if (inFile.exists() && result.success) {
                // Set before addTask, so the file counts as a success even if registering or
                // reporting then throws.
                registered = true;
                DocConversionTaskData task = new DocConversionTaskData();
                task.taskId = result.taskId;
                task.fileName = inFile.getName();
                task.sessiondId = this.sessionId;
                task.fileUri = fileUri;
                task.source = params.sourceUri;
                DocConversionManager.getInstance().addTask(sessionId, task);
                // A success reports code 0 and an empty message; a failure forwards the result's
                // code and message.
                DocConversionStats.reportSubmitAsync(sessionId, fileUri, params.sourceUri, true, 0, "", result.taskId, result.requestId);
            } else {
                DocConversionStats.reportSubmitAsync(sessionId, fileUri, params.sourceUri, false, result.code, result.message, result.taskId, result.requestId);
            }
        } catch (Exception e) {
            // ignore
        }
        final boolean counted = registered;
        // Counting and the callback run inside the posted task, not on the thread that delivered
        // the result.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                doneCount++;
                if (counted) {
                    successCount++;
                }
                if (callback != null) {
                    callback.onCompletedCountChanged(doneCount);
                }
            }
        });
    }

    /**
     * Same flow as onFileConverted, but for URL imports. The URL comes from the pair's first
     * element and the file name from its second. A null pair makes the reporting step throw; the
     * exception is swallowed, so the file is still counted as done.
     */
    private void onPairConverted(ConvertResult result, Pair<String, String> filePair, ImportCallback callback, ConversionParams params, boolean reportStartConvertStat) {
        try {
            if (result.success) {
                DocConversionTaskData task = new DocConversionTaskData();
                task.taskId = result.taskId;
                task.fileName = filePair.second;
                task.sessiondId = this.sessionId;
                task.fileUri = filePair.first;
                task.source = params.sourceUri;
                DocConversionManager.getInstance().addTask(sessionId, task);
                DocConversionStats.reportSubmitAsync(sessionId, filePair.first, params.sourceUri, true, 0, "", result.taskId, result.requestId);
            } else {
                DocConversionStats.reportSubmitAsync(sessionId, filePair.first, params.sourceUri, false, result.code, result.message, result.taskId, result.requestId);
            }
        } catch (Exception e) {
            // ignore
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                doneCount++;
                // Unlike file imports, success is counted from the result alone, even if
                // registration threw.
                if (result.success) {
                    successCount++;
                }
                if (callback != null) {
                    callback.onCompletedCountChanged(doneCount);
                    // For link imports the progress value is the completed count.
                    callback.onProgress(doneCount);
                }
            }
        });
    }

    /**
     * Submits one DocConversionTask per path and starts a stat task for each, adding up the sizes
     * of existing files. It returns at once on a null or empty list. Byte progress is keyed by
     * list index, so a path listed twice is tracked twice.
     */
    public void convertFiles(List<String> fileUris, ConversionParams params, ImportCallback callback) {
        if (fileUris == null || fileUris.isEmpty()) {
            return;
        }
        // Overwrites any earlier count, while totalBytes keeps adding across calls.
        totalCount = fileUris.size();
        tracer.reportImportStart(totalCount, true);
        for (int i = 0; i < fileUris.size(); i++) {
            String fileUri = fileUris.get(i);

            File inFile = new File(fileUri);
            // A missing file adds nothing to the byte total but is still submitted.
            if (inFile.exists()) {
                totalBytes += inFile.length();
            }
            // Fixed copy of the index, used as the progress map key.
            int finalIndex = i;

            DocConversionTask convertTask = new DocConversionTask(fileUri, params, new ConversionCallback() {
                @Override
                public void onConverted(@NonNull ConvertResult result, String resultUri) {
                    // The URI handed to the callback is ignored; the submitted path is the one
                    // that gets registered.
                    onFileConverted(result, fileUri, callback, params, true);
                }

                @Override
                public void onProgress(long totalBytes, long downloadedBytes) {
                    try {
                        // Stores the latest value for this index instead of adding to it, so each
                        // file counts once in the sum.
                        progressByIndex.put(finalIndex, downloadedBytes);
                    } catch (Throwable th) {
                        //ignore
                    }
                    notifyProgress(callback);
                }
            });
            // The index ties this task's tracer spans to the same position in the list.
            convertTask.setTracer(tracer, i);
            Future<Boolean> future = executor.submit(convertTask);
            futures.add(future);

            String source = params.sourceUri;
            // Runs separately from the conversion; nothing here orders the start stat against the
            // task's own reports.
            ThreadManager.execute(new ConvertStartStatTask(this.sessionId, fileUri, source));
        }
        // imports above 20 MB are reported to the callback
        if (totalBytes > 20 * 1024 * 1024) {
            if (callback != null) {
                callback.onLargeImportDetected();
            }
        }
    }

    /**
     * Submits one task per (URL, name) pair without byte tracking; the callback gets the done
     * count as progress from onPairConverted. Returns at once on a null or empty list.
     */
    public void convertPairs(List<Pair<String, String>> filePairs, ConversionParams params, ImportCallback callback) {
        if (filePairs == null || filePairs.isEmpty()) {
            return;
        }
        totalCount = filePairs.size();

        tracer.reportImportStart(totalCount, false);
        for (int i = 0; i < filePairs.size(); i++) {
            Pair<String, String> filePair = filePairs.get(i);
            if (filePair != null) {
                // A name without an extension takes the one from the URL's file name; for example,
                // name "Q3" with a URL ending in report.pdf becomes "Q3.pdf".
                if (TextUtils.isEmpty(FileExtensionUtil.getExtension(filePair.second))) {
                    String fileName = FileExtensionUtil.getFileNameFromUrl(filePair.first, "");
                    String ext = FileExtensionUtil.getExtension(fileName);
                    if (!TextUtils.isEmpty(ext)) {
                        // Pair is immutable, so a new pair replaces it; if the URL gives no
                        // extension, the name stays as given.
                        filePair = new Pair<>(filePair.first, filePair.second + "." + ext);
                    }
                }
            }
            // Fixed copy so the result is registered under the amended name.
            Pair<String, String> finalPair = filePair;

            // A null pair is still submitted as a task.
            DocConversionTask convertTask = new DocConversionTask(filePair, params, new ConversionCallback() {
                @Override
                public void onConverted(@NonNull ConvertResult result, String fileUri) {
                    onPairConverted(result, finalPair, callback, params, false);
                }

                // Byte progress is dropped for URL imports, so notifyProgress never runs for these
                // batches.
                @Override
                public void onProgress(long totalBytes, long downloadedBytes) {

                }
            });
            convertTask.setTracer(tracer, i);
            Future<Boolean> future = executor.submit(convertTask);
            futures.add(future);

            String source = params.sourceUri;
            // A null pair has no URL to report, so no start stat is sent for it.
            if (filePair != null) {
                ThreadManager.execute(new ConvertStartStatTask(this.sessionId, filePair.first, source));
            }
        }
    }

}
