/*
 * Runs a cleanup of one download session: it removes that session's task through the given manager
 * and then deletes the document download cache directory. Any exception ends the run silently.
 */
package com.alrivik.feature.share;

import com.alrivik.config.PathConfig;
import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.single.SingleDownloadManager;

import app.file2.FileUtils3;

import java.io.File;

class DownloadCleanupTask implements Runnable {
    final FileDownloadManager2 downloadTask;

    DownloadCleanupTask(FileDownloadManager2 downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void run() {
        try {
            // This runs first and shares the try block, so an exception here also skips the cache
            // deletion below.
            downloadTask.deleteTask(SingleDownloadManager.getInstance().getSessionKey());
            final File dir = new File(PathConfig.getDocDownloadCachePath());
            // A missing path or a plain file is left alone; only an existing directory is deleted.
            if (dir.exists() && dir.isDirectory()) {
                FileUtils3.deleteDirectory(dir);
            }
        } catch (Exception ignore) {
        }
    }
}
