/*
 * Runnable that reports a task's success to every registered download observer, newest first;
 * ForwardingObserver reacts by detaching itself, which the backward loop tolerates.
 */
package com.veltatix.editor.common.asset.utils.downloader;

class DownloadObservable$3 implements Runnable {
    final DownloadObservable observable;
    final String key;
    final DownloadManager.DownloadTask task;

    DownloadObservable$3(DownloadObservable downloadObservable, String key, DownloadManager.DownloadTask task2) {
        this.observable = downloadObservable;
        this.key = key;
        this.task = task2;
    }

    @Override
    public void run() {
        for (int i = this.observable.getObservers().size() - 1; i >= 0; i--) {
            this.observable.getObservers().get(i).onSuccess(this.key, this.task);
        }
    }
}
