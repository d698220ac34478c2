package com.uc.sanixa.bandwidth.downloader;

/**
 * Wraps a caller's callback, which may be null, and frees the item's slot in the owner's running
 * set on error.
 */
class DownloadCallbackWrapper implements DownloadCallback {
    final DownloadDispatcher owner;
    final DownloadCallback callback;
    final DownloadItem item;

    DownloadCallbackWrapper(DownloadDispatcher owner,  DownloadCallback callback, DownloadItem item) {
        this.owner = owner;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void onBegin() {
        if (callback != null) callback.onBegin();
    }

    @Override
    public void onDownloadFinished(String filePath) {
        if (callback != null) callback.onDownloadFinished(filePath);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // runningItems is keyed by the item's MD5, so items sharing an MD5 share one slot.
        owner.runningItems.remove(item.getMd5());
        if (callback != null) callback.onError(errCode, errMsg);
    }

    @Override
    public void onProgress(int pct) {
        if (callback != null) callback.onProgress(pct);
    }
}
