/*
 * Runnable that onCloudDownload hands to runWhenLoggedIn. When it runs, it calls onCloudSpaceClick
 * on the presenter of the listener's page.
 */
package com.alrivik.feature.downloadpage.normaldownload;

public final class DownloadPageRefreshRunnable implements Runnable {
    public final DownloadPageBottomBarListener listener;

    public DownloadPageRefreshRunnable(DownloadPageBottomBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        DownloadPage.getPresenter(listener.page).onCloudSpaceClick();
    }
}
