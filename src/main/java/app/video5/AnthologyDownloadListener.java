/*
 * Waits for the download service to be ready, then posts VideoAnthologyManager.loadLocalRecords.
 * The call gets the ready download manager and the request and flag captured at construction.
 */
package app.video5;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.alrivik.feature.video.anthology.VideoAnthologyManager;
import com.alrivik.feature.video.anthology.VideoAnthologyRequestData;
import com.ucweb.common.util.thread.ThreadManager;

public final class AnthologyDownloadListener implements DownloadServiceConnector.ServiceReadyCallback {

    public final VideoAnthologyManager anthology;
    public final VideoAnthologyRequestData request;
    public final boolean forceRefresh;

    public AnthologyDownloadListener(final VideoAnthologyManager anthology, final VideoAnthologyRequestData request, final boolean forceRefresh) {
        this.anthology = anthology;
        this.request = request;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void onReady(final FileDownloadManager2 download) {
        // Copying the fields into locals lets the posted lambda hold only these three values and
        // the download manager, not this listener.
        VideoAnthologyManager manager = anthology;
        VideoAnthologyRequestData requestData = request;
        boolean refresh = forceRefresh;
        // Only the post happens here; loading runs later, from the task queued through
        // ThreadManager.post.
        ThreadManager.post(1, () -> VideoAnthologyManager.loadLocalRecords(manager, download, requestData, refresh));
    }
}
