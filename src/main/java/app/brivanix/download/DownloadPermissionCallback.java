/*
 * Captures every argument of a pending model download and waits for a Boolean permission answer
 * through Android's ValueCallback. When the answer arrives, it passes the stored arguments and the
 * answer to MNNDownloadManager.startDownloadIfAllowed. The class only stores and forwards, and the
 * manager makes the decision.
 */
package app.brivanix.download;

import android.webkit.ValueCallback;

import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

import java.util.HashMap;

public final class DownloadPermissionCallback implements ValueCallback<Boolean> {
    public final MNNDownloadManager manager;
    public final DownloadData.ModelInfo modelInfo;
    public final int attempt;
    public final DownloadData.ModelInfo.DownloadInfo downloadInfo;
    public final MNNDownloadManager.DownloadCallback callback;
    public final HashMap params;
    public final long startTime;

    public DownloadPermissionCallback(MNNDownloadManager m, DownloadData.ModelInfo modelInfo, int attempt, DownloadData.ModelInfo.DownloadInfo downloadInfo, MNNDownloadManager.DownloadCallback cb, HashMap params, long startTime) {
        this.manager = m;
        this.modelInfo = modelInfo;
        this.attempt = attempt;
        this.downloadInfo = downloadInfo;
        this.callback = cb;
        this.params = params;
        this.startTime = startTime;
    }

    @Override
    public final void onReceiveValue(Boolean permitted) {
        // Arguments go in the manager method's parameter order, with the permission answer
        // appended last; a null Boolean is passed through as is.
        MNNDownloadManager.startDownloadIfAllowed(this.manager, this.modelInfo, this.attempt, this.downloadInfo, this.callback, this.params, this.startTime, permitted);
    }
}
