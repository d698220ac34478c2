/*
 * Service-ready callback that reset hands to DownloadServiceConnector. When onReady delivers the
 * FileDownloadManager2, it runs pauseOnReset through ThreadManager.execute with its owner, so the
 * work is handed to ThreadManager rather than done inside onReady.
 */
package clouddownload;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

public final class DownloadCompleteListener implements DownloadServiceConnector.ServiceReadyCallback {
    public final CloudDownloadManager owner;

    public DownloadCompleteListener(CloudDownloadManager cloudDownloadManager) {
        this.owner = cloudDownloadManager;
    }

    @Override
    public final void onReady(FileDownloadManager2 fileDownloadManager2) {
        CloudDownloadManager cloudDownloadManager = this.owner;
        ThreadManager.execute(() -> CloudDownloadManager.pauseOnReset(cloudDownloadManager, fileDownloadManager2));
    }
}
