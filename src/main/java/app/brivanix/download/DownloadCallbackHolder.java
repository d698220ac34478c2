/*
 * Holds a download manager so it can be passed where a Downloader.DownloadContext is expected,
 * adding no behaviour of its own.
 */
package app.brivanix.download;

import com.alrivik.brivanix.MNN.download.manager.Downloader;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

public final class DownloadCallbackHolder implements Downloader.DownloadContext {
    public final MNNDownloadManager manager;

    public DownloadCallbackHolder(MNNDownloadManager m) {
        this.manager = m;
    }
}
