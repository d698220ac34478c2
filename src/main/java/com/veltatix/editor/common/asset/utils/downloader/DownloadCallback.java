/*
 * Receives HTTP events for one item of a download task and turns them into task-level events for
 * the owning runner's observers, each posted to the UI thread. Progress steps update the item's
 * share and report the sum over all items. A finished file marks the item done and reports success
 * once no sibling is still unfinished. An error reports failure and cancels every request the
 * runner issued.
 */
package com.veltatix.editor.common.asset.utils.downloader;

import app.net.response.ProgressRequest;
import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.net.model.Progress;

import java.io.File;
import java.util.Map;
import java.util.Set;

class DownloadCallback extends ProgressRequest {
    final DownloadManager.DownloadTaskRunner runner;
    final DownloadManager.DownloadItem item;
    /**
     * Live entry set of the task's items, so the completion check sees flags set by the other
     * items' callbacks.
     */
    final Set siblings;
    final String key;
    /**
     * This item's share of the runner's total progress.
     */
    final float ratio;

    DownloadCallback(DownloadManager.DownloadTaskRunner runner, Object tag, DownloadManager.DownloadItem item, Set siblings, String key, float ratio) {
        super(tag);
        this.runner = runner;
        this.item = item;
        this.siblings = siblings;
        this.key = key;
        this.ratio = ratio;
    }

    // A progress step: DownloadTask reports each step through onFinish(progress).
    @Override
    public void onFinish(Progress progress) {
        // Skips steps where the total size is unknown, which would otherwise divide by zero.
        if (progress.totalSize <= 0) {
            return;
        }
        // Scales the downloaded fraction to this item's share: with ratio 25, 300 of 600 bytes
        // gives 12.5, truncated to 12.
        int current = (int) (progress.currentSize * this.ratio / progress.totalSize);
        item.progress = current;
        DownloadManager.DownloadTaskRunner runner = this.runner;
        int total = 0;
        // Sums every item's stored share, finished or not, so the reported value climbs toward the
        // runner's total.
        Set<Map.Entry<String, DownloadManager.DownloadItem>> entries = runner.task.items.entrySet();
        for (Map.Entry<String, DownloadManager.DownloadItem> entry : entries) {
            total += entry.getValue().progress;
        }
        DownloadObservable observable = runner.observable;
        DownloadManager.DownloadTask<?> task2 = runner.task;
        ThreadUtils.runOnUiThread(new DownloadObservable$2(observable, key, total, task2));
    }


    // The finished file: DownloadTask reports it once through onProgress(file, progress).
    @Override
    public void onProgress(File file, Progress progress) {
        File localFile = file;
        this.item.finished = true;
        this.item.path = localFile.getAbsolutePath();
        // Success fires only from the callback of the last item to finish; earlier callbacks
        // return inside this loop.
        Set<Map.Entry<String, DownloadManager.DownloadItem>> entries = this.siblings;
        for (Map.Entry<String, DownloadManager.DownloadItem> entry : entries) {
            if (!entry.getValue().finished) { // 还有未完成的下载
                return;
            }
        }
        DownloadManager.DownloadTaskRunner runner = this.runner;
        DownloadObservable observable = runner.observable;
        DownloadManager.DownloadTask<?> task2 = runner.task;
        ThreadUtils.runOnUiThread(new DownloadObservable$3(observable, key, task2));
    }

    @Override
    public void onStart(Progress progress) {
        DownloadManager.DownloadTaskRunner runner = this.runner;
        ThreadUtils.runOnUiThread(new DownloadObservable$5(runner.observable, key, runner.task));
    }

    @Override
    public void onError(Progress progress) {
        DownloadManager.DownloadTaskRunner runner = this.runner;
        DownloadObservable observable = runner.observable;
        DownloadManager.DownloadTask<?> task2 = runner.task;
        ThreadUtils.runOnUiThread(new DownloadObservable$4(observable, key, task2));
        // Cancels the sibling downloads too, so one failed item ends the whole task.
        runner.cancelRequests();
    }
}
