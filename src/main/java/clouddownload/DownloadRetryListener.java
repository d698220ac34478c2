/*
 * Service-ready callback that notifyDownloadState uses when the network state is not -1. Once the
 * service is ready, it runs pauseOnNetworkChange through ThreadManager.execute with its owner, the
 * delivered manager and the stored state.
 */
package clouddownload;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

public final class DownloadRetryListener implements DownloadServiceConnector.ServiceReadyCallback {
    public final CloudDownloadManager owner;
    /**
     * This is the network state captured when the callback was built, not re-read when onReady
     * fires.
     */
    public final int type;

    public DownloadRetryListener(CloudDownloadManager cloudDownloadManager, int i) {
        this.owner = cloudDownloadManager;
        this.type = i;
    }

    @Override
    public final void onReady(FileDownloadManager2 fileDownloadManager2) {
        CloudDownloadManager cloudDownloadManager = this.owner;
        int type = this.type;
        ThreadManager.execute(() -> CloudDownloadManager.pauseOnNetworkChange(cloudDownloadManager, fileDownloadManager2, type));
    }
}
