package com.alrivik.feature.downloadpage.normaldownload.view;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Task that runs DownloadChecker.check with the adapter's context and gives it a
 * DownloadResumeRunnable built from the adapter and item.
 */
class DownloadListViewAdapter$2 extends ThreadManager.RunnableEx {
        final DownloadListViewAdapter adapter;
        final DownloadRecord item;
    
        DownloadListViewAdapter$2(DownloadListViewAdapter adapter, DownloadRecord item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void run() {
            downloadcheck.DownloadChecker.check(DownloadListViewAdapter.getContext(adapter), new DownloadResumeRunnable(adapter, item));
        }
    }
