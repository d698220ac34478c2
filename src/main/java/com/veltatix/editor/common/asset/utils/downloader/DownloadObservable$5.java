/*
 * Runnable that reports a task's start to every registered download observer, newest first;
 * DownloadCallback posts one for each item whose request starts.
 */
package com.veltatix.editor.common.asset.utils.downloader;

class DownloadObservable$5 implements Runnable {
    final DownloadObservable observable;
    final String key;
    final DownloadManager.DownloadTask task;

    DownloadObservable$5(DownloadObservable downloadObservable, String key, DownloadManager.DownloadTask task2) {
        this.observable = downloadObservable;
        this.key = key;
        this.task = task2;
    }

    @Override
    public void run() {
        for (int i = this.observable.getObservers().size() - 1; i >= 0; i--) {
            this.observable.getObservers().get(i).onStart(this.key, this.task);
        }
    }
}
