/*
 * Reads the free bytes on the storage holding the download directory. It then hands that number to
 * an AvailableSpaceTextUpdater posted through ThreadManager, so the storage query and the TextView
 * update run as separate tasks.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.widget.TextView;

import app.file2.FileUtils3;
import com.ucweb.common.util.thread.ThreadManager;
import downloadtask.DownloadTaskCreator;

import java.io.File;

public final class AvailableSpaceLoader implements Runnable {
    public final TextView sizeView;

    public AvailableSpaceLoader(TextView textView) { this.sizeView = textView; }

    public final void run() {
        String downloadDir = DownloadTaskCreator.getDownloadDir();
        File downloadPath = new File(downloadDir);
        String path = downloadPath.getPath();
        long availableSpace = FileUtils3.getStorageInfo(path).freeBytes;
        int priority = 2;
        AvailableSpaceTextUpdater updater = new AvailableSpaceTextUpdater(sizeView, availableSpace);
        ThreadManager.post(priority, updater);
    }
}
