package com.uc.sanixa.bandwidth.downloader;

import androidx.annotation.NonNull;

import com.uc.sanixa.bandwidth.downloader.exception.DownloadHttpException;
import com.uc.sanixa.bandwidth.signallamp.SignalDispatcher;

import bandwidthapi.DownloadManager;
import downloadstat.StatReporter;
import s40.WorkerTask;
import service.registry.ServiceRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Drives one DownloadRequest through worker tasks from DownloadTaskService and turns their state
 * changes into callback events.
 */
public class DownloadTask implements DownloadTaskContract {
    private final List<WorkerTask> tasks = Collections.synchronizedList(new ArrayList<>());
    private final Map<Integer, Long> progressMap = new ConcurrentHashMap<>();
    private final DownloadCallback callback;
    private final DownloadRequest request;
    private DownloadManager taskService;

    public DownloadTask(@NonNull DownloadRequest request, DownloadCallback callback) {
        this.request = request;
        this.callback = callback;
        taskService = ServiceRegistry.get(DownloadManager.class);
    }

    /**
     * IDs are collected and cancelled while holding the synchronizedList lock so no task is added
     * midway; with no service it throws.
     */
    public void cancelAll() {
        ArrayList<Integer> ids = new ArrayList<>();
        synchronized (tasks) {
            for (WorkerTask task : tasks) {
                ids.add(task.getId());
            }
            if (taskService != null) {
                taskService.cancel(ids);
            } else {
                throw new RuntimeException("IDownloadTaskService must implement.");
            }
        }
    }

    public void onStateChanged(WorkerTask task, DownloadState downloadState, long received, long total) {
        switch (downloadState) {
            case PROGRESS: {
                // A non-positive total would divide by zero, so progress is dropped then.
                if (total <= 0) return;
                task.getTitle();
                long v = received * 100 / total;
                progressMap.put(task.getId(), received);
                // Rounds up, so 1 byte of 1000 reports 1% and only a full download reports 100.
                int pct = (int) Math.ceil(received * 100d / total);
                if (callback != null) {
                    callback.onProgress(pct);
                }
                break;
            }
            case STARTED: {
                if (callback != null) {
                    callback.onBegin();
                }
                StatReporter.report(task.getTitle(), 6);
                SignalDispatcher.appendLog(task.getTitle());
                break;
            }
            case COMPLETED: {
                task.getTitle();
                if (callback != null) {
                    callback.onDownloadFinished(task.getPath());
                }
                StatReporter.report(task.getTitle(), 7);
                tasks.remove(task);
                break;
            }
            // code stays -1 unless the error is a DownloadHttpException; message may be null if
            // the Throwable has none.
            case ERROR: {
                int code = -1;
                String message = "";
                Throwable t = task.getError();
                if (t != null) {
                    if (t instanceof DownloadHttpException) {
                        code = ((DownloadHttpException) t).getCode();
                    }
                    message = t.getMessage();
                }
                StatReporter.report(task.getTitle(), 8);
                progressMap.remove(task.getId());
                tasks.remove(task);
                if (callback != null) {
                    callback.onError(code, message);
                }
                break;
            }
        }
    }

    /**
     * Throws RuntimeException when no DownloadTaskService is registered.
     */
    public void start() {
        if (taskService != null) {
            WorkerTask task = taskService.createTask(request, this);
            tasks.add(task);
            task.start();
        } else {
            throw new RuntimeException("IDownloadTaskService must implement.");
        }
        String url = request.getUrl();
    }
}
