/*
 * Defers a call to the adapter's listener: when run, it fetches the listener through
 * DownloadListViewAdapter.getListener and passes it the held DownloadRecord in
 * onNoContinueDownload.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;

    class DownloadListViewAdapter$1 implements Runnable {
        final DownloadListViewAdapter adapter;
        final DownloadRecord coreRunnable;
        DownloadListViewAdapter$1(DownloadListViewAdapter adapter, DownloadRecord coreRunnable) {
            this.adapter = adapter;
            this.coreRunnable = coreRunnable;
        }
        @Override
        public void run() {
            DownloadListViewAdapter.getListener(adapter).onNoContinueDownload(coreRunnable);
        }
    }
