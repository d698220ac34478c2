package com.alrivik.feature.downloadpage.normaldownload;

/**
 * Posted on the UI thread once the fast-channel cloud task has replaced the local one: the download
 * page reloads its list so the removed task goes and the new one shows.
 */
final class CloudTaskRefreshRunnable implements Runnable {
    final CloudLordeRaTask request;
    final String sourceUrl;
    final String fileName;
    final String savePath;

    CloudTaskRefreshRunnable(CloudLordeRaTask request, String sourceUrl, String fileName, String savePath) {
        this.request = request;
        this.sourceUrl = sourceUrl;
        this.fileName = fileName;
        this.savePath = savePath;
    }

    @Override
    public void run() {
        if (request.presenter != null) {
            request.presenter.refreshList();
        }
    }
}
