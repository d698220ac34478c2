/*
 * Runnable that delivers one progress value for a task to every registered download observer,
 * going from the most recently registered to the first.
 */
package com.veltatix.editor.common.asset.utils.downloader;

class DownloadObservable$2 implements Runnable {
    final DownloadObservable observable;
    final String key;

    final int progress;
    final DownloadManager.DownloadTask task;

    DownloadObservable$2(DownloadObservable downloadObservable, String key, int progress, DownloadManager.DownloadTask task2) {
        this.observable = downloadObservable;
        this.key = key;
        this.progress = progress;
        this.task = task2;
    }

    @Override
    public void run() {
        // Walking backwards lets an observer unregister itself during its callback without another
        // being skipped.
        for (int i = this.observable.getObservers().size() - 1; i >= 0; i--) {
            this.observable.getObservers().get(i).onProgress(this.key, this.progress, this.task);
        }
    }
}
