package com.alrivik.services.download;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.download3.DownloadTask2;
import app.stat4.StatEvent;

/**
 * Download statistics: a task created, a download started or restarted, and task state changes,
 * each sent with the task's url, file name and where the download came from.
 */
public final class DownloaderStatHelper {

    private static final StatEvent EVENT_TASK_CREATED = StatEvent.create("page_download", "download_task_create", "download.task.create");
    private static final StatEvent EVENT_DOWNLOAD = StatEvent.create("page_download", "download_start", "download.task.start");
    private static final StatEvent EVENT_STATE = StatEvent.create("page_download", "download_state", "download.task.state");

    private DownloaderStatHelper() {
    }

    public static void statTaskCreated(DownloadTask2 task, String from) {
        send(EVENT_TASK_CREATED, task, from);
    }

    public static void statDownload(DownloadTask2 task, String from) {
        send(EVENT_DOWNLOAD, task, from);
    }

    public static void report(DownloadTask2 task, String from) {
        statDownload(task, from);
    }

    private static void send(StatEvent event, DownloadTask2 task, String from) {
        if (task == null) {
            return;
        }
        Map<String, String> params = baseParams(task);
        params.put("from", from == null ? "" : from);
        StatAgent.trackEventWithMap(event, params);
    }

    private static Map<String, String> baseParams(DownloadTask2 task) {
        Map<String, String> params = new HashMap<>();
        params.put("url", task.getUrl() == null ? "" : task.getUrl());
        params.put("file_name", task.getFileName() == null ? "" : task.getFileName());
        params.put("mime", task.getMimeType() == null ? "" : task.getMimeType());
        params.put("total", String.valueOf(task.getTotalBytes()));
        return params;
    }

    /** Posted when a task changes state; reports the new state when run. */
    public static class StateChangeRunnable implements Runnable {
        private final DownloadTask2 task;
        private final int status;

        public StateChangeRunnable(DownloadTask2 task, int status) {
            this.task = task;
            this.status = status;
        }

        public DownloadTask2 getTask() {
            return task;
        }

        @Override
        public void run() {
            if (task == null) {
                return;
            }
            Map<String, String> params = baseParams(task);
            params.put("status", String.valueOf(status));
            params.put("downloaded", String.valueOf(task.getDownloadedBytes()));
            params.put("error", String.valueOf(task.getErrorCode()));
            StatAgent.trackEventWithMap(EVENT_STATE, params);
        }
    }
}
