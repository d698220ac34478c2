package com.alrivik.feature.share;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Once the download service is bound, clears the share download task and its cache directory
 * off the calling thread.
 */
public final class ShareDownloadListener implements DownloadServiceConnector.ServiceReadyCallback {

    @Override
    public final void onReady(final FileDownloadManager2 download) {
        ThreadManager.post(1, new DownloadCleanupTask(download));
    }
}
