/*
 * Service-ready callback that notifyDownloadState uses when the network state is -1. When onReady
 * delivers the FileDownloadManager2, it runs resumeSuspendedTasks through ThreadManager.execute
 * with its owner.
 */
package clouddownload;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

public final class DownloadSuspendListener implements DownloadServiceConnector.ServiceReadyCallback {
    public final CloudDownloadManager owner;

    public DownloadSuspendListener(CloudDownloadManager cloudDownloadManager) {
        this.owner = cloudDownloadManager;
    }

    @Override
    public final void onReady(FileDownloadManager2 fileDownloadManager2) {
        CloudDownloadManager cloudDownloadManager = this.owner;
        ThreadManager.execute(() -> CloudDownloadManager.resumeSuspendedTasks(cloudDownloadManager, fileDownloadManager2));
    }
}
