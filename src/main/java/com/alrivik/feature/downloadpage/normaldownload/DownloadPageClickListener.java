/*
 * On click, calls DownloadPage.requestM3u8ConvertPermission for the page and then reports the
 * m3u8-to-mp4 filter stat.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;

import app.download.stats.CloudDriveStatReporter;

class DownloadPageClickListener implements View.OnClickListener {
    final DownloadPage page;

    DownloadPageClickListener(DownloadPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        DownloadPage.requestM3u8ConvertPermission(page);
        CloudDriveStatReporter.reportFilterByM3u8ToMp4();
    }
}
