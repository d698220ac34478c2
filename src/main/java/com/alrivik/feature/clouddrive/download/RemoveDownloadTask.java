/*
 * Removes a download group from the service and then removes the matching local folder
 * downloaders.
 */
package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.folder.FolderDownloaderManager;

public final class RemoveDownloadTask implements Runnable {
    public final FileDownloadManager2 downloader;
    public final String taskId;
    public RemoveDownloadTask(FileDownloadManager2 downloader, String taskId) {
        this.downloader = downloader;
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        try {
            // Any exception from removeGroup skips removeAll, and all errors are swallowed.
            downloader.removeGroup(taskId);
            FolderDownloaderManager.getInstance().removeAll(taskId);
        } catch (Exception ignore) {
        }
    }
}
