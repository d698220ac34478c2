/*
 * Process-wide singleton (DispatcherHolder.INSTANCE) that forwards download events to the callback
 * set on it; while no callback is set, both notify methods do nothing.
 */
package com.uc.quark;

import com.uc.quark.filedownloader.FileDownloadTask;

import downloadapi.DownloadStateCallback;
import app.download3.DownloadTaskWrapper;
import downloadbridge.DownloadStateHandler;

class DownloadEventDispatcher {

    private DownloadStateCallback callback;

    DownloadEventDispatcher() {
    }

    /**
     * Dispatches on a task posted to the downloader, not on the caller's thread.
     */
    protected void notifyStatus(final int status){
        if (callback != null) {
            QuarkDownloader.getInstance().postTask(() -> {
                DownloadStateHandler.dispatchStatus(status);
            });
        }
    }

    public void setCallback(DownloadStateCallback callback) {
        this.callback = callback;
    }

    public void notifyUpdate(int status, FileDownloadTask bundle) {
        if (callback != null) {
            // Runs on the caller's thread; the callback must be a DownloadStateHandler, or the
            // cast below throws.
            DownloadTaskWrapper wrapper = new DownloadTaskWrapper(bundle);
            ((DownloadStateHandler) callback).onStateChanged(status, wrapper);
        }
    }

    static class DispatcherHolder {
        static final DownloadEventDispatcher INSTANCE = new DownloadEventDispatcher();
    }
}
