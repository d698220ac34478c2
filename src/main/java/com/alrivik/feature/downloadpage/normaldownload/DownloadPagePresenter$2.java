/*
 * Boolean callback that, only when handed true, has the presenter's downloader resume the stored
 * download id, passing false as resumeTask's second argument. A false value changes nothing.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.webkit.ValueCallback;

class DownloadPagePresenter$2 implements ValueCallback<Boolean> {
    final DownloadPagePresenter presenter;
    final int downloadId;

    DownloadPagePresenter$2(DownloadPagePresenter downloadPagePresenter, int i) {
        this.presenter = downloadPagePresenter;
        this.downloadId = i;
    }

    @Override
    public void onReceiveValue(Boolean bool) {
        if (bool.booleanValue()) {
            DownloadPagePresenter.getDownloader(this.presenter).resumeTask(this.downloadId, false);
        }
    }
}
