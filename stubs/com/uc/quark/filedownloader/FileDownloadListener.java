// Stand-in for the maker's file downloader (not taken from any registry): receives a task's state changes.
// onSnapshot dispatches by status code to the callbacks below, all empty by default.
package com.uc.quark.filedownloader;

import com.uc.quark.filedownloader.message.MessageSnapshot;

public abstract class FileDownloadListener {
    public boolean onSnapshot(MessageSnapshot snapshot) {
        FileDownloadTask task = snapshot.getTask();
        switch (snapshot.getStatus()) {
            case FileDownloadController.PENDING:
                onPending(task, snapshot.getLargeSofarBytes(), snapshot.getLargeTotalBytes());
                break;
            case FileDownloadController.STARTED:
                onStarted(task);
                break;
            case FileDownloadController.CONNECTED:
                onConnected(task, snapshot.getLargeSofarBytes(), snapshot.getLargeTotalBytes());
                break;
            case FileDownloadController.PROGRESS:
                onProgress(task, snapshot.getLargeSofarBytes(), snapshot.getLargeTotalBytes());
                break;
            case FileDownloadController.RETRY:
                onRetry(task, snapshot.getThrowable(), snapshot.getRetryingTimes(), snapshot.getLargeSofarBytes());
                break;
            case FileDownloadController.COMPLETED:
                onCompleted(task);
                onEnd();
                break;
            case FileDownloadController.PAUSED:
                onPaused(task, snapshot.getLargeSofarBytes(), snapshot.getLargeTotalBytes());
                onEnd();
                break;
            case FileDownloadController.ERROR:
                onFailed(task, snapshot.getThrowable());
                onError(task, snapshot.getThrowable());
                onEnd();
                break;
            default:
                break;
        }
        return false;
    }

    protected void onPending(FileDownloadTask task, long soFarBytes, long totalBytes) {
    }

    protected void onStarted(FileDownloadTask task) {
    }

    protected void onConnected(FileDownloadTask task, long soFarBytes, long totalBytes) {
    }

    protected void onProgress(FileDownloadTask task, long soFarBytes, long totalBytes) {
    }

    protected void onRetry(FileDownloadTask task, Throwable ex, int retryingTimes, long soFarBytes) {
    }

    protected void onBlockComplete(FileDownloadTask task, long soFarBytes, long totalBytes) {
    }

    protected void onPaused(FileDownloadTask task, long soFarBytes, long totalBytes) {
    }

    protected void onCompleted(FileDownloadTask task) {
    }

    protected void onFailed(FileDownloadTask task, Throwable e) {
    }

    protected void onError(FileDownloadTask task, Throwable e) {
    }

    protected void onWarn(FileDownloadTask task) {
    }

    protected void onPreCreate(FileDownloadTask task, boolean completed, int progress) {
    }

    protected void onAutoRetry(FileDownloadTask task, boolean autoRetry, int times) {
    }

    protected void onSegmentPending(FileDownloadTask task, int segmentTotal, int segmentId) {
    }

    protected void onSegmentStarted(FileDownloadTask task, int segmentTotal, int segmentId) {
    }

    protected void onSegmentProgress(FileDownloadTask task, int segmentTotal, int segmentId) {
    }

    protected void onSegmentCompleted(FileDownloadTask task, int segmentTotal, int segmentId) {
    }

    protected void onSegmentError(FileDownloadTask task, Throwable e, int oldSoFarBytes, int totalSoFarBytes) {
    }

    protected void onEnd() {
    }
}
