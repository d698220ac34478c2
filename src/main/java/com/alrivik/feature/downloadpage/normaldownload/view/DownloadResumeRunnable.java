/*
 * Used by handleItemClick on the non-Wi-Fi path to resume a record later on the main looper; it
 * holds the adapter and record until it runs and then calls the adapter's listener.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;

import app.download3.DownloadTask2;

public final class DownloadResumeRunnable implements Runnable {

    public final DownloadListViewAdapter adapter;

    public final DownloadRecord record;

    public DownloadResumeRunnable(DownloadListViewAdapter downloadListViewAdapter, DownloadRecord downloadRecord) {
        this.adapter = downloadListViewAdapter;
        this.record = downloadRecord;
    }

    @Override
    public final void run() {
        DownloadListViewAdapter downloadListViewAdapter = this.adapter;
        DownloadRecord downloadRecord = this.record;
        // Clears the resumable flag before the listener resumes the item. Video records have no
        // DownloadTask2, so they skip this step.
        if (downloadRecord.getRawTask(DownloadTask2.class) != null) {
            downloadRecord.getRawTask(DownloadTask2.class).setResumable(false);
        }
        // The listener is read when this runs, not when it is posted, so it is whatever listener
        // the adapter holds at that moment.
        DownloadListViewAdapter.getListener(downloadListViewAdapter).onDownloadResume(downloadRecord);
    }
}
