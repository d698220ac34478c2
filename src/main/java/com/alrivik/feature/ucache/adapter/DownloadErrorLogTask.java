/*
 * Logs a failed download at error level under the tag UcacheDownloadError, joining the task's URL
 * and the response's errorMsg; both are fixed when the task is built and read only when it runs.
 */
package com.alrivik.feature.ucache.adapter;

import com.uc.sdk.ulog.ULog;
import com.uc.ucache.base.UCacheResponse;

import app.download3.DownloadTask2;

public final class DownloadErrorLogTask implements Runnable {

    public final DownloadTask2 task;
    public final UCacheResponse response;

    public DownloadErrorLogTask(DownloadTask2 task, UCacheResponse response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public final void run() {
        ULog.e("UcacheDownloadError", task.getUrl() + " reason : " + response.errorMsg);
    }
}
