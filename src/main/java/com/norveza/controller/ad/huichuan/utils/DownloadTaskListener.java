/*
 * Adapts a download task's lifecycle callbacks to a DownloadListener2, tagging each report with
 * the app name fixed at construction. Task start is reported as onIdle, and resume and speed
 * changes both as onDownloadActive. Pause, failure and success go to their matching calls, each
 * passing total and current sizes read from the task at that moment and the task's file name in
 * the packageName slot. A null callback turns every report into a no-op apart from debug logging.
 */
package com.norveza.controller.ad.huichuan.utils;

import download.DownloadTaskAdapter;
import app.log.DebugLog2;
import app.reward.DownloadListener2;
import com.uc.browser.download.downloader.impl.UcDownloadTask;

final class DownloadTaskListener extends DownloadTaskAdapter {

    final DownloadListener2 callback;

    /**
     * Used only as a label in callbacks and logs; AdDownloadHelper creates this listener only when
     * the app name is non-null.
     */
    final String appName;

    DownloadTaskListener(DownloadListener2 callback, String appName) {
        super(null);
        this.callback = callback;
        this.appName = appName;
    }

    @Override
    public void onDownloadTaskSuccess(UcDownloadTask task) {
        if (AdDownloadHelper.debug) {
            DebugLog2.trace("HCDownloadFacade",
                "【HCDownload】onDownloadTaskSuccess,appName=" + appName + ",totalSize="
                + task.getTotalSize() + ",taskId=" + task.getTaskId());
        }
        // The task info is read before the null check on callback, so getInfo runs even when
        // nobody listens.
        String packageName = task.getInfo().fileName;
        if (callback != null) {
            callback.onDownloadFinished(task.getTotalSize(), packageName, this.appName);
        }
    }

    @Override
    public void onDownloadTaskStarted(UcDownloadTask task) {
        // Start carries no sizes; the listener is told only that the task is idle.
        DownloadListener2 c = callback;
        if (c != null) {
            c.onIdle();
        }
        if (AdDownloadHelper.debug) {
            DebugLog2.trace("HCDownloadFacade",
                "【HCDownload】onIdle,appName=" + appName + ",taskId=" + task.getTaskId());
        }
    }

    @Override
    public void onDownloadTaskResume(UcDownloadTask task) {
        if (AdDownloadHelper.debug) {
            DebugLog2.trace("HCDownloadFacade",
                "【HCDownload】onDownloadTaskResume,appName=" + appName + ",taskId=" + task.getTaskId());
        }
        if (callback != null) {
            String packageName = task.getInfo().fileName;
            callback.onDownloadActive(task.getTotalSize(), task.getCurSize(), packageName, appName);
        }
    }

    @Override
    public void onDownloadTaskPause(UcDownloadTask task) {
        if (AdDownloadHelper.debug) {
            DebugLog2.trace("HCDownloadFacade",
                "【HCDownload】onDownloadTaskPause,appName=" + appName + ",taskId=" + task.getTaskId());
        }
        if (callback != null) {
            String packageName = task.getInfo().fileName;
            callback.onDownloadPaused(task.getTotalSize(), task.getCurSize(), packageName, appName);
        }
    }

    @Override
    public void onDownloadTaskFailed(UcDownloadTask task) {
        if (AdDownloadHelper.debug) {
            DebugLog2.trace("HCDownloadFacade",
                "【HCDownload】onDownloadTaskFailed,appName=" + appName + ",taskId=" + task.getTaskId());
        }
        String packageName = task.getInfo().fileName;
        if (callback != null) {
            callback.onDownloadFailed(task.getLastExceptionMessage(), task.getLastError(), task.getTotalSize(),
                                      task.getCurSize(), packageName, appName);
        }
    }

    @Override
    public void onDownloadTaskSpeedChanged(UcDownloadTask task, int progress) {
        // Current and total bytes come from the task itself, e.g. 30 of 120 bytes done reports
        // current 30 and total 120.
        long total = task.getTotalSize();
        long current = task.getCurSize();
        if (AdDownloadHelper.debug) {
            DebugLog2.trace("HCDownloadFacade",
                "【HCDownload】onDownloadTaskResume,appName=" + appName + ",taskId=" + task.getTaskId() + "," + current + "," + total);
        }
        if (callback != null) {
            String packageName = task.getInfo().fileName;
            callback.onDownloadActive(total, current, packageName, appName);
        }
    }
}
