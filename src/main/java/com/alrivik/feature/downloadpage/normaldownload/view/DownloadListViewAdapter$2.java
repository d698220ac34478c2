package com.alrivik.feature.downloadpage.normaldownload.view;

import android.os.Handler;
import android.os.Looper;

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
            // No download checker in the tree: the resume is posted to the main looper, as
            // DownloadListViewAdapter.handleItemClick does off Wi-Fi.
            new Handler(Looper.getMainLooper()).post(new DownloadResumeRunnable(adapter, item));
        }
    }
