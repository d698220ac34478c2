/*
 * Tracks the prefetch tasks in flight and the callbacks waiting on them. prefetch queues and
 * starts a task for a URL. When the task calls back through onTaskFinish, it leaves the queue, its
 * response goes into DataStorage under the task URL, and any callback waiting on that URL receives
 * it once and is then dropped. getDataAsync waits only while a task for the URL is still queued;
 * otherwise it answers null at once.
 */
package com.uc.ucache.dataprefetch;

import app.cache.util.BundleEventLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util5.StringUtils2;

public class DataPrefetchRequestManager implements DataPrefetchTask.ITaskListener {
    private List<DataPrefetchTask> mTaskQueue = new ArrayList<>();
    /**
     * Holds one callback per URL, so a second getDataAsync for the same URL replaces the first
     * callback, and the first is never called.
     */
    private Map<String, IDataPrefetchResultCallback> mResultCallbacks = new HashMap<>();

    private DataPrefetchTask getTaskByUrl(String url) {
        for (DataPrefetchTask task : mTaskQueue) {
            if (StringUtils2.isEqual(url, task.getUrl())) {
                return task;
            }
        }
        return null;
    }

    public void getDataAsync(String url, IDataPrefetchResultCallback callback) {
        DataPrefetchTask preTask = getTaskByUrl(url);
        if (preTask != null) {
            // 正在拉取中
            mResultCallbacks.put(url, callback);
        } else {
            // 没在拉取中
            callback.onResult(null);
        }
    }

    @Override
    public void onTaskFinish(DataPrefetchTask task) {
        if (mTaskQueue.contains(task)) {
            mTaskQueue.remove(task);
        }
        float costtime = (float) task.getCostTime() / (float) 1000;
        String tips = task.getResponse().statusCode == "200" ? "Finish " : "Reject ";
        //缓存数据
        DataStorage.getInstance().save(task.getUrl(), task.getResponse());
        if (mResultCallbacks.size() > 0) {
            Iterator<Map.Entry<String, IDataPrefetchResultCallback>> iterator = mResultCallbacks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, IDataPrefetchResultCallback> entry = iterator.next();
                if (StringUtils2.isEqual(task.getUrl(), entry.getKey())) {
                    entry.getValue().onResult(task.getResponse());
                    iterator.remove();
                    BundleEventLogger.logResult(1, task.getUrl(), task.getResponse(), task.getCostTime());
                    break;
                }
            }
        }
    }

    public void prefetch(String url) {
        // A null url, which UCacheDataPrefetch.prefetch passes when no config matches, does
        // nothing.
        if (url == null) {
            return;
        }
        DataPrefetchTask task = new DataPrefetchTask(url, this);
        // Tasks are equal by URL, so a URL already queued is not added twice. The new task is
        // still started, and when it finishes it removes the queued equal entry.
        if (!mTaskQueue.contains(task)) {
            mTaskQueue.add(task);
        }
        task.start();
    }
}
