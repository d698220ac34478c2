/*
 * Runs grouped file downloads and reports their combined progress. addTask wraps a DownloadTask in
 * a runner, registers a ForwardingObserver, sets the total progress, starts the runner and keeps
 * it under the task id. start skips items already finished or already on disk, splits the total
 * across the rest and hands each to AssetDownloader with a DownloadCallback. The callbacks post
 * DownloadObservable runnables to the UI thread; the ForwardingObserver passes each event to the
 * observer given to setObserver and, on success or error, removes and detaches the runner.
 */
package com.veltatix.editor.common.asset.utils.downloader;

import android.text.TextUtils;

import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.editor.common.asset.AssetDownloader;
import http.HttpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class DownloadManager {
    /**
     * Runners keyed by task id; an entry lives until its task reports success or error.
     */
    private Map<String, DownloadTaskRunner> tasks = new HashMap<>();
    /**
     * Target of all forwarded events; ForwardingObserver calls it without a null check, so
     * setObserver has to come before addTask.
     */
    private DownloadObserver observer;

    public static class DownloadItem {
        public String url;
        public boolean finished;
        /**
         * Target directory until the item finishes, then the absolute path of the downloaded file.
         */
        public String path;
        public String md5;
        /**
         * This item's part of the runner's total progress, not a percentage of its own bytes.
         */
        public int progress;

        public DownloadItem(String url, String path,String md5) {
            this.url = url;
            this.path = path;
            this.md5 = md5;
        }
    }

    public static class DownloadTask<T> {
        String taskId;
        /**
         * Keyed by URL, so adding the same URL twice keeps only the later item.
         */
        Map<String, DownloadItem> items = new HashMap<>();
        T result;

        public DownloadTask(String taskId) {
            this.taskId = taskId;
        }

        public void addItem(String url, String path) {
            DownloadItem item = new DownloadItem(url, path,"");
            items.put(url, item);
        }

        public T getResult() {
            return result;
        }

        public Map<String, DownloadItem> getItems() {
            return items;
        }

        public void setResult(T result) {
            this.result = result;
        }
    }

    public static class DownloadTaskRunner {
        final DownloadObservable observable;
        final DownloadTask<?> task;
        private DownloadObserver observer;
        private float totalProgress = 100f;
        /**
         * One tag per download this runner issued, each the item URL plus the task id;
         * cancelRequests compares them with the tag of every queued and running call of the shared
         * HTTP client.
         */
        private final List<String> tags = new ArrayList<>();

        public DownloadTaskRunner(DownloadTask task) {
            this.observable = new DownloadObservable();
            this.task = task;
        }

        public void cancelRequests() {
            for (String tag : tags) {
                AssetDownloader.getInstance();
                HttpManager httpManager = HttpManager.getInstance();
                if (tag == null) {
                    continue;
                }
                for (Call call : httpManager.getClient().dispatcher().queuedCalls()) {
                    if (tag.equals(call.request().tag()))
                        call.cancel();
                }
                for (Call call : httpManager.getClient().dispatcher().runningCalls()) {
                    if (tag.equals(call.request().tag()))
                        call.cancel();
                }
            }
        }

        public DownloadTaskRunner attachObserver(DownloadObserver observer) {
            this.observable.registerObserver(observer);
            this.observer = observer;
            return this;
        }

        /**
         * Unregisters only the last attached observer; android.database.Observable throws
         * IllegalStateException for an observer that is not registered, so call this once per
         * attach.
         */
        public void detachObserver() {
            if (this.observer != null) {
                this.observable.unregisterObserver(observer);
            }
        }

        public String start() {
            if (task == null) {
                return task.taskId;
            }
            boolean isEmptyItems = task.items == null || task.items.isEmpty();
            if (isEmptyItems) {
                return task.taskId;
            }

            int unfinished = 0;
            for (Map.Entry<String, DownloadItem> entry : task.items.entrySet()) {
                if (!entry.getValue().finished) {
                    unfinished++;
                }
            }

            final String key = task.taskId;
            // With nothing unfinished the divisor becomes 1, avoiding division by zero.
            unfinished = unfinished > 0 ? unfinished : 1;
            // Example: total 100 and four unfinished items give each a share of 25.
            final float ratio = totalProgress / unfinished; // 分摊因子
            List<DownloadItem> toDownload = new ArrayList<>();
            Set<Map.Entry<String, DownloadItem>> siblings = task.items.entrySet();
            for (Map.Entry<String, DownloadItem> entry : siblings) {
                // 检查下载完成了没
                DownloadItem item = entry.getValue();
                if (item.finished || TextUtils.isEmpty(item.url)) {
                    continue;
                }
                String fileName = null;
                // The file name is the last URL segment, so a/b/c.png looks for c.png inside
                // item.path.
                String[] paths = item.url.split("/");
                if (paths.length > 0) {
                    fileName = paths[paths.length - 1];
                }
                if (!TextUtils.isEmpty(fileName)) {
                    String filePath = item.path + File.separator + fileName;
                    File file = new File(filePath);
                    if (file.exists()) {
                        item.path = filePath;
                        item.finished = true;
                        // Truncates the share: total 100 over three items stores 33 each, so the
                        // sum tops out at 99.
                        item.progress = (int) ratio;
                        continue;
                    }
                }
                toDownload.add(item);
            }
            if (toDownload.isEmpty()) {
                // Everything was already on disk, so progress 100 and success are reported without
                // any request.
                ThreadUtils.runOnUiThread(new DownloadObservable$2(observable, key, 100, task));
                ThreadUtils.runOnUiThread(new DownloadObservable$3(observable, key, task));
            } else {
                for (DownloadItem item : toDownload) {
                    // The tag includes the task id so the same URL in two tasks can be cancelled
                    // separately.
                    String s = item.url + key;
                    this.tags.add(s);
                    // The item URL becomes the callback's tag; siblings is the live item set used
                    // for the completion check.
                    AssetDownloader.getInstance().download(s, item.url, item.path, item.md5, new DownloadCallback(this, item.url, item, siblings, key, ratio));
                }
            }
            return task.taskId;
        }
    }



    public <T> void addTask(DownloadTask<T> task, int total) {
        DownloadTaskRunner runner = new DownloadTaskRunner(task);
        runner.attachObserver(new ForwardingObserver<>());
        runner.totalProgress = total;
        String taskId = runner.start();
        tasks.put(taskId, runner);
    }


    public void setObserver(DownloadObserver observer) {
        this.observer = observer;
    }

    /**
     * Bridges runner events to the manager's observer and ends the runner's life: on success or
     * error it removes the runner under the event key, which is the task id, and detaches itself.
     */
    class ForwardingObserver<T> extends DownloadObserver<T> {
        @Override
        public void onProgress(String key, int progress, DownloadTask<T> task) {
            progress = (int) (1.0f * progress);
            DownloadManager.this.observer.onProgress(key, progress, task);
        }

        @Override
        public void onStart(String key, DownloadTask<T> task) {
            observer.onStart(key, task);
        }

        @Override
        public void onError(String key, DownloadTask<T> task) {
            observer.onError(key, task);
            DownloadTaskRunner runner = tasks.remove(key);
            if (runner != null) {
                runner.detachObserver();
            }
        }

        @Override
        public void onSuccess(String key, DownloadTask<T> task) {
            observer.onSuccess(key, task);
            DownloadTaskRunner runner = tasks.remove(key);
            if (runner != null) {
                runner.detachObserver();
            }
        }
    }

}
