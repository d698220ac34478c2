/*
 * Records that one file has finished, using the counters of DocConversionTaskManager. It raises
 * the done count, then either raises the success count or appends the file's URI to the failed
 * list. It reports the new done count, fires onAllFinished with reportImportEnd once the counts
 * reach the total, and last pushes progress.
 */
package com.alrivik.feature.selsara.docconversion;

import com.alrivik.feature.selsara.document.task.ImportCallback;

class ProgressRunnable implements Runnable {
    final ImportCallback val$callback;
    final String val$fileUri;
    final DocConversionTaskManager val$manager;
    final boolean val$notifyProgress;
    final boolean val$success;

    ProgressRunnable(DocConversionTaskManager docConversionTaskManager, boolean success, String fileUri, ImportCallback importCallback, boolean notifyProgress) {
        this.val$manager = docConversionTaskManager;
        this.val$success = success;
        this.val$fileUri = fileUri;
        this.val$callback = importCallback;
        this.val$notifyProgress = notifyProgress;
    }

    @Override
    public void run() {
        DocConversionTaskManager docConversionTaskManager = this.val$manager;
        // The done count rises for every file, successful or not, which is what the comparison
        // with the total below depends on.
        DocConversionTaskManager.setDoneCount(docConversionTaskManager, DocConversionTaskManager.getDoneCount(docConversionTaskManager) + 1);
        if (this.val$success) {
            DocConversionTaskManager docConversionTaskManager2 = this.val$manager;
            DocConversionTaskManager.setSuccessCount(docConversionTaskManager2, DocConversionTaskManager.getSuccessCount(docConversionTaskManager2) + 1);
        } else {
            // Only failed files are recorded, so the list passed to onAllFinished(false, ...)
            // holds just those URIs.
            DocConversionTaskManager.getFileUris(this.val$manager).add(this.val$fileUri);
        }
        this.val$callback.onCompletedCountChanged(DocConversionTaskManager.getDoneCount(this.val$manager));
        // Success is checked first. With a total of 3, three successes give onAllFinished(true,
        // null). Two successes and one failure make done equal to 3 but success only 2, which
        // gives false with one failed URI. Before done reaches the total, neither branch fires.
        if (DocConversionTaskManager.getTotalCount(this.val$manager) == DocConversionTaskManager.getSuccessCount(this.val$manager)) {
            this.val$callback.onAllFinished(true, null);
            DocConversionTaskManager.getTracer(this.val$manager).reportImportEnd(true);
        } else if (DocConversionTaskManager.getTotalCount(this.val$manager) == DocConversionTaskManager.getDoneCount(this.val$manager)) {
            this.val$callback.onAllFinished(false, DocConversionTaskManager.getFileUris(this.val$manager));
            DocConversionTaskManager.getTracer(this.val$manager).reportImportEnd(false);
        }
        // Either the manager computes and sends progress, or the raw done count is passed as the
        // progress value.
        if (this.val$notifyProgress) {
            DocConversionTaskManager.notifyProgress(this.val$manager, this.val$callback);
        } else {
            this.val$callback.onProgress(DocConversionTaskManager.getDoneCount(this.val$manager));
        }
    }
}
